/*
 * Mutable counters for support and comment totals, plus the ShareContent used for sharing. The
 * setters replace the counts outright and never add to them.
 */
package com.gz.inital.model.beans;

import java.io.Serializable;

public class Interaction implements Serializable {
    private int supportCount;
    private int commentCount;
    private ShareContent sharingContent;

    public Interaction(int supportCount, int commentCount, ShareContent sharingContent) {
        this.supportCount = supportCount;
        this.commentCount = commentCount;
        this.sharingContent = sharingContent;
    }

    /**
     * Stores the value exactly as given, with no bounds check, so a negative number is kept.
     */
    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ShareContent getSharingContent() {
        return sharingContent;
    }
}
