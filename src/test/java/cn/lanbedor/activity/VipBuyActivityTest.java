/*
 * Tests the VIP purchase screens, checking orders through Backend and the pay server's API.
 * openVip walks from the main menu through PreBuyActivity's VIP entry to whichever screen the
 * platform property selects, and waits until it has drawn. On ipvcw2 an unknown price code is
 * refused with no order made, and a registered code creates an unpaid order at its price. On ipvt
 * the screen shows a QR code and must close once Backend marks the order paid.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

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
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;

/** B8: buy VIP, VipBuyActivity, and VipBuyActivityNew with a price code on ipvcw2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device (an emptied stream gives none)
public class VipBuyActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final ProgramB programB = new ProgramB();

	/** Main menu, OK: PreBuyActivity; its VIP entry (right, right, down): the platform's VIP screen, once drawn. */
	private static <T extends Activity> T openVip(Class<T> screen) {
		MainActivity main = ProgramB.toMain(null);
		// ENTER on the main menu starts PreBuyActivity; the intent is taken from the shadow and
		// the screen is built from it.
		key(main, KeyEvent.KEYCODE_ENTER);
		PreBuyActivity pre = Robolectric.buildActivity(PreBuyActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// Right, right, down, OK picks the VIP entry; the class it starts depends on the platform
		// property the test has set.
		key(pre, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, OK);
		Intent next = shadowOf(pre).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T vip = Robolectric.buildActivity(screen, next).setup().get();
		// The screen counts as ready only when view 1 exists and Configure.btnPlayer has been set.
		assertTrue(ProgramB.waitFor(() -> vip.findViewById(1) != null && Configure.btnPlayer != null));
		return vip;
	}

	private static String api(String query) {
		// Appends the query to the pay server's base address and returns whatever FilePath.post
		// gives back for it.
		return FilePath.post("http://www.pay-server.example/" + query);
	}

	@Test
	public void aWrongPriceCodeIsRefusedAndAGoodOneOrdersAtItsPriceThroughThePayStandIn() {
		// Must be set before openVip, since the platform decides which VIP screen PreBuyActivity
		// starts and the assertion there checks it.
		System.setProperty("platform", "ipvcw2");
		String se = ProgramB.login("wx-buyer");
		VipBuyActivityNew vip = openVip(VipBuyActivityNew.class);
		key(vip, OK, KeyEvent.KEYCODE_DPAD_LEFT, OK); // "have a price code?": yes, the code field
		// The predicate accepts any EditText, so this is the first one under the decor view: the
		// code field just opened.
		EditText code = ProgramB.find(vip.getWindow().getDecorView(), EditText.class, e -> true);
		code.setText("WRONG");
		key(vip, KeyEvent.KEYCODE_DPAD_DOWN, OK); // submit: func 20
		// An unknown code must give the code_dup toast, and Backend must hold no order for the
		// session.
		assertTrue(ProgramB.waitFor(() -> app.getString(R.string.code_dup).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Backend.lastOrder(se));

		// Registers CW88 with price 1, so an order made with it must report 1.
		Backend.addPriceCode("CW88", 1);
		code.setText("CW88");
		key(vip, OK);
		// The payment step then fails with the payfail toast, but by then the order exists.
		assertTrue(ProgramB.waitFor(() -> app.getString(R.string.payfail).equals(ShadowToast.getTextOfLatestToast())));
		String order = Backend.lastOrder(se);
		// The order page must end with price 1 and unpaid, and func 9 for the session must still
		// answer 0.
		assertTrue(api("order.aspx?order=" + order).endsWith(" 1 unpaid</body></html>"));
		assertEquals("0", api("apiv3.aspx?func=9&se=" + se));
	}

	@Test
	public void vipByQrClosesOnceTheOrderIsPaid() {
		System.setProperty("platform", "ipvt");
		String se = ProgramB.login("wx-buyer");
		VipBuyActivity vip = openVip(VipBuyActivity.class);
		key(vip, OK);
		// The QR is drawn after the screen opens; LoginActivityTest.qr returns null until then.
		assertTrue(ProgramB.waitFor(() -> LoginActivityTest.qr(vip) != null));
		assertEquals("0", api("apiv3.aspx?func=9&se=" + se));
		// Marking the latest order paid on Backend is the change the screen's polling must notice.
		Backend.payOrder(Backend.lastOrder(se));
		assertTrue(ProgramB.waitFor(vip::isFinishing)); // func 6 polled every 5 s
	}
}
