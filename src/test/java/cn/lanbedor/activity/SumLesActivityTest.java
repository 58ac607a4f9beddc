package cn.lanbedor.activity;

import static cn.lanbedor.activity.ListActivityTest.DOWN;
import static cn.lanbedor.activity.ListActivityTest.OK;
import static cn.lanbedor.activity.ListActivityTest.RIGHT;
import static cn.lanbedor.activity.ListActivityTest.UP;
import static cn.lanbedor.activity.ListActivityTest.open;
import static cn.lanbedor.activity.ListActivityTest.press;
import static cn.lanbedor.activity.ListActivityTest.target;
import static cn.lanbedor.activity.ListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import backend.Backend;

/** B15: all lessons (SumLesActivity), two rows of the courses of alllids2.5.ini. */
@RunWith(RobolectricTestRunner.class)
public class SumLesActivityTest {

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
	public void everyCourseIsListedAndTheFocusedOneOpensItsLessons() {
		ProgramB.toMain(null);
		SumLesActivity all = open(SumLesActivity.class, new Intent(RuntimeEnvironment.getApplication(), SumLesActivity.class));
		assertTrue(waitFor(() -> all.findViewById(1) != null && all.findViewById(4) != null));
		assertEquals(1.2f, all.findViewById(1).getScaleX(), 0f);
		Intent cat = press(all, DOWN, OK); // two a row: down from the first is the third, lid 6
		assertEquals(CatActivity.class.getName(), target(cat));
		assertEquals(6, cat.getIntExtra("lid", 0));
		assertEquals(1f, all.findViewById(1).getScaleX(), 0f);
		assertEquals(1.2f, all.findViewById(3).getScaleX(), 0f);
		assertEquals(4, press(all, UP, RIGHT, OK).getIntExtra("lid", 0));
	}
}
