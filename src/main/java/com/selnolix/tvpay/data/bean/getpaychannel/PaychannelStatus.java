/*
 * A Result subclass that keeps the channel list as one still-encoded string, which must be decoded
 * before its channels can be read.
 */
package com.selnolix.tvpay.data.bean.getpaychannel;

import com.selnolix.tvpay.data.bean.Result;

/**
 * Answer of payChannel/f2f.do: ret, and in data the channel list encoded by ParamCodec.
 */
public class PaychannelStatus extends Result {
    private String data;

    public String getData() {
        return data;
    }
}
