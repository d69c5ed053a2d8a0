// Stand-in for Umeng share's SocializeListeners: the post listener (a() on start, a(media, code, entity) on completion).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.h;

public class SocializeListeners {

    public interface SnsPostListener {
        void a();

        void a(SHARE_MEDIA media, int code, h entity);
    }
}
