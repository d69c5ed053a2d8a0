/*
 * Ticket states; each constant carries a display label in the public field name.
 */
package com.gz.inital.model.beans;

public enum  TicketStatus {

    Expired("已过期"),
    Unuse("未使用"),
    Used("已使用");

    public String name;
    private TicketStatus(String name) {
        this.name = name;
    }

}
