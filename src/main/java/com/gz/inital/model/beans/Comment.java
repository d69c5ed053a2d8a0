/*
 * Holds one comment entry and writes its fields straight into caller-supplied Android views, one
 * view per display method, so together they fill a comment row. The values are set only by the
 * constructor, and the class is Serializable.
 */
package com.gz.inital.model.beans;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gz.inital.model.http.ImageLoaderHelper;
import com.gz.inital.util.DateUtils;
import com.gz.inital.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

public class Comment implements Serializable {
    private String commentId;
    private String username;
    private String avatarUri;

    private long created;

    private long agoMillis;

    private String content;

    private int floor;

    public Comment(String commentId, String username, int floor, String content, long created, long agoMillis, String avatarUri) {
        this.commentId = commentId;
        this.username = username;
        this.floor = floor;
        this.content = content;
        this.created = created;
        this.agoMillis = agoMillis;
        this.avatarUri = avatarUri;
    }

    public long getCreated() {
        return created;
    }

    public String getCommentId() {
        return commentId;
    }

    /**
     * A null or empty username leaves the view's current text untouched, so a reused view keeps
     * whatever it showed before.
     */
    public void displayUserName(TextView textView) {
        if (!TextUtils.isEmpty(username)) {
            textView.setText(username);
        }
    }

    /**
     * Passes the avatar URI, the view and the options to the shared Universal Image Loader
     * returned by ImageLoaderHelper.
     */
    public void displayUserHead(ImageView imageView, DisplayImageOptions options) {
        ImageLoaderHelper.getImageLoader().displayImage(avatarUri, imageView, options);
    }

    public void displayContent(TextView textView) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
    }

    /**
     * The format argument only decides whether anything happens, since a null or empty format
     * skips the update. The text shown comes from agoMillis passed to DateUtils.timeAgoWithUnit
     * with 1000, while created and the current clock are only logged.
     */
    public void displayCreated(String format, TextView textView) {
        if (!TextUtils.isEmpty(format)) {
            LogUtil.log( "" + System.currentTimeMillis());
            LogUtil.log( "" + created);
            String s = DateUtils.timeAgoWithUnit(agoMillis, 1000);
            textView.setText(s);
        }

    }

    public void displayFloor(TextView textView) {
        // Concatenating with "" yields a String, so setText(CharSequence) is called instead of the
        // int overload that reads its argument as a resource id.
        textView.setText("" + floor);
    }
}
