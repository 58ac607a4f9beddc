/*
 * Shows the logged-in user's bound phone number, or lets the user bind one, and offers a move to a
 * web login page. On start it needs a stored login: without one it shows a toast and removes
 * itself, otherwise it asks the phone presenter for the number using the saved session. showPhone
 * and bindPhoneSuccess switch between the phone entry block and the move block. button1 submits
 * the typed number, and button2 pops the back stack and opens the Html5Ali2WxFragment page.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Interface.PhoneView;
import cn.lanbedor.ibst.Presenter.PhonePresenter;
import cn.lanbedor.ibst.Presenter.impl.PhonePresenterImpl;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;

public class AliRecoverFragment extends UIFragment implements PhoneView {


    @BindView(R.id.image_button1)
    ImageView button1;
    @BindView(R.id.image_button2)
    ImageView button2;
    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.phone_block)
    LinearLayout phoneBlock;
    @BindView(R.id.movewxlogin)
    LinearLayout moveWxLogin;
    @BindView(R.id.bindPhone)
    TextView bindPhone;
    private PhonePresenter phonePresenter;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alirecover;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void initData() {
        phonePresenter = new PhonePresenterImpl(this);
        // The click listeners below are attached in both branches, including after removeFragment.
        if (PreferencesUtility.getInstance(getContext()).checkUserLogin()) {
            phonePresenter.getPhone(PreferencesUtility.getInstance(getContext()).getSession());
        } else {
            MToast.shortToast(R.string.unLogin);
            removeFragment();
        }

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putPhoneToServer(phoneEdit.getText().toString());
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back stack is popped before the web fragment is added, so the new page takes
                // this screen's place.
                getActivity().getSupportFragmentManager().popBackStack();
                addFragment(Html5Ali2WxFragment.newInstance("http://h5.example/inis4.2/login/ali2wx.html", false));

            }
        });

    }

    @Override
    public void showPhone(String phoneNum) {
        // An empty or null number means nothing is bound yet, so the entry block is shown and the
        // move block hidden.
        if (TextUtils.isEmpty(phoneNum)) {
            moveWxLogin.setVisibility(View.INVISIBLE);
            phoneBlock.setVisibility(View.VISIBLE);
        } else {
            bindPhone.setText(phoneNum);
            moveWxLogin.setVisibility(View.VISIBLE);
            phoneBlock.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onSessionOutDate() {
        // An expired session clears the stored login here; this fragment stays open.
        PreferencesUtility.getInstance(getHoldingActivity()).userLogout();

    }

    @Override
    public void showError(String message) {
        MToast.shortToast(message);
    }

    @Override
    public void bindPhoneSuccess(String phone) {
        MToast.shortToast("绑定成功");
        bindPhone.setText(phone);
        phoneBlock.setVisibility(View.INVISIBLE);
        moveWxLogin.setVisibility(View.VISIBLE);
        // Focus moves to button2, which sits in the move block that was just made visible.
        button2.requestFocus();
    }

    void putPhoneToServer(String phone) {
        // Empty input is ignored with no message; only the character count is checked, so a
        // 10-character entry gets the toast and any 11 characters are sent.
        if (TextUtils.isEmpty(phone)) return;
        if (phone.length() == 11) {
            phonePresenter.bindPhone(PreferencesUtility.getInstance(getContext()).getSession(), phone);
        } else {
            MToast.shortToast("请输入11位手机号码");
        }


    }


}
