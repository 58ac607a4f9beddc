/*
 * A modal spinner that the back key cannot close (setCancelable(false)), so whoever shows it must
 * dismiss it.
 */
package cn.lanbedor.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The loading spinner shown while a screen waits for its data. */
public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(false);
		return dialog;
	}
}
