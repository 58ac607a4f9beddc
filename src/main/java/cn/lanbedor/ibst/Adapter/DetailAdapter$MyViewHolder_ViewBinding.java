/*
 * Finds the required StretchTextView id_num and ImageView lock in a DetailAdapter.MyViewHolder's
 * item view and stores them on the holder. unbind nulls both fields after dropping the target, so
 * a second unbind throws.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class DetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DetailAdapter.MyViewHolder target;

  @UiThread
  public DetailAdapter$MyViewHolder_ViewBinding(DetailAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.idNum = Utils.findRequiredViewAsType(source, R.id.id_num, "field 'idNum'", StretchTextView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAdapter.MyViewHolder target = this.target;
    // A null target means the bindings were already cleared, so the repeated call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idNum = null;
    target.lock = null;
  }
}
