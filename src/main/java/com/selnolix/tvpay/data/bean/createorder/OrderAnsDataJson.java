/*
 * A Result subclass whose data wraps one encrypt string; getData and getEncrypt both return null
 * unless they are filled from the JSON answer.
 */
package com.selnolix.tvpay.data.bean.createorder;

import com.selnolix.tvpay.data.bean.Result;

/**
 * Answer of createOrder.do: ret, and data.encrypt holding the OrderSuccessJson encoded by
 * ParamCodec.
 */
public class OrderAnsDataJson extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String encrypt;

        public String getEncrypt() {
            return encrypt;
        }
    }
}
