/*
 * Looks up the recycleView id in the fragment's root view and assigns it to
 * SoldFragment.mRecycleView; the lookup throws if the view is missing or not a RecyclerView.
 * unbind nulls the field again, and a second unbind throws.
 */
package cn.lanbedor.ibst;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SoldFragment_ViewBinding implements Unbinder {
    private SoldFragment target;

    public SoldFragment_ViewBinding(SoldFragment target, View source) {
        this.target = target;

        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SoldFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycleView = null;
    }
}
