/*
 * Video list item that carries playback and preview URIs plus mutable like and comment counters,
 * and writes those counters into TextViews for display. changeSupported replaces both the flag and
 * the count together, whereas changeSupport only moves the count by one and leaves the flag to the
 * caller. Every other field is fixed after construction.
 */
package com.gz.inital.model.beans;

import android.widget.TextView;

import java.io.Serializable;

public class Video implements Serializable {

    /*标题*/
    private String title;
    /*序列号*/
    private String videoId;
    /*视屏播放地址URL*/
    private String videoUri;
    /*视屏的预览图*/
    private String imageUri;
    /*该视屏的类型*/
    private String type;
    /*视屏的说明描述*/
    private String descs;
    /*是否已经观看*/
    private boolean watch;
    /*是否已经支持*/
    private boolean supported;
    /*已经支持的次数*/
    private int supportCount;
    /*评论数量*/
    private int commentCount;

    private long updated;

    /*该视频在服务器上存储的视频*/
    private String webVideoUri;


    public Video(String title, String videoId, String videoUri, String imageUri, String type, String descs, boolean watch, boolean supported, int supportCount, int commentCount, long updated, String webVideoUri) {
        this.title = title;
        this.videoId = videoId;
        this.videoUri = videoUri;
        this.imageUri = imageUri;
        this.type = type;
        this.descs = descs;
        this.watch = watch;
        this.supported = supported;
        this.supportCount = supportCount;
        this.commentCount = commentCount;
        this.updated = updated;
        this.webVideoUri = webVideoUri;
    }

    /**
     * Overwrites both values at once, so the selected state and the shown count come from one
     * source.
     */
    public void changeSupported (boolean supported, int supportCount) {
        this.supported = supported;
        this.supportCount = supportCount;
    }

    /**
     * Adds a delta, so a negative count lowers the total, e.g. 4 plus -1 gives 3.
     */
    public void addCommentCount (int count) {
        this.commentCount += count;
    }

    public String getVideoId () {
        return this.videoId;
    }

    public String getTitle () {
        return this.title;
    }

    public String getVideoUri () {
        return this.videoUri;
    }

    public String getType () {
        return this.type;
    }

    public String getDescs () {
        return this.descs;
    }

    public boolean isWatch () {
        return this.watch;
    }

    public String getImageUri () {
        return this.imageUri;
    }

    /**
     * The view's selected state mirrors supported, so any selector styling on the view follows it.
     */
    public void displayFavourite (TextView textView) {
        textView.setSelected(this.supported);
    }

    public boolean isSupported () {
        return this.supported;
    }

    /**
     * Shows the count followed by the 评论 suffix, e.g. 12 renders as "12评论".
     */
    public void showCommentCount (TextView textView) {
        textView.setText(this.commentCount + "评论");
    }

    public void showFavouriteCount (TextView textView) {
        textView.setText(this.supportCount + "支持");
    }

    /**
     * Changes only supportCount: true adds one and false subtracts one, e.g. 7 becomes 8 or 6; the
     * supported flag stays as it was.
     */
    public void changeSupport (boolean supported) {
        if (supported) {
            this.supportCount ++;
        } else {
            this.supportCount --;
        }
    }

    public long getUpdated(){
        return updated;
    }

    public String getWebVideoUri() {
        return webVideoUri;
    }
}
