/*
 * Declares a session lookup by openid, uuid and platform, and building user info from an icon and
 * nickname.
 */
package cn.lanbedor.ibst.Presenter;

public interface LoginAliPresenter {

    void getSession(String openid, String uuid, String platform);
    void getUserInfo(String headimmgurl, String nickname);
}
