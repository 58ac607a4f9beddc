/*
 * Handles a login path that needs only a server session plus profile fields supplied by the
 * caller. getSession builds a request from openid, uuid and platform and passes it to a
 * LoginModelImpl. It then hands the trimmed reply to the view. getUserInfo makes no request: it
 * wraps the given icon and nickname in a User and reports it at once.
 */
package cn.lanbedor.ibst.Presenter.impl;

import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.LoginAliView;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.LoginModel;
import cn.lanbedor.ibst.Model.impl.LoginModelImpl;
import cn.lanbedor.ibst.Presenter.LoginAliPresenter;

public class LoginAliPresenterImpl implements LoginAliPresenter {

    private LoginModel loginModel;
    private LoginAliView loginView;

    public LoginAliPresenterImpl(LoginAliView loginView) {
        this.loginModel = new LoginModelImpl();
        this.loginView = loginView;
    }

    @Override
    public void getSession(String openid, String uuid, String platform) {
        loginModel.getSession("http://www.kidsapp.example/apiv3.aspx?func=1&openid=" + openid + "&uuid=" + uuid + "&platform=" + platform,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // Any reply that reaches onSuccess is treated as the session, with
                        // surrounding whitespace removed; no error-prefix check is made on this
                        // path.
                        loginView.onSessionSuccess(json.trim());
                    }

                    @Override
                    public void onError(String error) {
                        loginView.showError(error);
                    }
                });
    }

    @Override
    public void getUserInfo(String icon, String nickName) {
        User user = new User();
        user.setHeadimgurl(icon);
        user.setNickname(nickName);
        loginView.onUserInfoSuccess(user);
    }

}
