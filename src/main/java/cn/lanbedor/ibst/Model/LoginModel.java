package cn.lanbedor.ibst.Model;

import cn.lanbedor.ibst.Interface.OnListener;

/**
 * Four login operations that report results as raw strings through OnListener, unlike the typed
 * User and Access_token that LoginView receives.
 */
public interface LoginModel {
    void getAccesstoken(String code, OnListener<String> onListener);

    void getSession(String access_token, OnListener<String> onListener);

    void getUserInfo(String session, OnListener<String> onListener);

    void updateOpenId(String open_id, OnListener<String> onListener);
}
