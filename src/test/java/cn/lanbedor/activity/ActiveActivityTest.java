/*
 * Robolectric test of the events page. It logs in, waits for the main screen to store the events
 * list and pictures, then walks the page with remote keys. press returns the intent a key started,
 * and its target and extras are checked. The frame check reads AbsoluteLayout params to confirm
 * the focus frame is centred on the second tile. The last presses confirm that Back first leaves
 * the pay box, and only a second Back finishes the page.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.BACK;
import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.LEFT;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.saved;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

/** B17: the events page (ActiveActivity) drawn from active_4.ini and the pictures fetched at start. */
@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest {
	private String session;

	@Rule
	public final ProgramB programB = new ProgramB();

	@Before
	public void setUp() {
		// The test starts logged in; this session is what Backend.lastOrder is later asked about.
		session = ProgramB.login("wx-active");
	}

	@Test
	public void tilesOpenACourseAFreeListAndAPayBoxWithItsQr() {
		MainActivity main = ProgramB.toMain(null);
		// Waits until the main screen has set btnPlayer and stored the events list under
		// fileDatas, the list the page is drawn from.
		assertTrue(waitFor(() -> Configure.btnPlayer != null
				&& !tools.dm_readString("fileDatas", FilePath.activelist, main).equals("")));
		saved("active_bg.jpg", "active_1.png", "active_1c.png", "active_2.png", "active_3.png", "activebox.png");
		Intent i = press(main, DOWN, LEFT, OK); // logged in, down skips the login row
		assertEquals(ActiveActivity.class.getName(), target(i));
		ActiveActivity events = open(ActiveActivity.class, i);
		Intent course = press(events, OK);
		assertEquals(CatActivity.class.getName(), target(course));
		// The first tile opens course 32 in CatActivity.
		assertEquals(32, course.getIntExtra("lid", 0));
		press(events, RIGHT); // the focus frame, drawn over every tile (last), moves onto the second
		ViewGroup layer = (ViewGroup) ((ViewGroup) events.findViewById(android.R.id.content)).getChildAt(0);
		AbsoluteLayout.LayoutParams frame = (AbsoluteLayout.LayoutParams) layer.getChildAt(layer.getChildCount() - 1).getLayoutParams();
		AbsoluteLayout.LayoutParams tile = (AbsoluteLayout.LayoutParams) events.findViewById(2).getLayoutParams();
		assertEquals(5, layer.getChildCount()); // background, three tiles, frame
		// Centres are compared within one pixel, since halving an odd width in integers can differ
		// by one.
		assertEquals(tile.x + tile.width / 2, frame.x + frame.width / 2, 1);
		Intent list = press(events, OK);
		assertEquals(CatActivity2.class.getName(), target(list));
		assertEquals(2, list.getIntExtra("type", 0));
		// null because the pay box starts no activity; its order then shows up on the backend
		// instead.
		assertNull(press(events, RIGHT, OK)); // the pay box: its QR is an order for lid 1
		assertTrue(waitFor(() -> Backend.lastOrder(session) != null));
		// The first Back closes the pay box, not the page.
		press(events, BACK);
		assertFalse(events.isFinishing());
		press(events, BACK);
		assertTrue(events.isFinishing());
	}
}
