/*
 * Declares the login steps: session lookup, token exchange for a code, profile fetch with that
 * token, and openid update for a session.
 */
package cn.lanbedor.ibst.Presenter;

import cn.lanbedor.ibst.Bean.Access_token;

public interface LoginPresenter {

    void getSession(String openid, String uuid, String platform);
    void getAccesstoken(String code);
    void getUserInfo(Access_token access_token);
    void updateOpenid(String se, String openid);
}
