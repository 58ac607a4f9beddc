/*
 * Item decoration that pads each item of a grid RecyclerView with fixed pixel offsets.
 * getItemOffsets checks the parent's layout manager and, for a GridLayoutManager, passes its
 * orientation to setGridOffset. That method fills outRect from mSpace and mEdgeSpace, and
 * firstSpaceOpen chooses between padding all four sides and padding only the trailing ones. Linear
 * and staggered managers get no offsets from this class.
 */
package cn.lanbedor.ibst.Widget.RecyclerView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    final private static String TAG = SpacesItemDecoration.class.getSimpleName();
    /**
     * Offset along the scroll axis: top and bottom in a vertical grid, left and right in a
     * horizontal one.
     */
    private int mSpace;
    /**
     * Offset across the scroll axis: left and right in a vertical grid, top and bottom in a
     * horizontal one.
     */
    private int mEdgeSpace;
    /**
     * When false, only the trailing right and bottom sides get space and the leading sides stay 0.
     */
    private boolean firstSpaceOpen;

    public SpacesItemDecoration(int space) {
        // Defaults: no edge space, and padding on all sides.
        this(space, 0, true);
    }

    /**
     * @param space
     * @param egdeSpace 边缘的空间
     */
    public SpacesItemDecoration(int space, int egdeSpace) {
        this(space, egdeSpace, true);
    }

    /**
     * @param space
     * @param egdeSpace      边缘的空间
     * @param firstSpaceOpen 最上或最右的边的图是否开放
     */
    public SpacesItemDecoration(int space, int egdeSpace, boolean firstSpaceOpen) {
        this.mSpace = space;
        this.mEdgeSpace = egdeSpace;
        this.firstSpaceOpen = firstSpaceOpen;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int childPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // The grid test must come before the linear one, because GridLayoutManager extends
        // LinearLayoutManager and would otherwise match the empty linear branch. childPosition and
        // itemCount are only logged.
        if (parent.getLayoutManager() instanceof GridLayoutManager) { //Grid
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            setGridOffset(lm.getOrientation(), lm.getSpanCount(), outRect, childPosition, itemCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {//Linear
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {//StaggeredGrid

        }
    }

    private void setGridOffset(int orientation, int spanCount, Rect outRect, int childPosition, int itemCount) {
        Log.v(TAG, "spanCount=" + spanCount + " childPosition=" + childPosition + " itemCount=" + itemCount);
        if (orientation == RecyclerView.VERTICAL) {// vertical
            if (!firstSpaceOpen) {
                outRect.set(0, 0, mEdgeSpace, mSpace);
            } else {
                // Example: mSpace 10 and mEdgeSpace 4 give left 4, top 10, right 4, bottom 10, so
                // neighbouring columns end up 8 apart and rows 20 apart.
                outRect.set(mEdgeSpace, mSpace, mEdgeSpace, mSpace);
            }
        } else {//horizontal
            if (!firstSpaceOpen) {
                outRect.set(0, 0, mSpace, mEdgeSpace);
            } else {
                outRect.set(mSpace, mEdgeSpace, mSpace, mEdgeSpace);
            }
        }
    }
}
