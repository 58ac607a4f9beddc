/*
 * Shared helpers for program A's account screen tests. waitFor advances Robolectric's main looper
 * in 50 ms steps and sleeps briefly in real time between steps, so both posted work and work on
 * other threads can finish. home and main build the activities the app would start and return them
 * only once they have left their loading state. logIn registers a Backend session and a user
 * profile in PreferencesUtility, as a finished login leaves them.
 */
package cn.lanbedor.ibst;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import backend.Backend;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Utils.PreferencesUtility;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for program A's account screens: the home screen from the splash, a logged-in user, the top fragment. */
final class AccountScreens {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AccountScreens() {
    }

    /** Runs the main looper (and its clock) while requests go on, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 600 rounds: 30 s of looper time and at least 6 s of real sleep before it gives
        // up with an AssertionError.
        for (int i = 0; i < 600; i++) {
            // Advancing the clock, not just idling, lets delayed messages and timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) return;
            // The real sleep gives other threads time to run, which looper time alone does not do.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The home screen that the splash opens once it has loaded everything. */
    static NavActivity home() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in place, so the next line can take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(NavActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** MainActivity opened on a subpage as the home screen's buttons open it, once its preload has ended. */
    static MainActivity main(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // While the preload runs, top still returns SubPageLoadingFragment; any other fragment
        // means the subpage is up.
        waitFor(() -> !(top(main) instanceof SubPageLoadingFragment));
        return main;
    }

    static Fragment top(FragmentActivity activity) {
        // Returns the fragment held by the content container, which is what the screen shows.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A user logged in as a finished WeChat login leaves it: the session and the profile. */
    static String logIn(String openid, String nickname) {
        // Backend creates the session for the openid; the app only learns of it through the
        // PreferencesUtility calls below.
        String se = Backend.login(openid);
        User user = new User();
        user.setNickname(nickname);
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtility.getInstance(app).registerLogin(se);
        PreferencesUtility.getInstance(app).setLoginUser(user);
        return se;
    }
}
