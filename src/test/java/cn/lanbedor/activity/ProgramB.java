package cn.lanbedor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.Platconst;

/** Test helper: program B run from FlashActivity, as the launcher starts it. */
final class ProgramB {
	private ProgramB() {
	}

	/** Forgets what an earlier test left in program B's static state. */
	static void reset() {
		Configure.session = null;
		Configure.nickname = null;
		Configure.convertCode = null;
		Configure.isActive = 0;
		Configure.g_vipLast = 0;
		FilePath.saveDirFile = "";
		FilePath.saveDirCache = "";
	}

	interface Check {
		boolean ok();
	}

	/** Runs the main looper while background work (requests, downloads) goes on, until ok. */
	static boolean waitFor(Check c) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.ok()) {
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
