/*
 * Checks that the settings screen stores the chosen option and redraws it from storage. The helper
 * reads one of SetActivity2's bitmap arrays by reflection. It compares the bitmap that the
 * option's ImageView shows with that array's entry for the option by identity. The test chooses
 * option 2, checks the stored value and moves the focus away. It then reopens the screen from the
 * same intent and expects the same pictures.
 */
package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.LEFT;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

/** B18: the settings screen (SetActivity2) keeps the chosen option. */
@RunWith(RobolectricTestRunner.class)
public class SetActivity2Test {

	@Rule
	public final ProgramB programB = new ProgramB();

	/** Whether option n shows the picture of that state (ulive, ulivec, live, livec: SetActivity2's four). */
	private static boolean shows(SetActivity2 a, int n, String state) {
		// Option views have ids from 1, so option n's pictures sit at index n - 1 of each array.
		ImageView v = (ImageView) a.findViewById(n);
		// A missing view or a drawable that is not a BitmapDrawable counts as not shown yet, so
		// waitFor keeps polling instead of failing.
		if (v == null || !(v.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap[] pictures = ReflectionHelpers.getField(a, state);
		Bitmap shown = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// Reference equality: true only for the very bitmap held in the array, and never while
		// that slot is null.
		return pictures[n - 1] != null && pictures[n - 1] == shown;
	}

	@Test
	public void chosenOptionIsKeptAndShownWhenTheScreenOpensAgain() {
		MainActivity main = ProgramB.toMain(null);
		// RIGHT then OK on the main menu starts SetActivity2.
		Intent i = press(main, RIGHT, OK);
		assertEquals(SetActivity2.class.getName(), target(i));
		SetActivity2 set = open(SetActivity2.class, i);
		// RIGHT moves to option 2 and OK chooses it, which must store 2 under curink in txDatas.
		press(set, RIGHT, OK);
		assertEquals(2, tools.dm_readInt("txDatas", FilePath.curink, set));
		assertTrue(waitFor(() -> shows(set, 2, "livec")));
		// LEFT only moves the focus: option 2 must switch to its live picture and option 1 to
		// ulivec, while the stored choice stays 2.
		press(set, LEFT);
		assertTrue(waitFor(() -> shows(set, 2, "live") && shows(set, 1, "ulivec")));
		set.finish();

		// Reopened from the same intent, the screen must rebuild from the stored choice and show
		// the same pair as after the move.
		SetActivity2 again = open(SetActivity2.class, i);
		assertTrue(waitFor(() -> shows(again, 2, "live") && shows(again, 1, "ulivec")));
	}
}
