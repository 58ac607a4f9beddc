/*
 * Requests a video stream address with one GET and turns the plain-text reply into either an error
 * or the address with a platform parameter appended.
 */
package cn.lanbedor.ibst.Model.impl;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.VideoModel;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import okhttp3.Call;

/**
 * VideoActivity数据处理
 */

public class VideoModelImpl implements VideoModel {
    /**
     * 查询视频流媒体
     * @param url
     * @param platform
     * @param listener
     */
    @Override
    public void getVideoUrl(String url,final String platform, final OnListener<String> listener)
    {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onError("获取视频地址失败");
            }
            @Override
            public void onResponse(String response, int id) {
                if (!response.isEmpty()){
                    // Text before the first colon equal to "err" marks failure. Otherwise
                    // "&platform=" plus the caller's platform is appended, so a reply of "x?id=1"
                    // becomes "x?id=1&platform=" followed by that value.
                    if (response.split(":")[0].equals("err")){
                        listener.onError("获取视频地址失败");
                    }else {
                        listener.onSuccess(response.toString() + "&platform=" + platform);
                    }
                }
            }
        });
    }

}
