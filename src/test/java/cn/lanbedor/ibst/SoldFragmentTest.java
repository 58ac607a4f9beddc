/*
 * Robolectric tests of buying one course on SoldFragment against the Backend test server, which
 * keeps each session's last order and can mark orders paid. openSold stores the session as the
 * login and lets a plain activity fire the shop link through IntentUtils. It checks the manifest
 * resolves that link to MainActivity, builds MainActivity from it and waits for five rows. A
 * course card opens a dialog whose negative button places an order; here payment ends with the
 * payfail toast and leaves the order unpaid. The bought label only appears after Backend.payOrder
 * and a reloaded page, and an owned course is refused whether it was owned when the page loaded or
 * bought later.
 */
package cn.lanbedor.ibst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Utils.IntentUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;

import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A7 buy a single course on the sold page (MainActivity subpage 4, opened by its link) through PayUtils. */
@RunWith(RobolectricTestRunner.class)
public class SoldFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Polls up to 300 times. Each round advances the main looper's clock by 50 ms and sleeps 10 ms
     * of real time, so the limit is 15 s of looper time, after which it throws AssertionError.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A new order of that course for the session, as func 15 makes it. */
    static String order(String se, int lid) throws Exception {
        // Calls func 15 directly so the backend creates an order for that session and lid; the
        // stream is opened and closed only to send the request, and the response is never parsed.
        new Scanner(new java.net.URL("http://www.kidsapp.example/apiv3.aspx?func=15&se=" + se + "&lid=" + lid).openStream()).close();
        // The order id comes from the backend's record of the session's last order, not from the
        // response.
        return Backend.lastOrder(se);
    }

    private SoldFragment openSold(String se) throws Exception {
        // The session is stored before MainActivity is built, so the page loads with this login.
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).registerLogin(se);
        // the course shop's link, as another app opens it: IntentUtils starts it only where the manifest resolves it
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtils.startActivity(other, "main", "subpage=4");
        Intent link = shadowOf(other).getNextStartedActivity();
        // resolveActivity asks the package manager, so this fails if the manifest stops mapping
        // the link to MainActivity.
        assertEquals(MainActivity.class.getName(), link.resolveActivity(other.getPackageManager()).getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Five rows are expected, the group's title row among them.
        waitFor(() -> top() instanceof SoldFragment && ((SoldFragment) top()).mRecycleView.getChildCount() == 5);
        return (SoldFragment) top();
    }

    private Object top() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The i-th course card; position 0 is the group's title row. */
    private static View course(SoldFragment sold, int i) {
        return sold.mRecycleView.getLayoutManager().findViewByPosition(1 + i);
    }

    private static AlertDialog click(View card) {
        card.performClick();
        // Idling lets the dialog from the click be shown before it is fetched; the cast fails if
        // the latest dialog is not an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void courseStaysUnboughtUntilItsOrderIsPaid() throws Exception {
        String se = Backend.login("sold-buyer");
        SoldFragment sold = openSold(se);
        AlertDialog dialog = click(course(sold, 0));
        assertEquals("拼音乐园", ((TextView) dialog.findViewById(R.id.goods_name)).getText().toString());
        // The negative button places the order; under test its payment ends in the payfail toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> activity.getString(R.string.payfail).equals(ShadowToast.getTextOfLatestToast()));
        String order = Backend.lastOrder(se);
        assertNotNull(order);

        // A reopened page reloads purchase state; with the order still unpaid, the label stays
        // invisible.
        assertEquals(View.INVISIBLE, course(openSold(se), 0).findViewById(R.id.label).getVisibility());
        // Once the order is paid, a fresh page must show the label with the bought text.
        Backend.payOrder(order);
        TextView label = (TextView) course(openSold(se), 0).findViewById(R.id.label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("已购买", label.getText().toString());
    }

    @Test
    public void ownedCourseIsRefused() throws Exception {
        String se = Backend.login("sold-owner");
        // Lid 4 is paid before the page loads, and its card is course 1, the second card.
        Backend.payOrder(order(se, 4));
        String last = Backend.lastOrder(se);
        SoldFragment sold = openSold(se);
        AlertDialog dialog = click(course(sold, 1));
        // An owned course gets the hasbuy message and places no new order, so the session's last
        // order is unchanged.
        assertEquals(activity.getString(R.string.hasbuy), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(last, Backend.lastOrder(se));

        // Bought elsewhere after the page loaded: the server refuses the second order.
        Backend.payOrder(order(se, 1));
        // The loaded page still shows course 0, lid 1, as unbought, so the order goes to the
        // server, and the server's refusal text must come back as a toast.
        click(course(sold, 0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "无需重复订购".equals(ShadowToast.getTextOfLatestToast()));
    }
}
