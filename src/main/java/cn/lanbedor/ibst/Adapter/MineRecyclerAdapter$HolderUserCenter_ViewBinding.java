/*
 * Connects a MineRecyclerAdapter.HolderUserCenter to its inflated card. The constructor finds the
 * avatar ImageView and the StretchTextView for the name under the given root and stores them in
 * the holder. unbind nulls both fields and drops the stored target.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class MineRecyclerAdapter$HolderUserCenter_ViewBinding implements Unbinder {
  private MineRecyclerAdapter.HolderUserCenter target;

  @UiThread
  public MineRecyclerAdapter$HolderUserCenter_ViewBinding(MineRecyclerAdapter.HolderUserCenter target,
      View source) {
    this.target = target;

    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", StretchTextView.class);
  }

  @Override
  public void unbind() {
    MineRecyclerAdapter.HolderUserCenter target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.userName = null;
  }
}
