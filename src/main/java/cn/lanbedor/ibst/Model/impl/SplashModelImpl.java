/*
 * Loads startup data over HTTP: course lists, an Active entry, free courses, a version statistics
 * call and purchase records. The JSON methods share one pattern in which parseNetworkResponse
 * reads the body as UTF-8 and GsonUtils.fromJsonArray turns it into a list, so onResponse works on
 * parsed objects. Each failure maps to its own fixed message. Unlike OrderModelImpl.updateBuy,
 * none of these methods passes its results to DM.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.SplashModel;
import cn.lanbedor.ibst.Utils.GsonUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;
import cn.lanbedor.ibst.common.Constants;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页展示
 */

public class SplashModelImpl implements SplashModel{


    private static final String TAG = SplashModelImpl.class.getSimpleName();


    /**
     * 获取课程信息
     * @param url
     */
    @Override
    public void getSubjects(String url,final OnListener<List<SubjectList>> listener)
    {
        OkHttpUtils.get().url(url).build().execute(new Callback<List<SubjectList>>() {

            @Override
            public List<SubjectList> parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();
                // Explicit UTF-8 decoding keeps non-ASCII text intact whatever the platform's
                // default charset is.
                String json = new String(bytes,"UTF-8");

                // fromJsonArray receives SubjectList.class for the elements, and the cast to a raw
                // List adds no further type check.
                List<SubjectList> data = (List) GsonUtils.fromJsonArray(json, SubjectList.class).data;


                return data;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("获取课程信息失败");
            }

            @Override
            public void onResponse(List<SubjectList> response, int id) {
                listener.onSuccess(response);
            }

        });
    }

    /**
     * 获取活动
     * @param url
     * @param listener
     */
    @Override
    public void getActive(String url, final OnListener<Active> listener) {
        OkHttpUtils.get().url(url).build().execute(new Callback<List<Active>>() {
            @Override
            public List<Active> parseNetworkResponse(Response response, int id) throws Exception {
                byte[] bytes = response.body().bytes();
                String json = new String(bytes,"UTF-8");
                List<Active> data = (List) GsonUtils.fromJsonArray(json, Active.class).data;
                return data;

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("获取活动信息失败");

            }

            @Override
            public void onResponse(List<Active> response, int id)
            {

                // Entries are scanned in list order, and the first one whose platform is "all",
                // Constants.platform or "others" is delivered. The three values are not ranked
                // against each other, so for a list of [others, all] the "others" entry wins
                // because it comes first.
                for (int i = 0; i < response.size(); i++) {
                    if (response.get(i).getPlatform().equals("all")){
                        listener.onSuccess(response.get(i));
                        // Returning at the first match means one response yields at most one
                        // onSuccess call.
                        return;
                    }else
                    if (response.get(i).getPlatform().equals(Constants.platform)){
                        listener.onSuccess(response.get(i));
                        return;
                    }else
                    if (response.get(i).getPlatform().equals("others")){
                        listener.onSuccess(response.get(i));
                        return;
                    }
                }

            }
        });
    }

    /**
     * 获取免费课程
     * @param url
     * @param listener
     */
    @Override
    public void getFree(String url,final OnListener<List<Free>> listener) {
        OkHttpUtils.get().url(url).build().execute(new Callback<List<Free>>() {
            @Override
            public List<Free> parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();
                String json = new String(bytes,"UTF-8");
                // Same decode-and-parse path as getSubjects, with Free as the element type.
                List<Free> data = (List) GsonUtils.fromJsonArray(json, Free.class).data;


                return data;

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("获取免费课程信息失败");

            }

            @Override
            public void onResponse(List<Free> response, int id)
            {
                listener.onSuccess(response);
            }
        });
    }



    /**
     * 统计版本更新
     * @param url
     */
    @Override
    public void statistics(String url, final OnListener<String> onListener) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("同步版本信息失败");
            }
            @Override
            public void onResponse(String response, int id) {
                // The statistics reply body is passed on unchecked; an error is reported only when
                // the callback's onError fires.
                onListener.onSuccess(response);
            }
        });
    }


    /**
     * 查询订单信息
     * @param url
     */
    @Override
    public void updatePrice(String url, final OnListener<List<BuyInfo>> onListener) {

        // Same request and parsing as OrderModelImpl.updateBuy, but the list goes straight to the
        // listener without being handed to DM.
        OkHttpUtils.get().url(url).build().execute(new Callback<List<BuyInfo>>() {

            @Override
            public List<BuyInfo> parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();
                String json = new String(bytes,"UTF-8");
                List<BuyInfo> buyInfos = (List) GsonUtils.fromJsonArray(json, BuyInfo.class).data;

                return buyInfos;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("更新订单记录失败");
            }

            @Override
            public void onResponse(List<BuyInfo> response, int id)
            {
                onListener.onSuccess(response);
            }

        });
    }


}
