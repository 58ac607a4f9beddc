/*
 * Reads and binds a session's phone number through a PhoneModelImpl, turning the server's
 * plain-text replies into PhoneView calls. getPhone treats an err-prefixed reply as an expired
 * session. bindPhone reports success, with the number it sent, only when the reply is exactly
 * "success".
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.text.TextUtils;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.PhoneView;
import cn.lanbedor.ibst.Model.PhoneModel;
import cn.lanbedor.ibst.Model.impl.PhoneModelImpl;
import cn.lanbedor.ibst.Presenter.PhonePresenter;

public class PhonePresenterImpl implements PhonePresenter {

    private PhoneModel phoneModel;
    private PhoneView phoneView;

    public PhonePresenterImpl(PhoneView phoneView) {
        this.phoneModel = new PhoneModelImpl();
        this.phoneView = phoneView;
    }

    @Override
    public void getPhone(String se) {
        phoneModel.getPhone("http://www.kidsapp.example/apiv3.aspx?func=5&se=" + se,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // An empty reply still goes to showPhone unchanged, and the split below is
                        // never reached.
                        if (TextUtils.isEmpty(json))
                            phoneView.showPhone(json);
                        else {
                            String[] values = json.split(":");
                            // Any err-prefixed reply, such as "err:x", is read as an out-of-date
                            // session, whatever follows the colon. Any other text is shown as the
                            // phone number.
                            if (values[0].equals("err")) {
                                phoneView.onSessionOutDate();
                            } else {
                                phoneView.showPhone(json);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        phoneView.showError(error);
                    }
                });
    }

    @Override
    public void bindPhone(String se, final String phone) {
        phoneModel.setPhone("http://www.kidsapp.example/apiv3.aspx?func=28&se=" + se + "&mobile=" + phone,
                new OnListener<String>() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json))
                    phoneView.showError("绑定失败");
                else if (json.split(":")[0].equals("error")){
                    // Failed replies here start with "error". For "error:dup", values[1] is "dup",
                    // which gives the number-already-bound message; any other reason shows the raw
                    // reply.
                    if (json.split(":")[1].equals("dup")){
                        phoneView.showError("该号码已被绑定过，请换一个手机号");
                    }else {
                        phoneView.showError(json);
                    }
                }else if (json.equals("success")){
                    // phone is final so the listener can report the number that was sent, since
                    // the reply carries only "success".
                    phoneView.bindPhoneSuccess(phone);
                }else {
                    phoneView.showError("绑定失败");
                }
            }

            @Override
            public void onError(String error) {
                phoneView.showError(error);
            }
        });
    }
}
