/*
 * Declares reading the phone number bound to a session and binding a new one.
 */
package cn.lanbedor.ibst.Presenter;

public interface PhonePresenter {

    void getPhone(String se);
    void bindPhone(String se, String phone);
}
