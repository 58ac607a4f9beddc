/*
 * Each pay method passes the order to PlatformPaySdk.pay under a fixed product code, or, in
 * ih_pay, to the HuanPayManager it is given. Every path ends in Result.onPayResult, whether the
 * SDK answers or ih_pay fails at once for lack of a manager. Result turns the paid flag into a
 * Handler message and, on failure, a toast. The two methods without a Handler set Configure.NewSDK
 * before the SDK call, so the flag is already set when control comes back to the activity.
 */
package cn.lanbedor.activity;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;

import paysdk.PlatformPaySdk;
import tv.huan.sdk.pay2.jar.HuanPayManager;

/**
 * Hands an order of func 15 (order, desp, price) to the pay SDK of the platform. The caller's
 * Handler hears -1000 for a paid order; an order left unpaid shows payfail and sends PAY_FAIL.
 * dangbei_pay and js_pay have no Handler: they set Configure.NewSDK, so the caller checks func 6
 * when it resumes.
 */
public class SDK_pay {
	/**
	 * Sent as Message.what to the caller's Handler by Result.onPayResult; the caller must test for
	 * these two values to tell the outcomes apart.
	 */
	public static final int PAY_SUCCESS = -1000;
	public static final int PAY_FAIL = -1001;

	public static void xiaomi_pay(Activity act, String order, String desp, String price, Handler handler) {
		PlatformPaySdk.pay(act, "ipvm", order, desp, price, new Result(act, handler));
	}

	public static void ibst_pay(Activity act, String order, String desp, String price, Handler handler) {
		PlatformPaySdk.pay(act, "ipvbst", order, desp, price, new Result(act, handler));
	}

	public static void dangbei_pay(Activity act, String order, String desp, String price, int lid) {
		// Set before pay starts and never cleared here, so it stays true whether the payment
		// succeeds or not.
		Configure.NewSDK = true;
		// With a null Handler, Result can only show the fail toast; a paid order gives no sign at
		// all.
		PlatformPaySdk.pay(act, "ipvqt19", order, desp, price, new Result(act, null));
	}

	public static void safa_pay(Activity act, String order, String desp, String price, int lid, Handler handler) {
		PlatformPaySdk.pay(act, "ipvqt30", order, desp, price, new Result(act, handler));
	}

	public static void ih_pay(Activity act, String order, String desp, String price, int lid, Handler handler,
			HuanPayManager manager) {
		// Without a manager the order fails at once, on the caller's thread: the payfail toast
		// shows, then PAY_FAIL goes to handler, if there is one.
		if (manager == null) {
			new Result(act, handler).onPayResult(order, false);
			return;
		}
		manager.pay(order, desp, price, new Result(act, handler));
	}

	public static void icw2_pay(Activity act, String order, String desp, String price, Handler handler) {
		PlatformPaySdk.pay(act, "ipvcw2", order, desp, price, new Result(act, handler));
	}

	public static void js_pay(Activity act, String order, String desp, String price) {
		Configure.NewSDK = true;
		PlatformPaySdk.pay(act, "ipvj", order, desp, price, new Result(act, null));
	}

	/**
	 * One class serves both SDKs' listener interfaces, so every pay path reports through the same
	 * onPayResult.
	 */
	private static class Result implements PlatformPaySdk.PayListener, HuanPayManager.PayListener {
		private final Activity act;
		private final Handler handler;

		Result(Activity act, Handler handler) {
			this.act = act;
			this.handler = handler;
		}

		/**
		 * On failure the toast comes before the message; on success only the message is sent.
		 */
		public void onPayResult(String order, boolean paid) {
			if (!paid)
				Toast.makeText(act, R.string.payfail, Toast.LENGTH_LONG).show();
			if (handler != null)
				handler.sendEmptyMessage(paid ? PAY_SUCCESS : PAY_FAIL);
		}
	}
}
