/*
 * Opens the SDK's pay screen and reads its result: getPayIntent packs the order as JSON into an
 * intent for PayActivity, and a KKPayResult subclass, built from the requestCode, resultCode and
 * data an activity result carries, maps ret_code to one of three callbacks with the app's order
 * id.
 */
package com.selnolix.tvpay;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.gson.Gson;
import com.selnolix.tvpay.data.bean.Result;
import com.selnolix.tvpay.data.bean.builder.SelnolixPayOrderBuilder;
import com.selnolix.tvpay.pay.PayActivity;

/**
 * The app's entry to the pay SDK: the intent that opens the pay screen for an order, and
 * KKPayResult, which reads the screen's answer.
 */
public class KKPayClient {

    /**
     * Carries the order as JSON and this process's pid, which PayActivity compares with its own.
     */
    public static Intent getPayIntent(Context context, SelnolixPayOrderBuilder order) {
        Intent intent = new Intent(context, PayActivity.class);
        // KKPayResult parses the same key from the result intent, so both sides must keep this key
        // in step.
        intent.putExtra("com.selnolix.tvpay.OrderInfo", order.toJsonString());
        intent.putExtra("pid", Process.myPid());
        return intent;
    }

    /**
     * Decides from the ret_code extra as it is built: "0" succeeded, "265014" (or any other code)
     * failed, "265015", none or no data at all cancelled. orderId is the app's order id.
     */
    public abstract static class KKPayResult {

        /**
         * All three callbacks run inside this constructor, so they fire before a subclass's own
         * field initialisers and constructor body have run; only the data extras decide which one.
         */
        public KKPayResult(int requestCode, int resultCode, Intent data) {
            String retCode = data == null ? null : data.getStringExtra("ret_code");
            String orderInfo = data == null ? null : data.getStringExtra("com.selnolix.tvpay.OrderInfo");
            // Without the order extra, orderId is null; otherwise the JSON is parsed back into
            // SelnolixPayOrderBuilder and the cp order id is taken from its request.
            String orderId = orderInfo == null ? null
                    : new Gson().fromJson(orderInfo, SelnolixPayOrderBuilder.class).getRequest().getCpOrderId();
            if (Result.SUCCESS.equals(retCode)) {
                // This constructor always passes prepayId as null.
                onPaySucceed(orderId, null);
            } else if (retCode == null || Result.PAY_CANCELLED.equals(retCode)) {
                onPayCancel(orderId, null);
            } else {
                onPayFailure(orderId, null);
            }
        }

        public abstract void onPaySucceed(String orderId, String prepayId);

        public abstract void onPayFailure(String orderId, String prepayId);

        public abstract void onPayCancel(String orderId, String prepayId);
    }
}
