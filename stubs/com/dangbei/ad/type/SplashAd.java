// Stand-in for the Dangbei ad SDK (com.dangbei.ad): an ad that opens, shows for a few seconds,
// then closes, calling its listener as a shown ad would.
package com.dangbei.ad.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.ad.listener.AdListener;

public class SplashAd {
	static final int SHOW_MS = 3000;
	private AdListener mListener;

	public SplashAd(Context context) {
	}

	public void setmListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * No ad is shown: the only calls are onAdOpened(true) at once and onAdCloseed SHOW_MS later.
	 */
	public void open() {
		final AdListener l = mListener;
		if (l == null) {
			return;
		}
		l.onAdOpened(true);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				l.onAdCloseed();
			}
		}, SHOW_MS);
	}
}
