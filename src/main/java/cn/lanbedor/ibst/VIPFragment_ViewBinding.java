/*
 * On construction it binds VIPFragment's list field to the view with id recycleView, and unbind
 * clears that field just once.
 */
package cn.lanbedor.ibst;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VIPFragment_ViewBinding implements Unbinder {
    private VIPFragment target;

    public VIPFragment_ViewBinding(VIPFragment target, View source) {
        this.target = target;

        // ButterKnife throws if no view has this id or if the view is not a RecyclerView.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'mRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        VIPFragment target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycleView = null;
    }
}
