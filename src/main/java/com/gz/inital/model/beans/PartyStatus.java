/*
 * Status of the user's activity, where each constant carries a Chinese display label in its public
 * status field.
 */
package com.gz.inital.model.beans;

public enum PartyStatus {
    Supported("已关注"),Paying("支付中"), Paid("已支付"), Expired("已过期");
    public String status;

    private PartyStatus(String status) {
        this.status = status;
    }
}
