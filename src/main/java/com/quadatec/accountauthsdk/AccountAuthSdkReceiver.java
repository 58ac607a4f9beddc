/*
 * Receives the account app's broadcasts and routes their outcome to the static callbacks held on
 * LetvAccountAuthSDK. Login-failed and login-cancel broadcasts forward the sender's error code. An
 * auth-code broadcast reads the code and its app id through Utils.getAccountAuthCode and acts on
 * them only when that app id matches LetvAccountAuthSDK.appid. In every branch the auth-code
 * callback is tried before the access-token callback, so at most one of them is notified per
 * broadcast.
 */
package com.quadatec.accountauthsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class AccountAuthSdkReceiver extends BroadcastReceiver {
    /**
     * Carries LetvAccountAuthSDK.VERSION in every log line.
     */
    private static final String TAG="AccountAuthSdkReceiver"+ LetvAccountAuthSDK.VERSION;
    public static final String ACTION_SEND_AUTHCODE ="com.letv.account_send_authcode";//发送广播action

    /**
     * Optional extras of the auth-code broadcast; when absent, success defaults to true and the
     * error code to -1.
     */
    public static final String KEY_AUTHCODE_SUCCESS = "com.letv.authcode_success";
    public static final String KEY_AUTHCODE_ERRORCODE = "com.letv.authcode_errorcode";

    private static final String ACTION_LOGIN_FAILED ="com.quadatec.login.failed";
    private static final String ACTION_LOGIN_CANCEL ="com.quadatec.login.cancel";

    /**
     * Codes passed to the callbacks; any failure other than 20103 is reported as AUTHORIZE_FAIL,
     * including the default -1.
     */
    private static final int NO_ERROR = 0;//无错误
    private static final int APP_NO_PERMISSION=20103;//应用未上线无权限
    private static final int AUTHORIZE_FAIL=20104;//授权失败

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(ACTION_LOGIN_CANCEL.equals(action) || ACTION_LOGIN_FAILED.equals(action)){//登陆失败 登陆取消
            // Unlike the auth-code path, the sender's code is passed through unchanged, and is -1
            // when the extra is missing.
            int errorcode = intent.getIntExtra("errorCode", -1);
            if(LetvAccountAuthSDK.mGetAuthCodeCallback!=null){
                LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(errorcode,"");
            }else if(LetvAccountAuthSDK.mGetAccessTokenCallback!=null){
                LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(errorcode,"","","");
            }

        }else if(ACTION_SEND_AUTHCODE.equals(action)){
            boolean success=true;
            int errorcode=-1;
            if(intent.hasExtra(KEY_AUTHCODE_SUCCESS)){
                success=intent.getBooleanExtra(KEY_AUTHCODE_SUCCESS,true);
            }
            if(intent.hasExtra(KEY_AUTHCODE_ERRORCODE)){
                errorcode=intent.getIntExtra(KEY_AUTHCODE_ERRORCODE,-1);
            }
            // Index 0 holds the auth code and index 1 the app id it was issued for.
            String[] result = Utils.getAccountAuthCode(context);
            String authcode = result[0];
            String appid=result[1];
            // The code itself is masked as *** so it never appears in the log.
            Log.d(TAG, "== AccountAuthSdkReceiver == " + "=code==" + (TextUtils.isEmpty(authcode) ? "" : "***") + "===SDK.appid====" +
                    LetvAccountAuthSDK.appid + "===appid=====" + appid + "===success===" + success);

            // Both ids must be non-empty and equal ignoring case, e.g. ABC and abc match;
            // otherwise the broadcast is handled as a failure.
            if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(LetvAccountAuthSDK.appid) && appid.equalsIgnoreCase(LetvAccountAuthSDK.appid)){
                // With auth type 2 the code is exchanged for a token through GetUserInfoService
                // instead of being given to a callback, even when a callback is set.
                if(success && LetvAccountAuthSDK.getAuthType()== 2){
                    Log.d(TAG,"=== ==get token success======");
                    GetUserInfoService.getUserTokenThroughCode(context,authcode);
                }else if(success && LetvAccountAuthSDK.mGetAuthCodeCallback!=null){
                    Log.d(TAG,"==== ==authorize success======");
                    LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(NO_ERROR,authcode);
                }else if(LetvAccountAuthSDK.mGetAuthCodeCallback!=null){
                    if(errorcode == APP_NO_PERMISSION) {
                        Log.d(TAG,"==get auth code callback====SDK_ERROR_APP_NO_PERMISSION======");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(APP_NO_PERMISSION, "");
                    }else{
                        Log.d(TAG,"==get auth code callback====authorize fail======");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AUTHORIZE_FAIL, "");
                    }
                }else if(LetvAccountAuthSDK.mGetAccessTokenCallback!=null){
                    if(errorcode == APP_NO_PERMISSION){
                        Log.d(TAG,"==get access token callback== ==SDK_ERROR_APP_NO_PERMISSION======");
                        LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(APP_NO_PERMISSION,"","","");
                    }else{
                        Log.d(TAG,"===get access token callback===authorize fail======");
                        LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(AUTHORIZE_FAIL,"","","");
                    }
                }else{
                    Log.d(TAG,"== AccountAuthSdkReceiver == ==wrong else======");
                }
            }else{
                // Here only the auth-code callback is told; a registered access-token callback
                // receives nothing.
                Log.d(TAG,"== AccountAuthSdkReceiver == ==authorize fail=====");
                if(LetvAccountAuthSDK.mGetAuthCodeCallback!=null){
                    if(errorcode == APP_NO_PERMISSION) {
                        Log.d(TAG,"== AccountAuthSdkReceiver == ==SDK_ERROR_APP_NO_PERMISSION===2222===");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(APP_NO_PERMISSION, "");
                    }else{
                        Log.d(TAG,"== AccountAuthSdkReceiver == ==authorize fail===2222===");
                        LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(AUTHORIZE_FAIL, "");
                    }
                }else{
                    Log.d(TAG,"== AccountAuthSdkReceiver == ==mGetAuthCodeCallback===is null===");
                }
            }
        }
    }
}
