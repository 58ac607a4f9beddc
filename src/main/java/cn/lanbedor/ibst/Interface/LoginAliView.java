/*
 * View callbacks for a login result: a User, a session string, or an error.
 */
package cn.lanbedor.ibst.Interface;

import cn.lanbedor.ibst.Bean.User;

public interface LoginAliView {

    void onUserInfoSuccess(User user);

    void onSessionSuccess(String s);

    void showError(String s);
}
