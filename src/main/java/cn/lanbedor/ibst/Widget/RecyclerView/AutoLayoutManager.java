/*
 * Grid layout manager that decides where directional focus stops at the grid's edges instead of
 * letting it leave the list. onInterceptFocusSearch reads the focused item's span index and span
 * size. In a vertical grid, a move left from the first span, right from the last span or last
 * item, up when checkTop holds, or down when checkBottom holds posts the matching Event through
 * EventUtil and keeps focus on the same view. In a horizontal grid some edge moves are held with
 * no event. Every other move falls back to the normal grid search. Layout passes that throw
 * IndexOutOfBoundsException are logged and swallowed.
 */
package cn.lanbedor.ibst.Widget.RecyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.common.Event;

public class AutoLayoutManager extends GridLayoutManager {
    final private static String TAG = AutoLayoutManager.class.getSimpleName();

    public AutoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AutoLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        Log.v(TAG, "focused=" + focused);
        // getPosition gives the item's position, and the checks below compare it with
        // getItemCount() - 1 to detect the last item.
        int position = getPosition(focused);            //return current index  position
        int count = getItemCount();
        int spanCount = getSpanCount();

        int firstVisibleItemPosition = findFirstVisibleItemPosition();
        int lastVisibleItemPosition = findLastVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = findLastCompletelyVisibleItemPosition();
        int FirstCompletelyVisibleItemPosition = findFirstCompletelyVisibleItemPosition();


        Log.i(TAG, "onInterceptFocusSearch , firstVisibleItemPosition = " + firstVisibleItemPosition + "; pos=" + position + "; count=" + count + "; span=" + spanCount);
        Log.i(TAG, "firstVisibleItemPosition=" + firstVisibleItemPosition + "  LastVisibleItemPosition=" + lastVisibleItemPosition + " lastCompletelyVisibleItemPosition=" + lastCompletelyVisibleItemPosition + " FirstCompletelyVisibleItemPosition=" + FirstCompletelyVisibleItemPosition);
        // Expects focused to be a child laid out by this manager, since its params are cast to
        // GridLayoutManager.LayoutParams to read span index and span size.
        LayoutParams lp = (LayoutParams) focused.getLayoutParams();
        int startSpan = lp.getSpanIndex();
        int spanSize = lp.getSpanSize();

        Log.i(TAG, "onInterceptFocusSearch , startSpan = " + startSpan + "; spanSize=" + spanSize);
        //orientation == RecyclerView.VERTICAL
        if (getOrientation() == RecyclerView.VERTICAL) {
            // Returning a non-null view from onInterceptFocusSearch ends the search with that
            // view, so returning focused keeps focus in place while the event tells listeners the
            // edge was reached.
            if (direction == View.FOCUS_LEFT && startSpan == 0) {
                Log.v(TAG, "到达最左边了");
                EventUtil.sendEvent(new Event.FocusLeftEvent(focused));
                return focused;
            } else if (direction == View.FOCUS_RIGHT && (startSpan + spanSize >= spanCount || position == getItemCount() - 1)) {
                Log.v(TAG, "到达最右边了");
                EventUtil.sendEvent(new Event.FocusRightEvent(focused));
                return focused;
            } else if (direction == View.FOCUS_UP && checkTop(position)) {
                EventUtil.sendEvent(new Event.FocusUpEvent(focused));

                return focused;
            } else if (direction == View.FOCUS_DOWN) {
                Log.v(TAG, "VERTICAL  FOCUS_DOWN");

                // Only a down move at the bottom is held; otherwise the move falls through to the
                // normal search.
                if (checkBottom(focused)) {
                    Log.v(TAG, "到达最下边");
                    EventUtil.sendEvent(new Event.FocusDownEvent(focused));
                    return focused;
                }
            }
        }
        //orientation == RecyclerView.HORIZONTAL
        if (getOrientation() == RecyclerView.HORIZONTAL) {

            // Horizontal grid: right on the last item and up on any one-span item return focused
            // without posting an event, while FOCUS_DOWN is only logged and falls through.
            if (direction == View.FOCUS_RIGHT && spanSize == 1 && position == count - 1) {
                Log.v(TAG, "到达最右边了");
                return focused;
            } else if (direction == View.FOCUS_UP && spanSize == 1) {
                Log.v(TAG, "未到达最上边了");
                return focused;
            } else if (direction == View.FOCUS_DOWN) {
                Log.v(TAG, "HORIZONTAL  FOCUS_DOWN");
            }

        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Walks the visible positions before pos and returns true as soon as one has a span index of
     * at least getSpanCount(). It returns false if none matches or if pos is at or before the
     * first visible item.
     */
    private boolean checkTop(int pos) {

        int firstVisibleItemPosition = findFirstVisibleItemPosition();

        while (firstVisibleItemPosition < pos) {
            View view = findViewByPosition(firstVisibleItemPosition);

            //return current span position
            int spanIndex = ((LayoutParams) view.getLayoutParams()).getSpanIndex();
            if (spanIndex >= getSpanCount()) {
                Log.v(TAG, "未到达最上边了");
                return true;
            }
            firstVisibleItemPosition++;
        }
        return false;
    }

    /**
     * Reports whether nothing lies below the focused item. It first requires the last adapter item
     * to be visible; otherwise more rows remain and it returns false.
     */
    private boolean checkBottom(View focused) {

        int lastVisibleItemPosition = findLastVisibleItemPosition();
        if (lastVisibleItemPosition < getItemCount() - 1)
            return false;

        // When the grandparent is the RecyclerView, focused sits inside an item view, so that item
        // view's params supply the position and span. Otherwise focused is the item itself.
        if (focused.getParent().getParent() instanceof RecyclerView) {// focused.getParent()可能是item，也可能需要上一层

            LayoutParams lp = (LayoutParams) ((View) focused.getParent()).getLayoutParams();
            final int pos = lp.getViewLayoutPosition();// 这个viewholder的position
            Log.v(TAG, "lp pos=" + pos);
            int i = getItemCount() - 1;
            // Scans from the last item back to the focused one. Any later item whose span index is
            // at or left of the focused span must sit in a lower row. Example with spanCount 3 and
            // items 0..7: focus on 6 (span 0) sees only item 7 at span 1, so it is the bottom.
            // Focus on 5 (span 2) sees item 7 at span 1 <= 2, so it is not.
            while (i > pos) {
                LayoutParams lp2 = (LayoutParams) findViewByPosition(i).getLayoutParams();
                Log.v(TAG, "lp2.getSpanIndex()=" + lp2.getSpanIndex() + "  lp.getSpanIndex()=" + lp.getSpanIndex());
                if (lp2.getSpanIndex() <= lp.getSpanIndex())
                    return false;
                i--;
            }
            return true;
        } else {
            int pos = getPosition(focused);
            LayoutParams lp = (LayoutParams) focused.getLayoutParams();

            if (getSpanCount() > 1) {
                int i = getItemCount() - 1;
                while (i > pos) {
                    LayoutParams lp2 = (LayoutParams) findViewByPosition(i).getLayoutParams();
                    Log.v(TAG, "lp2.getSpanIndex()=" + lp2.getSpanIndex() + "  lp.getSpanIndex()=" + lp.getSpanIndex());
                    if (lp2.getSpanIndex() <= lp.getSpanIndex())
                        return false;
                    i--;
                }
            } else {
                // With a single span, only the last item is at the bottom.
                if (pos < getItemCount() - 1)
                    return false;

            }
            return true;
        }

    }

    /**
     * An IndexOutOfBoundsException from the base layout pass is caught and only logged, so it does
     * not propagate out of this pass.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "meet a IOOBE in RecyclerView");
        }
    }

    /**
     * Delegates unchanged to GridLayoutManager.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp);
    }
}
