/*
 * Robolectric tests of UserCenterFragment against the Backend test server, reached from the home
 * screen's user button or directly as MainActivity subpage 3. The backend account is prepared
 * first, either with a bound phone and thirty VIP days or with nothing, and AccountScreens helpers
 * handle login and building activities. The texts fill in only after their requests finish, so
 * each test waits for the VIP and phone fields before comparing them.
 */
package cn.lanbedor.ibst;

import static cn.lanbedor.ibst.AccountScreens.home;
import static cn.lanbedor.ibst.AccountScreens.logIn;
import static cn.lanbedor.ibst.AccountScreens.main;
import static cn.lanbedor.ibst.AccountScreens.top;
import static cn.lanbedor.ibst.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A10 user centre: phone, VIP days per package, the bind-phone QR. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void a10_userCentreShowsPhoneVipDaysAndTheBindQr() throws Exception {
        String se = logIn("a10-user", "小红");
        // The phone and VIP days are set on the backend after login, so the screen has to fetch
        // them rather than read preferences.
        Backend.bindPhone(se, "13800000010");
        Backend.grantVip(se, 30);
        NavActivity nav = home();
        nav.findViewById(R.id.index_user).performClick();
        // MainActivity is built from the intent the user button actually started, so this follows
        // the real navigation.
        final MainActivity main = main(shadowOf(nav).getNextStartedActivity());
        assertTrue(top(main) instanceof UserCenterFragment);
        // vip3 is waited on but never compared; here it only signals that the VIP rows have been
        // filled.
        waitFor(() -> text(main, R.id.vip).startsWith("剩余") && text(main, R.id.vip3).startsWith("剩余") && text(main, R.id.phone).length() > 0);

        assertEquals("小红", text(main, R.id.name));
        assertEquals("13800000010", text(main, R.id.phone));
        // Thirty granted days show as the same 30-day text for vip, vip1 and vip2.
        assertEquals("剩余30天", text(main, R.id.vip));
        assertEquals("剩余30天", text(main, R.id.vip1));
        assertEquals("剩余30天", text(main, R.id.vip2));
        // The QR image loads apart from the texts, so it has its own wait.
        waitFor(() -> ((ImageView) main.findViewById(R.id.boundQrCode)).getDrawable() != null);
    }

    @Test
    public void aNewAccountHasNoPhoneAndNoVip() throws Exception {
        logIn("a10-new", "新用户");
        final MainActivity main = main(new Intent(app, MainActivity.class).putExtra("subpage", "3"));
        String unopen = app.getString(R.string.vip_unopen);
        // The phone wait accepts any non-empty text because a new account shows the unbound text
        // there instead of a number.
        waitFor(() -> text(main, R.id.vip).equals(unopen) && text(main, R.id.vip3).equals(unopen) && text(main, R.id.phone).length() > 0);
        assertEquals(app.getString(R.string.unbound), text(main, R.id.phone));
        assertEquals(unopen, text(main, R.id.vip));
        assertEquals(unopen, text(main, R.id.vip1));
    }
}
