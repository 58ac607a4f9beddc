/*
 * Binds eight views of UserCenterFragment by looking up each id in the given root view and
 * assigning it to the matching field. unbind clears those fields again, and a second unbind call
 * is refused.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes construction fail,
   * and the error names the quoted field.
   */
  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", StretchTextView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.vip, "field 'vip'", StretchTextView.class);
    target.vip1 = Utils.findRequiredViewAsType(source, R.id.vip1, "field 'vip1'", StretchTextView.class);
    target.vip2 = Utils.findRequiredViewAsType(source, R.id.vip2, "field 'vip2'", StretchTextView.class);
    target.vip3 = Utils.findRequiredViewAsType(source, R.id.vip3, "field 'vip3'", StretchTextView.class);
    target.boundPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'boundPhone'", StretchTextView.class);
    target.boundQrCode = Utils.findRequiredViewAsType(source, R.id.boundQrCode, "field 'boundQrCode'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserCenterFragment target = this.target;
    // Because target is cleared below, a second unbind call is caught here and throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
    target.vip = null;
    target.vip1 = null;
    target.vip2 = null;
    target.vip3 = null;
    target.boundPhone = null;
    target.boundQrCode = null;
  }
}
