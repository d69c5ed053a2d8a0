/*
 * Payment response holding the pay number, amount, cost and reduction as strings, plus a payload
 * of caller-chosen type T stored under alipay. All fields are fixed after construction.
 */
package com.gz.inital.model.beans;

public class PayInfo<T> {
    private String payNo;
    private String amount;
    private String cost;
    private String costReduce;
    /**
     * getAlipay returns this unchanged, typed as whatever T the PayInfo was declared with.
     */
    private T alipay;

    public PayInfo(String payNo, String amount, String cost, String costReduce, T alipay) {
        this.payNo = payNo;
        this.amount = amount;
        this.cost = cost;
        this.costReduce = costReduce;
        this.alipay = alipay;
    }

    public String getPayNo() {
        return payNo;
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

    public T getAlipay() {
        return alipay;
    }

    /**
     * Inner non-static class, so an AliPay can only be created through a PayInfo instance, and its
     * getters return the stored strings unchanged.
     */
    public class AliPay {
        private String out_trade_no;
        private String notify_url;

        public AliPay(String out_trade_no, String notify_url) {
            this.out_trade_no = out_trade_no;
            this.notify_url = notify_url;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getNotify_url() {
            return notify_url;
        }
    }
}
