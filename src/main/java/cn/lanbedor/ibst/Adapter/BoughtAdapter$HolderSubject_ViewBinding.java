/*
 * Finds the required trade_img ImageView in a BoughtAdapter.HolderSubject's item view and stores
 * it on the holder, then clears it on unbind. The holder reference is nulled before the field, so
 * a second unbind finds it gone and throws.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;

public class BoughtAdapter$HolderSubject_ViewBinding implements Unbinder {
  private BoughtAdapter.HolderSubject target;

  @UiThread
  public BoughtAdapter$HolderSubject_ViewBinding(BoughtAdapter.HolderSubject target, View source) {
    this.target = target;

    target.trade_img = Utils.findRequiredViewAsType(source, R.id.trade_img, "field 'trade_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoughtAdapter.HolderSubject target = this.target;
    // A null target means unbind already ran for this binding, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trade_img = null;
  }
}
