/*
 * Callbacks for an object that follows a view through attach, detach, layout, focus, touch-mode
 * and scroll changes, most paired with a target view.
 */
package cn.lanbedor.ibst.Widget.ViewBorder;

import android.view.View;

public interface ViewBorder {

	void onAttach(View view, View target);

	void onDetach(View view);

	void onLayout(View view, View target);

	void onFocusChanged(View view, View lastFocused, View target);

	void onTouchModeChanged(View view, View target, boolean isInTouchMode);

	void onScrollChanged(View view, View target);

}
