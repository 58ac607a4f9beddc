/*
 * Sends the GET requests of the login flow through the OkHttpUtils wrapper and reports each result
 * to an OnListener<String>: session id, account migration, access token and user info. Each method
 * takes a URL the caller has already built, so query parameters are the caller's concern. A
 * transport failure becomes a fixed error message per method. getSession and updateOpenId reject
 * empty bodies and trim the rest, while getAccesstoken and getUserInfo pass the body on unchecked.
 */
package cn.lanbedor.ibst.Model.impl;

import android.text.TextUtils;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.LoginModel;
import cn.lanbedor.ibst.Utils.OkhttpUtils.OkHttpUtils;
import cn.lanbedor.ibst.Utils.OkhttpUtils.callback.StringCallback;

import com.tianci.media.api.Log;

import okhttp3.Call;

/**
 * 登录页面
 */

public class LoginModelImpl implements LoginModel {

    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String TAG = LoginModelImpl.class.getName();


    /**
     * 获取sessionId
     * @param url
     * @param onListener
     */
    @Override
    public void getSession(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("登录失败：session error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "getSession response received");

                // A null or empty body counts as failure. Otherwise trimming removes leading and
                // trailing whitespace, so " abc\n" is delivered as "abc".
                if (!TextUtils.isEmpty(response)){
                    onListener.onSuccess(response.trim());
                }else {
                    onListener.onError("登录失败：session null");
                }
            }
        });
    }
    /**
     * 用户账户迁移
     * @param url
     * @param onListener
     */
    @Override
    public void updateOpenId(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("迁移失败：session error");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i(TAG, "阿里账户迁移 response=" + response);

                // Same rule as getSession: an empty body is an error, and any other body is
                // delivered trimmed.
                if (!TextUtils.isEmpty(response)){
                    onListener.onSuccess(response.trim());
                }else {
                    onListener.onError("阿里账户迁移失败");
                }
            }
        });
    }
    /**
     *  获取access_token
     * @param url
     * @param onListener
     */
    @Override
    public void getAccesstoken(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("登录失败：access_token error");
            }

            @Override
            public void onResponse(String response, int id) {
                // There is no emptiness check here, so an empty body reaches onSuccess as-is and
                // the listener must validate the token itself.
                onListener.onSuccess(response);
                Log.i(TAG, "getAccesstoken response received");

            }
        });
    }

    /**
     *  获取用户信息
     * @param url
     * @param onListener
     */
    @Override
    public void getUserInfo(String url, final OnListener<String> onListener) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onListener.onError("登录失败：userInfo error");
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body is handed on unparsed, and the listener does any parsing.
                onListener.onSuccess(response);
                Log.i(TAG, "getUserInfo response=" + response);

            }
        });
    }


}
