/*
 * A Result subclass whose data stays a single encoded string until it is decoded into
 * DataDecodeJson.
 */
package com.selnolix.tvpay.data.bean.tradestatus;

import com.selnolix.tvpay.data.bean.Result;

/**
 * Answer of getTradeStatus.do: ret, and in data a DataDecodeJson encoded by ParamCodec.
 */
public class TradeStatusSuccessJson extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
