/*
 * Fluent builder for the pre-pay order request: each setter checks its input before writing it
 * into the inherited Request and returns this for chaining. Required fields throw
 * IllegalArgumentException on null or empty input, while optional ones (android id, wifi MAC, app
 * user id, private info, notify URL) keep their previous value when given empty input.
 * CreateOrderRequest copies values straight from this builder's Request, so these setters are
 * where the limits on those values are enforced. toJsonString serializes the builder with Gson.
 */
package com.selnolix.tvpay.data.bean.builder;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 生成预支付订单接口的请求builder
 */
public class SelnolixPayOrderBuilder extends RequestBuilder {


    /**
     * Optional: null or empty input keeps the current value; more than 32 characters throws.
     */
    public SelnolixPayOrderBuilder setAndroidId(String android_id) throws Exception {
        if (TextUtils.isEmpty(android_id)) {
            return this;
        }
        if (android_id.length() > 32) {
            throw new IllegalArgumentException("androidId.length() can not be greater than 32!");
        }

        request.setAndroidId(android_id);
        return this;
    }

    /**
     * Optional like the android id, but the accepted limit is 20 characters, so a 21-character
     * value throws.
     */
    public SelnolixPayOrderBuilder setWifi_mac(String wifi_mac) throws Exception {
        if (TextUtils.isEmpty(wifi_mac)) {
            return this;
        }
        if (wifi_mac.length() > 20) {
            throw new IllegalArgumentException("wifi_mac.length() can not be greater than 32!");
        }

        request.setWifi_mac(wifi_mac);
        return this;
    }


    /**
     * Runs the goods builder's checks plus the cpOrderId and sign checks; returns true unless one
     * of them throws.
     */
    @Override
    public boolean validate() {
        request.validateCpId();
        request.validateAppId();
        request.validateGoodsId();
        request.validateGoodsName();
        request.validatePrice();
        request.validatePayAmount();
        request.validateUseSelnolixUserSys();
        request.validateDistributionChannels();
        request.validateCpOrderId();
        request.validateSign();

        return true;
    }

    /**
     * Required field: null or empty throws, and so do more than 20 characters; appId and goodsId
     * follow the same rule.
     */
    public SelnolixPayOrderBuilder setCpId(String cpId) throws Exception {
        if (TextUtils.isEmpty(cpId)) {
            throw new IllegalArgumentException("cpId can not be null!");
        }
        if (cpId.length() > 20) {
            throw new IllegalArgumentException("cpId.length() can not be greater than 20!");
        }

        request.setCpId(cpId);
        return this;
    }

    public SelnolixPayOrderBuilder setAppId(String appId) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId can not be null!");
        }
        if (appId.length() > 20) {
            throw new IllegalArgumentException("appId.length() can not be greater than 20!");
        }

        request.setAppId(appId);
        return this;
    }

    public SelnolixPayOrderBuilder setGoodsId(String goodsId) throws Exception {
        if (TextUtils.isEmpty(goodsId)) {
            throw new IllegalArgumentException("goodsId can not be null!");
        }
        if (goodsId.length() > 20) {
            throw new IllegalArgumentException("goodsId.length() can not be greater than 20!");
        }

        request.setGoodsId(goodsId);
        return this;
    }

    /**
     * Required, 1 to 32 characters.
     */
    public SelnolixPayOrderBuilder setGoodsName(String goodsName) throws Exception {
        if (TextUtils.isEmpty(goodsName)) {
            throw new IllegalArgumentException("goodsName can not be null!");
        }
        if (goodsName.length() > 32) {
            throw new IllegalArgumentException("goodsName.length() can not be greater than 32!");
        }


        // Checked after the length rule, so e.g. "A&B" passes the length check but throws here.
        if (goodsName.contains("%") || goodsName.contains("&") || goodsName.contains("+")) {
            throw new IllegalArgumentException("goodsName 不能包涵&、+、%");
        }
        request.setGoodsName(goodsName);
        return this;
    }

    /**
     * Required, 1 to 64 characters.
     */
    public SelnolixPayOrderBuilder setCpOrderId(String cpOrderId) throws Exception {
        if (TextUtils.isEmpty(cpOrderId)) {
            throw new IllegalArgumentException("cpOrderId can not be null!");
        }
        if (cpOrderId.length() > 64) {
            throw new IllegalArgumentException("cpOrderId.length() can not be greater than 64!");
        }

        request.setCpOrderId(cpOrderId);
        return this;
    }

    /**
     * Accepts any text Float.valueOf parses to a value in [0, 1000000): "12.50" passes, "1000000"
     * fails the range check and "abc" fails parsing.
     */
    public SelnolixPayOrderBuilder setPrice(String price) throws Exception {
        if (TextUtils.isEmpty(price)) {
            throw new IllegalArgumentException("price can not be null!");
        }
        float p;
        try {
            p = Float.valueOf(price);
        } catch (Exception e) {
            throw new IllegalArgumentException("price must be float(6.2)");
        }
        if (p < 0 || p >= 1000000) {
            throw new IllegalArgumentException("price can not be More than 999999.99 or less than 0!");
        }

        // The original string, not the parsed float, is stored, so "12.50" keeps its two decimals.
        request.setPrice(price);
        return this;
    }

    /**
     * Zero is rejected as well as negatives, so 1 is the smallest amount accepted.
     */
    public SelnolixPayOrderBuilder setPayAmount(int payAmount) throws Exception {
        if (payAmount <= 0) {
            throw new IllegalArgumentException("payAmount can not be Less than 0!");
        }

        request.setPayAmount(payAmount);
        return this;
    }

    public int getPayAmount() {
        return request.getPayAmount();
    }

    /**
     * Optional, at most 32 characters; empty input keeps the current value, as with
     * setCpPrivateInfo (limit 64) and setNotifyUrl (limit 128).
     */
    public SelnolixPayOrderBuilder setAppUserId(String appUserId) throws Exception {
        if (TextUtils.isEmpty(appUserId)) {
            return this;
        }
        if (appUserId.length() > 32) {
            throw new IllegalArgumentException("appUserId.length() can not be greater than 32!");
        }

        request.setAppUserId(appUserId);
        return this;
    }

    /**
     * Required, 1 to 3 characters; e.g. "0001" throws.
     */
    public SelnolixPayOrderBuilder setDistributionChannels(String distributionChannels) throws Exception {
        if (TextUtils.isEmpty(distributionChannels)) {
            throw new IllegalArgumentException("distributionChannels can not be null!");
        }
        if (distributionChannels.length() > 3) {
            throw new IllegalArgumentException("distributionChannels.length() can not be greater than 3!");
        }

        request.setDistributionChannels(distributionChannels);
        return this;
    }

    public SelnolixPayOrderBuilder setCpPrivateInfo(String cpPrivateInfo) throws Exception {
        if (TextUtils.isEmpty(cpPrivateInfo)) {
            return this;
        }
        if (cpPrivateInfo.length() > 64) {
            throw new IllegalArgumentException("CpPrivateInfo.length() can not be greater than 64!");
        }

        request.setCpPrivateInfo(cpPrivateInfo);
        return this;
    }

    public SelnolixPayOrderBuilder setNotifyUrl(String notifyUrl) throws Exception {
        if (TextUtils.isEmpty(notifyUrl)) {
            return this;
        }
        if (notifyUrl.length() > 128) {
            throw new IllegalArgumentException("notifyUrl.length() can not be greater than 128!");
        }

        request.setNotifyUrl(notifyUrl);
        return this;
    }

    /**
     * Stores the given signature without any check; the inherited sign(signKey) computes one from
     * the Request instead.
     */
    public SelnolixPayOrderBuilder setSign(String sign) throws Exception {
        request.setSign(sign);
        return this;
    }

    /**
     * Only the exact strings "1" and "0" pass; " 1" or "true" throw, as does empty input.
     */
    public SelnolixPayOrderBuilder setUseSelnolixUserSys(String useSelnolixUserSys) {
        if (TextUtils.isEmpty(useSelnolixUserSys)) {
            throw new IllegalArgumentException("isUseSelnolixUserSys can not be null!");
        }
        if (!"1".equals(useSelnolixUserSys) && !"0".equals(useSelnolixUserSys)) {
            throw new IllegalArgumentException("isUseSelnolixUserSys must  be '1' or '0'!");

        }
        request.setUseSelnolixUserSys(useSelnolixUserSys);
        return this;
    }


    /**
     * 返回json字符串
     *
     * @return
     */
    public String toJsonString() {
        // Gson serializes this builder's fields, including the inherited public request, so the
        // Request appears as a nested object rather than at top level.
        return new Gson().toJson(this);
    }


}
