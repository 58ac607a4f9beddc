package cn.lanbedor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.Platconst;
import contentProvider.ProviderUtils;

/**
 * Test helper: program B run from FlashActivity, as the launcher starts it. As a rule of a test
 * class: each test runs against a fresh backend stand-in, with no saved login and none of program
 * B's static state from an earlier test, and pictures decode as on a device (a download stream,
 * once read, is no picture); after it the stand-in stops and the platform setting is cleared.
 */
final class ProgramB extends ExternalResource {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			BACK = KeyEvent.KEYCODE_BACK;

	@Override
	protected void before() {
		Backend.start();
		reset();
		ProviderUtils.deleteData(RuntimeEnvironment.getApplication());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@Override
	protected void after() {
		// the pictures still on their way arrive in this test, not failed from a stopped stand-in in the next
		waitFor(() -> {
			PImageLoader loader = ReflectionHelpers.getStaticField(PImageLoader.class, "_curInstance");
			return loader == null || ReflectionHelpers.<List<?>>getField(loader, "_aLoading").isEmpty();
		});
		Backend.stop();
		System.clearProperty("platform");
	}

	/** Forgets what an earlier test left in program B's static state. */
	static void reset() {
		Configure.session = null;
		Configure.nickname = null;
		Configure.boundPhone = null;
		Configure.convertCode = null;
		Configure.isActive = 0;
		Configure.g_vipLast = 0;
		// hand-overs between screens: the lesson a course opens at, the package BuyActivity focuses
		Configure.catLid = Configure.catCid = Configure.g_buyindex = -1;
		FilePath.saveDirFile = "";
		FilePath.saveDirCache = "";
		// a fresh picture loader: a download an earlier test left running would take this test's
		// request for the same picture (its listener) with the earlier request's data
		ReflectionHelpers.setStaticField(PImageLoader.class, "_curInstance", null);
	}

	/** A saved login of a new WeChat user; its session. */
	static String login(String wx) {
		String session = Backend.login(wx);
		ProviderUtils.insertData(RuntimeEnvironment.getApplication(), "Tom", session);
		return session;
	}

	interface Check {
		boolean ok();
	}

	/**
	 * Runs the main looper, its clock going on with the time waited (screens draw and post their
	 * updates some ms later), while background work (requests, downloads) goes on, until ok.
	 */
	static boolean waitFor(Check ok) {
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

	/** Lets ms of real time pass as waitFor does (what the screens do meanwhile happens). */
	static void runFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Waits until the start has fetched these files of MainActivity3.0.txt into the save folder. */
	static void saved(String... names) {
		assertTrue(waitFor(() -> {
			for (String n : names) {
				if (new File(FilePath.saveDirFile + n).length() == 0) {
					return false;
				}
			}
			return true;
		}));
	}

	static void key(Activity a, int... keys) {
		for (int k : keys) {
			a.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
		}
	}

	/** Presses the keys and returns the activity they start (null when none). */
	static Intent press(Activity a, int... keys) {
		key(a, keys);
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

	/** The activity that a started one goes on to (null when none within the wait). */
	static Intent next(final Activity a) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts FlashActivity with intent extras and returns the main menu it opens. */
	static MainActivity toMain(Intent extras) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FlashActivity.class);
		if (extras != null) {
			start.putExtras(extras);
		}
		Intent main = next(Robolectric.buildActivity(FlashActivity.class, start).setup().get());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** The main menu alone, on what FlashActivity sets up before it (save folder, platform). */
	static MainActivity main() {
		FilePath.getSaveDir(RuntimeEnvironment.getApplication());
		Platconst.initConfige();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The first view of type t in v's tree that passes c, or null. */
	static <T extends View> T find(View v, Class<T> t, java.util.function.Predicate<T> c) {
		if (t.isInstance(v) && c.test(t.cast(v))) {
			return t.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = find(((ViewGroup) v).getChildAt(i), t, c);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
