/*
 * Receives a phone string, a bind result, a session-expiry notice, or an error.
 */
package cn.lanbedor.ibst.Interface;

public interface PhoneView {
    void showPhone(String result);

    void bindPhoneSuccess(String result);

    void showError(String s);

    void onSessionOutDate();
}
