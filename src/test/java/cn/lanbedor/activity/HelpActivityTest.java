package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.saved;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B19: the help page (HelpActivity, which nothing starts) shows the help picture fetched at start. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Rule
	public final ProgramB programB = new ProgramB();

	@Test
	public void helpPictureShowsUntilOk() {
		ProgramB.toMain(null);
		saved("pagehelp");
		HelpActivity help = open(HelpActivity.class, null);
		ImageView page = ProgramB.find(help.getWindow().getDecorView(), ImageView.class, v -> true);
		assertNotNull(page.getDrawable());
		press(help, RIGHT);
		assertFalse(help.isFinishing());
		press(help, OK);
		assertTrue(help.isFinishing());
	}
}
