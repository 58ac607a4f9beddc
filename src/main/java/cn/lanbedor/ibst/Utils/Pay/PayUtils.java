/*
 * pay() reads the order fields out of data, then picks by Constants.platform how payment starts.
 * The answer comes back one of two ways: through the fragment's onActivityResult under a request
 * code, or through payListener. Each purchase builds one PayUtils with Builder, which checks
 * nothing, and the fields pay needs depend on the branch taken. The dialog helpers are static, so
 * one screen can close a dialog that another opened, and each keeps at most one dialog at a time.
 */
package cn.lanbedor.ibst.Utils.Pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import cn.lanbedor.ibst.Interface.OnPayCallback;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Platconst;

import com.selnolix.tvpay.KKPayClient;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;

import paycash.PayCashActivity;
import paysdk.PlatformPaySdk;

/**
 * Hands an order of func 15 ("{order:<id>},{desp:<name>},{price:<price>}") to the platform's pay,
 * started from the fragment so that its answer reaches the fragment's onActivityResult: KKPay on
 * ipvkj (request code 0); the pay-cash screens of Dangbei (2), Dangbei on YunOS (4, platform ipv),
 * Huan (3) and, on platforms without their own pay, Damai (1). The platforms' own pay SDKs (as
 * program B's SDK_pay uses them) answer to the OnPayCallback instead. Also keeps the two dialogs
 * of a purchase: the one shown while the pay starts, and the result shown until purchases sync.
 */
public class PayUtils {
    // This app's KKPay merchant: placeholders, like Constants.APP_ID's, filled in for a release.
    private static final String KK_CP_ID = "YOUR_KK_CP_ID";
    private static final String KK_SIGN_KEY = "YOUR_KK_SIGN_KEY";

    /**
     * At most one dialog is kept here; openSDKDialog replaces it and closeSDKDialog sets it back
     * to null.
     */
    private static Dialog sdkDialog;
    private static Dialog payResultDialog;

    /**
     * Copied from the Builder once and never changed afterwards.
     */
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private String data;
    private int lid;
    private String session;
    private OnPayCallback payListener;

    private PayUtils(Builder builder) {
        context = builder.context;
        activity = builder.activity;
        fragment = builder.fragment;
        data = builder.data;
        lid = builder.lid;
        session = builder.session;
        payListener = builder.payListener;
    }

    public void pay() {
        String order = null, desp = null, price = null;
        // The regex splits on runs of braces. For example, "{order:A1},{desp:Gold},{price:6}"
        // gives "", "order:A1", ",", "desp:Gold", "," and "price:6".
        for (String part : data.split("[{}]+")) {
            // The limit of 2 keeps any later colons in the value, so "price:1:2" gives "1:2".
            // Parts with no key, such as "," or the leading "", match no name and are skipped. If
            // a key appears twice, the last one wins.
            String[] column = part.split(":", 2);
            if (column[0].equals("order")) order = column[1];
            else if (column[0].equals("desp")) desp = column[1];
            else if (column[0].equals("price")) price = column[1];
        }
        // All three values must be present; otherwise the listener gets goods_fail and no payment
        // screen is started.
        if (order == null || desp == null || price == null) {
            payListener.onPayError(context.getString(R.string.goods_fail));
            return;
        }
        switch (Constants.platform) {
            case Platconst.platform_kangjia:
                try {
                    // The lid becomes the goods id and the session becomes the app user id, with
                    // one item per order.
                    SelnolixPayOrderBuilder builder = new SelnolixPayOrderBuilder().setCpId(KK_CP_ID)
                            .setAppId(Constants.APP_ID).setGoodsId(String.valueOf(lid)).setGoodsName(desp)
                            .setCpOrderId(order).setPrice(price).setPayAmount(1).setDistributionChannels("1")
                            .setUseSelnolixUserSys("1").setAppUserId(session);
                    builder.sign(KK_SIGN_KEY);
                    // Request code 0 is how the fragment's onActivityResult tells this answer
                    // apart from the pay-cash codes.
                    fragment.startActivityForResult(KKPayClient.getPayIntent(context, builder), 0);
                } catch (Exception e) {
                    // Any failure while building the order, signing it or creating the intent ends
                    // here, and the listener gets the exception's message, which may be null.
                    payListener.onPayError(e.getMessage());
                }
                break;
            // Every Dangbei variant shares one request code and the same pay-cash screen.
            case Platconst.platform_dangbei:
            case Platconst.platform_dangbei_sony:
            case Platconst.platform_dangbei_kangjia:
            case Platconst.platform_dangbei_baofeng:
            case Platconst.platform_dangbei_kukai:
            case Platconst.platform_dangbei_pptv:
            case Platconst.platform_dangbei_mangguo:
                payCash(Constants.DANGBEI_REQUEST_PAY_CASH_CODE, order, desp, price);
                break;
            case Platconst.platform_ali:
                payCash(Constants.DANGBEI_YUNOS_REQUEST_PAY_CASH_CODE, order, desp, price);
                break;
            case Platconst.platform_huangwang:
                payCash(Constants.HUANWANG_REQUEST_PAY_CASH_CODE, order, desp, price);
                break;
            case Platconst.platform_bst:
                // There is no break, so BST marks its pay screen as up and then falls through to
                // the same SDK call as the platforms below.
                BstPay.OVER = false;
            case Platconst.platform_mi:
            case Platconst.platform_safa:
            case Platconst.platform_kukai:
            case Platconst.platform_js:
                // This path needs activity rather than fragment. Its result comes through the
                // listener: paid gives onPaySuccess, and anything else gives onPayError with
                // payfail.
                PlatformPaySdk.pay(activity, Constants.platform, order, desp, price, new PlatformPaySdk.PayListener() {
                    @Override
                    public void onPayResult(String order, boolean paid) {
                        if (paid) payListener.onPaySuccess();
                        else payListener.onPayError(context.getString(R.string.payfail));
                    }
                });
                break;
            // Any platform string not listed above, including an unknown one, ends up on the Damai
            // request code.
            default:
                payCash(Constants.DAMAI_REQUEST_PAY_CASH_CODE, order, desp, price);
                break;
        }
    }

    private void payCash(int requestCode, String order, String desp, String price) {
        // The three parsed values go into the intent as extras named after their keys.
        Intent intent = new Intent(context, PayCashActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("desp", desp);
        intent.putExtra("price", price);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openSDKDialog(Context context) {
        // Closing first means repeated opens never leave an earlier dialog on screen with nothing
        // referring to it.
        closeSDKDialog();
        sdkDialog = new AlertDialog.Builder(context, R.style.Lanbedor_Dialog).setMessage(R.string.pay_opening).create();
        sdkDialog.show();
    }

    public static void closeSDKDialog() {
        // It may be called when no dialog exists, and the field is cleared even if the dialog was
        // already hidden.
        if (sdkDialog != null && sdkDialog.isShowing()) sdkDialog.dismiss();
        sdkDialog = null;
    }

    public static void openPayResultDialog(Context context) {
        openPayResultDialog(context, null);
    }

    public static void openPayResultDialog(Context context, String message) {
        closePayResultDialog();
        // With a null message, only the title create_order_sucess is shown.
        payResultDialog = new AlertDialog.Builder(context, R.style.Lanbedor_Dialog).setTitle(R.string.create_order_sucess)
                .setMessage(message).create();
        payResultDialog.show();
    }

    public static void closePayResultDialog() {
        if (payResultDialog != null && payResultDialog.isShowing()) payResultDialog.dismiss();
        payResultDialog = null;
    }

    public static class Builder {
        private Context context;
        private Activity activity;
        private Fragment fragment;
        private String data;
        private int lid;
        private String session;
        private OnPayCallback payListener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setFragmet(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setLid(int lid) {
            this.lid = lid;
            return this;
        }

        public Builder setSession(String session) {
            this.session = session;
            return this;
        }

        public Builder setPayListener(OnPayCallback payListener) {
            this.payListener = payListener;
            return this;
        }

        /**
         * The Builder's current values are copied, so the same Builder can build again after a
         * change.
         */
        public PayUtils build() {
            return new PayUtils(this);
        }
    }
}
