/*
 * Robolectric tests of buying a course package, with native graphics so QR codes and pictures
 * decode as on a device. openPackage reaches BuyActivity through the intents that the main menu
 * and PreBuyActivity start. After each key press the tests read toasts, the backend's last order
 * and the server's func 6 answer, where an empty answer means nothing is bought. The platform
 * system property chooses between the pay SDK path and the app's own QR code with polling.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

/** B7: buy a course package, PreBuyActivity to BuyActivity: own QR code and polling, or the platform's pay SDK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device (an emptied stream gives none)
public class BuyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final ProgramB programB = new ProgramB();

	/** Main menu, OK: PreBuyActivity; OK on its first entry: BuyActivity with every course, once drawn. */
	private static BuyActivity openPackage() {
		MainActivity main = ProgramB.toMain(null);
		key(main, KeyEvent.KEYCODE_ENTER);
		PreBuyActivity pre = Robolectric.buildActivity(PreBuyActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		key(pre, OK);
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(pre).getNextStartedActivity()).setup().get();
		// View id 1 exists only once the course tiles are drawn, so keys are sent only after that.
		assertTrue(ProgramB.waitFor(() -> buy.findViewById(1) != null));
		return buy;
	}

	private boolean toast(int id) {
		// Only the latest toast is compared, so a test must wait for it to appear rather than
		// check straight after a key.
		return app.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static String bought(String se) {
		// An empty answer means the session has bought nothing.
		return FilePath.post("http://www.app.example/apiv3.aspx?func=6&se=" + se);
	}

	@Test
	public void aCommentLineInTheStoredMenuIsSkipped() {
		MainActivity main = ProgramB.toMain(null);
		assertTrue(ProgramB.waitFor(() -> !tools.dm_readString("fileDatas", FilePath.prebuy, app).isEmpty()));
		String menu = tools.dm_readString("fileDatas", FilePath.prebuy, app);
		// Appends a # line after the stored menu; OK still opens BuyActivity, which shows the line
		// is skipped.
		tools.dm_writeString("fileDatas", FilePath.prebuy, menu.trim() + "\n# packages end here\n", app);
		PreBuyActivity pre = ProgramB.open(PreBuyActivity.class, ProgramB.press(main, KeyEvent.KEYCODE_ENTER));
		assertEquals(BuyActivity.class.getName(), ProgramB.target(ProgramB.press(pre, OK)));
	}

	@Test
	public void onASdkPlatformTheOrderGoesToThePayStandInAndNothingIsBought() {
		String se = ProgramB.login("wx-buyer");
		BuyActivity buy = openPackage();
		key(buy, OK, OK); // the pay box, then func 15 and the platform's pay SDK
		// The SDK path ends in the payfail toast. An order exists, nothing is bought, and the
		// screen stays open.
		assertTrue(ProgramB.waitFor(() -> toast(R.string.payfail)));
		assertNotNull(Backend.lastOrder(se));
		assertEquals("", bought(se));
		assertFalse(buy.isFinishing());
		// bought meanwhile (the test's own call): a second order is refused
		Backend.payOrder(Backend.lastOrder(se));
		key(buy, OK, OK);
		assertTrue(ProgramB.waitFor(() -> toast(R.string.goods_bought)));
	}

	@Test
	public void ownQrPaymentClosesTheScreenOnceTheOrderIsPaidThenTheCourseOpens() {
		// Selects the own-QR path. As a JVM-wide property it stays set for later code in the same
		// run.
		System.setProperty("platform", "ipvt");
		String se = ProgramB.login("wx-buyer");
		BuyActivity buy = openPackage();
		key(buy, OK);
		assertTrue(ProgramB.waitFor(() -> LoginActivityTest.qr(buy) != null));
		String order = Backend.lastOrder(se); // the order the QR code links to
		assertEquals("", bought(se));
		Backend.payOrder(order);
		assertTrue(ProgramB.waitFor(buy::isFinishing)); // func 6 polled every 5 s

		// A new BuyActivity built from the same intent now sees the package as bought, so OK opens
		// course 1 instead of paying.
		BuyActivity again = Robolectric.buildActivity(BuyActivity.class, buy.getIntent()).setup().get();
		assertTrue(ProgramB.waitFor(() -> again.findViewById(1) != null));
		key(again, OK);
		Intent cat = shadowOf(again).getNextStartedActivity();
		assertEquals(CatActivity.class.getName(), cat.getComponent().getClassName());
		assertEquals(1, cat.getIntExtra("lid", 0));
	}

	@Test
	public void withoutLoginAnItemAsksToLogIn() {
		BuyActivity buy = openPackage();
		key(buy, OK);
		// Without a login, OK on an item starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}
}
