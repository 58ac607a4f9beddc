/*
 * Drives the goods showcase with ProgramB's key presses. It goes from the main menu into the
 * purchase menu, then into RealActivity once buyreal.ini and its pictures are saved. The helpers
 * count the page's visible children and check that a frame view is visible and centred on an item.
 * That lets the first test follow which frame (id 1000 or 1001) sits over which goods view as the
 * focus moves and the box opens and closes. The second test checks that the showcase finishes at
 * once when no list has been saved.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.BACK;
import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.saved;
import static cn.lanbedor.activity.ProgramB.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanbedor.utils.FilePath;

/** B9: the goods showcase (RealActivity) that the purchase menu opens, from buyreal.ini. */
@RunWith(RobolectricTestRunner.class)
public class RealActivityTest {

	@Rule
	public final ProgramB programB = new ProgramB();

	/**
	 * Only children that are exactly VISIBLE count; INVISIBLE and GONE both add zero, so the count
	 * changes by one per view that is shown or hidden.
	 */
	private static int shown(ViewGroup g) {
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++) {
			n += g.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/**
	 * True only when the frame is visible and ListActivityTest.centred holds for it and the item,
	 * so a hidden frame left in place over an item still fails.
	 */
	private static boolean over(View box, View item) {
		return box.getVisibility() == View.VISIBLE && ListActivityTest.centred(box, item);
	}

	@Test
	public void goodsRowsMoveTheFrameAndOkShowsTheGoodsBox() {
		// OK on the main menu yields the intent for PreBuyActivity, which is reused below to open
		// that screen.
		Intent prebuy = press(ProgramB.toMain(null), OK);
		saved("buyreal.ini", "background", "real_title", "real_1.png", "real_1c.png", "real_2.png", "real_2c.png",
				"real_3.png", "real_3c.png", "real_4.png", "real_box.png", "real_word_3.png");
		// Down, right, OK on the purchase menu must start RealActivity; target gives the class
		// name of the started intent.
		Intent i = press(open(PreBuyActivity.class, prebuy), DOWN, RIGHT, OK);
		assertEquals(RealActivity.class.getName(), target(i));
		RealActivity real = open(RealActivity.class, i);
		assertTrue(over(real.findViewById(1000), real.findViewById(1)));
		press(real, RIGHT);
		assertTrue(over(real.findViewById(1000), real.findViewById(2)));
		// Moving down to the second row hands the focus to frame 1001 and hides frame 1000 rather
		// than moving it.
		press(real, DOWN);
		assertEquals(View.INVISIBLE, real.findViewById(1000).getVisibility());
		assertTrue(over(real.findViewById(1001), real.findViewById(3)));
		ViewGroup page = (ViewGroup) ((ViewGroup) real.findViewById(android.R.id.content)).getChildAt(0);
		int before = shown(page);
		press(real, OK, RIGHT); // the box shows; the frame stays while it is open
		// OK opens the box, and the following RIGHT must not move the frame, so exactly two more
		// views are visible than before.
		assertEquals(before + 2, shown(page));
		assertTrue(over(real.findViewById(1001), real.findViewById(3)));
		// The first BACK closes only the box and restores the earlier count; only the second BACK
		// finishes the activity.
		press(real, BACK);
		assertEquals(before, shown(page));
		assertFalse(real.isFinishing());
		press(real, BACK);
		assertTrue(real.isFinishing());
	}

	@Test
	public void openedBeforeItsListIsSavedTheShowcaseCloses() {
		// Creates the save directory without writing buyreal.ini, so the showcase starts with no
		// list to load.
		FilePath.getSaveDir(RuntimeEnvironment.getApplication());
		assertTrue(open(RealActivity.class, new Intent()).isFinishing());
	}
}
