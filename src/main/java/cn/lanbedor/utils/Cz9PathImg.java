/*
 * Draws a bitmap as a nine-part frame: the corner pieces keep their size and the edges and centre
 * stretch to the view's size.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * A focus box drawn from one picture cut in nine (rows of left,top,right,bottom): the corners
 * keep their size, the sides and the middle stretch to the box.
 */
public class Cz9PathImg extends View {
	private Bitmap bmp;
	private Rect[] rects = new Rect[0];

	public Cz9PathImg(Context context) {
		super(context);
	}

	public void setBmp(Bitmap b) {
		bmp = b;
		invalidate();
	}

	public void setRects(String rcInfo) {
		String[] lines = rcInfo.trim().split("\n");
		// Each line must hold four comma-separated integers, or atoi and the array index throw;
		// pieces are numbered row by row, 0 to 8.
		rects = new Rect[lines.length];
		for (int i = 0; i < lines.length; i++) {
			String[] c = lines[i].split(",");
			rects[i] = new Rect(tools.atoi(c[0]), tools.atoi(c[1]), tools.atoi(c[2]), tools.atoi(c[3]));
		}
	}

	/** New size in the 1280x720 design. */
	public void setSize(int w, int h) {
		// Only a view already placed in an AbsoluteLayout is resized; its position is kept. For
		// example, 200x100 on a 1920x1080 screen becomes 300x150.
		if (getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			setLayoutParams(new AbsoluteLayout.LayoutParams(w * tools.mScreenWidth / 1280,
					h * tools.mScreenHeight / 720, lp.x, lp.y));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fewer than nine rectangles, or no bitmap, draws nothing.
		if (bmp == null || rects.length < 9) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// Column widths come from the top row (pieces 0 and 2) and row heights from the left
		// column (pieces 0 and 6). For example, with 20-pixel corners in a 300x100 view, xs = 0,
		// 20, 280, 300 and ys = 0, 20, 80, 100.
		int left = rects[0].width(), right = rects[2].width();
		int top = rects[0].height(), bottom = rects[6].height();
		int[] xs = { 0, left, w - right, w };
		int[] ys = { 0, top, h - bottom, h };
		for (int i = 0; i < 9; i++) {
			int c = i % 3, r = i / 3;
			canvas.drawBitmap(bmp, rects[i], new Rect(xs[c], ys[r], xs[c + 1], ys[r + 1]), null);
		}
	}
}
