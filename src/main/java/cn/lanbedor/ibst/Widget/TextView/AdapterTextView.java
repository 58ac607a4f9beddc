/*
 * Text view that rescales its own text size once, at construction. Every constructor runs init
 * after the superclass has applied any XML size. The current pixel size is then passed through
 * DensityUtil.getRealSize and set back in pixels.
 */
package cn.lanbedor.ibst.Widget.TextView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import cn.lanbedor.ibst.Utils.DensityUtil;

public class AdapterTextView extends AppCompatTextView {
    private static final String TAG = "AdapterTextView";

    public AdapterTextView(Context context) {
        super(context);
        init();
    }

    public AdapterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdapterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float size = getTextSize() ;
        Log.v(TAG,"size="+size);
        // getRealSize returns an int, so the applied size is whole pixels. Later setTextSize calls
        // by other code are not rescaled.
        int realTextSize = DensityUtil.getInstance().getRealSize(getContext(),size);
        Log.v(TAG,"realTextSize="+realTextSize);
        // COMPLEX_UNIT_PX keeps the value from being scaled again by display density.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,realTextSize);
        Log.v(TAG,"size2="+getTextSize());
    }
}
