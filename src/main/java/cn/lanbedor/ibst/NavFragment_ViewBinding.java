/*
 * Binds NavFragment's view fields to the views in the inflated layout by id, and clears them again
 * on unbind. It is the binding that ButterKnife.bind(this, view) sets up for NavFragment.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavFragment_ViewBinding implements Unbinder {
    private NavFragment target;

    public NavFragment_ViewBinding(NavFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing or has another type; the quoted field
        // name is used in that error. index_banner and index_btn_login also get click handlers in
        // NavFragment.initView.
        target.sub1View = Utils.findRequiredViewAsType(source, R.id.subject1, "field 'sub1View'", ImageView.class);
        target.sub2View = Utils.findRequiredViewAsType(source, R.id.subject2, "field 'sub2View'", ImageView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.index_banner, "field 'bannerView'", ImageView.class);
        target.userAvaView = Utils.findRequiredViewAsType(source, R.id.index_user_ava, "field 'userAvaView'", ImageView.class);
        target.userNameView = Utils.findRequiredViewAsType(source, R.id.index_user_name, "field 'userNameView'", TextView.class);
        target.loginView = Utils.findRequiredViewAsType(source, R.id.index_btn_login, "field 'loginView'", ImageView.class);
    }

    @Override
    public void unbind() {
        NavFragment target = this.target;
        // Unbinding works once: the null target marks the bindings as cleared, and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases NavFragment's references to the views; NavFragment
        // null-checks bannerView, sub1View and sub2View before using them.
        target.sub1View = null;
        target.sub2View = null;
        target.bannerView = null;
        target.userAvaView = null;
        target.userNameView = null;
        target.loginView = null;
    }
}
