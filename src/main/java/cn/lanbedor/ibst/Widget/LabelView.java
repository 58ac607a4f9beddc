/*
 * Adds no behaviour to AppCompatTextView; the three constructors pass straight through, so the
 * view can be created in code or inflated from XML with attributes or a style.
 */
package cn.lanbedor.ibst.Widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The small corner label on a card ("活动", "已购买"): a text on the label's own background, shown
 * or hidden by the card's adapter.
 */
public class LabelView extends AppCompatTextView {

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
