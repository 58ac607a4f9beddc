/*
 * Robolectric tests of the settings screen that MainActivity opens for subpage 6, with
 * AccountScreens helpers for login and building activities. settings waits for the two items,
 * about at position 0 and log out at position 1. Logging out asks first: cancelling keeps the
 * stored login, confirming clears it and finishes the activity. With nobody logged in, the same
 * item only shows a toast and no dialog, and about loads Constants.about in an Html5Fragment.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.logIn;
import static cn.lanbedor.ibst.AccountScreens.main;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A13 settings: the about page, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The settings screen and its items, as MainActivity's subpage 6 opens it. */
    private static RecyclerView settings(MainActivity main) throws Exception {
        assertTrue(top(main) instanceof SettingFragment);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // The list fills after the activity starts, so its children are counted before positions 0
        // and 1 are used.
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null rather than failing when there is no latest dialog or it is not an
        // AlertDialog, which lets the logged-out test assert that none appeared.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    @Test
    public void a13_settingsLogOutAfterAsking() throws Exception {
        logIn("a13-user", "a13");
        MainActivity main = main(new Intent(app, MainActivity.class).putExtra("subpage", "6"));
        RecyclerView items = settings(main);
        assertEquals(app.getString(R.string.exit_login), ((TextView) items.getChildAt(1).findViewById(R.id.trade_tv)).getText().toString());

        items.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.exit_login_message), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels: the dialog closes and the login stored in preferences is
        // kept.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog().isShowing());
        assertTrue(PreferencesUtility.getInstance(app).checkUserLogin());

        items.getChildAt(1).performClick();
        // The positive button logs out; the stored login is cleared after the click, so the test
        // waits for it, then the activity must be finishing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !PreferencesUtility.getInstance(app).checkUserLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutOpensItsPageAndLogOutWithoutLoginOnlySaysSo() throws Exception {
        final MainActivity main = main(new Intent(app, MainActivity.class).putExtra("subpage", "6"));
        RecyclerView items = settings(main);
        // Without a login, the log-out item shows the unLogin toast and opens no dialog.
        items.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.unLogin), ShadowToast.getTextOfLatestToast());
        assertEquals(null, dialog());

        // Position 0 is about, which opens an Html5Fragment instead of a dialog.
        items.getChildAt(0).performClick();
        waitFor(() -> top(main) instanceof Html5Fragment);
        assertEquals(Constants.about, shadowOf(((Html5Fragment) top(main)).webView).getLastLoadedUrl());
    }
}
