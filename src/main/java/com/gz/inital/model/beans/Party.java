/*
 * Full model of one activity, covering schedule, place, cost, media contents, registration config
 * and the social counters. Most fields are fixed at construction, but support state, support
 * count, comment count, cost and activity status can change later. showCommentCount and
 * showSupportCount push the current counters into TextViews. Several getters turn null into an
 * empty string or an empty list.
 */
package com.gz.inital.model.beans;

import android.text.TextUtils;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class Party implements Serializable {
    private String activityId;
    private String activityDate;
    private String place;
    private String cost;
    private String registerDateStart;
    private String activityUri;
    private String type;
    /**
     * Both lists are stored by reference, and getColour and getFootage return them as given,
     * including null.
     */
    private ArrayList<String> colour;
    private ArrayList<String> footage;
    private String subject;
    private int supportCount;
    private int commentCount;
    private String updated;
    private String descs;
    private int participantCount;
    private String registerDateEnd;
    private String titleBarImage;
    private boolean supported;
    private PayStatus activityStatus;
    private String shareUri;
    private Config registerConfig;
    private ArrayList<Content> contents;
    private String detailUri;

    /**
     * Takes twenty-three positional parameters whose order differs from the field order; for
     * example, descs comes before type and registerDateEnd after titleBarImage. Call sites must
     * follow this signature, not the field list.
     */
    public Party(String activityId, String activityDate, String place, String cost, String registerDateStart, String activityUri, ArrayList<String> colour, ArrayList<String> footage, String subject, int supportCount, int commentCount, String descs, String type, String updated, int participantCount, String titleBarImage, String registerDateEnd, boolean supported, ArrayList<Content> contents, PayStatus activityStatus, String shareUri, Config registerConfig,String detailUri) {
        this.activityId = activityId;
        this.activityDate = activityDate;
        this.place = place;
        this.cost = cost;
        this.registerDateStart = registerDateStart;
        this.activityUri = activityUri;
        this.colour = colour;
        this.footage = footage;
        this.subject = subject;
        this.supportCount = supportCount;
        this.commentCount = commentCount;
        this.descs = descs;
        this.type = type;
        this.updated = updated;
        this.participantCount = participantCount;
        this.titleBarImage = titleBarImage;
        this.contents = contents;
        this.registerDateEnd = registerDateEnd;
        this.supported = supported;
        this.activityStatus = activityStatus;
        this.registerConfig = registerConfig;
        this.shareUri = shareUri;
        this.detailUri = detailUri;
    }

    public String getDetailUri() {
        return detailUri;
    }

    public Config getRegisterConfig() {
        return registerConfig;
    }

    public PayStatus getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(PayStatus activityStatus) {
        this.activityStatus = activityStatus;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getRegisterDateEnd() {
        return registerDateEnd;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getPlace() {
        // A null or empty place becomes "", so a TextView never receives null from here.
        return TextUtils.isEmpty(place) ? "" : place;
    }

    public String getCost() {
        return cost;
    }

    public String getRegisterDateStart() {
        return registerDateStart;
    }

    public String getActivityUri() {
        return activityUri;
    }

    public ArrayList<String> getColour() {
        return colour;
    }

    public ArrayList<String> getFootage() {
        return footage;
    }

    public String getSubject() {
        return TextUtils.isEmpty(subject) ? "" : subject;
    }

    public String getShareUri() {
        return shareUri;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDescs() {
        return descs;
    }

    public String getType() {
        return type;
    }

    public String getUpdated() {
        return updated == null ? "" : updated;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public String getTitleBarImage() {
        return titleBarImage;
    }

    public ArrayList<Content> getContents() {
        // When the field is null, each call returns a fresh empty ArrayList that is never stored.
        // Items added to it are lost and the field stays null.
        return contents == null ? new ArrayList<Content>() : contents;
    }

    /**
     * Adds a delta instead of setting a total: with 5 comments, addCommentCount(1) gives 6 and
     * addCommentCount(-1) gives 4. There is no overflow or lower-bound check.
     */
    public void addCommentCount(int commentCount) {
        this.commentCount += commentCount;
    }

    public void showCommentCount(TextView countView) {
        // Shows the count followed by 评论 (comments), e.g. 12 becomes "12评论".
        countView.setText(commentCount + "评论");
    }

    public void showSupportCount(TextView countView) {
        // The text is the count followed by 关注 (follow), and setSelected mirrors supported so that
        // the view's selected state follows it.
        countView.setText(supportCount + "关注");
        countView.setSelected(supported);
    }

    /**
     * Sets the flag and the count together so the two stay in step for showSupportCount, e.g.
     * following moves (false, 9) to (true, 10).
     */
    public void changeSupport(boolean supported, int supportCount) {
        this.supported = supported;
        this.supportCount = supportCount;
    }

    /**
     * Static nested class, so a Content needs no Party and serializes on its own. contentType
     * records which kind of block it is, and all the other fields are stored regardless of that
     * type.
     */
    public static class Content implements Serializable {
        private Type contentType;
        private String video;
        private String videoCoverImage;
        private String text;
        private String image;

        public Content(Type contentType, String video, String videoCoverImage, String text, String image) {
            this.contentType = contentType;
            this.video = video;
            this.videoCoverImage = videoCoverImage;
            this.text = text;
            this.image = image;
        }

        public Type getContentType() {
            return contentType;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoCoverImage() {
            return videoCoverImage;
        }

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }

        public enum Type {
            Video, Text, Image
        }
    }

    /**
     * Non-static inner class, so a Config holds a reference to its Party and must be created from
     * one, and serializing a Config also writes that Party.
     */
    public class Config implements Serializable {
        private String detail;
        private ArrayList<String> tshirtSize;
        private ArrayList<String> tshirtColor;

        public Config(String detail, ArrayList<String> tshirtSize, ArrayList<String> tshirtColor) {
            this.detail = detail;
            this.tshirtSize = tshirtSize;
            this.tshirtColor = tshirtColor;
        }

        public String getDetail() {
            return detail;
        }

        /**
         * Both T-shirt getters return a new empty list when the field is null. That list is not
         * kept, so adding to it does not change the Config.
         */
        public ArrayList<String> getTshirtSize() {
            return tshirtSize == null ? new ArrayList<String>() : tshirtSize;
        }

        public ArrayList<String> getTshirtColor() {
            return tshirtColor == null ? new ArrayList<String>() : tshirtColor;
        }
    }
}
