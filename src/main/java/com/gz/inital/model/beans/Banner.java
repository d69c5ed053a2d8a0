/*
 * Holds one carousel entry filled by gson. No setters exist, so values come only from parsing, and
 * a key missing from the reply leaves its getter returning null.
 */
package com.gz.inital.model.beans;

/**
 * 首页轮播图, 由 gson 从 /app/banner/get 的 items 解析. link 被点击时交给 UrlRouter.
 */
public class Banner {
    private String image;
    private String name;
    private String content;
    private String link;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
