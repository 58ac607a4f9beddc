/*
 * Robolectric tests for the launch path: SplashActivity preloading data and handing over to
 * NavActivity, the home screen's buttons, log out and exit, no network, an expired session, and a
 * longer hold on one platform. Every test starts the Backend test server, and setUp resets Glide
 * first. splashToHome builds the splash, waits on the main looper's clock until it starts the next
 * screen, and returns that intent so tests can build NavActivity from it. The splash fills the DM
 * singleton, PreferencesUtility and the Constants statics, and the tests check the preloaded data
 * there.
 */
package cn.lanbedor.ibst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import backend.Backend;
import com.bumptech.glide.Glide;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Platconst;

import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A1 splash preload, A2 home screen, A17 log out and exit, all from program A's launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Glide is one per process: a load still running when an earlier test ended had its result
        // dropped with that test's looper, and a new load of the same picture would wait on it.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, hence setAccessible; invoke with a null target works only
        // because the method is static.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The backend starts after Glide is reset, so no earlier load is left pending when this
        // test's requests begin.
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
        // Clears the platform property that the ad-platform test sets, so later tests get the
        // default platform.
        System.clearProperty("platform");
    }

    private String logIn(String openid, String nickname) {
        // Creates a backend session for the openid, then stores it with a User that has only a
        // nickname; the session is returned so tests can grant VIP or place orders on it.
        String se = Backend.login(openid);
        User user = new User();
        user.setNickname(nickname);
        PreferencesUtility.getInstance(app).registerLogin(se);
        PreferencesUtility.getInstance(app).setLoginUser(user);
        return se;
    }

    /** Starts the splash and waits (on the looper's clock) until it opens the next screen. */
    private Intent splashToHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent recorded, so it can still be taken after the splash is checked to
        // be finishing.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 50 ms looper time, 50 s in all, which covers the 8000 ms hold in
        // the ad-platform test.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click starts no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void back(Activity activity) {
        // A full down and up pair is sent, as a real back press does, so whichever half the
        // activity handles gets delivered; idle then runs anything it posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a1_splashStoresWhatTheAppNeedsThenOpensHome() throws Exception {
        String se = logIn("a1-user", "a1");
        // Thirty VIP days granted on the backend must reach Constants.vipDay through the splash.
        Backend.grantVip(se, 30);

        Intent home = splashToHome();

        assertEquals(NavActivity.class.getName(), home.getComponent().getClassName());
        // The splash must have stored subjects, buy info and free lessons in DM and the active
        // flag in preferences, and must pick the safa platform while no platform property is set.
        assertEquals("拼音乐园", DM.getInstance().querySubjectByLid(1).getName());
        assertEquals(30, DM.getInstance().returnBuyInfo(1).getPrice());
        assertEquals(2, DM.getInstance().queryFreeByType(1).size());
        assertTrue(PreferencesUtility.getInstance(app).getActive().getOpen());
        assertEquals(30, Constants.vipDay);
        assertEquals(Platconst.platform_safa, Constants.platform);
    }

    @Test
    public void a2_homeShowsNavJsonAndOpensCoursesAndSubjects() throws Exception {
        final NavActivity nav = Robolectric.buildActivity(NavActivity.class, splashToHome()).setup().get();
        // Click listeners are wired only once nav.json has loaded, so the test waits for
        // subject2's listener before clicking.
        waitFor(() -> nav.findViewById(R.id.subject2).hasOnClickListeners());
        assertEquals("未登录", text(nav, R.id.index_user_name));

        Intent course1 = click(nav, R.id.subject1);
        assertEquals(MainActivity.class.getName(), course1.getComponent().getClassName());
        // Subject buttons open MainActivity on subpage 2 with their course lid: lid 1 for subject1
        // and lid 4 for subject2.
        assertEquals("2", course1.getStringExtra("subpage"));
        assertEquals("1", course1.getStringExtra("lid"));
        assertEquals("4", click(nav, R.id.subject2).getStringExtra("lid"));

        // nav.json's first banner goes to VIP once the banner has turned to it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The banner's target is read from the page it is showing, so the click comes after the
        // looper clock has moved on.
        assertEquals("7", click(nav, R.id.index_banner).getStringExtra("subpage"));

        Intent math = click(nav, R.id.index_btn_sx);
        assertEquals("1", math.getStringExtra("subpage"));
        assertEquals("2", math.getStringExtra("type"));
    }

    @Test
    public void a17_homeLogsOutAndBackOnTheSplashAsksBeforeExit() throws Exception {
        String se = logIn("a17-user", "小明");
        // func 15 with this session creates an order for lid 1, which is then paid so the home
        // screen sees lid 1 as bought.
        new URL("http://api.example/apiv3.aspx?func=15&lid=1&se=" + se).openStream().close();
        Backend.payOrder(Backend.lastOrder(se));
        NavActivity nav = Robolectric.buildActivity(NavActivity.class, splashToHome()).setup().get();
        assertEquals("小明", text(nav, R.id.index_user_name));
        assertEquals(1, DM.getInstance().returnBuyInfo(1).getBuy());

        // While logged in, this button logs out: the stored session and user are cleared, the name
        // falls back to the logged-out text and lid 1's buy flag in DM drops to 0.
        nav.findViewById(R.id.index_btn_login).performClick();
        assertFalse(PreferencesUtility.getInstance(app).checkUserLogin());
        assertNull(PreferencesUtility.getInstance(app).getLoginUser());
        assertEquals("未登录", text(nav, R.id.index_user_name));
        assertEquals(0, DM.getInstance().returnBuyInfo(1).getBuy());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back on the splash only asks; the activity keeps running until the positive button is
        // pressed.
        back(splash);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_message), message(ask));
        assertFalse(splash.isFinishing());
        ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        // onExit starts an intent on the given activity; delivering that intent back through
        // newIntent must make MainActivity finish.
        MainActivity.onExit(main.get());
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndEnds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the splash shows the networkerror dialog instead of
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.networkerror), message(dialog));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Confirming ends the splash without opening any screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionLogsOutAndTheSplashAsksForARestart() throws Exception {
        // A stored session the backend treats as expired makes the splash log out, show a toast
        // asking for a restart and finish without opening home.
        PreferencesUtility.getInstance(app).registerLogin("expired");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing() && !PreferencesUtility.getInstance(app).checkUserLogin());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请重启应用"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void onTheAdPlatformTheSplashHoldsLongerForTheAd() throws Exception {
        // With this platform value the splash must wait at least 8000 ms of looper time, measured
        // on SystemClock, which the looper clock drives.
        System.setProperty("platform", "ipvqt19");
        long start = SystemClock.uptimeMillis();
        splashToHome();
        assertTrue(SystemClock.uptimeMillis() - start >= 8000);
    }
}
