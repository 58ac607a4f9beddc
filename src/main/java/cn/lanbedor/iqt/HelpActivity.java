/*
 * Shows one full-screen help image and closes on Back, Enter or D-pad center, sliding out with the
 * push-right animations.
 */
package cn.lanbedor.iqt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

import utils.FilePath;
import utils.tools;

public class HelpActivity extends Activity{
	private AbsoluteLayout mianLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "HelpActivity");
		
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile + "pagehelp", -1, mianLayout, 0.0, 0.0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys do nothing, and the method returns false in every case.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER||
				keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			finish();
	        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}		
		return false;
	}
}
