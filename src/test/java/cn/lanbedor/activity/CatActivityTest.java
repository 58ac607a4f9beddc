/*
 * Robolectric tests of a course's lesson list. course builds CatActivity for a lid the way the
 * catalogue does, waits for the tiles and the countdown digit pictures, and drains the main
 * looper. playToEnd fakes the player's completion. A lesson counts as locked when its ImageView
 * has a drawable. The tests cover the trial limit and lock dialog, autoplay after the countdown
 * once VIP is granted, and the tiles of a longer course.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.BACK;
import static cn.lanbedor.activity.ProgramB.LEFT;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.CzVideoView;
import cn.lanbedor.utils.PImageLoader;

/** B11: the lessons of a course, locked past the trial count, playing on after a countdown. */
@RunWith(RobolectricTestRunner.class)
public class CatActivityTest {
	private String session;

	@Rule
	public final ProgramB programB = new ProgramB();

	@Before
	public void setUp() {
		session = ProgramB.login("wx-cat");
	}

	/** The lessons of course lid as the catalogue opens them, once its tiles are laid out. */
	static CatActivity course(int lid) {
		ProgramB.toMain(null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CatActivity.class);
		i.putExtra("lid", lid);
		i.putExtra("right", 1);
		CatActivity cat = Robolectric.buildActivity(CatActivity.class, i).setup().get();
		// Tile ids follow lesson numbers; id 3 existing means the list is laid out.
		assertTrue(waitFor(() -> cat.findViewById(3) != null));
		// the countdown's digits are down before a lesson can end
		assertTrue(waitFor(() -> !PImageLoader.isDownLoading("cat_timenum_1.png")
				&& !PImageLoader.isDownLoading("cat_timenum_2.png") && !PImageLoader.isDownLoading("cat_timenum_3.png")));
		// Runs every task queued on the main looper so the screen is settled before keys are sent.
		shadowOf(Looper.getMainLooper()).idle();
		return cat;
	}

	/** Plays the lesson the intent names to its end, as the player reports it. */
	static void playToEnd(Intent play) {
		PlayActivity p = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		CzVideoView v = ProgramB.find(p.getWindow().getDecorView(), CzVideoView.class, x -> true);
		// Completion is faked only after the player has a video URI, and the player must then
		// finish.
		assertTrue(waitFor(() -> shadowOf(v).getVideoURIString() != null));
		shadowOf(v).getOnCompletionListener().onCompletion(null);
		assertTrue(p.isFinishing());
	}

	private static boolean locked(CatActivity cat, int lesson) {
		return ((ImageView) cat.findViewById(lesson)).getDrawable() != null;
	}

	@Test
	public void lessonsPastTheTrialAreLockedAndTheNextOneOffersVipOrBuying() {
		CatActivity cat = course(1);
		// Course 1 allows one trial lesson: lesson 1 is open, lessons 2 and 3 are locked.
		assertTrue(!locked(cat, 1) && locked(cat, 2) && locked(cat, 3));
		Intent play = press(cat, OK);
		assertEquals(PlayActivity.class.getName(), target(play));
		assertEquals(1, play.getIntExtra("lid", 0));
		assertEquals(1, play.getIntExtra("vid", 0));
		playToEnd(play);
		shadowOf(Looper.getMainLooper()).idle();
		// the next lesson is locked: the focus moves on to it and the lock dialog opens on "buy"
		assertNull(shadowOf(cat).getNextStartedActivity());
		// LEFT moves from "buy" to the VIP choice, whose OK opens VipBuyActivity.
		assertEquals(VipBuyActivity.class.getName(), target(press(cat, LEFT, OK)));
		// back closes the dialog; OK on the locked lesson opens it again, and "buy" hands an order to the pay SDK
		assertNull(press(cat, BACK, OK, OK, OK));
		// The pay SDK path ends in the payfail toast; an order exists and lesson 2 stays locked.
		assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.payfail)
				.equals(ShadowToast.getTextOfLatestToast())));
		assertNotNull(Backend.lastOrder(session));
		assertTrue(locked(cat, 2));
	}

	@Test
	public void boughtCoursePlaysTheNextLessonAfterTheCountdownUntilTheLast() {
		// Thirty VIP days unlock every lesson of course 4.
		Backend.grantVip(session, 30);
		CatActivity cat = course(4);
		assertTrue(!locked(cat, 2) && !locked(cat, 3));
		playToEnd(press(cat, OK));
		// At 3.5 s the next lesson has not started, and one more second starts it, so the
		// countdown takes between 3.5 and 4.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertNull(shadowOf(cat).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(cat).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), target(next));
		assertEquals(2, next.getIntExtra("vid", 0));
		Intent last = press(cat, RIGHT, OK);
		assertEquals(3, last.getIntExtra("vid", 0));
		playToEnd(last);
		// After the last lesson, nothing starts even after 5 s; the videoend toast shows instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(cat).getNextStartedActivity());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.videoend),
				ShadowToast.getTextOfLatestToast());
		assertEquals(3, press(cat, RIGHT, OK).getIntExtra("vid", 0)); // the focus stays on the last lesson
	}

	@Test
	public void aCourseOfMoreThanThreeLessonsDrawsEachTileAndTheFocusOnIt() {
		CatActivity cat = course(3); // eight lessons
		// Tile 8 has a background, so lessons beyond the third are drawn.
		assertNotNull(cat.findViewById(8).getBackground());
		press(cat, RIGHT, RIGHT, RIGHT);
		// After three RIGHT presses, view 1000 holds a bitmap background, which shows the focus
		// picture was drawn.
		assertNotNull(((BitmapDrawable) cat.findViewById(1000).getBackground()).getBitmap());
	}
}
