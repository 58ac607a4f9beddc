/*
 * Text view whose font size follows its own laid-out size. The constructor reads a type code from
 * the StretchTextView styleable, turns on end ellipsis, and makes types 3, 4, 5 and 7 bold.
 * onSizeChanged then sets the text size in pixels to a per-type fraction of the smaller of width
 * and height. Any size set earlier is therefore replaced after each size change.
 */
package cn.lanbedor.ibst.Widget.TextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import cn.lanbedor.ibst.R;

public class StretchTextView extends AppCompatTextView {
    final private static String TAG = StretchTextView.class.getSimpleName();
    /**
     * Type code from XML: 0/3 use one half, 1/4 eight tenths, 2/5 six tenths, 6 three tenths, and
     * 7 or any other value the full smaller dimension.
     */
    int TYPE;

    public StretchTextView(Context context) {
        this(context, null);
    }

    public StretchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StretchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StretchTextView);
        // Index 0 is the first attribute of the styleable; a missing value gives type 0.
        TYPE = array.getInteger(0, 0);
        array.recycle();
        // Text that no longer fits after resizing is cut with an ellipsis at the end.
        setEllipsize(TextUtils.TruncateAt.END);
        if (TYPE == 3 || TYPE == 4 || TYPE == 5 || TYPE == 7) {
            getPaint().setFakeBoldText(true);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        switch (TYPE) {
            case 0:
            case 3:
                // Example: w 200, h 60 and type 0 give min(100, 30) = 30 px. Scaling both sides by
                // the same factor equals the factor times min(w, h).
                changeTextSize(Math.min(w * 0.5f, h * 0.5f));
                break;
            case 1:
            case 4:
                changeTextSize(Math.min(w * 0.8f, h * 0.8f));
                break;
            case 2:
            case 5:
                changeTextSize(Math.min(w * 0.6f, h * 0.6f));
                break;
            case 6:
                changeTextSize(Math.min(w * 0.3f, h * 0.3f));
                break;
            case 7:
                changeTextSize(Math.min(w * 1.0f, h * 1.0f));
                break;
            default:
                changeTextSize(Math.min(w, h));
                break;

        }
    }

    /**
     * Sets a pixel size directly; the next size change overrides it.
     */
    public void changeTextSize(float textSize) {
        Log.v(TAG, "TYPE=" + TYPE + " textSize=" + textSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
