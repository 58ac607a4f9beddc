/*
 * Runs the buy path on platform ipvkj. setUp logs in, opens MainActivity's lesson detail (subpage
 * 2, lid 1), waits for three lessons, clicks lesson 2, presses its buy dialog's negative button
 * and takes the activity started for a result. PayActivity is built from that intent and counts as
 * ready once its PayFragment shows a QR code. answer checks that the pay screen finished with the
 * given code, hands its result to MainActivity as the system would, and returns it. The tests then
 * pay or go back and check lesson 2's lock.
 */
package com.selnolix.tvpay.pay;

import static cn.lanbedor.ibst.SoldFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import backend.Backend;
import cn.lanbedor.ibst.DetailFragment;
import cn.lanbedor.ibst.MainActivity;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.PreferencesUtility;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A16 the KKPay pay screen on ipvkj, opened from a locked lesson's buy dialog: its channels, the
 * order's QR code, the polling, and its result back to the course.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private MainActivity main;
    private ActivityController<PayActivity> pay;
    private Intent request;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The app reads this property to choose the pay path; tearDown clears it so later tests
        // see no platform.
        System.setProperty("platform", "ipvkj");
        String se = Backend.login("kk-buyer");
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).registerLogin(se);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("subpage", "2").putExtra("lid", "1");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DetailFragment
                && lessons().getChildCount() == 3);

        lesson(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Requests started from a support fragment carry the fragment's index in the upper 16
        // bits, so the mask leaves the fragment's own code, which must be 0.
        assertEquals(0, started.requestCode & 0xffff);
        request = started.intent;
        pay = Robolectric.buildActivity(PayActivity.class, request).setup();
        waitFor(() -> screen() instanceof PayFragment
                && ((ImageView) pay.get().findViewById(R.id.pay_qrcode)).getDrawable() != null);
    }

    @After
    public void tearDown() {
        // The test built this controller itself, so it also takes the activity through its end.
        pay.pause().stop().destroy();
        System.clearProperty("platform");
        Backend.stop();
    }

    private RecyclerView lessons() {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.detail_list);
    }

    private View lesson(int i) {
        // getChildAt gives the i-th attached view, not an adapter position; with all three lessons
        // attached the two match.
        return lessons().getLayoutManager().getChildAt(i);
    }

    private Object screen() {
        return pay.get().getFragmentManager().findFragmentById(R.id.container);
    }

    /** The pay screen's answer, as the system hands it back to the fragment that asked. */
    private Intent answer(int resultCode) {
        assertTrue(pay.get().isFinishing());
        assertEquals(resultCode, shadowOf(pay.get()).getResultCode());
        Intent data = shadowOf(pay.get()).getResultIntent();
        // receiveResult matches the result to the original request intent, so onActivityResult
        // reaches the fragment that asked.
        shadowOf(main).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    @Test
    public void orderQrIsPolledUntilPaidAndTheCourseOpens() throws Exception {
        LinearLayout channels = (LinearLayout) pay.get().findViewById(R.id.pay_channels);
        // Two channel buttons, the first labelled with the first channel name the backend returns.
        assertEquals(2, channels.getChildCount());
        assertEquals("微信支付", ((Button) channels.getChildAt(0)).getText().toString());

        // Seven seconds of polling an unpaid order must leave the PayFragment in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(screen() instanceof PayFragment);
        Backend.payOrder(Backend.lastOrder(PreferencesUtility.getInstance(main).getSession()));
        waitFor(() -> screen() instanceof PaySuccessFragment);
        pay.get().findViewById(R.id.btn_pay_success_return).performClick();

        // Payment returns RESULT_OK with ret_code "0", and the lesson's lock then turns invisible.
        assertEquals("0", answer(Activity.RESULT_OK).getStringExtra("ret_code"));
        waitFor(() -> lesson(2).findViewById(R.id.lock).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void backOnThePayScreenCancelsAndTheLessonsStayLocked() throws Exception {
        pay.get().onBackPressed();
        // Back ends the pay screen with RESULT_CANCELED and ret_code "265015"; a second later the
        // lock is still visible.
        assertEquals("265015", answer(Activity.RESULT_CANCELED).getStringExtra("ret_code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, lesson(2).findViewById(R.id.lock).getVisibility());
    }
}
