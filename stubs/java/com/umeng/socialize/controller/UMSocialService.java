// Stand-in for Umeng share's UMSocialService: with no share service here, a post starts and completes as not posted.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.h;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    /** The completion code of a share that was not posted. */
    private static final int NOT_POSTED = -1;

    private final ShareConfig config = new ShareConfig();
    private BaseShareContent content;

    UMSocialService() {
    }

    /** The content the next post shares. */
    public void a(BaseShareContent content) {
        this.content = content;
    }

    public ShareConfig c() {
        return config;
    }

    /** Posts the content to the platform: the listener hears the start, then the completion. */
    public void b(Context context, final SHARE_MEDIA media, final SocializeListeners.SnsPostListener listener) {
        listener.a();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(media, NOT_POSTED, new h(media));
            }
        });
    }
}
