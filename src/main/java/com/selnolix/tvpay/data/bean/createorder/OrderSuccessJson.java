package com.selnolix.tvpay.data.bean.createorder;

/**
 * Holds the fields of a successful create-order reply. Field names match the JSON keys in snake
 * case, so a name-based mapper such as Gson fills them directly. selnolix_order_id is the platform's
 * order number, separate from the developer's cp_order_id. code_url is the link shown as a payment
 * QR code.
 */
public class OrderSuccessJson {
    /**
     * 小康订单号
     */
    private String selnolix_order_id;
    /**
     * CP订单号
     */
    private String cp_order_id;
    /**
     * appid
     */
    private String app_id;
    /**
     * goodsId
     */
    private String goods_id;
    /**
     * 支付渠道
     */
    private String pay_channel;
    /**
     * CP ID
     */
    private String cp_id;
    /**
     * 二维码的链接
     */
    private String code_url;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSelnolix_order_id() {
        return selnolix_order_id;
    }

    public void setSelnolix_order_id(String selnolix_order_id) {
        this.selnolix_order_id = selnolix_order_id;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }
}
