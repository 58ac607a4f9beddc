/*
 * Looks up the flash_bg ImageView in the fragment's root view and assigns it to SplashFragment's
 * field when constructed. The lookup throws if the view is missing, and unbind nulls the field,
 * throwing if it is called a second time.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;

    public SplashFragment_ViewBinding(SplashFragment target, View source) {
        this.target = target;

        target.flash_bg = Utils.findRequiredViewAsType(source, R.id.flash_bg, "field 'flash_bg'", ImageView.class);
    }

    @Override
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flash_bg = null;
    }
}
