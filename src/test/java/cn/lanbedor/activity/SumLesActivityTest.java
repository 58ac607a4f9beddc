/*
 * Tests the all-lessons screen, which lays out the courses of the stored alllids list as tiles,
 * two per row. The first test opens it after the main screen has loaded. It checks that the
 * focused tile is scaled to 1.2 and the others to 1, and that DOWN, UP and RIGHT move focus by row
 * and column. The second test overwrites the stored list with one containing a blank line, with LF
 * and then with CRLF line ends, and checks that the blank line produces no empty tile.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.UP;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

/** B15: all lessons (SumLesActivity), two rows of the courses of alllids2.5.ini. */
@RunWith(RobolectricTestRunner.class)
public class SumLesActivityTest {

	@Rule
	public final ProgramB programB = new ProgramB();

	@Test
	public void everyCourseIsListedAndTheFocusedOneOpensItsLessons() {
		ProgramB.toMain(null);
		SumLesActivity all = open(SumLesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SumLesActivity.class));
		assertTrue(waitFor(() -> all.findViewById(1) != null && all.findViewById(4) != null));
		// The tile with focus is enlarged to 1.2, so the scale shows where focus is without a key
		// press.
		assertEquals(1.2f, all.findViewById(1).getScaleX(), 0f);
		Intent cat = press(all, DOWN, OK); // two a row: down from the first is the third, lid 6
		assertEquals(CatActivity.class.getName(), target(cat));
		assertEquals(6, cat.getIntExtra("lid", 0));
		// Focus moved from view 1 to view 3, so their scales swapped.
		assertEquals(1f, all.findViewById(1).getScaleX(), 0f);
		assertEquals(1.2f, all.findViewById(3).getScaleX(), 0f);
		// UP returns focus to the first tile and RIGHT moves it to the second, lid 4.
		assertEquals(4, press(all, UP, RIGHT, OK).getIntExtra("lid", 0));
	}

	@Test
	public void aBlankLineInTheStoredListLeavesNoGap() {
		ProgramB.toMain(null);
		Application app = RuntimeEnvironment.getApplication();
		// Waits until a non-empty list has been stored, then replaces it, so the test's own list
		// is the one the screen reads.
		assertTrue(waitFor(() -> !tools.dm_readString("fileDatas", FilePath.alllids, app).isEmpty()));
		// If the empty line made a tile, RIGHT from lid 1 would land on that gap instead of lid 4.
		tools.dm_writeString("fileDatas", FilePath.alllids, "1,1\n\n4,4\n6,6\n32,32\n", app);
		SumLesActivity all = open(SumLesActivity.class, new Intent(app, SumLesActivity.class));
		assertTrue(waitFor(() -> all.findViewById(4) != null));
		assertEquals(4, press(all, RIGHT, OK).getIntExtra("lid", 0));
		// the same list with CRLF line ends: its blank line is a lone \r
		tools.dm_writeString("fileDatas", FilePath.alllids, "1,1\r\n\r\n4,4\r\n6,6\r\n32,32\r\n", app);
		SumLesActivity crlf = open(SumLesActivity.class, new Intent(app, SumLesActivity.class));
		assertTrue(waitFor(() -> crlf.findViewById(4) != null));
		// The lone \r line must be skipped just like the empty one.
		assertEquals(4, press(crlf, RIGHT, OK).getIntExtra("lid", 0));
	}
}
