/*
 * Child drawing order is turned on in the constructor, so the framework asks getChildDrawingOrder,
 * which moves the focused child to the last slot and shifts the others down by one.
 */
package cn.lanbedor.ibst.Widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView for the TV remote: the focused row, which the screens scale up on focus, is drawn
 * last so that it shows above its neighbours.
 */
public class TvRecyclerView extends RecyclerView {

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, getChildDrawingOrder is never called.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        // When nothing is focused, or the focused child is not found, the normal order is kept.
        int index = focused == null ? -1 : indexOfChild(focused);
        if (index < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return index;
        }
        // For example, with 5 children and focus at index 1, slots 0 to 4 draw children 0, 2, 3, 4
        // and then 1.
        return i < index ? i : i + 1;
    }
}
