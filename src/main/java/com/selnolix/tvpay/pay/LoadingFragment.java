/*
 * Shows a spinning image while the pay channels are fetched, then swaps itself for PayFragment
 * when the presenter reports a result or after a 15-second timeout. The timeout runs on a Timer
 * thread and only posts message 1 to the fragment's handler, so the view work in onMessage runs on
 * the main thread. showPayFragment checks payShown, so the callback and the timeout together still
 * replace the fragment once.
 */
package com.selnolix.tvpay.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.selnolix.kkuserpay.R;
import com.selnolix.tvpay.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingFragment extends PayBaseFragment {
	private ImageView loadingImage;
	private boolean cancelled = false;
	private Timer timer;
	private TimerTask timeoutTask;
	private boolean payShown = false;
	private Activity activity;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_loading, container, false);
		Logger.debug("LoadingFragment", "----------onCreateView");
		// The cast requires PayActivity as the host; the presenter returned here is the one shared
		// with the other pay screens.
		presenter = ((PayActivity) activity).initTracking();
		handler = new FragmentHandler(this);
		((PayPresenterImpl) presenter).parseOrder(getArguments().getString("com.selnolix.tvpay.OrderInfo"));

		startLoading(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void startLoading(View view) {
		loadingImage = (ImageView) view.findViewById(R.id.img_loading);
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration((long) 1500);
		// Ten repeats give eleven 1500 ms turns, 16.5 seconds, which outlasts the 15000 ms timeout
		// below.
		animation.setRepeatCount(10);

		((PayPresenterImpl) presenter).requestPayChannel();
		loadingImage.startAnimation(animation);
		timer = new Timer();
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		timer.schedule(timeoutTask, 15000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug("LoadingFragment", "----------onDestroyView");
		// super.onDestroyView detaches the presenter first. Removing the handler's messages then
		// drops a timeout that was posted but not yet handled.
		if (!cancelled) stopLoading();
		handler.removeCallbacksAndMessages(null);
	}

	public void showPayFragment() {
		Logger.error("LoadingFragment", "runShowPayFragment");
		if (!payShown) {
			payShown = true;
			Logger.error("LoadingFragment", "showPayFragment");
			getFragmentManager()
					.beginTransaction().replace(R.id.container, new PayFragment()).commit();
		}
	}

	public static LoadingFragment newInstance(String orderRequest) {
		LoadingFragment fragment = new LoadingFragment();
		Bundle arg = new Bundle();
		arg.putString("com.selnolix.tvpay.OrderInfo", orderRequest);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	void onMessage(PayBaseFragment fragment, Message msg) {
		super.onMessage(fragment, msg);
		if (msg.what == 1) {
			// On timeout, release cancels the PayService work, and PayFragment is shown without a
			// channel result.
			stopLoading();
			Logger.debug("LoadingFragment", "----------sendMessageSuccess");
			((PayPresenterImpl) presenter).release();
			showPayFragment();
		}
	}

	/**
	 * The timer and task are nulled after cancelling, so a second call only clears the animation
	 * again. cancelled tells onDestroyView that this work is done.
	 */
	public void stopLoading() {
		loadingImage.clearAnimation();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			Logger.debug("LoadingFragment", "----------cancelTimer");
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
			Logger.debug("LoadingFragment", "----------cancelTimerTask");
		}
		cancelled = true;
	}

	@Override
	public void onDetach() {
		Logger.error("LoadingFragment", "onDetach");
		activity = null;
		super.onDetach();
	}

}
