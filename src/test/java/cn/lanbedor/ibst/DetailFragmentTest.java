/*
 * Tests a course's detail page and lesson playback in MainActivity against Backend. Each test
 * opens course 1 through an intent with a subpage and lid, with or without a stored session. It
 * waits until the lesson grid holds three cells, then checks locks, dialogs and playback by
 * pressing cells. ShadowMediaPlayer is set so that every video lasts 5 s, so advancing the looper
 * 6 s completes a lesson and shows what plays next. order makes Backend orders through func 15.
 */
package cn.lanbedor.ibst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.common.Constants;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A5 course detail (lesson grid, trial lock, login/buy dialogs) and A6 play a lesson, then the next. */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

    /**
     * Set by openCourse or by a test itself, and read by top.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        // Reset to 0 before each test so that a value left by another test does not carry over.
        Constants.vipDay = 0;
        // The host plays every video: 5 s long, ready after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens course 1 as the home screen's featured course does (MainActivity subpage 2). */
    private DetailFragment openCourse(String session) throws Exception {
        // A null session opens the course logged out, as the trial tests need.
        if (session != null) PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).registerLogin(session);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("subpage", "2").putExtra("lid", "1");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Three cells means all of course 1's lessons are laid out; the cell indexes 0 to 2 used
        // below depend on it.
        waitFor(() -> top() instanceof DetailFragment && ((DetailFragment) top()).mRecyclerView.getChildCount() == 3);
        return (DetailFragment) top();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View cell(DetailFragment detail, int i) {
        // Takes the child at i from the layout manager, the i-th cell on screen.
        return detail.mRecyclerView.getLayoutManager().getChildAt(i);
    }

    private void press(View v) {
        // Focus is set before the click, and the main looper is then idled so that dialogs or
        // fragment changes from the click take effect.
        v.requestFocus();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayFragment waitForPlay(String path) throws Exception {
        // Ready only once the fragment's player exists and is playing, not merely when the
        // fragment shows.
        waitFor(() -> top() instanceof PlayFragment && ((PlayFragment) top()).player != null
                && ((PlayFragment) top()).player.isPlaying());
        PlayFragment play = (PlayFragment) top();
        // The URL argument must contain the path given as lid and cid, for example /1/3.mp4 for
        // lid 1, cid 3.
        assertTrue(play.getArguments().getString(PlayFragment.KEY_URL).contains(path));
        return play;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // 400 rounds of 10 ms of looper time, 4 s in all, against the 30 s of
        // AccountScreens.waitFor.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void trialCourseLocksLessonsFromOpenAndAsksToLogInOrToBuy() throws Exception {
        DetailFragment detail = openCourse(null);
        // Logged out, only the first lesson is open, while lessons 2 and 3 show their lock.
        assertEquals(View.INVISIBLE, cell(detail, 0).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, cell(detail, 1).findViewById(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, cell(detail, 2).findViewById(R.id.lock).getVisibility());

        // A locked lesson with no session asks the user to log in first.
        press(cell(detail, 1));
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.unLogin), ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        login.dismiss();

        String se = Backend.login("detail-buyer");
        PreferencesUtility.getInstance(activity).registerLogin(se);
        // With a session but no purchase, the lock asks the user to buy instead, naming the course
        // with a price of 30.
        press(cell(detail, 2));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("拼音乐园", ((TextView) buy.findViewById(R.id.goods_name)).getText().toString());
        assertTrue(((TextView) buy.findViewById(R.id.goods_price)).getText().toString().contains("30"));
    }

    @Test
    public void boughtCourseOpensEveryLesson() throws Exception {
        String se = Backend.login("detail-owner");
        // A paid order for lid 1 unlocks all three lessons.
        Backend.payOrder(order(se, 1));
        DetailFragment detail = openCourse(se);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, cell(detail, i).findViewById(R.id.lock).getVisibility());
        }
    }

    @Test
    public void lessonPlaysAndTheNextOnePlaysWhenItCompletes() throws Exception {
        String se = Backend.login("detail-vip");
        // 30 VIP days on Backend, so every lesson may play.
        Backend.grantVip(se, 30);
        DetailFragment detail = openCourse(se);
        press(cell(detail, 0));
        waitForPlay("/1/1.mp4");

        // 6 s passes the 5 s length that the media provider gives each video, so the first lesson
        // completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Completion goes back to the detail page, which then starts lesson 2.
        waitFor(() -> top() instanceof DetailFragment);
        waitForPlay("/1/2.mp4");
    }

    @Test
    public void trialLessonPlaysButTheLockedNextOneDoesNot() throws Exception {
        DetailFragment detail = openCourse(null);
        press(cell(detail, 0));
        waitForPlay("/1/1.mp4");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Logged out, completing the trial lesson moves on to the locked lesson 2, and the request
        // for its video address fails with a toast.
        waitFor(() -> "获取视频地址失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof DetailFragment);
    }

    @Test
    public void lessonGivenByLidAndCidPlays() throws Exception {
        String se = Backend.login("play-vip");
        Backend.grantVip(se, 30);
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).registerLogin(se);
        // Subpage 5 with lid and cid goes straight to playing lesson 3 of course 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("subpage", "5").putExtra("lid", "1").putExtra("cid", "3");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForPlay("/1/3.mp4");
    }

    /** A new order for that course, as the app's func 15 makes it. */
    static String order(String se, int lid) throws Exception {
        // The same func 15 request that the app sends for an order; the test only needs it to
        // reach Backend.
        java.net.URL url = new java.net.URL("http://www.kidsapp.example/apiv3.aspx?func=15&se=" + se + "&lid=" + lid);
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            // Reading the whole body makes sure the request has finished before lastOrder is
            // asked.
            String body = in.useDelimiter("\\A").next();
            assertNotNull(body);
        }
        return Backend.lastOrder(se);
    }
}
