/*
 * Process-wide static state: appid and the two callbacks are public fields that callers assign
 * directly and that start as null, while authType has no setter here and starts at 1, so auth-code
 * authorisation applies unless it is changed.
 */
package com.quadatec.accountauthsdk;

/**
 * The account SDK's state: the app id it authorises for, the kind of authorisation asked for,
 * and the callbacks that hear the result.
 */
public class LetvAccountAuthSDK {
    public static final String VERSION = "1.0";

    public static String appid;
    public static GetAuthCodeCallback mGetAuthCodeCallback;
    public static GetAccessTokenCallback mGetAccessTokenCallback;

    /** 1: authorisation ends with the auth code; 2: the code is exchanged for a token. */
    private static int authType = 1;

    public interface GetAuthCodeCallback {
        void onAuthCodeGot(int errorCode, String authCode);
    }

    public interface GetAccessTokenCallback {
        void onAccessTokenGot(int errorCode, String accessToken, String refreshToken, String uid);
    }

    public static int getAuthType() {
        return authType;
    }
}
