/*
 * Connects VIPAdapter.HolderSubject to its layout. The constructor looks up four StretchTextView
 * fields and two PercentFrameLayout fields by id in source and stores them in the holder; unbind
 * nulls them all.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentFrameLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class VIPAdapter$HolderSubject_ViewBinding implements Unbinder {
  private VIPAdapter.HolderSubject target;

  @UiThread
  public VIPAdapter$HolderSubject_ViewBinding(VIPAdapter.HolderSubject target, View source) {
    this.target = target;

    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", StretchTextView.class);
    target.oriPriceView = Utils.findRequiredViewAsType(source, R.id.ori_price, "field 'oriPriceView'", StretchTextView.class);
    // The field called name is bound to the vip_title view.
    target.name = Utils.findRequiredViewAsType(source, R.id.vip_title, "field 'name'", StretchTextView.class);
    target.extra2 = Utils.findRequiredViewAsType(source, R.id.vip_extra2, "field 'extra2'", StretchTextView.class);
    // vipItemView is the item_vip container that VIPAdapter gives a background, and vipBestView is
    // the marker it shows or hides.
    target.vipItemView = Utils.findRequiredViewAsType(source, R.id.item_vip, "field 'vipItemView'", PercentFrameLayout.class);
    target.vipBestView = Utils.findRequiredViewAsType(source, R.id.vip_best, "field 'vipBestView'", PercentFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPAdapter.HolderSubject target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.price = null;
    target.oriPriceView = null;
    target.name = null;
    target.extra2 = null;
    target.vipItemView = null;
    target.vipBestView = null;
  }
}
