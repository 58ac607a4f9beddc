/*
 * A TextView that replaces any requested typeface with the fonts/FounderSemiBold.ttf asset. Both
 * branches of the style check make the same call, so tf and style have no effect, and each call
 * loads the font from assets again through Typeface.createFromAsset. The constructors only pass
 * through to TextView.
 */
package cn.lanbedor.ibst.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FounderSemiBold extends TextView{


    public FounderSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FounderSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FounderSemiBold(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD) {
            super.setTypeface(Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/FounderSemiBold.ttf"));
        } else {
            super.setTypeface(Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/FounderSemiBold.ttf"));
        }
    }
}
