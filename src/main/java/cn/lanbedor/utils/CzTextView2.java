/*
 * A TextView that always reports focus, so focus-dependent behaviour such as marquee scrolling
 * acts as if it were focused.
 */
package cn.lanbedor.utils;

import android.content.Context;
import android.widget.TextView;

public class CzTextView2 extends TextView{
	public CzTextView2(Context context) {
        super(context);
    }
    
    @Override
    public boolean isFocused() {
    	return true;
    }
}
