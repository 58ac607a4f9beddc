/*
 * Entry activity for the payment screens. It sets up focus highlight styles, listens for
 * connectivity changes, creates the PayPresenterImpl shared by the fragments and shows
 * LoadingFragment in R.id.container. Fragments fetch the presenter through initTracking and end
 * the flow through finishWithResult, which hands a code and message back to the caller. On destroy
 * it releases the presenter and may end the process.
 */
package com.selnolix.tvpay.pay;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnolix.kkuserpay.R;
import com.selnolix.tvpay.commontrack.TrackBaseActivity;
import com.selnolix.tvpay.data.pay.PayService;
import com.selnolix.tvpay.utils.Logger;

/**
 * Hosts the pay flow fragments; needs the "com.selnolix.tvpay.OrderInfo" extra, or it finishes at
 * once.
 */
public class PayActivity extends TrackBaseActivity {

	private PayContract.PayPresenter presenter;
	/**
	 * Process id passed by the caller in the pid extra, -1 when absent; onDestroy compares it with
	 * the running process.
	 */
	private int expectedPid;
	private NetWorkChangeBroadcastReceiver networkReceiver;
	private PayService payApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		expectedPid = getIntent().getIntExtra("pid", -1);
		if (TextUtils.isEmpty(getIntent().getStringExtra("com.selnolix.tvpay.OrderInfo"))) {
			Logger.debug("payactivity", "没有参数，不会拉起activity");
			finish();
		} else {
			initFocusStyles();
			setContentView(R.layout.activity_container);
			registerNetworkReceiver();
			ensureBuilt();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.debug("payactivity", "onDestroy");
		unregisterNetworkReceiver();
		if (presenter != null) {
			((PayPresenterImpl) presenter).release();
			presenter = null;
		}
		// If the pid differs from this process, including when the extra was missing and stayed
		// -1, the process is ended with System.exit(0) after cleanup.
		int currentPid = android.os.Process.myPid();
		if (expectedPid != currentPid) System.exit(0);
	}

	private void ensureBuilt() {
		LoadingFragment loadingFragment = LoadingFragment.newInstance(getIntent().getStringExtra("com.selnolix.tvpay.OrderInfo"));
		payApi = new PayService(this);
		// commit only schedules the transaction, so the presenter created on the next line already
		// exists when LoadingFragment.onCreateView calls initTracking.
		getFragmentManager().beginTransaction().replace(R.id.container, loadingFragment).commit();
		presenter = new PayPresenterImpl(payApi);
	}

	public PayContract.PayPresenter initTracking() {
		return presenter;
	}


	@Override
	public void onBackPressed() {
		// Maps the fragment in the container to a result. PayFragment and LoadingFragment give 0,
		// RESULT_CANCELED, with the payment-cancelled message; the success and failure screens
		// give -1, RESULT_OK. With any other fragment, back does nothing, because super is never
		// called.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
		if (fragment instanceof PayFragment) finishWithResult(0, "265015", "支付取消");
		else if (fragment instanceof PaySuccessFragment)
			finishWithResult(-1, "0", "支付成功");
		else if (fragment instanceof PayFailureFragment)
			finishWithResult(-1, "265014", "支付失败");
		else if (fragment instanceof LoadingFragment)
			finishWithResult(0, "265015", "支付取消");
	}

	public void finishWithResult(int result, String resultCode, String resultMsg) {
		// The code and message go onto the activity's own launching intent, which is then returned
		// as the result data.
		getIntent().putExtra("ret_code", resultCode);
		getIntent().putExtra("ret_msg", resultMsg);
		setResult(result, getIntent());
		finish();
	}

	private void initFocusStyles() {
		// The two dimensions become the insets of the button and layout focus drawables. The names
		// button_focus and layout_focus match the values fragments store under the R.id.track_type
		// tag, which is the key given to the global builder.
		int smallExt = (int) getResources().getDimension(R.dimen.y9);
		int largeExt = (int) getResources().getDimension(R.dimen.y7);

		createGlobalBuilder()
				.setNameTagKey(R.id.track_type)
				.setDefault("default_focus", getResources().getDrawable(R.drawable.text_focus))
				.build3();
		createTrackBuilder()
				.addDrawable("button_focus", getResources().getDrawable(R.drawable.btn_focus), new Rect(smallExt, smallExt, smallExt, smallExt))
				.addDrawable("layout_focus", getResources().getDrawable(R.drawable.focuslayout), new Rect(largeExt, largeExt, largeExt, largeExt))
				.setAnimated(false)
				.build2();
	}

	private void registerNetworkReceiver() {
		networkReceiver = new NetWorkChangeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		// The receiver is registered only when the order extra is present, but onDestroy runs on
		// both paths.
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//如果有网络
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
				// Stops at the first CONNECTED network; the receiver only logs and changes no
				// state.
				for (int i = 0; i < networkInfos.length; i++) {
					NetworkInfo.State state = networkInfos[i].getState();
					if (NetworkInfo.State.CONNECTED == state) {
						Logger.debug("------------> Network is ok");
						return;
					}
				}

			}
			//如果没有网络
			Logger.debug("------------> Network is validate");
		}
	}
}
