/*
 * Fetches a JSON array of SoldList entries with one GET. The body is decoded as UTF-8 and parsed
 * with GsonUtils inside parseNetworkResponse, so onResponse only forwards the parsed list. A
 * request error becomes a fixed message.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.SoldModel;
import cn.lanbedor.ibst.Utils.GsonUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 查询商品信息
 */

public class SoldModelImpl implements SoldModel {
    @Override
    public void getSold(String url, final OnListener<List<SoldList>> listener)
    {
        OkHttpUtils.get().url(url).build().execute(new Callback<List<SoldList>>() {

            @Override
            public List<SoldList> parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();
                String json = new String(bytes,"UTF-8");
                // The raw List cast skips generic checks; the element type comes only from the
                // SoldList class passed to fromJsonArray.
                List<SoldList> bs = (List) GsonUtils.fromJsonArray(json, SoldList.class).data;

                return bs;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("获取商品信息失败");
            }

            @Override
            public void onResponse(List<SoldList> response, int id) {
                listener.onSuccess(response);
            }
        });
    }
}
