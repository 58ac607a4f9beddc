/*
 * Checks that buying VIP on the VIP subpage creates an order but grants no VIP days until the
 * backend marks that order paid. openVip registers a session through PreferencesUtility, launches
 * MainActivity with subpage "7" and waits until a VIPFragment with two list items is on top. The
 * test reopens the page after each backend change so Constants.vipDay is read again. The backend
 * is started before every test and stopped after it.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.SoldFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import backend.Backend;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A8 buy VIP on the VIP page (MainActivity subpage 7). */
@RunWith(RobolectricTestRunner.class)
public class VIPFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private VIPFragment openVip(String se) throws Exception {
        // The session is registered before the activity is built, so the page loads as that user.
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).registerLogin(se);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("subpage", "7");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits on both the fragment type and two children, since the fragment replaces the
        // content and fills its list later.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VIPFragment
                && ((VIPFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).mRecycleView.getChildCount() == 2);
        return (VIPFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void vipStaysUnopenedUntilItsOrderIsPaid() throws Exception {
        String se = Backend.login("vip-buyer");
        View month = openVip(se).mRecycleView.getLayoutManager().findViewByPosition(0);
        month.performClick();
        // Clicking item 0 ends with the payfail toast here, yet the backend still holds the order
        // the click created.
        waitFor(() -> activity.getString(R.string.payfail).equals(ShadowToast.getTextOfLatestToast()));
        String order = Backend.lastOrder(se);
        assertNotNull(order);

        // Reopening reads the VIP state again: 0 days while the order is unpaid, at least 30 once
        // payOrder has run.
        openVip(se);
        assertEquals(0, Constants.vipDay);
        Backend.payOrder(order);
        openVip(se);
        assertTrue(Constants.vipDay >= 30);
    }
}
