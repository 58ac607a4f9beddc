/*
 * Payment callback: success with no data, or failure with an error string.
 */
package cn.lanbedor.ibst.Interface;

public interface OnPayCallback {
    void onPaySuccess();

    void onPayError(String error);
}
