/*
 * Result of submitting a registration, holding the cost breakdown, the submitted form, the payment
 * status, the registration identifiers and QR code, and how long the ticket is held. Values are
 * set once in the constructor. Cost and Form are Serializable inner classes, each holding a
 * reference to its SubmitInfo.
 */
package com.gz.inital.model.beans;

import java.io.Serializable;

public class SubmitInfo implements Serializable{
    private Cost costInfo;
    private Form form;
    private PayStatus payStatus;
    /**
     * Whole seconds, e.g. 900 is 15 minutes, so multiply by 1000 before comparing with a
     * millisecond clock.
     */
    private long ticketRetainDurationSeconds;
    private String registerQRCode;
    private String registerNo;
    private String activityRegisterId;
    private String itemId;
    private String activityId;

    /**
     * itemId comes before activityRegisterId here, the reverse of the field order, and since both
     * are Strings a swap compiles without error.
     */
    public SubmitInfo(Cost costInfo, Form form, PayStatus payStatus, long ticketRetainDurationSeconds, String registerQRCode, String registerNo, String itemId, String activityRegisterId, String activityId) {
        this.costInfo = costInfo;
        this.form = form;
        this.payStatus = payStatus;
        this.ticketRetainDurationSeconds = ticketRetainDurationSeconds;
        this.registerQRCode = registerQRCode;
        this.registerNo = registerNo;
        this.itemId = itemId;
        this.activityRegisterId = activityRegisterId;
        this.activityId = activityId;
    }

    public Cost getCostInfo() {
        return costInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityRegisterId() {
        return activityRegisterId;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public String getRegisterQRCode() {
        return registerQRCode;
    }

    public PayStatus getPayStatus() {
        return payStatus;
    }

    public Form getForm() {
        return form;
    }

    public long getTicketRetainDurationSeconds() {
        return ticketRetainDurationSeconds;
    }

    /**
     * Inner class holding amount, cost and reduction as strings. No arithmetic between them
     * happens here, so any check that they agree is up to the caller.
     */
    public class Cost implements Serializable{
        private String amount;
        private String cost;
        private String costReduce;

        public Cost(String amount, String cost, String costReduce) {
            this.amount = amount;
            this.cost = cost;
            this.costReduce = costReduce;
        }

        public String getAmount() {
            return amount;
        }

        public String getCost() {
            return cost;
        }

        public String getCostReduce() {
            return costReduce;
        }
    }

    /**
     * Inner class echoing the submitted registration form, including the emergency contact and
     * coupon code, with every value stored as given and not validated.
     */
    public class Form implements Serializable{
        private String name;
        private String mobile;
        private String tshirtSize;
        private String tshirtColor;
        private String emergencyContact;
        private String emergencyContactPhone;
        private String couponCode;

        /**
         * Seven Strings in a row in the order name, mobile, size, colour, contact, contact phone,
         * coupon, and nothing catches a swap.
         */
        public Form(String name, String mobile, String tshirtSize, String tshirtColor, String emergencyContact, String emergencyContactPhone, String couponCode) {
            this.name = name;
            this.mobile = mobile;
            this.tshirtSize = tshirtSize;
            this.tshirtColor = tshirtColor;
            this.emergencyContact = emergencyContact;
            this.emergencyContactPhone = emergencyContactPhone;
            this.couponCode = couponCode;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTshirtSize() {
            return tshirtSize;
        }

        public String getTshirtColor() {
            return tshirtColor;
        }

        public String getEmergencyContact() {
            return emergencyContact;
        }

        public String getEmergencyContactPhone() {
            return emergencyContactPhone;
        }

        public String getCouponCode() {
            return couponCode;
        }
    }
}
