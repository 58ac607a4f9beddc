/*
 * Holds the display and agreement data for one payment channel as a plain mutable object with no
 * checks of its own. It pairs two bitmaps for focused and unfocused icons with string forms of the
 * same icons, a channel name, an id and sign, company and agreement text with its URL, a QR code
 * bitmap with a separate show flag, and a TradeStatusPresenter attached to this channel. No field
 * is derived from another, so callers must keep related pairs consistent themselves.
 */
package com.selnolix.tvpay.data.bean;

import android.graphics.Bitmap;

import com.selnolix.tvpay.data.pay.poll.TradeStatusPresenter;

/**
 * 支付渠道
 */
public class PayChannel {

    //焦点图标
    private Bitmap focusIcon;

    //正常图标
    private Bitmap defaultIcon;

    //渠道
    private String channelName;
    //二维码
    private Bitmap qrcode;
    //渠道焦点图标
    private String focusIconStr;
    //渠道未焦点图标
    private String defaultIconStr;
    //渠道id
    private int id;
    //sign
    private String sign;
    //定制信息
    private String customizeString;
    //公司名称
    private String companyName;
    //协议名称
    private String protocolName;
    //协议
    private String paymentProtocol;
    //能否显示协议
    private boolean showProtocol;
    //服务协议路径
    private String paymentProtocolUrl;
    //二维码图片显示标志
    private boolean qrcode_flag = false;

    /**
     * Sets only the two icons and the name; every other field keeps its Java default (null, 0 or
     * false) until a setter runs.
     */
    public PayChannel(Bitmap focusIcon, Bitmap defaultIcon, String channelName) {
        this.focusIcon = focusIcon;
        this.defaultIcon = defaultIcon;
        this.channelName = channelName;
    }

    //渠道轮询状态
    private TradeStatusPresenter presenter;
    /**
     * No constructor sets this, so it stays null until setSubName is called.
     */
    private String subName;

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public TradeStatusPresenter getPresenter() {
        return presenter;
    }

    /**
     * Only keeps the reference; nothing in this class starts, stops or calls the presenter.
     */
    public void setPresenter(TradeStatusPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Leaves every field at its default, including a null channelName.
     */
    public PayChannel() {
    }

    public PayChannel(String channelName) {
        this.channelName = channelName;
    }

    public int getId() {
        return id;
    }

    /**
     * An id never set reads as 0, which cannot be told apart from a real id of 0.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCustomizeString() {
        return customizeString;
    }

    public void setCustomizeString(String customizeString) {
        this.customizeString = customizeString;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    /**
     * 是否需要显示协议
     * @param showProtocol
     */
    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }

    /**
     * 协议路径
     * @param paymentProtocolUrl
     */
    public void setPaymentProtocolUrl(String paymentProtocolUrl) {
        this.paymentProtocolUrl = paymentProtocolUrl;
    }

    public String getPaymentProtocolUrl() {
        return paymentProtocolUrl;
    }

    /**
     * This flag is not tied to qrcode: setting or clearing the bitmap leaves the flag unchanged,
     * and the flag can be true while qrcode is null.
     */
    public boolean isQrcode_flag() {
        return qrcode_flag;
    }

    public void setQrcode_flag(boolean qrcode_flag) {
        this.qrcode_flag = qrcode_flag;
    }

    public Bitmap getFocusIcon() {
        return focusIcon;
    }

    /**
     * Changing the bitmap does not update focusIconStr, and the same holds for defaultIcon and
     * defaultIconStr.
     */
    public void setFocusIcon(Bitmap focusIcon) {
        this.focusIcon = focusIcon;
    }

    public Bitmap getDefaultIcon() {
        return defaultIcon;
    }

    public void setDefaultIcon(Bitmap defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }

    public String getFocusIconStr() {
        return focusIconStr;
    }

    public void setFocusIconStr(String focusIconStr) {
        this.focusIconStr = focusIconStr;
    }

    public String getDefaultIconStr() {
        return defaultIconStr;
    }

    public void setDefaultIconStr(String defaultIconStr) {
        this.defaultIconStr = defaultIconStr;
    }


    public String getPaymentProtocol() {
        return paymentProtocol;
    }

    public void setPaymentProtocol(String paymentProtocol) {
        this.paymentProtocol = paymentProtocol;
    }
}
