package com.gz.inital.model.beans;

/**
 * Reordering constants changes ordinal() values and the results of compareTo.
 */
public enum PayStatus {
    WaitingForPay,  //待支付
    Paying,    //支付中
    Paid,    //已支付
    RegistrationEnd,  //报名结束
    ActivityEnd,  //已结束
    Used //已使用
}
