/*
 * Connects a MineRecyclerAdapter.HolderNormalMine to its inflated tile. The constructor looks up
 * the single image view under the given root and stores it in the holder's field. unbind nulls
 * that field and drops the stored target.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;

public class MineRecyclerAdapter$HolderNormalMine_ViewBinding implements Unbinder {
  private MineRecyclerAdapter.HolderNormalMine target;

  @UiThread
  public MineRecyclerAdapter$HolderNormalMine_ViewBinding(MineRecyclerAdapter.HolderNormalMine target,
      View source) {
    this.target = target;

    target.itemImgTwo = Utils.findRequiredViewAsType(source, R.id.item_img_two, "field 'itemImgTwo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineRecyclerAdapter.HolderNormalMine target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImgTwo = null;
  }
}
