package com.quadatec.accountauthsdk;

import android.content.Context;

/**
 * Stand-in for the TV account service's code-for-token exchange, a sign-in service that is not
 * here: it refuses every code, as a failed authorisation.
 */
public class GetUserInfoService {
    private static final int AUTHORIZE_FAIL = 20104;

    public static void getUserTokenThroughCode(Context context, String authCode) {
        if (LetvAccountAuthSDK.mGetAccessTokenCallback != null) {
            LetvAccountAuthSDK.mGetAccessTokenCallback.onAccessTokenGot(AUTHORIZE_FAIL, "", "", "");
        }
    }
}
