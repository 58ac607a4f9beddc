/*
 * Builds the HTTPS address of a payment page from device identifiers and caller-supplied order
 * details. A single shared instance holds the host, so setTestMode changes it for every later
 * getSkyworthPayUrl call.
 */
package com.zennetra.skyworthpaysdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SkyworthPaySdk {
    private static SkyworthPaySdk instance;

    private final static String HTTPS = "https://";
    private final static String PAY_HOST = "account.tvpay.example";
    private final static String PAY_TEST_HOST = "paytest.tvpay.example";
    private final static String PAY_URL = "/edupay/pay.html";

    /**
     * Production host until setTestMode(true) switches to the test host.
     */
    private String host = PAY_HOST;

    private SkyworthPaySdk() {
    }

    public static SkyworthPaySdk getInstance() {
        // The lock is taken only while no instance exists, and the second check stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (SkyworthPaySdk.class) {
                if (instance == null) {
                    instance = new SkyworthPaySdk();
                }
            }
        }
        return instance;
    }

    public void setTestMode(boolean isTest) {
        if (isTest) {
            host = PAY_TEST_HOST;
        } else {
            host = PAY_HOST;
        }
    }

    public String getSkyworthPayUrl(String userName, String userPhone, String contractNumber, int baseFee) {
        String deviceNo = SystemUtil.getDeviceNo();
        String deviceType = SystemUtil.getDeviceType();
        StringBuilder sb = new StringBuilder();
        sb.append(PAY_URL);
        sb.append("?deviceId=");
        sb.append(deviceNo);
        sb.append("&model=");
        sb.append(deviceType);
        sb.append("&name=");
        sb.append(encodeParam(userName));
        sb.append("&orderId=");
        sb.append(encodeParam(userPhone));
        sb.append("&manufacturer=");
        sb.append(encodeParam(contractNumber));
        sb.append("&price=");
        sb.append(baseFee);
        String urlContent = sb.toString();
        sb = new StringBuilder();
        sb.append(HTTPS);
        sb.append(host);
        sb.append(urlContent);
        return sb.toString();
    }

    private static String encodeParam(String value) {
        try {
            // A null value becomes the text null, and spaces encode as +, e.g. a b becomes a+b.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
