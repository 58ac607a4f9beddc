/*
 * Both methods send a GET to a URL the caller has fully built and pass the raw response body to
 * the listener without parsing it. On any error the listener gets a fixed message instead of the
 * exception.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.PhoneModel;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import okhttp3.Call;

/**
 * 查询和绑定手机号
 */
public class PhoneModelImpl implements PhoneModel {

    @Override
    public void getPhone(String url, final OnListener<String> onListener) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("获取手机号失败");
            }

            @Override
            public void onResponse(String response, int id) {
                onListener.onSuccess(response);
            }
        });
    }

    @Override
    public void setPhone(String url, final OnListener<String> onListener) {
        // Binding is also a plain GET, so the number and the session must already be in the URL's
        // query.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("绑定手机号失败");
            }

            @Override
            public void onResponse(String response, int id) {
                onListener.onSuccess(response);
            }
        });
    }
}
