/*
 * Tests the recently watched screen against the local backend set up by the ProgramB rule, with
 * the logged-in account granted VIP before each test. The first two tests play lessons through
 * PlayActivityTest.play, then open LastActivity and press keys on it. They read the Intents it
 * would start, and open those targets to check where focus lands. The third test drives
 * PImageLoader directly, using two latches so that a second request for the same picture arrives
 * while the first request's success callback is still running.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CzVideoView;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.czImgLoader;

/** B14: recently watched (LastActivity) lists what was played and reopens it where it was. */
@RunWith(RobolectricTestRunner.class)
public class LastActivityTest {

	@Rule
	public final ProgramB programB = new ProgramB();

	@Before
	public void setUp() {
		// Runs before every test; 30 is passed to grantVip unchanged.
		Backend.grantVip(ProgramB.login("wx-last"), 30);
	}

	/** Starts playing the lesson; the server records the play when it hands out the video. */
	private static void played(int lid, int cid) {
		// Returns only once the play screen shows a video, so the played lesson is recorded before
		// recent() reads the list.
		playing(PlayActivityTest.play(lid, cid));
	}

	private static void playing(PlayActivity p) {
		// A CzVideoView whose shadow has a video URI means the server has handed the video out;
		// waitFor's result is asserted, so a play that never starts fails here.
		assertTrue(waitFor(() -> ProgramB.find(p.getWindow().getDecorView(), CzVideoView.class,
				v -> shadowOf(v).getVideoURIString() != null) != null));
	}

	private static LastActivity recent() {
		LastActivity last = open(LastActivity.class, new Intent(RuntimeEnvironment.getApplication(), LastActivity.class));
		// Waits for views 5 and 1, and for view 1's ImageView to have a drawable, so the key
		// presses that follow reach a fully drawn screen.
		assertTrue(waitFor(() -> last.findViewById(5) != null && last.findViewById(1) != null
				&& ((ImageView) last.findViewById(1)).getDrawable() != null));
		return last;
	}

	@Test
	public void playedLessonsShowNewestFirstAndOpenTheirCourseOrFreeListAtThatLesson() {
		ProgramB.toMain(null);
		played(1, 1);
		played(4, 2);
		LastActivity last = recent();
		// Lesson 4 was played after lesson 1, so it is at index 0: the newest entry comes first,
		// with the cid it was played at.
		assertEquals(4, Configure.lastLids[0]);
		assertEquals(2, Configure.lastCids[0]);
		assertEquals(1, Configure.lastLids[1]);
		// OK on the starting focus acts on the newest entry, lid 4.
		Intent cat = press(last, OK);
		assertEquals(CatActivity.class.getName(), target(cat));
		assertEquals(4, cat.getIntExtra("lid", 0));
		CatActivity course = open(CatActivity.class, cat);
		assertTrue(waitFor(() -> course.findViewById(3) != null));
		assertEquals(2, press(course, OK).getIntExtra("vid", 0)); // the focus starts on lesson 2
		// Pressed on the same LastActivity, RIGHT twice then OK leads to SumLesActivity instead of
		// a lesson.
		assertEquals(SumLesActivity.class.getName(), target(press(last, RIGHT, RIGHT, OK)));

		played(903, 2);
		Intent free = press(recent(), OK);
		// Lid 903 opens CatActivity2 with type 3, where lids 1 and 4 opened CatActivity.
		assertEquals(CatActivity2.class.getName(), target(free));
		assertEquals(3, free.getIntExtra("type", 0));
		CatActivity2 list = open(CatActivity2.class, free);
		assertTrue(waitFor(() -> list.findViewById(4) != null));
		Intent play = press(list, OK);
		assertEquals(903, play.getIntExtra("lid", 0));
		assertEquals(2, play.getIntExtra("vid", 0));
	}

	@Test
	public void withNothingWatchedTheOfferedLessonsPlay() {
		ProgramB.toMain(null);
		Intent play = press(recent(), DOWN, OK);
		assertEquals(PlayActivity.class.getName(), target(play));
		assertEquals(2, play.getIntExtra("lid", 0));
		playing(open(PlayActivity.class, play));
	}

	/**
	 * The screen asks for last_sumlesbtn1.png twice, first with no data, then with its view: a
	 * request that comes while the first download reports gets its own answer, with its data.
	 */
	@Test
	public void aPictureAskedForWhileItsDownloadReportsIsAnsweredWithItsOwnData() throws Exception {
		FilePath.getSaveDir(RuntimeEnvironment.getApplication());
		CountDownLatch reporting = new CountDownLatch(1);
		// "reporting" signals that the first onLoadSuccess has started. "askedAgain" keeps that
		// callback open until the second appendObj has been made, or for at most 5 seconds.
		CountDownLatch askedAgain = new CountDownLatch(1);
		// The list is synchronized because the loader's callbacks may add to it from other threads
		// while the test thread polls its size.
		List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		czImgLoader listener = new czImgLoader() {
			@Override
			public void onLoadSuccess(Object obj, String value, ArrayList<Integer> type) {
				reporting.countDown();
				try {
					askedAgain.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				answers.add(type + (obj == null ? " without data" : " with data"));
			}

			@Override
			public void onLoadFail(String value, int error_code) {
			}
		};
		PImageLoader loader = PImageLoader.getInstance();
		// The first request has type 2 and no data object, matching the screen's first ask.
		loader.appendObj("last_sumlesbtn1.png", listener, 2);
		assertTrue(reporting.await(5, TimeUnit.SECONDS));
		// Made while the first callback is blocked; it carries type 1 and a data object of its
		// own.
		loader.appendObj("last_sumlesbtn1.png", listener, 1, new czImgLoader.czImgLoaderData());
		askedAgain.countDown();
		assertTrue(waitFor(() -> answers.size() == 2));
		// The two callbacks may finish in either order, so the answers are sorted. "[1] with data"
		// sorts before "[2] without data".
		Collections.sort(answers);
		assertEquals("[[1] with data, [2] without data]", answers.toString());
	}
}
