/*
 * Static shortcuts that pass a message string or a string resource id to the shared DisplayToast
 * instance, with a short, long or caller-chosen duration, and pass cancel on to its dismiss.
 */
package cn.lanbedor.ibst.Widget.Toast;

import android.widget.Toast;

public class MToast {

	/**
	 * The private constructor keeps the class static-only.
	 */
	private MToast() {
	}

	public static void shortToast(String msg) {
		DisplayToast.getInstance().display(msg, Toast.LENGTH_SHORT);
	}

	public static void longToast(String msg) {
		DisplayToast.getInstance().display(msg, Toast.LENGTH_LONG);
	}

	/**
	 * time is handed on unchanged, not mapped to a Toast constant.
	 */
	public static void timeToast(String msg, int time) {
		DisplayToast.getInstance().display(msg, time);
	}

	public static void shortToast(int resId) {
		DisplayToast.getInstance().display(resId, Toast.LENGTH_SHORT);
	}

	public static void longToast(int resId) {
		DisplayToast.getInstance().display(resId, Toast.LENGTH_LONG);
	}

	public static void timeToast(int resId, int time) {
		DisplayToast.getInstance().display(resId, time);
	}

	public static void cancel() {
		DisplayToast.getInstance().dismiss();
	}
}
