package cn.lanbedor.activity;

import static cn.lanbedor.activity.ProgramB.BACK;
import static cn.lanbedor.activity.ProgramB.OK;
import static cn.lanbedor.activity.ProgramB.RIGHT;
import static cn.lanbedor.activity.ProgramB.open;
import static cn.lanbedor.activity.ProgramB.press;
import static cn.lanbedor.activity.ProgramB.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import backend.Backend;
import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.CzVideoView;
import cn.lanbedor.utils.czControllView;

/** B13: playing a lesson in PlayActivity (CzVideoView under czControllView). */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	@Rule
	public final ProgramB programB = new ProgramB();

	static PlayActivity play(int lid, int cid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
		i.putExtra("lid", lid);
		i.putExtra("vid", cid);
		return open(PlayActivity.class, i);
	}

	private static CzVideoView view(PlayActivity p) {
		return ProgramB.find(p.getWindow().getDecorView(), CzVideoView.class, v -> true);
	}

	private static ShadowVideoView video(PlayActivity p) {
		return shadowOf(view(p));
	}

	@Test
	public void boughtLessonPlaysPausesAndSeeksAndASecondBackLeaves() {
		String session = ProgramB.login("wx-play");
		Backend.grantVip(session, 30);
		ProgramB.toMain(null);
		PlayActivity p = play(6, 2);
		ShadowVideoView v = video(p);
		assertTrue(waitFor(() -> v.getVideoURIString() != null));
		assertTrue(v.getVideoURIString().matches("http://[^/]+/video/6/2\\.mp4\\?se=" + session));
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		v.setDuration(60000);
		v.getOnPreparedListener().onPrepared(new MediaPlayer());
		View root = p.getWindow().getDecorView();
		czControllView bar = ProgramB.find(root, czControllView.class, c -> true);
		ImageView paused = ProgramB.find(root, ImageView.class, i -> i.getAlpha() == 0f);
		press(p, OK);
		assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
		assertEquals(1f, paused.getAlpha(), 0f);
		assertEquals(View.VISIBLE, bar.getVisibility());
		press(p, RIGHT, RIGHT);
		assertEquals(20000, view(p).getCurrentPosition());
		assertTrue(waitFor(() -> ProgramB.find(bar, TextView.class,
				t -> t.getText().toString().equals("00:20 / 01:00")) != null));
		press(p, OK);
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		assertEquals(0f, paused.getAlpha(), 0f);
		press(p, BACK);
		assertFalse(p.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exitvideo),
				ShadowToast.getTextOfLatestToast());
		press(p, BACK);
		assertTrue(p.isFinishing());
	}

	@Test
	public void freeLessonPlaysWithoutLoginAndALockedOneClosesWithANotice() {
		ProgramB.toMain(null);
		PlayActivity free = play(901, 2);
		ShadowVideoView v = video(free);
		assertTrue(waitFor(() -> v.getVideoURIString() != null));
		assertTrue(v.getVideoURIString().matches("http://[^/]+/video/901/2\\.mp4\\?se=null"));
		PlayActivity locked = play(1, 2);
		assertTrue(waitFor(locked::isFinishing));
		assertNull(video(locked).getVideoURIString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dataerr),
				ShadowToast.getTextOfLatestToast());
	}
}
