package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B10: the catalogue, ListActivity from the main menu, and ListActivity2 (which nothing starts). */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
	@Rule
	public final ProgramB programB = new ProgramB();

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
