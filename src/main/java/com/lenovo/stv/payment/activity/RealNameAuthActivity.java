/*
 * Runs a real-name identity check form: the user enters a name and an ID card number, which are
 * validated locally and then sent through the AuthenManager singleton. Its results come back
 * through the DataResultInterface callbacks implemented here. ShowData, Failed and the cancel
 * button each report the outcome to the IdentityAuthenListener taken from LenovoPayment, when one
 * is set. The layout switches between the input form, a progress view and a result view, and
 * buttons and fields are set up for hover and key navigation.
 */
package com.lenovo.stv.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.stv.payment.R;
import com.lenovo.stv.payment.datamanager.AuthenManager;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.lenovo.stv.payment.models.AuthenData;
import com.lenovo.stv.payment.utils.LenovoPaymentUtil;
import com.lenovo.stv.payment.utils.ToastHelper;
import com.lenovo.stv.payment.view.HoverTextView;

public class RealNameAuthActivity extends Activity implements AuthenManager.DataResultInterface {
    private static final String TAG = RealNameAuthActivity.class.getSimpleName();
    /**
     * ShowData treats this result code as a passed check; any other code is a failure.
     */
    private static final int AUTHEN_SUCCESS = 0;
    private Context mContext;
    private EditText mRealNameView;
    private EditText mIdCardNumView;

    private TextView mRealNameError;
    private TextView mIdCardNumError;
    private View mAuthContainerView;
    private View mAuthResultContainer;
    private View mProgressView;
    private TextView mAuthResult;

    private TextView mAuthFail;

    private HoverTextView mConfirmBtn;
    private HoverTextView mCancelBtn;

    /**
     * Kept after validation so the success view can show the name that was checked.
     */
    private String realName;
    /**
     * Read in onCreate; it stays 0 if the package lookup fails.
     */
    private int versionCode;

    private AuthenManager authenManager;

    private LenovoPayment.IdentityAuthenListener listener;
    private boolean authenResult = false;
    /**
     * Mirrors hover into the selected state so button styling follows the pointer; a MOVE also
     * selects an unselected view, and returning false leaves default hover handling in place.
     */
    private View.OnHoverListener  buttonHoverListener= new View.OnHoverListener() {
        @Override
        public boolean onHover(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (!view.isSelected()) {
                        view.setSelected(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    view.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    view.setSelected(false);
                    break;
            }
            return false;
        }
    };

    private View.OnKeyListener editTextOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Consuming every ENTER key event keeps the key from reaching the text field; all
            // other keys pass through.
            if (KeyEvent.KEYCODE_ENTER == i){
                return true;
            }
            return false;
        }
    };

    private View.OnFocusChangeListener editTextOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        mContext = this;
        // Set up the auth form.
        mRealNameView = (EditText) findViewById(R.id.realname);
        mIdCardNumView = (EditText) findViewById(R.id.id_card_num);
        mRealNameView.setOnKeyListener(editTextOnKeyListener);
        mIdCardNumView.setOnKeyListener(editTextOnKeyListener);
        mRealNameView.setOnFocusChangeListener(editTextOnFocusChangeListener);
        mIdCardNumView.setOnFocusChangeListener(editTextOnFocusChangeListener);

        mRealNameError = (TextView) findViewById(R.id.realname_error);
        mIdCardNumError = (TextView) findViewById(R.id.id_card_num_error);
        mAuthContainerView = findViewById(R.id.realname_auth_form);
        mAuthResultContainer = findViewById(R.id.auth_result_view);
        mProgressView = findViewById(R.id.auth_progress_container);
        mAuthResult = (TextView)findViewById(R.id.auth_result);
        mAuthFail = (TextView)findViewById(R.id.auth_fail);

        authenManager = AuthenManager.getInstance();
        // Registers this activity as the receiver of ShowData, NoData and Failed for the
        // authentication request.
        authenManager.setDataResultListener(this);

        mConfirmBtn = (HoverTextView) findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnHoverListener(buttonHoverListener);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                attemptAuthen();
            }
        });

        mCancelBtn = (HoverTextView) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnHoverListener(buttonHoverListener);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling reports a user-cancel failure before closing, so a registered caller
                // still gets an outcome.
                if(listener != null){
                    listener.onFaile(getString(R.string.authen_fail_user_cancel));
                }
                finish();
            }
        });

        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fetched last and possibly null, so every use of it is guarded.
        listener = LenovoPayment.getInstance().getIdentityAuthenListener();
    }

    private void attemptAuthen() {
        // Reset errors.
        mRealNameError.setVisibility(View.GONE);
        mIdCardNumError.setVisibility(View.GONE);
        // The failure label is shown at the start of each attempt, and changeView hides it again.
        mAuthFail.setVisibility(View.VISIBLE);

        // Store values at the time of the authen attempt.
        realName = mRealNameView.getText().toString();
        String idCardNum = mIdCardNumView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Codes -3, -2 and -1 map to the empty, illegal and too-long name messages; any other
        // return passes.
        switch (LenovoPaymentUtil.isLegalName(realName)){
            case -3:
                mRealNameError.setText(R.string.error_null_realname);
                mRealNameError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mRealNameView;
                break;
            case -2:
                mRealNameError.setText(R.string.illegal_realname);
                mRealNameError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mRealNameView;
                break;
            case -1:
                mRealNameError.setText(R.string.toolong_realname);
                mRealNameError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mRealNameView;
                break;
            default:
                break;
        }

        // Checked after the name, so when both fields fail, focusView ends on the ID field. Codes
        // -6, -4 and -5 map to the empty, wrong-length and not-a-number messages.
        switch (LenovoPaymentUtil.isLegalId(idCardNum)){
            case -6:
                mIdCardNumError.setText(R.string.id_card_num_is_null);
                mIdCardNumError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mIdCardNumView;
                break;
            case -4:
                mIdCardNumError.setText(R.string.id_card_num_error_length);
                mIdCardNumError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mIdCardNumView;
                break;
            case -5:
                mIdCardNumError.setText(R.string.id_card_must_be_number);
                mIdCardNumError.setVisibility(View.VISIBLE);
                cancel = true;
                focusView = mIdCardNumView;
                break;
            default:
                break;
        }

        // The request is sent only when both checks pass; focusView is set whenever cancel is
        // true.
        if (cancel) {
            // There was an error; don't attempt authen and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and start the authen request.
            showProgress(true);
            authen(realName, idCardNum);
        }
    }

    private void showProgress(final boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void authen(String realName,String idCard){
        Log.i(TAG,"authen");

        // The name and ID go to a fixed endpoint with the activity as context, and results arrive
        // through the callbacks registered in onCreate.
        authenManager.executeAuthen("https://payment-dev.example/lid/realIdentity",realName,idCard,RealNameAuthActivity.this.mContext);
    }

    /**
     * Hides the form and shows the result view. On success the text is the checked name plus the
     * has-authen string; otherwise it is the message carried in data, which must then be non-null.
     */
    private void changeView(boolean success, String msg, AuthenData data){
        showProgress(false);
        if (success){
            Log.i(TAG,"show authen success");
            mAuthFail.setVisibility(View.INVISIBLE);
            mAuthContainerView.setVisibility(View.GONE);
            mAuthResultContainer.setVisibility(View.VISIBLE);
            mAuthResult.setText(realName + getString(R.string.has_authen));
        }else{
            Log.i(TAG,"show authen fail");
            mAuthFail.setVisibility(View.INVISIBLE);
            mAuthContainerView.setVisibility(View.GONE);
            mAuthResultContainer.setVisibility(View.VISIBLE);
            mAuthResult.setText(data.getMsg());
        }
    }

    @Override
    public void ShowData(final Object data) {

        // The cast expects AuthenManager to deliver an AuthenData; any other type throws
        // ClassCastException.
        AuthenData authenData = (AuthenData) data;
        if(authenData != null) {
            if (authenData.getCode() == AUTHEN_SUCCESS) {
                authenResult = true;
                changeView(true,authenData.getMsg(),authenData);
                if(listener != null){
                    listener.onSuccess();
                }
            } else {
                // On a failing code the form stays visible so the user can try again, while the
                // server message is shown as a toast and passed to the listener.
                showProgress(false);
                ToastHelper.showToast(this,authenData.getMsg());
                if(listener != null){
                    listener.onFaile(authenData.getMsg());
                }
            }
        }else{
            // A null payload counts as a failure: the no-data message is shown inline and reported
            // to the listener.
            showProgress(false);
            mAuthFail.setVisibility(View.VISIBLE);
            mAuthFail.setText(getString(R.string.authen_fail_no_data));
            if(listener != null){
                listener.onFaile(getString(R.string.authen_fail_no_data));
            }
        }
    }

    @Override
    public void NoData() {
    }

    @Override
    public void Failed(String s, int i, String s1) {
        // The error text s is shown on screen, while the listener receives the generic no-data
        // string instead; i and s1 are not used.
        showProgress(false);
        mAuthFail.setVisibility(View.VISIBLE);
        mAuthFail.setText(s);
        if(listener != null){
            listener.onFaile(getString(R.string.authen_fail_no_data));
        }
    }
}
