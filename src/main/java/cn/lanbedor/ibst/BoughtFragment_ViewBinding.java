/*
 * Looks up the mRecyclerView id in the fragment's root view when constructed and assigns the
 * result to the fragment's field; unbind clears it. findRequiredViewAsType throws if the view is
 * missing or is not a RecyclerView.
 */
package cn.lanbedor.ibst;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoughtFragment_ViewBinding implements Unbinder {
  private BoughtFragment target;

  public BoughtFragment_ViewBinding(BoughtFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BoughtFragment target = this.target;
    // target is cleared before the fields, so a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
