/*
 * Receives an int vip value, a not-opened notice, or an error string.
 */
package cn.lanbedor.ibst.Interface;

public interface VipView {
    void onVipSuccess(int vip);

    void onVipUnOpen();

    void showError(String s);
}
