/*
 * Stand-in for Huawei's HMS agent update-check callback.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
