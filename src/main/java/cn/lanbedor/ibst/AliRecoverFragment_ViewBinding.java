/*
 * Connects AliRecoverFragment's six view fields to the views with matching ids inside a given root
 * view, and clears them again. The constructor looks each id up by type through
 * Utils.findRequiredViewAsType. unbind nulls every field and works once only, because it clears
 * its target reference first.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AliRecoverFragment_ViewBinding implements Unbinder {
  private AliRecoverFragment target;

  public AliRecoverFragment_ViewBinding(AliRecoverFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is absent or of
    // another type.
    target.button1 = Utils.findRequiredViewAsType(source, R.id.image_button1, "field 'button1'", ImageView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.image_button2, "field 'button2'", ImageView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    target.phoneBlock = Utils.findRequiredViewAsType(source, R.id.phone_block, "field 'phoneBlock'", LinearLayout.class);
    target.moveWxLogin = Utils.findRequiredViewAsType(source, R.id.movewxlogin, "field 'moveWxLogin'", LinearLayout.class);
    target.bindPhone = Utils.findRequiredViewAsType(source, R.id.bindPhone, "field 'bindPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    AliRecoverFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button1 = null;
    target.button2 = null;
    target.phoneEdit = null;
    target.phoneBlock = null;
    target.moveWxLogin = null;
    target.bindPhone = null;
  }
}
