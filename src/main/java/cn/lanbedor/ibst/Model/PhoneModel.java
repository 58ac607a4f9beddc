/*
 * Reads and sets a phone value, each through a URL and an OnListener.
 */
package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Interface.OnListener;

public interface PhoneModel {

    void getPhone(String url, OnListener<String> onListener);

    void setPhone(String url, OnListener<String> onListener);
}
