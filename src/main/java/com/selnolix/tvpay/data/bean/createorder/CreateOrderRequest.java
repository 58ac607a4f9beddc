/*
 * Holds the create-order parameters as flat snake_case fields filled from a
 * SelnolixPayOrderBuilder's Request plus a separately given pay channel. The constructor copies
 * the Request's values and draws a random randomnum_js; setters can later overwrite single fields,
 * some with length checks. getSignData returns the order fields without sign, device identifiers,
 * random number or pay channel, and getPostData adds those to the same map to give the full
 * parameter set. validate() confirms every required value is non-empty.
 */
package com.selnolix.tvpay.data.bean.createorder;

import android.text.TextUtils;

import com.selnolix.tvpay.data.bean.Request;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * createOrder的接口
 */
public class CreateOrderRequest{
    private static final String TAG = "CreateOrderRequest";

    /**
     * Relative endpoint path; the trailing '?' is part of the constant.
     */
    public final static String URL = "v2/PreCreate/createOrder.do?";

    /**开发者id  必须	字符串	20	*/
    String cp_id;
    /**商品所属app  必须	字符串	20	*/
    String app_id;
    /**设备标识	可以	字符串	32	*/
    String device_id;
    /**android设备标识	可以	字符串	32	*/
    String android_id;
    /**WIFI MAC	可以	字符串	20	*/
    String wifi_mac;
    /**签名	必须	字符串	100	*/
    String sign;
    /**支付渠道  必须	字符串	10	*/
    String pay_channel;
    /**发行渠道	必须	字符串（3）*/
    String distribution_channels;
    /**商品id	必须	字符串	20*/
    String goods_id;
    /**商品名称	必须	字符串	32	*/
    String goods_name;
    /**开发者订单号	必须	字符串	64	*/
    String cp_order_id;
    /**商品标价	必须	浮点（6.2）*/
    String price;
    /**购买商品数量	必须*/
    String pay_amount;
    /**支付用户id	可以	字符串	32	*/
    String app_user_id;
    /**必须	1 或 0*/
    String use_selnolix_user_sys;
    /**透传参数	可以	字符串	64	*/
    String cp_private_info;
    /**回调地址	字符串	128	*/
    String notify_url;
    /**
     * 0 到 999999 之间的随机数字字符串
     */
    String randomnum_js;


    /**
     * Copies fields straight from the builder's Request, so the checking setters below are
     * bypassed and the builder's setters are what checked these values.
     */
    public CreateOrderRequest(SelnolixPayOrderBuilder builder,String pay_channel) {
        Request requestBuild = builder.getRequest();

        this.app_id = requestBuild.getAppId();

        this.android_id = requestBuild.getAndroidId();

        this.app_user_id =  requestBuild.getAppUserId();

        this.cp_id =  requestBuild.getCpId();

        this.cp_order_id =  requestBuild.getCpOrderId();

        this.cp_private_info =  requestBuild.getCpPrivateInfo();

        this.device_id =  requestBuild.getDeviceId();

        this.distribution_channels =  requestBuild.getDistributionChannels();

        this.goods_id =  requestBuild.getGoodsId();

        this.goods_name =  requestBuild.getGoodsName();

        // The int amount becomes its decimal string, e.g. 3 gives "3".
        this.pay_amount = String.valueOf(requestBuild.getPayAmount());

        // pay_channel is the one value not taken from the builder.
        this.pay_channel =  pay_channel;

        this.price =  requestBuild.getPrice();

        this.notify_url =  requestBuild.getNotifyUrl();

        this.use_selnolix_user_sys =  requestBuild.getUseSelnolixUserSys();

        // The sign is copied as already computed; changing fields later through this class's
        // setters does not recompute it.
        this.sign =  requestBuild.getSign();

        this.wifi_mac =  requestBuild.getWifi_mac();

        // Math.random() lies in [0,1), so the truncated product is 0 to 999999; e.g. 0.4273 gives
        // "427300", and no zero padding is added, so 0.00005 gives "50".
        setRandomnum_js(String.valueOf((int)(Math.random()*1000000)));
    }

    /**
     * Optional: null or empty input keeps the current value; more than 32 characters throws. The
     * android id and wifi MAC setters follow this pattern with limits 32 and 20.
     */
    public void setDevice_id(String device_id) {
        if(TextUtils.isEmpty(device_id)) return;

        if(device_id.length() > 32) throw  new IllegalArgumentException("device_id's length can not more than 32");

        this.device_id = device_id;
    }
    public void setAndroid_id(String android_id) {
        if(TextUtils.isEmpty(android_id)) return;

        if(android_id.length() > 32) throw  new IllegalArgumentException("android_id's length can not more than 32");

        this.android_id = android_id;
    }

    public void setWifi_mac(String wifi_mac) {
        if(TextUtils.isEmpty(wifi_mac)) return;

        if(wifi_mac.length() > 20) throw  new IllegalArgumentException("wifi_mac's length can not more than 20");

        this.wifi_mac = wifi_mac;
    }

    /**
     * Required, 1 to 100 characters; unlike the optional setters, empty input throws instead of
     * being ignored.
     */
    public void setSign(String sign) {
        if(TextUtils.isEmpty(sign)) throw  new IllegalArgumentException("sign can not be null");

        if(sign.length() > 100) throw  new IllegalArgumentException("sign length can not more than 100");

        this.sign = sign;
    }

    /**
     * Required, 1 to 10 characters.
     */
    public void setPay_channel(String pay_channel) {
        if(TextUtils.isEmpty(pay_channel)) throw  new IllegalArgumentException("pay_channel can not be null");

        if(pay_channel.length() > 10) throw  new IllegalArgumentException("pay_channel length can not more than 10");

        this.pay_channel = pay_channel;
    }
    /**
     * Required, 1 to 20 characters, as are app_id and goods_id below.
     */
    public void setCp_id(String cp_id) {
        if(TextUtils.isEmpty(cp_id)) throw  new IllegalArgumentException("cp_id can not be null");

        if(cp_id.length() > 20) throw  new IllegalArgumentException("cp_id length can not more than 20");

        this.cp_id = cp_id;
    }
    public void setApp_id(String app_id) {
        if(TextUtils.isEmpty(app_id)) throw  new IllegalArgumentException("app_id can not be null");

        if(app_id.length() > 20) throw  new IllegalArgumentException("app_id length can not more than 20");

        this.app_id = app_id;
    }
    public void setGoods_id(String goods_id) {
        if(TextUtils.isEmpty(goods_id)) throw  new IllegalArgumentException("goods_id can not be null");

        if(goods_id.length() > 20) throw  new IllegalArgumentException("goods_id length can not more than 20");

        this.goods_id = goods_id;
    }
    /**
     * Required, 1 to 32 characters; unlike the order builder, %, & and + are not rejected here.
     */
    public void setGoods_name(String goods_name) {
        if(TextUtils.isEmpty(goods_name)) throw  new IllegalArgumentException("goods_name can not be null");

        if(goods_name.length() > 32) throw  new IllegalArgumentException("goods_name length can not more than 32");
        this.goods_name = goods_name;
    }
    /**
     * Required, 1 to 64 characters.
     */
    public void setCp_order_id(String cp_order_id) {
        if(TextUtils.isEmpty(cp_order_id)) throw  new IllegalArgumentException("cp_order_id can not be null");

        if(cp_order_id.length() > 64 ) throw  new IllegalArgumentException("cp_order_id length can not more than 64");

        this.cp_order_id = cp_order_id;
    }

    /**
     * These setters store values unchecked; validate() later checks only that the required ones
     * are non-empty.
     */
    public void setPrice(String price) {this.price = price;}
    public void setPay_amount(String pay_amount) {this.pay_amount = pay_amount;}
    public void setApp_user_id(String app_user_id) {this.app_user_id = app_user_id;}
    public void setUse_selnolix_user_sys(String use_selnolix_user_sys) {this.use_selnolix_user_sys = use_selnolix_user_sys;}
    public void setDistribution_channels(String distribution_channels) {this.distribution_channels = distribution_channels;}
    public void setCp_private_info(String cp_private_info) {this.cp_private_info = cp_private_info;}
    public void setNotify_url(String notify_url) {this.notify_url = notify_url;}

    public void setRandomnum_js(String randomnum_js) {
        this.randomnum_js = randomnum_js;
    }



    /**
     * Builds a new HashMap on each call, so callers may add to it freely and its iteration order
     * is not defined. Required keys are always put, even when their value is null.
     */
    public Map<String,String> getSignData(){
        Map<String,String> map = new HashMap<>();

        map.put("cp_id",cp_id);
        map.put("app_id",app_id);
        map.put("goods_id",goods_id);
        map.put("goods_name",goods_name);
        map.put("cp_order_id",cp_order_id);
        map.put("price",price);
        map.put("pay_amount",pay_amount);

        // Optional keys are left out when empty, so an empty app_user_id is absent rather than
        // sent as an empty value.
        if(!TextUtils.isEmpty(app_user_id)) map.put("app_user_id",app_user_id);

        map.put("use_selnolix_user_sys",use_selnolix_user_sys);
        map.put("distribution_channels",distribution_channels);


        if(!TextUtils.isEmpty(cp_private_info)) map.put("cp_private_info",cp_private_info);

        // notify_url is put unconditionally, so an unset URL is a key with a null value.
        map.put("notify_url",notify_url);

        return map;
    }

    /**
     * Extends the fresh map from getSignData with transport fields: device_id, wifi_mac and
     * android_id only when non-empty; sign, randomnum_js and pay_channel always, even if null.
     */
    public Map<String,String> getPostData(){
        Map<String,String> map = getSignData();

        if(!TextUtils.isEmpty(device_id)) map.put("device_id" ,this.device_id);
        if(!TextUtils.isEmpty(wifi_mac)) map.put("wifi_mac" ,this.wifi_mac);
        if(!TextUtils.isEmpty(android_id)) map.put("android_id" ,this.android_id);
        map.put("sign" ,this.sign);
        map.put("randomnum_js" ,this.randomnum_js);
        map.put("pay_channel" ,this.pay_channel);

        return map;
    }

    @Override
    public String toString() {
        // Lists every field, including sign and device identifiers; null fields print as null.
        return "CreateOrderRequest{" +
                "device_id='" + device_id + '\'' +
                ", android_id='" + android_id + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", sign='" + sign + '\'' +
                ", pay_channel='" + pay_channel + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", cp_order_id='" + cp_order_id + '\'' +
                ", price='" + price + '\'' +
                ", pay_amount='" + pay_amount + '\'' +
                ", app_user_id='" + app_user_id + '\'' +
                ", use_selnolix_user_sys='" + use_selnolix_user_sys + '\'' +
                ", distribution_channels='" + distribution_channels + '\'' +
                ", cp_private_info='" + cp_private_info + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", randomnum_js='" + randomnum_js + '\'' +
                '}';
    }

    /**
     * Checks only for non-empty values, in this order, throwing on the first empty one; lengths
     * and formats are not rechecked, and the optional fields are not looked at.
     */
    public boolean validate() {
        if(TextUtils.isEmpty(pay_channel)) throw new IllegalArgumentException("pay_channel can not be null!");
        if(TextUtils.isEmpty(cp_id)) throw new IllegalArgumentException("cp_id can not be null!");
        if(TextUtils.isEmpty(app_id)) throw new IllegalArgumentException("app_id can not be null!");
        if(TextUtils.isEmpty(goods_id)) throw new IllegalArgumentException("goods_id can not be null!");
        if(TextUtils.isEmpty(goods_name)) throw new IllegalArgumentException("goods_name can not be null!");
        if(TextUtils.isEmpty(price)) throw new IllegalArgumentException("price can not be null!");
        if(TextUtils.isEmpty(cp_order_id)) throw new IllegalArgumentException("cp_order_id can not be null!");
        if(TextUtils.isEmpty(pay_amount)) throw new IllegalArgumentException("pay_amount can not be null!");
        if(TextUtils.isEmpty(distribution_channels)) throw new IllegalArgumentException("distribution_channels can not be null!");
        if(TextUtils.isEmpty(use_selnolix_user_sys)) throw new IllegalArgumentException("use_selnolix_user_sys can not be null!");
        // The constructor always sets randomnum_js, so this fails only if setRandomnum_js later
        // stored an empty value.
        if(TextUtils.isEmpty(randomnum_js)) throw new IllegalArgumentException("randomnum_js can not be null!");
        if(TextUtils.isEmpty(sign)) throw new IllegalArgumentException("sign can not be null!");

        return true;
    }
}
