/*
 * Static entry points of the auth SDK. Each public method first checks connectivity, and only when
 * a network is available starts the matching transport task on AsyncTask's shared thread pool,
 * passing the caller's callback along. The boolean each method returns reports only whether the
 * task was started, not whether the request succeeded; the outcome arrives later through the
 * callback. When offline, no task is created, and the failure goes to one of the static callbacks
 * held by LetvAccountAuthSDK instead of the callback argument.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.os.AsyncTask;

import com.quadatec.accountauthsdk.transport.BaseRunner;
import com.quadatec.accountauthsdk.transport.CheckQRImageTask;
import com.quadatec.accountauthsdk.transport.CreateQRImageTask;
import com.quadatec.accountauthsdk.transport.GetAccessTokenTask;
import com.quadatec.accountauthsdk.transport.GetUserInfoTask;
import com.quadatec.accountauthsdk.transport.GetUserTopInfoTask;
import com.quadatec.accountauthsdk.transport.RefreshTokenTask;

import java.util.HashMap;

/**
 * 授权登录SDK管理类
 * 
 */
public class LetvAothSDKManager {
    /**
     * 检测是否绑定
     * 
     * @param context
     * @param clientId
     *            应用ID
     * @param responseType
     *            是否绑定
     * @param token
     *            令牌
     * @param callback
     * 
     * @return 检测是否绑定接口调用结果
     */
    public static boolean CheckQRImage(Context context, String clientId, String responseType, String token,
            CheckQRImageTask.CheckQRImageCallback callback) {
        // When this is false, checkNetwork has already sent 20101 to a global SDK callback, and
        // the callback argument is never invoked for this call.
        boolean result = checkNetwork(context);
        if (result) {
            // THREAD_POOL_EXECUTOR lets this request run in parallel with other SDK tasks instead
            // of queuing behind them on AsyncTask's default serial executor. The empty Void array
            // means the task takes no execute parameters.
            new CheckQRImageTask(context, clientId, responseType, token, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        // True means only that the task was queued; success or failure is reported through the
        // callback.
        return result;
    }

    /**
     * 获取AccessToken
     * 
     * @param client_id
     *            应用ID
     * @param client_secret
     *            应用秘钥
     * @param code
     * @param redirect_uri
     *            中间页面地址
     * @param callback
     *            AccesssTokenGotCallback
     * 
     * @return 获取AccessToken接口调用结果
     */
    public static boolean GetAccessToken(Context context, String client_id, String client_secret, String code,
            String redirect_uri, GetAccessTokenTask.AccesssTokenGotCallback callback) {
        boolean result = checkNetwork(context);
        if (result) {
            // Same launch pattern as CheckQRImage; client_secret, code and redirect_uri go to the
            // task as given.
            new GetAccessTokenTask(context, client_id, client_secret, code, redirect_uri, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return result;
    }

    /**
     * 获取二维码图片URL
     * 
     * @param context
     * @param clientId
     *            应用ID
     * @param token
     *            令牌
     * @param callback
     *            QRImageGotCallback
     * 
     * @return 获取二维码图片URL接口调用结果
     */
    public static boolean GetQRImageUrl(Context context, String clientId, String token,
            CreateQRImageTask.QRImageGotCallback callback) {
        boolean result = checkNetwork(context);
        if (result) {
            // The QR image URL is not returned here; it reaches the caller only through the
            // QRImageGotCallback.
            new CreateQRImageTask(context, clientId, token, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return result;
    }

    /**
     * 获取用户信息
     * 
     * @param context
     * @param clientId
     *            应用ID
     * @param accessToken
     *            AccessToken
     * @param uid
     *            User identification code
     * @param callback
     */
    public static boolean GetUserInfo(Context context, String clientId, String accessToken, String uid,
            GetUserInfoTask.UserInfoGotCallback callback) {
        boolean result = checkNetwork(context);
        if (result) {
            // The user info arrives asynchronously through UserInfoGotCallback; this method
            // returns before the request runs.
            new GetUserInfoTask(context, clientId, accessToken, uid, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return result;
    }

    /**
     * 获取用户信息
     * 
     * @param context
     * @param clientId
     *            应用ID
     * @param accessToken
     *            AccessToken
     * @param uid
     *            User identification code
     * @param callback
     */
    public static boolean GetUserTopInfo(Context context, String clientId, String accessToken, String uid,
            GetUserTopInfoTask.UserTopInfoGotCallback callback) {
        boolean result = checkNetwork(context);
        if (result) {
            new GetUserTopInfoTask(context, clientId, accessToken, uid, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return result;
    }

    /**
     * RefreshToken
     * 
     * @param client_id
     *            应用ID
     * @param client_secret
     *            应用秘钥
     * @param refreshToken
     *            refreshToken
     * @param extra
     * @param callback
     *            RefreshedTokenGotCallback
     * 
     * @return RefreshToken接口调用结果
     */
    public static boolean RefreshToken(Context context, String client_id, String client_secret, String refreshToken,
            String extra, RefreshTokenTask.RefreshedTokenGotCallback callback) {
        boolean result = checkNetwork(context);
        if (result) {
            // The extra argument is passed to the task unchanged alongside the refresh token.
            new RefreshTokenTask(context, client_id, client_secret, refreshToken, extra, callback).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return result;
    }

    // Without a network, the first registered SDK callback is told with error code 20101.
    private static boolean checkNetwork(Context context) {
        // Assumed online until Utils.isNetworkConnected reports otherwise.
        boolean flag = true;
        if (!Utils.isNetworkConnected(context)) {
            flag = false;
            // Placeholder user-info map in which each key is present with an empty value, so the
            // user-info callback gets the keys rather than missing entries.
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put(BaseRunner.KEY_LETV_UID, "");
            values.put(BaseRunner.KEY_NICK_NAME, "");
            values.put(BaseRunner.KEY_ACCESS_TOKEN, "");
            values.put(BaseRunner.KEY_FILE_300, "");
            values.put(BaseRunner.KEY_FILE_200, "");
            values.put(BaseRunner.KEY_FILE_70, "");
            values.put(BaseRunner.KEY_FILE_50, "");
            // Literal key with the same value as BaseRunner.KEY_MOBILE, which is protected and so
            // not reachable from this package.
            values.put("mobile", "");
            values.put(BaseRunner.KEY_EMAIL, "");
            // Only the first non-null callback in this order is notified: user info, access token,
            // auth code, refresh token. For example, with both the user-info and refresh-token
            // callbacks set, only onUserInfoGot fires. If none is set, the failure shows only
            // through the false return.
            if (LetvAccountAuthSDK.mGetUserInfoCallback != null) {
                LetvAccountAuthSDK.mGetUserInfoCallback.onUserInfoGot(20101, values);
            } else if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
                LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(20101, "", "", "");
            } else if (LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
                LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(20101, "");
            } else if (LetvAccountAuthSDK.mRefreshTokenCallback != null) {
                LetvAccountAuthSDK.mRefreshTokenCallback.onAccessTokenGot(20101, "",
                        "", "");
            }
        }
        return flag;
    }
}
