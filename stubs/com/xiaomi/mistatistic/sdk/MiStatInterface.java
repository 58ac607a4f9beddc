/*
 * Stand-in for Xiaomi's statistics SDK: the calls the app makes, written to the log only.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {

    private static final String TAG = "MiStat";

    public static void recordPageStart(Context context, String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "page end");
    }

    public static void recordCountEvent(String category, String key) {
        Log.i(TAG, "count " + category + "/" + key);
    }

    public static void recordNumericPropertyEvent(String category, String key, long value) {
        Log.i(TAG, "value " + category + "/" + key + "=" + value);
    }
}
