// Stand-in for the Dangbei ad SDK (com.dangbei.ad): a video ad, played and closed as SplashAd.
package com.dangbei.ad.type;

import android.content.Context;

/**
 * No video is played.
 */
public class VideoAd extends SplashAd {
	public VideoAd(Context context) {
		super(context);
	}
}
