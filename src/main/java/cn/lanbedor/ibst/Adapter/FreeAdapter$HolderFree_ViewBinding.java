/*
 * Connects a FreeAdapter.HolderFree to its inflated row. The constructor finds trade_img under the
 * given root view and stores it in the holder, and unbind clears both that field and the stored
 * target.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;

public class FreeAdapter$HolderFree_ViewBinding implements Unbinder {
  private FreeAdapter.HolderFree target;

  @UiThread
  public FreeAdapter$HolderFree_ViewBinding(FreeAdapter.HolderFree target, View source) {
    this.target = target;

    target.trade_img = Utils.findRequiredViewAsType(source, R.id.trade_img, "field 'trade_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    FreeAdapter.HolderFree target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trade_img = null;
  }
}
