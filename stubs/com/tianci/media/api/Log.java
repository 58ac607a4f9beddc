/*
 * Stand-in for the Skyworth (tianci) media SDK's Log: the one member the app calls, passed on to
 * android.util.Log.
 */
package com.tianci.media.api;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
