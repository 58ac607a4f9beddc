/*
 * Every onCreate sets program-wide state first: the platform read from a system property, its
 * configuration, the local store and the toast. Only after that do the subclass hooks run. Each
 * added fragment replaces the one in the content view and goes onto the back stack under its
 * class's simple name. Both removeFragment and back end the activity rather than pop the last
 * entry, because the first fragment is on the stack too.
 */
package cn.lanbedor.ibst.Widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.DisplayToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Platconst;

/**
 * An activity of program A that shows its screens as UIFragments on one back stack. The first one
 * comes from getFirstFragment, after handleIntent has read the intent. Back goes to the top
 * fragment first, then pops the stack; with one fragment left, onBackTopFragment decides.
 */
public abstract class AppActivity extends FragmentActivity {

    /**
     * The window's own content view is the container, so no layout file is needed.
     */
    private static final int CONTAINER = android.R.id.content;

    protected abstract UIFragment getFirstFragment();

    protected void handleIntent(Intent intent) {
    }

    protected void setupWindowAnimations() {
    }

    /** Back with one fragment left: the activity ends. */
    protected void onBackTopFragment() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Program A's setup: the platform setting, its configuration, the local store, the toast.
        Constants.platform = System.getProperty("platform", Platconst.platform_safa);
        Platconst.initConfige(Constants.platform);
        DM.init(this);
        DisplayToast.getInstance().init(this);

        setupWindowAnimations();
        handleIntent(getIntent());
        // After a recreate, the FragmentManager has already restored the fragments, so the first
        // fragment is added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(CONTAINER) == null) {
            addFragment(getFirstFragment());
        }
    }

    public void addFragment(UIFragment fragment) {
        if (fragment == null) {
            return;
        }
        // The tag and the back-stack name are the same, so two fragments of one class share a tag.
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void removeFragment() {
        // Popping the only entry would leave an empty screen, so the activity finishes instead,
        // without going through onBackTopFragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment top = manager.findFragmentById(CONTAINER);
        // When the top fragment returns true, it has used the back key and nothing is popped.
        if (top instanceof UIFragment && ((UIFragment) top).onBackPressed()) {
            return;
        }
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            onBackTopFragment();
        }
    }
}
