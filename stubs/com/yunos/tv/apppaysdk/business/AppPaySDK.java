/*
 * Stand-in for the YunOS (Ali TV) app pay SDK: the members the app calls. It takes no payment.
 */
package com.yunos.tv.apppaysdk.business;

public class AppPaySDK {

    private static final AppPaySDK INSTANCE = new AppPaySDK();

    public static AppPaySDK getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
