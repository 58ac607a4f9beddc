package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import cn.lanbedor.utils.Configure;

/** B4: WeChat QR login in LoginActivity, then bind a phone or skip. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final ProgramB programB = new ProgramB();

	/** OK opens the WeChat QR page; the test plays its redirect page, whose alert carries the code. */
	static void scan(LoginActivity login, String code) {
		key(login, KeyEvent.KEYCODE_DPAD_CENTER);
		redirect(login, code);
	}

	private static void redirect(LoginActivity login, String code) {
		WebView web = ProgramB.find(login.getWindow().getDecorView(), WebView.class, w -> true);
		shadowOf(web).getWebChromeClient().onJsAlert(web, "http://www.tvapp.example/ottwx/redirect.html?code=" + code,
				"code=" + code, new JsResult(r -> { }));
	}

	private static LoginActivity open(Intent i) {
		return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
	}

	@Test
	public void loginFromTheMenuIsKeptAndShownThenSkipCloses() {
		Intent toLogin = shadowOf(press(ProgramB.toMain(null))).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = open(toLogin);
		scan(login, ""); // declined: the redirect page brings no code
		ProgramB.runFor(300);
		assertNull(Configure.session);
		redirect(login, "code-b4-skip");
		// no phone yet: the bind-or-skip page (bind = 1, skip = 2)
		assertTrue(ProgramB.waitFor(() -> login.findViewById(2) != null));
		String session = Configure.session;
		assertNotNull(session);
		key(login, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(login.isFinishing());

		ProgramB.reset();
		MainActivity main = ProgramB.toMain(null);
		assertEquals(session, Configure.session);
		assertTrue(ProgramB.waitFor(() -> ProgramB.find(main.getWindow().getDecorView(), TextView.class,
				t -> t.getText().toString().startsWith("微信用户")) != null));
	}

	/** The QR code of func 2: the square picture the screen fetched. */
	static ImageView qr(Activity a) {
		return ProgramB.find(a.getWindow().getDecorView(), ImageView.class, v -> v.getDrawable() != null
				&& v.getDrawable().getIntrinsicWidth() == v.getDrawable().getIntrinsicHeight()
				&& v.getDrawable().getIntrinsicWidth() > 50);
	}

	private static Activity press(MainActivity main) {
		key(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER);
		return main;
	}

	@Test
	public void bindingByQrClosesOnceBoundAndABoundAccountIsNotAskedAgain() {
		ProgramB.toMain(null);
		LoginActivity login = open(new Intent(app, LoginActivity.class));
		scan(login, "code-b4-bind");
		assertTrue(ProgramB.waitFor(() -> login.findViewById(2) != null));
		key(login, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(ProgramB.waitFor(() -> qr(login) != null));
		Backend.bindPhone(Configure.session, "13800000001");
		assertTrue(ProgramB.waitFor(login::isFinishing));

		LoginActivity again = open(new Intent(app, LoginActivity.class));
		scan(again, "code-b4-bind");
		assertTrue(ProgramB.waitFor(again::isFinishing));
		assertNull(again.findViewById(2));
	}
}
