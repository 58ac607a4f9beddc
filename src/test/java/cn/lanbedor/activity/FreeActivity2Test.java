package cn.lanbedor.activity;

import static cn.lanbedor.activity.CatActivityTest.playToEnd;
import static cn.lanbedor.activity.ProgramB.DOWN;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.saved;
import static cn.lanbedor.activity.ProgramB.target;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.lanbedor.utils.Configure;

/** B12: the free zone, FreeActivity2's three age groups opening CatActivity2; and FreeActivity. */
@RunWith(RobolectricTestRunner.class)
public class FreeActivity2Test {

	@Rule
	public final ProgramB programB = new ProgramB();

	@Test
	public void ageGroupListsPlayOnAfterTheCountdownAndEndByOfferingTheCourse() {
		Intent i = press(ProgramB.toMain(null), DOWN, RIGHT, OK);
		assertEquals(FreeActivity2.class.getName(), target(i));
		Intent list = press(open(FreeActivity2.class, i), RIGHT, OK);
		assertEquals(CatActivity2.class.getName(), target(list));
		assertEquals(2, list.getIntExtra("type", 0));
		CatActivity2 free = open(CatActivity2.class, list);
		assertTrue(waitFor(() -> free.findViewById(4) != null));
		Intent play = press(free, OK);
		assertEquals(902, play.getIntExtra("lid", 0));
		assertEquals(1, play.getIntExtra("vid", 0));
		playToEnd(play);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		play = shadowOf(free).getNextStartedActivity();
		assertEquals(902, play.getIntExtra("lid", 0));
		assertEquals(2, play.getIntExtra("vid", 0));
		// the third is course 4's trial lesson: after it the list offers the course at that lesson
		play = press(free, RIGHT, OK);
		assertEquals(4, play.getIntExtra("lid", 0));
		playToEnd(play);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertNull(shadowOf(free).getNextStartedActivity());
		Intent cat = press(free, OK);
		assertEquals(CatActivity.class.getName(), target(cat));
		assertEquals(4, cat.getIntExtra("lid", 0));
		assertEquals(1, Configure.catCid);
		press(free, RIGHT); // "All lessons": its focus frame shows, sized to its picture
		View frame = free.findViewById(1001);
		assertTrue(waitFor(() -> frame.isShown() && frame.getLayoutParams().width > 0));
		assertEquals(SumLesActivity.class.getName(), target(press(free, OK)));
	}

	@Test
	public void freeActivityDrawsItsSavedPicturesAndItsBuyButtonOpensBuying() {
		ProgramB.toMain(null);
		saved("background3", "freeplaybtn1", "freebuybtn2", "classimgcheck_0_0", "whiterc1");
		FreeActivity f = open(FreeActivity.class, null);
		assertNotNull(((ImageView) f.findViewById(1)).getDrawable());
		assertEquals(BuyActivity.class.getName(), target(press(f, RIGHT, OK)));
		assertEquals(PlayActivity.class.getName(), target(press(f, DOWN, OK)));
	}
}
