/*
 * Immutable summary of an activity with its id, date, name, icon and support flag, all set once by
 * the constructor, with no setters.
 */
package com.gz.inital.model.beans;

public class ResignInfo {
    private String activityId;
    private String activityDate;
    private String name;
    private String activityIcon;
    private boolean supported;

    public ResignInfo(String activityId, String activityDate, String name, String activityIcon, boolean supported) {
        this.activityId = activityId;
        this.activityDate = activityDate;
        this.name = name;
        this.activityIcon = activityIcon;
        this.supported = supported;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getName() {
        return name;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    /**
     * Snapshot of the flag taken at construction, so later support changes made elsewhere do not
     * update it.
     */
    public boolean isSupported() {
        return supported;
    }
}
