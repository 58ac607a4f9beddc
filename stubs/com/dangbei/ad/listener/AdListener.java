// Stand-in for the Dangbei ad SDK (com.dangbei.ad): the listener an ad calls back.
package com.dangbei.ad.listener;

public interface AdListener {
	void onAdOpened(boolean isSuccess);

	void onAdOkPressed(String params);

	void onAdError(int errorCode, String msg);

	void onAdCloseed();

	void onAdBackPressed();
}
