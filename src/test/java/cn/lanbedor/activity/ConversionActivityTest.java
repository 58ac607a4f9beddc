/*
 * Robolectric tests of the phone page. openPhonePage presses right twice and OK on the main menu,
 * and next builds whatever screen the page started once its class is checked. Phone state is read
 * through label, which looks for a TextView with exactly the given text. Binding and changing are
 * driven by Backend.bindPhone while the screens poll.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** B5: the phone page (ConversionActivity), binding a phone (BoundActivity) and changing it (ChangeBoundActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConversionActivityTest {
	@Rule
	public final ProgramB programB = new ProgramB();

	private static TextView label(Activity a, String text) {
		// Matches the whole text, not a substring.
		return ProgramB.find(a.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().equals(text));
	}

	/** Main menu, right, right, OK: the phone page. */
	private static ActivityController<ConversionActivity> openPhonePage() {
		MainActivity main = ProgramB.toMain(null);
		key(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, OK);
		// Returns the controller rather than the activity, so a test can pause and resume the
		// page.
		return Robolectric.buildActivity(ConversionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	private static <T extends Activity> T next(Activity a, Class<T> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	@Test
	public void bindFromThePhonePageThenItShowsAndCanBeChanged() {
		String se = ProgramB.login("wx-buyer");
		ActivityController<ConversionActivity> page = openPhonePage();
		ConversionActivity phone = page.get();
		assertNotNull(label(phone, "您还未绑定手机哦"));
		key(phone, OK);
		BoundActivity bound = next(phone, BoundActivity.class);
		assertTrue(ProgramB.waitFor(() -> LoginActivityTest.qr(bound) != null));
		Backend.bindPhone(se, "13800000005");
		assertTrue(ProgramB.waitFor(bound::isFinishing)); // func 5 polled every 5 s

		// Pausing and resuming lets the page read the phone again, so the bound number appears.
		page.pause().resume();
		assertNotNull(label(phone, "13800000005"));
		key(phone, OK);
		ChangeBoundActivity change = next(phone, ChangeBoundActivity.class);
		assertNotNull(label(change, "13800000005"));
		assertTrue(ProgramB.waitFor(() -> LoginActivityTest.qr(change) != null));
		Backend.bindPhone(se, "13900000006");
		// The change page updates to show the new number rather than closing.
		assertTrue(ProgramB.waitFor(() -> label(change, "13900000006") != null)); // polled every 3 s
	}

	@Test
	public void withoutLoginThePhonePageAsksToLogIn() {
		ConversionActivity phone = openPhonePage().get();
		assertNotNull(label(phone, "您还未登录哦"));
		key(phone, OK);
		// next asserts that LoginActivity was the screen started.
		next(phone, LoginActivity.class);
	}
}
