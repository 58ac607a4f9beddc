package cn.lanbedor.activity;

import static cn.lanbedor.activity.FreeActivity2Test.saved;
import static cn.lanbedor.activity.ListActivityTest.OK;
import static cn.lanbedor.activity.ListActivityTest.RIGHT;
import static cn.lanbedor.activity.ListActivityTest.open;
import static cn.lanbedor.activity.ListActivityTest.press;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import backend.Backend;

/** B19: the help page (HelpActivity, which nothing starts) shows the help picture fetched at start. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		ProgramB.reset();
		// decoded as on a device: a download stream, once read, is no picture
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@After
	public void tearDown() {
		Backend.stop();
	}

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
