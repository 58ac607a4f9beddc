/*
 * A one-field bean; trade_status is a plain string, so any state value passes through unchanged.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

/**
 * The decoded trade status: SUCCESS, FAILED, UNKNOWN or a state still open.
 */
public class DataDecodeJson {
    private String trade_status;

    public String getTrade_status() {
        return trade_status;
    }
}
