/*
 * A VideoView that always takes the full size its parent offers, instead of VideoView's own
 * aspect-ratio sizing.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.widget.VideoView;

/**
 * The player's video view. It fills the layer it is added to, whatever the video's own size, so
 * a lesson plays full screen on the AbsoluteLayout that PlayActivity gives it.
 */
public class CzVideoView extends VideoView {

	public CzVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and 0 only when the spec
		// is UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
	}
}
