/*
 * Builds AlertDialogs themed with R.style.Lanbedor_Dialog and passes each of them to the private
 * show method, which displays the dialog and then resizes and recolors its buttons and message
 * text. A button created with a null listener only closes the dialog; the other buttons forward
 * the tap to the caller's ClickListener. Text sizes come from DensityUtil.getRealSize through the
 * local getRealSize wrapper, and button colors come from createColorStateList. Each public method
 * creates and shows a new dialog on the Context stored at construction.
 */
package cn.lanbedor.ibst.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.R;

/**
 * Builds the app's standard dialogs with the Lanbedor_Dialog style and then restyles their buttons
 * and message text after showing them.
 */
public class DialogUtils {

    @SuppressWarnings("unused")
    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * This Context is used for every builder and resource lookup. Showing a dialog needs a Context
     * that can host a window, such as an Activity.
     */
    private Context mContext;


    public DialogUtils(Context context) {

        this.mContext = context;
    }

    public static DialogUtils getInstance(Context context) {

        return new DialogUtils(context);

    }

    /**
     * Cancel sits on the positive button and go_login on the negative one. listener is called
     * without a null check, so a null listener throws when go_login is tapped.
     */
    public void showLoginDialog(final ClickListener listener) {

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(R.string.unLogin)
                .setPositiveButton(R.string.cancel, null).setNegativeButton(R.string.go_login,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                listener.onclick();

                            }
                        }).create();
        show((AlertDialog) dialog);
    }


    public void showLoginExitDialog(final ClickListener listener) {

        // Here sure is the positive button and calls listener, which must not be null; cancel on
        // the negative button only dismisses.
        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog)
                .setMessage(R.string.exit_login_message).setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                listener.onclick();
                            }
                        }).setNegativeButton(R.string.cancel, null).create();

        show((AlertDialog) dialog);

    }


    public void showExitAppDialog(final ClickListener listener) {

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(R.string.exit_message)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                listener.onclick();

                            }
                        }).create();
        show((AlertDialog) dialog);

    }

    /**
     * 显示一个只有消息的对话框，带取消按钮
     */

    public void showMesageDialog(String message) {

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(message)
                .setNegativeButton(R.string.cancel, null).create();
        show((AlertDialog) dialog);
    }

    public void showMesageDialog(String message, String btnString,final ClickListener listener) {

        // This dialog has a single button labeled with btnString. A null listener is allowed, and
        // the tap then only dismisses the dialog.
        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(message)
                .setPositiveButton(btnString,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (listener != null) {

                                    listener.onclick();

                                }

                            }
                        }).create();
        show((AlertDialog) dialog);

    }


    /**
     * string is a string resource id resolved by setMessage(int), not text or a number to display.
     */
    public void showMesageDialog(int string) {

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(string)
                .setNegativeButton(R.string.cancel, null).create();
        show((AlertDialog) dialog);

    }


    public void showMesageDialog(int string, final ClickListener listener) {

        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setMessage(string)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (listener != null) {

                                    listener.onclick();

                                }

                            }
                        }).create();
        show((AlertDialog) dialog);

    }


    public void showViewDialog(View view, final ClickListener negativeListener) {

        // The caller's view replaces the message. Cancel is the positive button and buy the
        // negative one, whose listener must not be null.
        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setView(view).setPositiveButton(
                R.string.cancel,
                null).setNegativeButton(R.string.buy, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        negativeListener.onclick();

                    }
                }).create();
        show((AlertDialog) dialog);

    }


    public void showViewDialog(View view, final ClickListener negativeListener, final ClickListener neutralListener) {

        // Cancel (positive) dismisses, buy_one (negative) calls negativeListener and buy_vip
        // (neutral) calls neutralListener; both listeners must not be null.
        Dialog dialog = new AlertDialog.Builder(mContext, R.style.Lanbedor_Dialog).setView(view).setPositiveButton(
                R.string.cancel, null).setNegativeButton(R.string.buy_one,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        negativeListener.onclick();
                    }
                })
                .setNeutralButton(R.string.buy_vip,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        neutralListener.onclick();
                    }
                })
                .create();
        show((AlertDialog) dialog);

    }


    private void show(AlertDialog dialog) {

        // show() must come first: before it, getButton returns null and the message view is not
        // yet in place, so nothing would be restyled.
        dialog.show();

        // bNeutral is fetched with BUTTON_NEGATIVE and bAll with BUTTON_NEUTRAL. A button the
        // builder never set comes back null and is skipped below.
        Button bNeutral = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        Button bPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        Button bAll = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        if(bNeutral != null)
        {
            // getTextSize returns pixels, which getRealSize rescales before the size is set back
            // in pixels. Running show twice on the same dialog would scale the size again.
            bNeutral.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealSize(bNeutral.getTextSize()));
            bNeutral.setTextColor(createColorStateList(0xFF86D5FF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF6A6C6E));
        }

        if(bPositive != null)
        {
            bPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealSize(bPositive.getTextSize()));
            bPositive.setTextColor(createColorStateList(0xFF86D5FF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF6A6C6E));
        }

        if(bAll != null)
        {
            bAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealSize(bAll.getTextSize()));
            bAll.setTextColor(createColorStateList(0xFF86D5FF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF6A6C6E));
        }

        if(messageText != null)
        {
            // The message size starts from the base_textSize dimension, not from the current text
            // size, so every dialog gets the same message size.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getRealSize(mContext.getResources().getDimension(R.dimen.base_textSize)));
        }

    }

    private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList uses the first state set that matches, so the order decides the color.
        // Pressed and enabled gives pressed, enabled and focused gives focused, and enabled alone
        // gives normal. A disabled but focused view gives focused, a disabled view in a focused
        // window gives unable, and the empty set gives normal for everything else.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    private int getRealSize(float px) {
        // px is passed into the parameter that DensityUtil calls sp, and a new DensityUtil is
        // created on each call.
        return DensityUtil.getInstance().getRealSize(mContext, px);
    }
}
