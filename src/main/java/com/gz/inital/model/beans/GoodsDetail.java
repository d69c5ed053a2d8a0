/*
 * Detail record for one item, with its status, code and QR code fields, the activity date and
 * place, the registration window and a share coupon. Every field is set in the constructor and
 * only read afterwards. The nested Coupon is Serializable as well.
 */
package com.gz.inital.model.beans;

import java.io.Serializable;

public class GoodsDetail implements Serializable {
    private String itemId;
    private TicketStatus itemStatus;
    private String itemQrcode;
    private String itemCode;
    private String activityIcon;
    private String activityDate;
    private String name;
    private String descs;
    private String place;
    private String registerDateStart;
    private String registerDateEnd;
    private String subject;
    /**
     * Stored as passed, so getShareCoupon returns null whenever null was given to the constructor.
     */
    private Coupon shareCoupon;

    /**
     * Takes thirteen positional parameters, most of them Strings, so swapping two of them still
     * compiles, and call sites have to follow the declared order exactly.
     */
    public GoodsDetail(String itemId, TicketStatus itemStatus, String itemQrcode, String itemCode, String activityIcon, String activityDate, String name, String descs, String place, String registerDateStart, String registerDateEnd, String subject, Coupon shareCoupon) {
        this.itemId = itemId;
        this.itemStatus = itemStatus;
        this.itemQrcode = itemQrcode;
        this.itemCode = itemCode;
        this.activityIcon = activityIcon;
        this.activityDate = activityDate;
        this.name = name;
        this.descs = descs;
        this.place = place;
        this.registerDateStart = registerDateStart;
        this.registerDateEnd = registerDateEnd;
        this.subject = subject;
        this.shareCoupon = shareCoupon;
    }

    public String getItemQrcode() {
        return itemQrcode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getPlace() {
        return place;
    }

    public String getItemId() {
        return itemId;
    }

    public TicketStatus getItemStatus() {
        return itemStatus;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public String getName() {
        return name;
    }

    public String getDescs() {
        return descs;
    }

    /**
     * The registration dates are the raw strings supplied, and nothing here parses them or checks
     * that start comes before end.
     */
    public String getRegisterDateStart() {
        return registerDateStart;
    }

    public String getRegisterDateEnd() {
        return registerDateEnd;
    }

    public String getSubject() {
        return subject;
    }

    public Coupon getShareCoupon() {
        return shareCoupon;
    }

    /**
     * Coupon is a non-static inner class, so each one keeps a reference to its enclosing
     * GoodsDetail. It can only be created through an instance (outer.new Coupon(...)), and
     * serializing a Coupon also writes that GoodsDetail.
     */
    public class Coupon implements Serializable {
        private String code;
        /**
         * The reduction and expiry values are plain strings, and any numeric or date handling is
         * left to the caller.
         */
        private String costReduce;
        private String expireAt;
        private String expireDays;

        public Coupon(String code, String costReduce, String expireAt, String expireDays) {
            this.code = code;
            this.costReduce = costReduce;
            this.expireAt = expireAt;
            this.expireDays = expireDays;
        }

        public String getCode() {
            return code;
        }

        public String getCostReduce() {
            return costReduce;
        }

        public String getExpireAt() {
            return expireAt;
        }

        public String getExpireDays() {
            return expireDays;
        }
    }
}
