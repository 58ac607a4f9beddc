/*
 * Collects the parameters of one payment order and turns them into a map or a query string.
 * Callers fill fields through setters, then run the validate methods, which throw instead of
 * returning false: NullPointerException for an empty value, IllegalStateException for a bad one.
 * getRequestData and getSignData give fresh maps that differ in which keys they include, and
 * toString gives an ampersand-joined string that also carries the sign, randomnum, wifi_mac and
 * android_id. The payment amount and the user-system switch are stored as strings, and their typed
 * accessors convert on every call.
 */
package com.selnolix.tvpay.data.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求所需参数
 */
public class Request {

    /**
     * Sent by getRequestData and toString, but left out of getSignData.
     */
    private String accessToken;
    private String openId;
    private String deviceId;
    /**
     * Put in neither map; only toString writes it out.
     */
    private String sign;
    private String cpId;
    private String appId;
    private String goodsId;
    private String goodsName;
    private String cpOrderId;
    /**
     * Kept as text; validatePrice parses it as a float, so "9.90" passes while "abc" fails.
     */
    private String price;
    /**
     * Stored as a string even though the int setter and getter convert, so text given to the
     * String setter is only checked when parsed.
     */
    private String payAmount;
    /**
     * "0" means true and "1" means false, the reverse of a plain 1/0 flag.
     */
    private String useSelnolixUserSys;
    private String randomNum;   /* 此字段可能为空 */
    private String appUserId;
    private String distributionChannels;
    private String cpPrivateInfo;
    private String notifyUrl;
    /**
     * wifi_mac and androidId are written only by toString; neither map includes them.
     */
    private String wifi_mac;
    private String androidId;
    private String clientKey;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Converts to decimal text, for example 100 becomes "100".
     */
    public void setPayAmount(int payAmount) {
        this.payAmount = String.valueOf(payAmount);
    }

    /**
     * Parses on each call: null or text such as "1.5" throws NumberFormatException, and "250"
     * returns 250.
     */
    public int getPayAmount() {
        return Integer.valueOf(payAmount);
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    /**
     * Maps true to "0" and false to "1".
     */
    public void setUseSelnolixUserSys(boolean using) {
        this.useSelnolixUserSys = using ? "0" : "1";
    }

    public boolean isUseSelnolixUserSys() {
        // TextUtils.equals handles null, so an unset field, "1" or any other text all give false.
        return TextUtils.equals(this.useSelnolixUserSys, "0");
    }

    public void setDistributionChannels(String distributionChannels) {
        this.distributionChannels = distributionChannels;
    }

    public String getDistributionChannels() {
        return distributionChannels;
    }

    public void setCpPrivateInfo(String cpPrivateInfo) {
        this.cpPrivateInfo = cpPrivateInfo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * 获取业务appId
     * @return app_id
     */
    public String getAppId() {
        return appId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpPrivateInfo() {
        return cpPrivateInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public String getSign() {
        return sign;
    }

    public String getUseSelnolixUserSys() {
        return useSelnolixUserSys;
    }

    /**
     * Stores the string as given with no mapping; only "0" later reads as true.
     */
    public void setUseSelnolixUserSys(String useSelnolixUserSys) {
        this.useSelnolixUserSys = useSelnolixUserSys;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Empty or null throws NullPointerException; any non-digit character, as in "12a", throws
     * IllegalStateException, so a return always means true.
     */
    public boolean validateCpId() {

        if (TextUtils.isEmpty(this.cpId))
            throw new NullPointerException("cp_id should not be NULL!");

        if (!TextUtils.isDigitsOnly(this.cpId))
            throw new IllegalStateException("invalid cp_id!");

        return true;
    }

    public boolean validateAppId() {

        if (TextUtils.isEmpty(this.appId))
            throw new NullPointerException("app_id should not be NULL!");

        if (!TextUtils.isDigitsOnly(this.appId))
            throw new IllegalStateException("invalid app_id!");

        return true;
    }

    /**
     * Only checks that the value is non-empty; any characters pass.
     */
    public boolean validateGoodsId() {

        if (TextUtils.isEmpty(this.goodsId))
            throw new NullPointerException("goods_id should not be NULL!");

        return true;
    }

    public boolean validateGoodsName() {

        if (TextUtils.isEmpty(this.goodsName))
            throw new NullPointerException("goods_name should not be NULL!");

        return true;
    }

    public boolean validateCpOrderId() {

        if (TextUtils.isEmpty(this.cpOrderId))
            throw new NullPointerException("cp_order_id should not be NULL!");

        return true;
    }

    /**
     * A non-numeric price fails inside Float.valueOf with NumberFormatException rather than the
     * IllegalStateException below; "0" passes and "-0.5" throws.
     */
    public boolean validatePrice() {

        if (TextUtils.isEmpty(this.price))
            throw new NullPointerException("price should not be EMPTY!");

        float value = Float.valueOf(this.price);
        if (value < 0)
            throw new IllegalStateException("invalid price!");

        return true;
    }

    /**
     * Parses through getPayAmount, so "-1" throws IllegalStateException and "1.5" throws
     * NumberFormatException.
     */
    public boolean validatePayAmount() {

        if (TextUtils.isEmpty(this.payAmount))
            throw new NullPointerException("pay_amount should not be EMPTY!");

        int value = getPayAmount();
        if (value < 0)
            throw new IllegalStateException("invalid pay_amount!");

        return true;
    }

    /**
     * Any non-empty text passes here, not only "0" or "1".
     */
    public boolean validateUseSelnolixUserSys() {

        if (TextUtils.isEmpty(this.useSelnolixUserSys))
            throw new NullPointerException("use_selnolix_user_sys should not be EMPTY!");

        return true;
    }

    public boolean validateDistributionChannels() {

        if (TextUtils.isEmpty(this.distributionChannels))
            throw new NullPointerException("distributionChannels should not be EMPTY!");

        return true;
    }

    public boolean validateSign() {

        if (TextUtils.isEmpty(this.sign))
            throw new NullPointerException("sign should not be EMPTY!");

        return true;
    }

    /**
     * HashMap accepts null values, so unset fields still appear as keys mapped to null; sign,
     * randomnum, wifi_mac and android_id are not included.
     */
    public Map<String, String> getRequestData() {

        Map<String, String> requestData = new HashMap<>();
        requestData.put("access_token", this.accessToken);
        requestData.put("openid", this.openId);
        requestData.put("device_id", this.deviceId);
        requestData.put("cp_id", this.cpId);
        requestData.put("app_id", this.appId);
        requestData.put("goods_id", this.goodsId);
        requestData.put("goods_name", this.goodsName);
        requestData.put("cp_order_id", this.cpOrderId);
        requestData.put("price", this.price);
        requestData.put("pay_amount", this.payAmount);
        requestData.put("use_selnolix_user_sys", this.useSelnolixUserSys);
        requestData.put("app_user_id", this.appUserId);
        requestData.put("distribution_channels", this.distributionChannels);
        requestData.put("cp_private_info", this.cpPrivateInfo);
        requestData.put("notify_url", this.notifyUrl);

        return requestData;
    }

    /**
     * Holds the same keys as getRequestData minus access_token and device_id, and sign is also
     * absent from it.
     */
    public Map<String, String> getSignData() {

        Map<String, String> requestData = new HashMap<>();
        requestData.put("openid", this.openId);
        requestData.put("cp_id", this.cpId);
        requestData.put("app_id", this.appId);
        requestData.put("goods_id", this.goodsId);
        requestData.put("goods_name", this.goodsName);
        requestData.put("cp_order_id", this.cpOrderId);
        requestData.put("price", this.price);
        requestData.put("pay_amount", this.payAmount);
        requestData.put("use_selnolix_user_sys", this.useSelnolixUserSys);
        requestData.put("app_user_id", this.appUserId);
        requestData.put("distribution_channels", this.distributionChannels);
        requestData.put("cp_private_info", this.cpPrivateInfo);
        requestData.put("notify_url", this.notifyUrl);

        return requestData;
    }

    @Override
    public String toString() {

        // goods_name, cp_private_info and notify_url are URL encoded; other values are appended
        // as they are.
        StringBuilder reqBuilder = new StringBuilder();

        // Each present field adds "&key=value" in this fixed order; fields that are null or empty
        // are skipped entirely.
        if (!TextUtils.isEmpty(accessToken)) {
            reqBuilder.append("&access_token=");
            reqBuilder.append(accessToken);
        }

        if (!TextUtils.isEmpty(openId)) {
            reqBuilder.append("&openid=");
            reqBuilder.append(openId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            reqBuilder.append("&device_id=");
            reqBuilder.append(deviceId);
        }

        if (!TextUtils.isEmpty(randomNum)) {
            reqBuilder.append("&randomnum=");
            reqBuilder.append(randomNum);
        }

        // Appended with no check, so a null sign is written as the text null, and the builder is
        // never empty when the final substring runs.
        reqBuilder.append("&sign=");
        reqBuilder.append(sign);

        if (!TextUtils.isEmpty(cpId)) {
            reqBuilder.append("&cp_id=");
            reqBuilder.append(cpId);
        }

        if (!TextUtils.isEmpty(appId)) {
            reqBuilder.append("&app_id=");
            reqBuilder.append(appId);
        }

        if (!TextUtils.isEmpty(goodsId)) {
            reqBuilder.append("&goods_id=");
            reqBuilder.append(goodsId);
        }

        if (!TextUtils.isEmpty(goodsName)) {
            reqBuilder.append("&goods_name=");
            // Uri.encode turns characters such as a space or '&' into percent escapes, for example
            // "a b" becomes "a%20b", so the value cannot split the pairs.
            reqBuilder.append(Uri.encode(goodsName));
        }

        if (!TextUtils.isEmpty(cpOrderId)) {
            reqBuilder.append("&cp_order_id=");
            reqBuilder.append(cpOrderId);
        }

        if (!TextUtils.isEmpty(price)) {
            reqBuilder.append("&price=");
            reqBuilder.append(price);
        }

        if (!TextUtils.isEmpty(payAmount)) {
            reqBuilder.append("&pay_amount=");
            reqBuilder.append(payAmount);
        }

        if (!TextUtils.isEmpty(useSelnolixUserSys)) {
            reqBuilder.append("&use_selnolix_user_sys=");
            reqBuilder.append(useSelnolixUserSys);
        }

        if (!TextUtils.isEmpty(appUserId)) {
            reqBuilder.append("&app_user_id=");
            reqBuilder.append(appUserId);
        }

        if (!TextUtils.isEmpty(distributionChannels)) {
            reqBuilder.append("&distribution_channels=");
            reqBuilder.append(distributionChannels);
        }

        if (!TextUtils.isEmpty(cpPrivateInfo)) {
            reqBuilder.append("&cp_private_info=");
            reqBuilder.append(Uri.encode(cpPrivateInfo));
        }

        if (!TextUtils.isEmpty(notifyUrl)) {
            reqBuilder.append("&notify_url=");
            reqBuilder.append(Uri.encode(notifyUrl));
        }

        if (!TextUtils.isEmpty(wifi_mac)) {
            reqBuilder.append("&wifi_mac=");
            reqBuilder.append(wifi_mac);
        }

        if (!TextUtils.isEmpty(androidId)) {
            reqBuilder.append("&android_id=");
            reqBuilder.append(androidId);
        }

        // Drops the leading '&'; for example, with only openId "u1" and sign "s" set, the result
        // is "openid=u1&sign=s".
        return reqBuilder.toString().substring(1);
    }
}
