/*
 * Shows a full-screen 1280x720 background loaded from the image server, with a separate page layer
 * on top that is rebuilt on every resume to reflect the user's login and phone-binding state. The
 * state lives in the shared Configure statics: a null session shows a login prompt, a null
 * boundPhone triggers a server lookup, and a known number is shown as a label. Pressing Enter or
 * the D-pad centre key opens LoginActivity or BoundActivity, depending on which of the two is
 * still missing. Back finishes the activity.
 */
package cn.lanbedor.iqt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import utils.Configure;
import utils.FilePath;
import utils.MyBitmapTask;
import utils.PImageLoader;
import utils.PPostManager;
import utils.tools;

public class ConversionActivity extends Activity {

	private AbsoluteLayout mianLayout,page;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mianLayout=new AbsoluteLayout(this);
		page=new AbsoluteLayout(this);
		mianLayout.addView(page);
		setContentView(mianLayout);
		PPostManager.getInstance();
		ImageView bitmap =tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0,0);
		MyBitmapTask bt= new MyBitmapTask(bitmap,PImageLoader.serverRoot + "conversion_bg.jpg");
		bt.execute();
		// The background view is added to mianLayout after page, so without this call the labels
		// would sit underneath the image.
		page.bringToFront();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume so that returning from login or binding redraws the labels
		// instead of stacking new ones over stale text.
		page.removeAllViews();
		if(Configure.session!=null){
			if(Configure.boundPhone!=null){
				tools.addLabel(this, "您绑定的手机号码为:", 734, 380, -1, page, 50, Color.parseColor("white"));
				tools.addLabel(this, Configure.boundPhone, 774, 470, -1, page, 40, Color.parseColor("black"));	
			}
			else{
				// Ask the server for the phone number bound to this session
				String returnStr = FilePath.post("http://www.service.example/apiv3.aspx?func=5&se="+Configure.session);
				// A null or blank reply means no phone is bound. A non-empty reply is cached in
				// Configure.boundPhone, so later resumes skip the request.
				if(returnStr!=null&&!returnStr.trim().equals("")){

					Configure.boundPhone=returnStr;
					tools.addLabel(this, "您绑定的手机号码为", 734, 380, -1, page, 50, Color.parseColor("white"));
					tools.addLabel(this, Configure.boundPhone, 774, 470, -1, page, 50, Color.parseColor("black"));	

				}else {
					tools.addLabel(this, "您还未绑定手机哦", 734, 380, -1, page, 50, Color.parseColor("white"));
					tools.addPicF(this, 734, 457, R.raw.go_bound, -1, page, 0, 0);
				}
			}

		}else{
			tools.addLabel(this, "您还未登录哦", 734, 380, -1, page, 50, Color.parseColor("white"));
			tools.addPicF(this, 734, 457, R.raw.go_login, -1, page, 0, 0);
		}


	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if(Configure.btnPlayer!=null)
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		// The button sound plays for every key, before the back or enter handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
			this.finish();
		else if(keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			if(Configure.session==null){
				Intent intent = new Intent();  
				intent.setClass(this, LoginActivity.class);				
				this.startActivity(intent);
			}
			else if(Configure.boundPhone==null){
				Intent intent = new Intent();  
				intent.setClass(this, BoundActivity.class);				
				this.startActivity(intent);
			}
		}
		return false;
	}

}
