package cn.lanbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.time.Duration;

import backend.Backend;

/** B10: the catalogue, ListActivity from the main menu, and ListActivity2 (which nothing starts). */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			BACK = KeyEvent.KEYCODE_BACK;

	@Before
	public void setUp() {
		Backend.start();
		ProgramB.reset();
		// decoded as on a device: a download stream, once read, is no picture
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@After
	public void tearDown() {
		Backend.stop();
		System.clearProperty("platform");
	}

	/**
	 * Runs the main looper, its clock going on with the time waited (screens post their updates a
	 * few ms later), while background work (requests, downloads) goes on, until ok.
	 */
	static boolean waitFor(ProgramB.Check ok) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (ok.ok()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Presses the keys and returns the activity they start (null when none). */
	static Intent press(Activity a, int... keys) {
		for (int k : keys) {
			a.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
		}
		return shadowOf(a).getNextStartedActivity();
	}

	static String target(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Starts the activity with the intent and lets the 100 ms delayed drawing most screens use run. */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	/** The catalogue as the main menu opens it (logged out: down, right, right, OK). */
	static ListActivity catalogue() {
		Intent i = press(ProgramB.toMain(null), DOWN, RIGHT, RIGHT, OK);
		assertEquals(ListActivity.class.getName(), target(i));
		return open(ListActivity.class, i);
	}

	@Test
	public void tilesOpenRecentLessonsCoursesAndPurchasesAndTheFrameFollows() {
		ListActivity list = catalogue();
		assertTrue(waitFor(() -> list.findViewById(1000) != null && list.findViewById(7) != null));
		assertEquals(LastActivity.class.getName(), target(press(list, OK)));
		Intent cat = press(list, RIGHT, OK); // right from "recent" skips the VIP tile below it
		assertEquals(CatActivity.class.getName(), target(cat));
		assertEquals(1, cat.getIntExtra("lid", 0));
		assertEquals(1, cat.getIntExtra("right", 0));
		cat = press(list, RIGHT, RIGHT, RIGHT, OK);
		assertEquals(32, cat.getIntExtra("lid", 0));
		assertEquals(PaidActivity.class.getName(), target(press(list, DOWN, OK)));
		assertTrue(waitFor(() -> centred(list.findViewById(1000), list.findViewById(7))));
	}

	/** Whether the frame is centred on the tile (to a pixel's rounding). */
	static boolean centred(View box, View tile) {
		AbsoluteLayout.LayoutParams b = (AbsoluteLayout.LayoutParams) box.getLayoutParams();
		AbsoluteLayout.LayoutParams t = (AbsoluteLayout.LayoutParams) tile.getLayoutParams();
		return Math.abs(2 * b.x + b.width - 2 * t.x - t.width) <= 2 && Math.abs(2 * b.y + b.height - 2 * t.y - t.height) <= 2;
	}

	@Test
	public void onlyListActivityOpensTheNewVipScreenOnIpvcw2() {
		System.setProperty("platform", "ipvcw2");
		assertEquals(VipBuyActivityNew.class.getName(), target(press(catalogue(), DOWN, OK)));
		ListActivity2 list2 = open(ListActivity2.class, null);
		assertEquals(VipBuyActivity.class.getName(), target(press(list2, DOWN, OK)));
	}
}
