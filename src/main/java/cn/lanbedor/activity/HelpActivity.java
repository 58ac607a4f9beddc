/*
 * Shows one full-screen help image and closes on Back, Enter or D-pad center, sliding out to the
 * right.
 */
package cn.lanbedor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.tools;

public class HelpActivity extends Activity {
	private AbsoluteLayout mianLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity","HelpActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"pagehelp", -1, mianLayout,0,0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any other key is ignored, and every key returns false so the system treats it as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

}
