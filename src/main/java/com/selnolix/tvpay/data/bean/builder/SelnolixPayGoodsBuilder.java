/*
 * Fluent builder for the goods request: each setter writes its value unchecked into the inherited
 * Request and returns this for chaining, getters read the same Request back, and validate() leaves
 * all checks to the Request's own validate methods.
 */
package com.selnolix.tvpay.data.bean.builder;

import cn.lanbedor.ibst.Widget.Signature;

/**
 * 获取商品接口的请求builder
 */
public class SelnolixPayGoodsBuilder extends RequestBuilder {

    public SelnolixPayGoodsBuilder() {

    }

    /**
     * Returns true whenever none of the eight checks throws; it never returns false, so a failure
     * reaches the caller only as an exception.
     */
    @Override
    public boolean validate() {
        request.validateCpId();
        request.validateAppId();
        request.validateGoodsId();
        request.validateGoodsName();
        request.validatePrice();
        request.validatePayAmount();
        request.validateDistributionChannels();
        request.validateUseSelnolixUserSys();
        return true;
    }

    /**
     * Unlike the order builder, null, empty or over-long values are stored as given here; only
     * validate() can reject them.
     */
    public SelnolixPayGoodsBuilder setCpId(String cpId) {
        request.setCpId(cpId);
        return this;
    }

    public SelnolixPayGoodsBuilder setAppId(String appId) {
        request.setAppId(appId);
        return this;
    }

    public SelnolixPayGoodsBuilder setGoodsId(String goodsId) {
        request.setGoodsId(goodsId);
        return this;
    }

    public SelnolixPayGoodsBuilder setGoodsName(String goodsName) {
        request.setGoodsName(goodsName);
        return this;
    }

    public String getGoodsName() {
        return request.getGoodsName();
    }

    public SelnolixPayGoodsBuilder setPrice(String price) {
        request.setPrice(price);
        return this;
    }

    /**
     * Zero or negative amounts are stored as given.
     */
    public SelnolixPayGoodsBuilder setPayAmount(int payAmount) {
        request.setPayAmount(payAmount);
        return this;
    }

    public int getPayAmount() {
        return request.getPayAmount();
    }

    public SelnolixPayGoodsBuilder setDistributionChannels(String distributionChannels) {
        request.setDistributionChannels(distributionChannels);
        return this;
    }

    public String getDistributionChannels() {
        return request.getDistributionChannels();
    }

    public String getAndroidId() {
        return request.getAndroidId();
    }

    public SelnolixPayGoodsBuilder setAndroidId(String androidId) {
        request.setAndroidId(androidId);
        return this;
    }

    public String getWifi_mac() {
        return request.getWifi_mac();
    }

    public SelnolixPayGoodsBuilder setWifi_mac(String wifi_mac) {
        request.setWifi_mac(wifi_mac);
        return this;
    }

    /**
     * 签名
     */
    @Override
    public void sign(String signKey) {
        // Same computation as the base sign(): the signature covers the Request data as it stands
        // now, so later setter calls are not reflected in it.
        String sign = Signature.sign(request.getRequestData(), signKey, java.nio.charset.Charset.forName("UTF-8"));
        request.setSign(sign);
    }





}
