/*
 * Sends a GET to a URL the caller has built and passes the raw response body to the listener
 * unparsed. Any failure becomes one fixed error message, and the exception is not passed on.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.VipModel;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import okhttp3.Call;

/**
 * 查询VIP到期时间
 */
public class VipModelImpl implements VipModel {

    @Override
    public void getVIPInfo(String url, final OnListener<String> onListener) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("获取VIP信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                onListener.onSuccess(response);
            }
        });
    }
}
