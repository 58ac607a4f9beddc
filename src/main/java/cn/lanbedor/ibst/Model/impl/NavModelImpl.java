/*
 * Downloads a JSON config from a fixed URL and maps it into a NavUIData holding a banner list and
 * two featured subjects. parseNetworkResponse turns the body into a String. onResponse then parses
 * it with org.json and calls onSuccess once every key it reads is present.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Bean.NavUIData;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.NavModel;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部推广配置信息
 */

public class NavModelImpl implements NavModel {
    /**
     * 下载数据
     * @param onListener
     */
    @Override
    public void downloadNavJson(final OnListener<NavUIData> onListener)
    {
        OkHttpUtils.get().url("http://service.example/inis4.2/nav.json").build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {

                byte[] bytes = response.body().bytes();

                // Explicit UTF-8 decoding keeps non-ASCII text intact whatever the device's
                // default charset is. onResponse casts the result back to String.
                return new String(bytes,"UTF-8");
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {

                String json = (String) response;
                try {
                    // getJSONObject and getString throw JSONException when a key is missing or has
                    // the wrong type, and control jumps to the catch below. A config lacking
                    // "banner", "subject1" or "subject2" therefore ends without any listener call.
                    JSONObject jsonObject = new JSONObject(json);
                    NavUIData navUIData = new NavUIData();
                    JSONObject bannerObject = jsonObject.getJSONObject("banner");
                    if (bannerObject != null){
                        JSONArray bannerJsonArray = bannerObject.getJSONArray("bannerlist");
                        int length = bannerJsonArray.length();
                        // bannerCount is the raw array length and is set before any entry is
                        // parsed.
                        navUIData.setBannerCount(length);
                        List<NavUIData.NavBanner> bannerList = null;
                        // With zero banners the list stays null, and setNavBannerList receives
                        // null.
                        if (length > 0 ){
                              bannerList = new ArrayList<>();
                        }
                        for (int i = 0; i <length ; i++) {
                            JSONObject object = bannerJsonArray.getJSONObject(i);
                            String go = object.getString("go");
                            // Only the exact value "vip" maps to gotoType "7"; every other go
                            // value, including unknown ones, maps to "10".
                            String gotoType = go.equals("vip") ? "7":"10";
                            NavUIData.NavBanner bannerEntity = new NavUIData.NavBanner();
                            bannerEntity.gotoType = gotoType;
                            // Banners read their picture from the "url" key, whereas subjects read
                            // it from "pic_url".
                            bannerEntity.picUrl = object.getString("url");
                            bannerList.add(bannerEntity);
                        }
                        navUIData.setNavBannerList(bannerList);
                    }

                    JSONObject subject1 = jsonObject.getJSONObject("subject1");
                    if (subject1 != null){
                        NavUIData.NavSubject navSubject = new NavUIData.NavSubject();
                        // The lid is kept as a String here, read with getString.
                        navSubject.lid = subject1.getString("lid");
                        navSubject.picUrl = subject1.getString("pic_url");
                        navUIData.setSubject1(navSubject);
                    }
                    JSONObject subject2 = jsonObject.getJSONObject("subject2");
                    if (subject2 != null){
                        NavUIData.NavSubject navSubject = new NavUIData.NavSubject();
                        navSubject.lid = subject2.getString("lid");
                        navSubject.picUrl = subject2.getString("pic_url");
                        navUIData.setSubject2(navSubject);
                    }
                    onListener.onSuccess(navUIData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
