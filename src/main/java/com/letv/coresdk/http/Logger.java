/*
 * Writes HTTP-layer messages to the Android log under the "LetvHttp" tag, only while
 * HttpConfig.debug is set. log uses the configured level, while logError always logs at error
 * level.
 */
package com.letv.coresdk.http;

import android.util.Log;

public final class Logger {
	private static int logLevel = Log.DEBUG;

	public static void setLogLevel(int logLevel) {
		Logger.logLevel = logLevel;
	}

	public static void log(String message) {
		if (HttpConfig.debug) {

			printByLevel(message == null ? "null" : message);
		}
	}

	public static void logError(String message) {
		if (HttpConfig.debug) {
			Log.e("LetvHttp", message == null ? "null" : message);
		}
	}

	private static void printByLevel(String message) {
		// A level outside VERBOSE to ERROR, such as ASSERT, prints nothing.
		switch (logLevel) {
		case Log.VERBOSE:
			Log.v("LetvHttp", message);
			break;

		case Log.DEBUG:
			Log.d("LetvHttp", message);
			break;

		case Log.INFO:
			Log.i("LetvHttp", message);
			break;

		case Log.WARN:
			Log.w("LetvHttp", message);
			break;

		case Log.ERROR:
			Log.e("LetvHttp", message);
			break;
		}
	}
}
