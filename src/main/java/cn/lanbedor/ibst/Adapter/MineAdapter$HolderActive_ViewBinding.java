/*
 * Connects a MineAdapter.HolderActive to its inflated tile. The constructor finds the image view
 * and the LabelView under the given root and stores them in the holder's fields. unbind nulls both
 * fields and drops the stored target.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.LabelView;

public class MineAdapter$HolderActive_ViewBinding implements Unbinder {
  private MineAdapter.HolderActive target;

  @UiThread
  public MineAdapter$HolderActive_ViewBinding(MineAdapter.HolderActive target, View source) {
    this.target = target;

    target.itemImgFour = Utils.findRequiredViewAsType(source, R.id.item_img_four, "field 'itemImgFour'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", LabelView.class);
  }

  @Override
  public void unbind() {
    MineAdapter.HolderActive target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImgFour = null;
    target.label = null;
  }
}
