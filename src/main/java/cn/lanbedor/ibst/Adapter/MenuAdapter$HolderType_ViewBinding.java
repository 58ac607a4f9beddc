/*
 * Connects MenuAdapter.HolderType to its layout: the constructor looks up the trade_name view in
 * source and stores it as a StretchTextView, and unbind releases it.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class MenuAdapter$HolderType_ViewBinding implements Unbinder {
  private MenuAdapter.HolderType target;

  @UiThread
  public MenuAdapter$HolderType_ViewBinding(MenuAdapter.HolderType target, View source) {
    this.target = target;

    target.trade_name = Utils.findRequiredViewAsType(source, R.id.trade_name, "field 'trade_name'", StretchTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuAdapter.HolderType target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trade_name = null;
  }
}
