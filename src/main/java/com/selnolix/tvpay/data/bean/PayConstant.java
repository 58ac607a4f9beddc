/*
 * Payment outcome codes as strings "0", "1" and "2", each paired with the message shown for it.
 */
package com.selnolix.tvpay.data.bean;

public class PayConstant {

    //0：成功 1：失败 2：取消
    public static final String PAY_SUCCESS = "0";
    public static final String PAY_FAILURE = "1";
    public static final String PAY_CANCEL = "2";

    //对应的提示文案
    public static final String PAY_SUSSESS_MESSAGE = "支付成功";
    public static final String PAY_FAILURE_MESSAGE = "支付失败";
    public static final String PAY_CANCEL_MESSAGE = "支付取消";
}
