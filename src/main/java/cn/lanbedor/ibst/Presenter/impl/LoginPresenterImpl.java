/*
 * Drives a WeChat OAuth login through a LoginModelImpl and reports every step to a LoginView.
 * getAccesstoken turns an authorization code into an Access_token. getUserInfo needs that
 * Access_token, which reaches the view through onAccesstokenSuccess, so it can only start after
 * that callback. getSession gets the server session for an openid, and updateOpenid links an
 * openid to an existing session. Every step is asynchronous and answers only through the view.
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.util.Log;

import cn.lanbedor.ibst.Bean.Access_token;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.LoginView;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Model.LoginModel;
import cn.lanbedor.ibst.Model.impl.LoginModelImpl;
import cn.lanbedor.ibst.Presenter.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginModel loginModel;
    private LoginView loginView;

    public LoginPresenterImpl(LoginView loginView) {
        this.loginModel = new LoginModelImpl();
        this.loginView = loginView;
    }

    @Override
    public void getSession(String openid, String uuid, String platform) {
        loginModel.getSession("http://www.kidsapp.example/apiv3.aspx?func=1&openid=" + openid + "&uuid=" + uuid + "&platform=" + platform,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // A failed reply has the form err:reason. For "err:x", values[0] is "err".
                        // A reply with no colon gives a one-element array holding the whole reply,
                        // so it counts as success.
                        String[] values = json.split(":");
                        if (values[0].equals("err")) {
                            loginView.showError("登录失败: " + json);

                        } else {
                            // Only successful replies are trimmed, so a trailing newline or spaces
                            // never reach onSessionSuccess.
                            loginView.onSessionSuccess(json.trim());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loginView.showError(error);
                    }
                });
    }

    @Override
    public void getAccesstoken(String code) {
        // Sends the code with the authorization_code grant; the JSON reply is parsed below.
        loginModel.getAccesstoken("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
                + "&secret=YOUR_WECHAT_APP_SECRET&code=" + code +"&grant_type=authorization_code", new OnListener<String>() {
            @Override
            public void onSuccess(String json) {
                // access_token stays null unless every key parses. getString throws JSONException
                // when access_token, openid or unionid is missing, so a reply without unionid also
                // ends up as a failure.
                Access_token access_token = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String access_token_value = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    String unionid = jsonObject.getString("unionid");
                    access_token = new Access_token();
                    access_token.setAccess_token(access_token_value);
                    access_token.setOpenid(openid);
                    access_token.setUnionid(unionid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null token from a parse failure puts the whole raw reply into the failure
                // message, which makes the server's error body visible.
                if (!(access_token == null) && !(access_token.getOpenid() == null)) {
                    loginView.onAccesstokenSuccess(access_token);
                }else {
                    Log.e("Login", "gson access_token:" + access_token);
                    loginView.showError("登录失败: " + json);
                }
            }

            @Override
            public void onError(String error) {
                loginView.showError(error);
            }
        });
    }

    @Override
    public void getUserInfo(Access_token access_token) {
        // The Access_token must be non-null, because its access_token and openid go straight into
        // the query.
        loginModel.getUserInfo("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token.getAccess_token() + "&openid=" + access_token.getOpenid(),
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // If "errcode" appears anywhere in the body, it is an API error: the body
                        // is not parsed and is shown as the failure text.
                        if (!json.contains("errcode")) {
                            User user = null;
                            // All five fields must be present. One missing key throws before user
                            // is created, which leaves it null for the check below.
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String nickname = jsonObject.getString("nickname");
                                String sex = jsonObject.getString("sex");
                                String headimgurl = jsonObject.getString("headimgurl");
                                String unionid = jsonObject.getString("unionid");
                                String city = jsonObject.getString("city");
                                user = new User();
                                user.setNickname(nickname);
                                user.setSex(sex);
                                user.setHeadimgurl(headimgurl);
                                user.setUnionid(unionid);
                                user.setCity(city);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (!(user == null) && !(user.getNickname() == null))
                                loginView.onUserInfoSuccess(user);
                            else
                                loginView.showError("登录失败: " + json);
                        } else {
                            loginView.showError("登录失败: " + json);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loginView.showError(error);
                    }
                });
    }

    @Override
    public void updateOpenid(String se, String openid) {
        // Links openid to session se and reads a plain-text reply. Only an exact, untrimmed match
        // of "success" reports success. An err-prefixed reply is a failure, and so is any other
        // text.
        loginModel.updateOpenId("http://www.kidsapp.example/apiv3.aspx?func=29&openid=" + openid + "&se=" + se,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        String[] values = result.split(":");
                        if (values[0].equals("err")) {
                            // The reason after the colon picks the message. "err:dup" means this
                            // WeChat account is already linked, so the user is asked to scan with
                            // a different account. Any other reason gets the generic failure
                            // message.
                            if (values[1].equals("dup"))
                                loginView.showError("该微信号已登录过才智小天地，请换其他微信号扫码");
                            else {
                                loginView.showError("登录失败");
                            }
                        } else if (result.equals("success"))
                            loginView.onAli2WxSuccess(result.trim());
                        else
                            loginView.showError("登录失败");
                    }

                    @Override
                    public void onError(String error) {
                        loginView.showError(error);
                    }
                });
    }

}
