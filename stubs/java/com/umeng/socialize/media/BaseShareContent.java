// Stand-in for Umeng share's BaseShareContent: text (e), title (b), link (c) and a medium (a) of a share.
package com.umeng.socialize.media;

public class BaseShareContent {
    protected String text;
    protected String title;
    protected String targetUrl;
    protected UMediaObject media;

    public void e(String text) {
        this.text = text;
    }

    public void b(String title) {
        this.title = title;
    }

    public void c(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void a(UMediaObject media) {
        this.media = media;
    }
}
