/*
 * Every answer comes from Build or is an empty string, and no system service is asked.
 */
package com.android.letvmanager;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the TV vendor's system manager: this device has no vendor key, general parameters
 * or UI type; its user agent is built from the device's own build values.
 */
public class LetvManager {
    public static String getLetvDeviceKey() {
        return "";
    }

    public static String getLetvUA(Context context) {
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    public static String getLetvUiType() {
        return "";
    }

    public static String getGeneralParam() {
        return "";
    }
}
