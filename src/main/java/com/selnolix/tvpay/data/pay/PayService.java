/*
 * Wraps the payment backend calls: fetching usable pay channels, creating an order, and
 * downloading an image or the service agreement to a file. Each public method passes a request to
 * the HttpClient2 set up in the constructor. It wraps the caller's callback in an adapter that
 * logs the reply, parses the JSON envelope, checks ret_code and decodes the encoded data field
 * with ParamCodec before calling onSuccess with a typed bean. Failures reach the caller as one
 * string in the form message:code, with code null when the server gave none.
 */
package com.selnolix.tvpay.data.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selnolix.tvpay.net.HttpClient2;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.data.bean.createorder.CreateOrderRequest;
import com.selnolix.tvpay.data.bean.createorder.OrderAnsDataJson;
import com.selnolix.tvpay.data.bean.createorder.OrderSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.GetPayChannelRequest;
import com.selnolix.tvpay.data.bean.getpaychannel.PayChannelSuccessJson;
import com.selnolix.tvpay.data.bean.getpaychannel.PaychannelStatus;
import com.selnolix.tvpay.utils.DeviceInfo;
import com.selnolix.tvpay.utils.Logger;
import com.selnolix.tvpay.utils.ParamCodec;

import java.io.File;

/**
 * **********************************************************
 * 支付相关的网络请求
 * ***********************************************************
 */

public class PayService {
    /**
     * Read only when a PayService is constructed; reassigning it later does not change the base
     * URL already given to the client.
     */
    public static String BASE_URL = "https://api.example/server/";
    Activity activity;
    private HttpClient2 client;

    public PayService(Activity activity) {
        this.activity = activity;
        // The client comes from HttpClient2.getInstance and is bound to this activity.
        client = HttpClient2.getInstance(this.activity);
        // Must happen before any post, since every endpoint below is a relative path such as
        // payChannel/f2f.do.
        client.setBaseUrl(BASE_URL);
    }

    /**
     * 请求服务器得到可以使用的支付渠道
     */
    public void getPayChannel(SelnolixPayOrderBuilder orderRequest, final HttpClient2.HttpCallback<PayChannelSuccessJson, String> callback) {
        // Built from the order builder; it supplies the form fields sent by post.
        final GetPayChannelRequest payChannelRequest = new GetPayChannelRequest(orderRequest);
        client.post("payChannel/f2f.do", payChannelRequest.getPostData(), new HttpClient2.HttpCallback<String, String>() {
            @Override
            public void onFailure(String s) {
                // The raw transport error is only logged; the caller always gets the fixed
                // server-busy text with a null code.
                handleError(s);
            }

            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            void handleSuccess(String s) {
                Logger.info("getChannelSuccess：" + s);
                try {
                    PaychannelStatus status = new Gson().fromJson(s, PaychannelStatus.class);
                    // The envelope is checked first: any ret_code other than "0" is passed on as
                    // ret_msg:ret_code, so a message "sign error" with code "1002" becomes "sign
                    // error:1002".
                    if (!"0".equals(status.getRet().getRet_code())) {
                        callback.onFailure(status.getRet().getRet_msg() + ":" + status.getRet().getRet_code());
                    } else {
                        // A success envelope with empty data still counts as a failure, because
                        // there is nothing to decode.
                        if (TextUtils.isEmpty(status.getData())) {
                            callback.onFailure("网络异常，请检查您的网络:null");
                            return;
                        }
                        // data carries the channel list in ParamCodec's encoded form and must be
                        // decoded to JSON before Gson can read it.
                        String paychannels = ParamCodec.decodeParams(status.getData());
                        Logger.error("dev", paychannels);
                        PayChannelSuccessJson successJson = new Gson().fromJson(paychannels, PayChannelSuccessJson.class);
                        //解析为空的情况
                        if (successJson == null) {
                            callback.onFailure("网络异常，请检查您的网络:null");
                        } else {
                            callback.onSuccess(successJson);
                        }
                    }
                } catch (Throwable e) {
                    // Anything thrown while parsing lands here and becomes the generic network
                    // message. This includes a null envelope from an empty body, since Gson
                    // returns null for empty input, and a missing ret.
                    e.printStackTrace();
                    callback.onFailure("网络异常，请检查您的网络:null");
                }
            }

            void handleError(String s) {
                Logger.info("getChannelError：" + s);
                callback.onFailure("服务器有点繁忙，请稍后再试。:null");
            }
        });
    }

    /**
     * 下载图片
     */
    public void getPicture(String folderName, final String fileName, String url, final HttpClient2.HttpCallback<File, String> callback) {
        // Saves the download under folderName and fileName and reports the resulting File.
        client.download(folderName, fileName, url, new HttpClient2.HttpCallback<File, String>() {
            @Override
            public void onSuccess(File file) {
                handleSuccess(file);
            }

            @Override
            public void onFailure(String s) {
                handleError(s);
            }

            void handleSuccess(File file) {
                Logger.info("getPictureSuccess：" + file.getAbsolutePath());
                callback.onSuccess(file);
            }

            void handleError(String s) {
                // A null error message is dropped: nothing is logged and the caller's callback is
                // never invoked for that failure.
                if (s != null) {
                    Logger.info("getPictureError：" + s);
                    callback.onFailure(s);
                }
            }
        });
    }

    /**
     * 获得服务协议
     */
    public void getProtocol(String folderName, final String fileName, String url, final HttpClient2.HttpCallback<File, String> callback) {
        // Same download flow as getPicture, but every failure, including a null message, is
        // forwarded unchanged.
        client.download(folderName, fileName, url, new HttpClient2.HttpCallback<File, String>() {
            @Override
            public void onSuccess(File s) {
                handleSuccess(s);
            }

            @Override
            public void onFailure(String s) {
                handleError(s);
            }

            void handleSuccess(File file) {
                Logger.info("getProtocolSuccess：" + file.getAbsolutePath());
                callback.onSuccess(file);
            }

            void handleError(String s) {
                Logger.info("getProtocolError：" + s);
                callback.onFailure(s);
            }
        });
    }

    /**
     * 下单
     *
     * @param builder  订单的基本信息
     */
    public void createOrder(SelnolixPayOrderBuilder builder, String userId, final HttpClient2.HttpCallback<OrderSuccessJson, String> callback) {
        // Combines the order details with userId; the request exposes both the signed fields and
        // the post body.
        CreateOrderRequest request = new CreateOrderRequest(builder, userId);
        // Runs before any logging or network call, so whatever it does on bad input happens before
        // a request is sent.
        request.validate();
        DeviceInfo.logMap("request.getSignData()", request.getSignData());
        DeviceInfo.logMap("request.getPostData()", request.getPostData());

        // Unlike getPayChannel, a transport failure here becomes the generic network message
        // rather than the server-busy one.
        client.post("v2/PreCreate/createOrder.do?", request.getPostData(), new HttpClient2.HttpCallback<String, String>() {

            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            @Override
            public void onFailure(String s) {
                handleError(s);
            }

            void handleSuccess(String s) {
                Logger.info("onSuccess：" + s);
                try {
                    OrderAnsDataJson json = new Gson().fromJson(s, OrderAnsDataJson.class);
                    if (!"0".equals(json.getRet().getRet_code())) {
                        callback.onFailure(json.getRet().getRet_msg() + ":" + json.getRet().getRet_code());
                    } else {
                        // The encoded order sits in data.encrypt; if data is missing, the call
                        // throws and the catch below reports it.
                        String decrypt = json.getData().getEncrypt();
                        if (TextUtils.isEmpty(decrypt)) {
                            callback.onFailure("网络异常，请检查您的网络:null");
                            return;
                        }
                        String decode = ParamCodec.decodeParams(decrypt);
                        Logger.info("createOrder onSuccess decrypt " + decode);
                        // A decode that yields an empty string is rejected here rather than handed
                        // to Gson, which would return null.
                        if (TextUtils.isEmpty(decode)) {
                            callback.onFailure("网络异常，请检查您的网络:null");
                            return;
                        }
                        OrderSuccessJson orderSuccessJson = new Gson().fromJson(decode, OrderSuccessJson.class);
                        if (orderSuccessJson == null) {
                            callback.onFailure("网络异常，请检查您的网络:null");

                        } else {
                            callback.onSuccess(orderSuccessJson);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.error("createOrder error " + e.getMessage());
                    callback.onFailure("网络异常，请检查您的网络:null");
                }
            }

            void handleError(String s) {
                Logger.info("onError：" + s);
                callback.onFailure("网络异常，请检查您的网络:null");
            }
        });
    }

    public void cancel() {
        // No per-request handle is kept, so this is the only way to stop requests made through
        // this service.
        client.cancelAll();
    }

}
