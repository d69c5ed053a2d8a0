/*
 * Entry in the user's own activity list, linking an activity id to an item id and the user's
 * PartyStatus. All values are fixed at construction, and unlike Party this class is not
 * Serializable.
 */
package com.gz.inital.model.beans;

public class MyParty {
    private String activityId;
    private String activityIcon;
    private String name;
    private String itemId;
    private String descs;
    private PartyStatus userActivityStatus;

    public MyParty(String activityId, String activityIcon, String name, String itemId, String descs, PartyStatus userActivityStatus) {
        this.activityId = activityId;
        this.activityIcon = activityIcon;
        this.name = name;
        this.itemId = itemId;
        this.descs = descs;
        this.userActivityStatus = userActivityStatus;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public String getName() {
        return name;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Returns the enum constant itself, and its public status field holds the label text.
     */
    public PartyStatus getUserActivityStatus() {
        return userActivityStatus;
    }

    public String getDescs() {
        return descs;
    }
}
