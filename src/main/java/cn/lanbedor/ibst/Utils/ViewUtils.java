/*
 * Both axes are animated over 150 ms toward the given factor on focus and back to 1.0 on blur. The
 * default 1.1 makes the view 10% larger, and a quick change of focus reverses from wherever the
 * animation stands.
 */
package cn.lanbedor.ibst.Utils;

import android.view.View;

/**
 * Focus feedback: a focused item grows a little, and shrinks back when it loses focus.
 */
public class ViewUtils {

    private static final float SCALE = 1.1f;

    public static void scaleFocus(View view, boolean hasFocus) {
        scaleFocus(view, hasFocus, SCALE);
    }

    public static void scaleFocus(View view, boolean hasFocus, float scale) {
        float to = hasFocus ? scale : 1.0f;
        view.animate().scaleX(to).scaleY(to).setDuration(150).start();
    }
}
