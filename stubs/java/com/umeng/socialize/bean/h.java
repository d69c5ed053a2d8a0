// Stand-in for Umeng share's post result entity (bean.h): the platform a share was meant for.
package com.umeng.socialize.bean;

public class h {
    public final SHARE_MEDIA a;

    public h(SHARE_MEDIA media) {
        a = media;
    }
}
