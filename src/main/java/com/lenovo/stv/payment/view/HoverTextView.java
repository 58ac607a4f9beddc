package com.lenovo.stv.payment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A focusable text button of the payment screens; its selected state follows the pointer.
 */
public class HoverTextView extends TextView {
    public HoverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
