/*
 * Binds MainFragment's two TvRecyclerViews, its VIP ImageView and its background view, using the
 * ids ry_menu, ry_detail, vip_btn and background. A missing id or wrong view type makes the
 * findRequired calls throw. unbind nulls the fields once.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.Widget.RecyclerView.TvRecyclerView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.ry_menu = Utils.findRequiredViewAsType(source, R.id.ry_menu, "field 'ry_menu'", TvRecyclerView.class);
    target.ry_detail = Utils.findRequiredViewAsType(source, R.id.ry_detail, "field 'ry_detail'", TvRecyclerView.class);
    target.vipButton = Utils.findRequiredViewAsType(source, R.id.vip_btn, "field 'vipButton'", ImageView.class);
    target.backgroundView = Utils.findRequiredView(source, R.id.background, "field 'backgroundView'");
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // The target is cleared before the fields, so any later unbind call hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_menu = null;
    target.ry_detail = null;
    target.vipButton = null;
    target.backgroundView = null;
  }
}
