/*
 * Finds five required views in a BuyAdapter.ChildHolder's item view and assigns them to the
 * holder's fields: the picture, name, price, label and shadow container. unbind nulls all five
 * fields. The binding drops its target first, so it can be unbound only once.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Widget.LabelView;

public class BuyAdapter$ChildHolder_ViewBinding implements Unbinder {
  private BuyAdapter.ChildHolder target;

  @UiThread
  public BuyAdapter$ChildHolder_ViewBinding(BuyAdapter.ChildHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, so a
    // layout missing any of these ids breaks holder creation.
    target.buy_pic = Utils.findRequiredViewAsType(source, R.id.buy_pic, "field 'buy_pic'", ImageView.class);
    target.buy_name = Utils.findRequiredViewAsType(source, R.id.buy_name, "field 'buy_name'", TextView.class);
    target.buy_price = Utils.findRequiredViewAsType(source, R.id.buy_price, "field 'buy_price'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", LabelView.class);
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyAdapter.ChildHolder target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buy_pic = null;
    target.buy_name = null;
    target.buy_price = null;
    target.label = null;
    target.shadow = null;
  }
}
