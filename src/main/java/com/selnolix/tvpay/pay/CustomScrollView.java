/*
 * A ScrollView for D-pad navigation that moves focus itself and scrolls so the newly focused
 * direct child lands 60 pixels clear of the screen edge. arrowScroll picks the next view and maps
 * its bounds into this view's coordinates. computeScrollDeltaToGetChildRectOnScreen then gives the
 * distance, and scrollByDelta applies it smoothly or at once.
 */
package com.selnolix.tvpay.pay;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	private final Rect tempRect = new Rect();
	boolean smoothScrollEnabled = true;
	boolean isChildFocused;
	private Context context;

	public CustomScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Example of a downward scroll: height 1000, scrollY 0, fading edge 20, a child 3000 tall and
	 * a rect spanning 900..1100. The screen band becomes 20..980, so the delta is 1100-980+60=180,
	 * well under the 2020 pixels left below.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0) return 0;

		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;

		int fadingEdge = getVerticalFadingEdgeLength();

		// leave room for top fading edge as long as rect isn't at very top
		if (rect.top > 0) {
			screenTop += fadingEdge;
		}

		// leave room for bottom fading edge as long as rect isn't at very bottom
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= fadingEdge;
		}

		int scrollYDelta = 0;

		int top = 0;
		if (rect.bottom > screenBottom && rect.top > screenTop) {
			if (rect.height() > height) {
				top = rect.top - screenTop;
			} else {
				top = rect.bottom - screenBottom + 60;
			}
			scrollYDelta += top;
			int bottom = getChildAt(0).getBottom();
			int distanceToBottom = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			// Scrolling up mirrors this. With scrollY 500 the band is 520..1480, so a rect
			// spanning 400..480 gives -(520-400+60)=-180. Math.max keeps the delta from going past
			// the top.
			int bottom = 0;
			if (rect.height() > height) {
				// screen size chunk
				bottom = 0 - (screenBottom - rect.bottom);
			} else {
				// entire rect at top
				bottom = 0 - (screenTop -  rect.top + 60);
			}
			scrollYDelta = Math.max(bottom, -getScrollY());

		}
		return scrollYDelta;
	}


	@Override
	public void computeScroll() {
		super.computeScroll();
	}


	/**
	 * Always returns true, so the key is consumed even when no next view is found. A next view
	 * that is not a direct child only gets requestFocus, while a direct child is first scrolled
	 * into place.
	 */
	@Override
	public boolean arrowScroll(int direction) {

		View currentFocused = findFocus();
		// 要去掉CustomScrollView 自身获取焦点的情况;
		if (currentFocused == this) {
			currentFocused = null;
		}

		View nextFocused = currentFocused == null ? null : currentFocused.focusSearch(direction);
		if (nextFocused == null) {
			// 不同于原生ScrollView，此处不考虑View的间距/margin;
			nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
		}

		getMaxScrollAmount();
		if (nextFocused != null) {
			isChildFocused = false;
			for (int i = 0; i < getChildCount(); i++) {
				if (nextFocused == getChildAt(i)) {
					isChildFocused = true;
					break;
				}
			}
			if (isChildFocused == false) {
				nextFocused.requestFocus(direction);
				return true;
			}
			nextFocused.getDrawingRect(tempRect);
			// D-Pad的keyEvent 必须调用此API对RECT 进行转换, 不然调用
			// computeScrollDeltaToGetChildRectOnScreen 获取的高度不准确;
			offsetDescendantRectToMyCoords(nextFocused, tempRect);
			int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(tempRect);
			scrollByDelta(scrollDelta);
			nextFocused.requestFocus(direction);
		}
		return true;
	}

	private void scrollByDelta(int delta) {
		// A zero delta returns early so no scroll animation is started.
		if (delta == 0) {
			return;
		}
		if (smoothScrollEnabled) {
			smoothScrollBy(0, delta);
		} else {
			scrollBy(0, delta);
		}
	}


}
