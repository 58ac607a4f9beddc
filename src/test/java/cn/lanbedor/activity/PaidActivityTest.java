package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.lanbedor.iqt.R;

/** B16: my purchases (PaidActivity) is empty until an order is paid, then opens the course. */
@RunWith(RobolectricTestRunner.class)
public class PaidActivityTest {
	private String session;

	@Rule
	public final ProgramB programB = new ProgramB();

	@Before
	public void setUp() {
		session = ProgramB.login("wx-paid");
	}

	private static PaidActivity purchases() {
		return open(PaidActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaidActivity.class));
	}

	@Test
	public void emptyUntilTheCourseOrderedFromItsLockIsPaid() {
		ProgramB.toMain(null);
		PaidActivity none = purchases();
		HorizontalScrollView list = ProgramB.find(none.getWindow().getDecorView(), HorizontalScrollView.class, v -> true);
		// the "none yet" picture comes; no course tile does
		assertTrue(waitFor(() -> ProgramB.find(list, ImageView.class, i -> i.getDrawable() != null) != null));
		assertNull(none.findViewById(1));
		assertNull(press(none, OK));

		CatActivity cat = CatActivityTest.course(6);
		press(cat, RIGHT, OK, OK, OK); // lock dialog, "buy", pay: the pay SDK stand-in cancels
		assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.payfail)
				.equals(ShadowToast.getTextOfLatestToast())));
		Backend.payOrder(Backend.lastOrder(session));

		PaidActivity paid = purchases();
		assertTrue(waitFor(() -> paid.findViewById(1) != null));
		assertNull(paid.findViewById(2));
		Intent open = press(paid, OK);
		assertEquals(CatActivity.class.getName(), target(open));
		assertEquals(6, open.getIntExtra("lid", 0));
	}
}
