/*
 * Connects SettingAdapter.HolderSubject to its layout. The constructor looks up trade_pic as an
 * ImageView and trade_tv as a StretchTextView in source and stores both in the holder; unbind
 * releases both.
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

public class SettingAdapter$HolderSubject_ViewBinding implements Unbinder {
  private SettingAdapter.HolderSubject target;

  @UiThread
  public SettingAdapter$HolderSubject_ViewBinding(SettingAdapter.HolderSubject target, View source) {
    this.target = target;

    target.trade_pic = Utils.findRequiredViewAsType(source, R.id.trade_pic, "field 'trade_pic'", ImageView.class);
    target.trade_tv = Utils.findRequiredViewAsType(source, R.id.trade_tv, "field 'trade_tv'", StretchTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before nulling the field lets the fields be cleared after the
    // binding marks itself spent, so any later unbind throws.
    SettingAdapter.HolderSubject target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trade_pic = null;
    target.trade_tv = null;
  }
}
