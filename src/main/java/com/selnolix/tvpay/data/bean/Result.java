/*
 * Wraps a ret_code and ret_msg pair in an inner Ret that the constructor creates up front. Codes
 * are strings compared against SUCCESS "0" or the two listed failure codes.
 */
package com.selnolix.tvpay.data.bean;

public class Result {

    public static final String SUCCESS = "0";

    /**
     * 支付失败
     */
    public static final String PAY_FAILED = "265014";
    /**
     * 支付取消
     */
    public static final String PAY_CANCELLED = "265015";

    public Ret ret;

    public Result(){
        this.ret = new Ret();
    }

    public Ret getRet() {
        return ret;
    }

    /**
     * Inner non-static class, so each Ret belongs to a Result instance.
     */
    public class Ret {

        public String ret_code;
        public String ret_msg;

        public String getRet_code() {
            return ret_code;
        }

        public String getRet_msg() {
            return ret_msg;
        }
    }
}
