/*
 * Failure screen that shows a reason and error code taken from its arguments. Repay pops the back
 * stack to the previous screen, and the other button finishes PayActivity with result -1 and the
 * failure code. Focus tags, initial focus and tracking are set once the main queue first goes idle
 * after the views are bound.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnolix.kkuserpay.R;
import com.selnolix.tvpay.utils.Logger;

public class PayFailureFragment extends Fragment {
	private TextView codeView;
	private TextView reasonView;
	private Button repayButton;
	private Button returnAppButton;
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pay_failure, container, false);
		Logger.debug("payfailurefragment", "----------onCreateView");
		bindViews(view);
		showReasonAndCode();
		bindClickListeners();
		return view;
	}

	private void bindViews(View view) {
		codeView = (TextView) view.findViewById(R.id.tv_pay_failure_code);
		reasonView = (TextView) view.findViewById(R.id.tv_pay_failure_reason);
		repayButton = (Button) view.findViewById(R.id.btn_repay);
		returnAppButton = (Button) view.findViewById(R.id.btn_return_app);

		// Runs when the main thread's queue next has no due messages; returning false removes it
		// after that single run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				returnAppButton.setTag(R.id.track_type, "button_focus");
				repayButton.setTag(R.id.track_type, "button_focus");
				repayButton.requestFocus();

				// activity is cleared in onDetach, so this covers a fragment detached before the
				// queue went idle.
				if (activity != null) {
					((PayActivity) activity).setTrackingEnabled(true);
				}
				return false;
			}
		});
	}

	private void showReasonAndCode() {
		String reason = getArguments().getString("reason");
		if (!TextUtils.isEmpty(reason)) {
			reasonView.setText(reason);
		} else {
			reasonView.setText(getResources().getString(R.string.order_close));
		}
		// The code is inserted into the error_code format string; a missing or empty code uses the
		// fixed default instead.
		String code = getArguments().getString("reason_code");
		if (!TextUtils.isEmpty(code)) {
			codeView.setText(String.format(getResources().getString(R.string.error_code), code));
		} else {
			codeView.setText(String.format(getResources().getString(R.string.error_code), "265003"));
		}
	}

	private void bindClickListeners() {
		returnAppButton.setOnClickListener(clickListener);
		repayButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_repay) {
				Logger.debug("payfailurefragment", "----------replay");
				((PayActivity) activity).setTrackingEnabled(false);
				getFragmentManager().popBackStack();
			} else if (id == R.id.btn_return_app) {
				Logger.debug("payfailurefragment", "----------return app");
				((PayActivity) activity).finishWithResult(-1, "265014", "支付失败");
			}
		}
	};

	/**
	 * Either argument may be null or empty; showReasonAndCode supplies the fallbacks.
	 */
	public static PayFailureFragment newInstance(String reason, String code) {
		PayFailureFragment fragment = new PayFailureFragment();
		Bundle arg = new Bundle();
		arg.putString("reason", reason);
		arg.putString("reason_code", code);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		Logger.debug("payfailurefragment", "----------onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Cleared on detach; the idle handler checks for this null before using it.
		activity = null;
		super.onDetach();
	}
}
