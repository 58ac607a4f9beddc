/*
 * The single instance keeps the application context and the toast currently showing. display
 * cancels that toast before showing the next one.
 */
package cn.lanbedor.ibst.Widget.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one shown. init is called once at start.
 */
public class DisplayToast {

    private static final DisplayToast INSTANCE = new DisplayToast();

    private Context mContext;
    private Toast mToast;

    public static DisplayToast getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Using the application context lets toasts outlive any single activity. display called
        // before init passes a null context.
        mContext = context.getApplicationContext();
    }

    public void display(CharSequence text, int duration) {
        dismiss();
        mToast = Toast.makeText(mContext, text, duration);
        mToast.show();
    }

    public void display(int resId, int duration) {
        // Using getText keeps any styling in the string resource.
        display(mContext.getText(resId), duration);
    }

    public void dismiss() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
