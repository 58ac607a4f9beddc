/*
 * A thin wrapper over android.util.Log. Each message goes through String.valueOf, so a null
 * message logs as "null" instead of throwing. info has no tag overload and always uses the default
 * tag.
 */
package com.selnolix.tvpay.utils;

import android.util.Log;

/**
 * The pay SDK's log: android.util.Log under the caller's tag, or "KKPay" when none is given.
 */
public class Logger {
    private static final String TAG = "KKPay";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
