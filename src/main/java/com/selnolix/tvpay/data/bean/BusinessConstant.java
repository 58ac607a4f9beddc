/*
 * Three integer codes, zero to two, kept as public constants.
 */
package com.selnolix.tvpay.data.bean;

public class BusinessConstant {
    public static final int PAY = 0;
    public static final int PRICE = 1;
    public static final int AUTHENTICATION = 2;
}
