/*
 * Creates orders and syncs purchase records over HTTP. createOrder turns the server's plain-text
 * reply into either the order string or a specific error message. updateBuy parses a JSON array of
 * BuyInfo in parseNetworkResponse and hands the list to DM's updateBuyInfo before notifying the
 * listener.
 */
package cn.lanbedor.ibst.Model.impl;

import android.text.TextUtils;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.OrderModel;
import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.Utils.GsonUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查询订单信息
 */

public class OrderModelImpl implements OrderModel {

    /**
     * 创建新订单
     * @param url
     * @param onListener
     */
    @Override
    public void createOrder(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("获取订单失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // Replies are classified by their colon-separated form. "err:DUP" gives the
                // already-ordered message, "err:miss para" asks the user to log in again, and a
                // reply whose text before the first colon is not "err" is the order itself.
                if (TextUtils.isEmpty(response)) {
                    onListener.onError("获取订单失败");
                } else if (response.split(":")[0].equals("err")) {
                    String[] parts = response.split(":");
                    // The length check guards index 1, because splitting a bare "err" yields a
                    // single element.
                    if (parts.length > 1 && parts[1].equals("DUP")) {
                        onListener.onError("无需重复订购");
                    } else if (parts.length > 1 && parts[1].equals("miss para")) {
                        onListener.onError("登录已过时，需要重新登录");
                    } else {
                        // Any other "err:" reason, or a bare "err" with no colon, is reported as
                        // a failed order.
                        onListener.onError("获取订单失败");
                    }
                } else {
                    onListener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 同步订单信息
     * @param url
     */
    @Override
    public void updateBuy(String url, final OnListener<List<BuyInfo>> onListener) {

        OkHttpUtils.get().url(url).build().execute(new Callback<List<BuyInfo>>() {

            @Override
            public List<BuyInfo> parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();
                String json = new String(bytes,"UTF-8");
                // fromJsonArray is given BuyInfo.class for the elements, and its data is cast to a
                // raw List with no further type check. Parsing happens here, so onResponse
                // receives the finished list.
                List<BuyInfo> buyInfos = (List) GsonUtils.fromJsonArray(json, BuyInfo.class).data;

                return buyInfos;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("同步购买记录失败");

            }

            @Override
            public void onResponse(List<BuyInfo> response, int id) {
                // The list goes to DM before onSuccess, so the listener runs only after that
                // update call has returned.
                DM.getInstance()
                        .updateBuyInfo(response);
                onListener.onSuccess(response);
            }
        });

    }

}
