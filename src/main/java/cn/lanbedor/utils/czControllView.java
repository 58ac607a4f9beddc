/*
 * A key-driven overlay for CzVideoView. Keys seek, pause and resume playback, and each key shows
 * the bar. While the bar is visible, one Handler reruns refresh every 500 ms to redraw a
 * czProgress2 and a time label. A separate hide runnable makes the bar invisible a few seconds
 * later, but only if the video is playing. mPlayer and pauseImg must be assigned and initData
 * called before any key method runs.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The player's control bar over CzVideoView: OK pauses and resumes (pauseImg shows while paused),
 * left and right seek, up shows and down hides the bar. The bar shows the played time and hides
 * itself a few seconds after the last key while the video plays.
 */
public class czControllView extends AbsoluteLayout {
	public CzVideoView mPlayer;
	public ImageView pauseImg;
	private czProgress2 progress;
	private TextView timeLabel;
	private static final int SEEK_STEP = 10000;// ms
	private static final int HIDE_DELAY = 3000;// ms
	private Handler handler = new Handler();

	/**
	 * Re-posts itself only while the bar is visible, so the loop ends by itself once the bar is
	 * hidden.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (getVisibility() == View.VISIBLE) {
				handler.postDelayed(this, 500);
			}
		}
	};

	private Runnable hide = new Runnable() {
		@Override
		public void run() {
			// A paused video keeps the bar on screen until the down key hides it.
			if (mPlayer != null && mPlayer.isPlaying()) {
				setVisibility(View.INVISIBLE);
			}
		}
	};

	public czControllView(Context context) {
		super(context);
	}

	public void initData() {
		progress = new czProgress2(getContext());
		// Plain coloured bitmaps: a 1000x10 track and bar and a 24x24 head, all drawn at
		// czProgress2's design scale.
		progress.setBmps(solidBmp(1000, 10, Color.DKGRAY), solidBmp(1000, 10, Color.rgb(51, 170, 255)),
				solidBmp(24, 24, Color.WHITE));
		progress.setPosition(140, 650);
		addView(progress);
		timeLabel = tools.addLabel(getContext(), "", 1000, 600, -1, this, 24, Color.WHITE);
		// Starts hidden; the first key press shows it.
		setVisibility(View.INVISIBLE);
	}

	private static Bitmap solidBmp(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private void showBar() {
		setVisibility(View.VISIBLE);
		bringToFront();
		// Removing the runnables before posting them again keeps repeated key presses from
		// starting a second refresh loop, and restarts the hide delay from the latest key.
		handler.removeCallbacks(refresh);
		handler.post(refresh);
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, HIDE_DELAY);
	}

	private void updateProgress() {
		if (mPlayer == null || progress == null) {
			return;
		}
		int pos = mPlayer.getCurrentPosition();
		int dur = mPlayer.getDuration();
		// The long multiplication keeps pos * 100 from overflowing int for videos longer than
		// about six hours. For example, 90,000 ms of 600,000 gives 15.
		progress.m_nProgress = dur > 0 ? (int) (pos * 100L / dur) : 0;
		progress.invalidate();
		timeLabel.setText(timeStr(pos) + " / " + timeStr(dur));
	}

	private static String timeStr(int ms) {
		// Negative positions print as 00:00. Minutes are not wrapped into hours, so 605,000 ms
		// gives "10:05" and 2 hours gives "120:00".
		int s = Math.max(ms, 0) / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	private void seek(int delta) {
		int dur = mPlayer.getDuration();
		int pos = mPlayer.getCurrentPosition() + delta;
		// The target is clamped to [0, duration]; while the duration is unknown (0 or less) only
		// the lower bound applies.
		if (dur > 0 && pos > dur) {
			pos = dur;
		}
		mPlayer.seekTo(Math.max(pos, 0));
		showBar();
	}

	public void ProcEnter() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			// pauseImg's alpha is used as the pause indicator: 1 shows it while paused and 0 hides
			// it while playing.
			pauseImg.setAlpha(1f);
		} else {
			mPlayer.start();
			pauseImg.setAlpha(0f);
		}
		showBar();
	}

	public void procLeft() {
		seek(-SEEK_STEP);
	}

	public void procRight() {
		seek(SEEK_STEP);
	}

	public void procUp() {
		showBar();
	}

	public void procDown() {
		handler.removeCallbacks(hide);
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending runnables would otherwise keep firing on a detached view.
		handler.removeCallbacks(refresh);
		handler.removeCallbacks(hide);
		super.onDetachedFromWindow();
	}
}
