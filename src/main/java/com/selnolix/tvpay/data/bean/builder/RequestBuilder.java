/*
 * Abstract base for request builders that all write into one shared Request. Subclasses add
 * setters and a validate() check. sign() stores a signature computed from the Request's data at
 * the moment of the call, so it belongs after every covered field is set.
 */
package com.selnolix.tvpay.data.bean.builder;

import android.text.TextUtils;

import com.selnolix.tvpay.data.bean.Request;
import cn.lanbedor.ibst.Widget.Signature;

/**
 * 请求参数
 */
public abstract class RequestBuilder {

    /**
     * 一些直接set,get的属性在request里，直接使用request来set，get
     */
    public Request request;

    public RequestBuilder() {
        this.request = new Request();
    }


    public abstract boolean validate();

    public void setAccessToken(String accessToken) {
        request.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        request.setOpenId(openId);
    }

    /**
     * Null or empty deviceId leaves the current value in place; more than 32 characters throws.
     */
    public void setDeviceId(String deviceId) throws Exception {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (deviceId.length() > 32) {
            throw new IllegalArgumentException("deviceId.length() can not be greater than 32!");
        }

        request.setDeviceId(deviceId);
    }

    public void setRandomNum(String randomNum) {
        request.setRandomNum(randomNum);
    }

    public Request getRequest() {
        return request;
    }

    public void sign(String signKey) {
        String sign = Signature.sign(request.getRequestData(), signKey, java.nio.charset.Charset.forName("UTF-8"));
        request.setSign(sign);
    }


}
