/*
 * View callbacks for a login flow: user info, an Access_token, a session string, an
 * onAli2WxSuccess string, or an error.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.Access_token;
import cn.lanbedor.ibst.Bean.User;

public interface LoginView {

    void onUserInfoSuccess(User user);

    void onAccesstokenSuccess(Access_token access_token);

    void onSessionSuccess(String s);

    void showError(String s);

    void onAli2WxSuccess(String s);
}
