/*
 * Robolectric tests of a promo code passed in the start intent as promo_code; start opens
 * MainActivity with that code. A code the backend holds opens CodeActivity with its days, and the
 * VIP expiry is then checked through func 9. A code that was already used, or any code without a
 * login, gives a toast and opens nothing.
 */
package cn.lanbedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;
import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import contentProvider.ProviderUtils;

/** B6: a promo code handed to the start (promo_code) is redeemed by MainActivity and shown on CodeActivity. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Rule
	public final ProgramB programB = new ProgramB();

	private static MainActivity start(String code) {
		ProgramB.reset();
		return ProgramB.toMain(new Intent().putExtra("promo_code", code));
	}

	@Test
	public void aCodeTheServerHoldsShowsItsDaysAndAddsThem() {
		String se = ProgramB.login("wx-buyer");
		Backend.addRedeemCode("SPRING15", 15);
		MainActivity main = start("SPRING15");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CodeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(15, next.getIntExtra("VipDay", 0));
		Robolectric.buildActivity(CodeActivity.class, next).setup();
		assertNull(Configure.convertCode);
		// two digit pictures, 1 and 5
		assertTrue(ProgramB.waitFor(() -> new File(FilePath.saveDirFile + "code1.png").exists()
				&& new File(FilePath.saveDirFile + "code5.png").exists()));
		// func 9 answers with the VIP end in Unix seconds. Subtracting now and dividing by 86400
		// floors to whole days: fifteen days less a few seconds gives 14, so either value passes.
		long days = (Long.parseLong(FilePath.post("http://www.app.example/apiv3.aspx?func=9&se=" + se).trim())
				- System.currentTimeMillis() / 1000) / 86400;
		assertTrue(days == 14 || days == 15);
	}

	@Test
	public void aUsedCodeIsRefusedAndWithoutLoginItAsksToLogIn() {
		ProgramB.login("wx-buyer");
		Backend.addRedeemCode("ONCE", 3);
		// The first use opens CodeActivity, which makes the next start a reuse.
		Intent used = shadowOf(start("ONCE")).getNextStartedActivity();
		assertEquals(CodeActivity.class.getName(), used.getComponent().getClassName());
		MainActivity again = start("ONCE");
		assertEquals(app.getString(R.string.code_dup), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertNull(Configure.convertCode);

		// After logging out, the same code gets the code_unlogin toast instead of code_dup.
		ProviderUtils.deleteData(app);
		MainActivity unlogged = start("ONCE");
		assertEquals(app.getString(R.string.code_unlogin), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unlogged).getNextStartedActivity());
	}
}
