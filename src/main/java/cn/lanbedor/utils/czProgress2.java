/*
 * A bitmap progress bar. It measures to its largest bitmap scaled by screen width / 1280 and draws
 * in design units under that scale: the background, the bar clipped to m_nProgress percent of its
 * width, and the head centred on the clip's edge. All bitmaps are centred vertically on the view's
 * height.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.view.View;

/**
 * Progress bar drawn from bitmaps: the background, the bar cut to m_nProgress percent of its
 * width, and an optional head at the bar's end. Its position is on the 1280x720 design grid and
 * it is scaled to the screen like the pictures beside it.
 */
public class czProgress2 extends View {
	/**
	 * Values outside 0..100 are clamped at draw time; a caller must call invalidate() after
	 * changing it.
	 */
	public int m_nProgress = 0;// 0..100
	private Bitmap bmpBg;
	private Bitmap bmpBar;
	private Bitmap bmpHead;

	public czProgress2(Context context) {
		super(context);
	}

	public void setBmps(Bitmap bg, Bitmap bar, Bitmap head) {
		bmpBg = bg;
		bmpBar = bar;
		bmpHead = head;
		// The measured size depends on the bitmaps, so a layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setPosition(int x, int y) {
		setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, x * tools.mScreenWidth / 1280,
				y * tools.mScreenHeight / 720));
	}

	private float scale() {
		// Width alone sets the scale, for both axes, so the bitmaps keep their proportions on a
		// screen that is not 16:9.
		return tools.mScreenWidth / 1280f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Views without bitmaps measure to 0x0. With a 1000x10 track and a 24x24 head on a
		// 1920-wide screen (scale 1.5) this measures 1500x36.
		int w = 0, h = 0;
		for (Bitmap b : new Bitmap[] { bmpBg, bmpBar, bmpHead }) {
			if (b != null) {
				w = Math.max(w, b.getWidth());
				h = Math.max(h, b.getHeight());
			}
		}
		setMeasuredDimension((int) (w * scale()), (int) (h * scale()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale(), scale());
		// The measured height converted back to design units, so that centring happens in the same
		// units the canvas is scaled to; 36 / 1.5 = 24, and a 10-high track is drawn at y = 7.
		int top = getMeasuredHeight() == 0 ? 0 : (int) (getMeasuredHeight() / scale());
		if (bmpBg != null) {
			canvas.drawBitmap(bmpBg, 0, (top - bmpBg.getHeight()) / 2, null);
		}
		int p = Math.max(0, Math.min(100, m_nProgress));
		int end = 0;
		if (bmpBar != null) {
			// For a 1000-wide bar at 37 percent, end = 370, and a 24-wide head is drawn from x =
			// 358 so that it straddles the edge.
			end = bmpBar.getWidth() * p / 100;
			canvas.save();
			canvas.clipRect(0, 0, end, top);
			canvas.drawBitmap(bmpBar, 0, (top - bmpBar.getHeight()) / 2, null);
			canvas.restore();
		}
		if (bmpHead != null) {
			canvas.drawBitmap(bmpHead, end - bmpHead.getWidth() / 2,
					(top - bmpHead.getHeight()) / 2, null);
		}
		canvas.restore();
	}
}
