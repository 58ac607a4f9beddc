/*
 * Stand-in for Huawei's HMS agent (app update check): it finds no update and says so at once.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;

public class HMSAgent {

    /** The result code of a finished check. */
    public static final int SUCCESS = 0;

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(SUCCESS);
    }
}
