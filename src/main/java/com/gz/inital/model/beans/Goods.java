/*
 * Read-only list entry for an item, holding its id, TicketStatus, count, icon and name, all set
 * once in the constructor.
 */
package com.gz.inital.model.beans;

import android.text.TextUtils;

public class Goods {
    private String itemId;
    private TicketStatus itemStatus;
    private String itemCount;
    private String activityIcon;
    private String name;

    public Goods(String itemId, TicketStatus itemStatus, String itemCount, String activityIcon, String name) {
        this.itemId = itemId;
        this.itemStatus = itemStatus;
        this.itemCount = itemCount;
        this.activityIcon = activityIcon;
        this.name = name;
    }

    public String getItemId() {
        return itemId;
    }

    public TicketStatus getItemStatus() {
        return itemStatus;
    }

    public String getItemCount() {
        // A null or empty count comes back as "0", so callers can show or parse it without a null
        // check, while other values pass through unchanged, e.g. "3" stays "3".
        return TextUtils.isEmpty(itemCount) ? "0" : itemCount;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public String getName() {
        return name;
    }
}
