/*
 * Opens NavFragment as its first fragment, and asks for confirmation before the app ends when back
 * is pressed on that first fragment.
 */
package cn.lanbedor.ibst;

import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Widget.AppActivity;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;

/**
 * The home screen, opened when the splash has loaded everything. It hosts NavFragment.
 */
public class NavActivity extends AppActivity {

    @Override
    protected UIFragment getFirstFragment() {
        return NavFragment.newInstance(0);
    }

    /**
     * Back on the home screen asks, as on the splash, before the app ends.
     */
    @Override
    protected void onBackTopFragment() {
        DialogUtils.getInstance(this).showExitAppDialog(new ClickListener() {
            @Override
            public void onclick() {
                // Runs only when the dialog is confirmed; finish ends this activity, and
                // cancelling leaves the home screen open.
                finish();
            }
        });
    }
}
