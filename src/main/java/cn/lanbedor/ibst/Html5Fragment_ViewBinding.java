/*
 * Fills Html5Fragment's webViewLayout and rlLoading fields from the inflated view when bound, and
 * nulls them on unbind.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Html5Fragment_ViewBinding implements Unbinder {
  private Html5Fragment target;

  public Html5Fragment_ViewBinding(Html5Fragment target, View source) {
    this.target = target;

    // Both ids are required: a missing view or a wrong view type makes the constructor throw.
    target.webViewLayout =
        Utils.findRequiredViewAsType(source, R.id.webViewLayout, "field 'webViewLayout'",
            LinearLayout.class);
    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'",
        RelativeLayout.class);
  }

  @Override public void unbind() {
    Html5Fragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewLayout = null;
    target.rlLoading = null;
  }
}
