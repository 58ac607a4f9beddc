package cn.lanbedor.ibst.Utils.Pay.JianGuo;

/**
 * A payment request to the JianGuo pay service; SignUtil signs its fields.
 */
public class JGPayInfoRequest {
    private String appid;
    private String nonce_str;
    private String subject;
    private String out_trade_no;
    private String total_fee;
    private String pay_str;
    private String notify_url;

    public String getAppid() {
        return appid;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getSubject() {
        return subject;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getPay_str() {
        return pay_str;
    }

    public String getNotify_url() {
        return notify_url;
    }
}
