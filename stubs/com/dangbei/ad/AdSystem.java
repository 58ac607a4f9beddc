// Stand-in for the Dangbei ad SDK (com.dangbei.ad): only the members the app calls.
package com.dangbei.ad;

import android.content.Context;
import android.util.Log;

public class AdSystem {
	/** The SDK would open the advertised app; the stand-in has none to open. */
	public static void launchApp(Context context, String params) {
		Log.v("AdSystem", "launchApp " + params);
	}
}
