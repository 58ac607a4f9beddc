/*
 * Shows the user's phone-binding state over a background image loaded from the server. The text is
 * rebuilt on every resume from the shared Configure.session and Configure.boundPhone values, so
 * returning from login or binding shows the new state. Configure.boundPhone doubles as a cache:
 * once a lookup returns a number, later resumes skip the request. The centre and enter keys open
 * login, bind or change-bind, following the same session and boundPhone checks as the display.
 */
package cn.lanbedor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.tools;

public class ConversionActivity extends Activity {
	private AbsoluteLayout mianLayout;
	private AbsoluteLayout page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		page = new AbsoluteLayout(this);
		mianLayout.addView(page);
		setContentView(mianLayout);
		PPostManager.getInstance();
		ImageView bg = tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0.0,
				0.0);
		MyBitmapTask task = new MyBitmapTask(bg, PImageLoader.serverRoot
				+ "conversion_bg.jpg");
		task.execute();
		// bg is added to mianLayout after page, so page must be raised or the labels would sit
		// behind the background.
		page.bringToFront();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first stops labels from stacking up across resumes.
		page.removeAllViews();
		if (Configure.session != null) {
			if (Configure.boundPhone != null) {
				tools.addLabel(this, "您绑定的手机号码为:", 734, 380, -1, page, 50,
						Color.parseColor("white"));
				tools.addLabel(this, Configure.boundPhone, 774, 470, -1, page,
						40, Color.parseColor("black"));
			} else {
				String url = "http://www.api-host.example/apiv3.aspx?func=5&se="
						+ Configure.session;
				// A null or blank reply leaves boundPhone null, so the next resume asks the server
				// again.
				String result = FilePath.post(url);
				if (result != null && !result.trim().equals("")) {
					Configure.boundPhone = result;
					tools.addLabel(this, "您绑定的手机号码为", 734, 380, -1, page, 50,
							Color.parseColor("white"));
					tools.addLabel(this, Configure.boundPhone, 774, 470, -1,
							page, 50, Color.parseColor("black"));
				} else {
					tools.addLabel(this, "您还未绑定手机哦", 734, 380, -1, page, 50,
							Color.parseColor("white"));
					tools.addPicF(this, 734, 457, R.raw.go_bound, -1, page, 0.0,
							0.0);
				}
			}
		} else {
			tools.addLabel(this, "您还未登录哦", 734, 380, -1, page, 50,
					Color.parseColor("white"));
			tools.addPicF(this, 734, 457, R.raw.go_login, -1, page, 0.0, 0.0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click sound plays for every key, including back.
		if (Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1.0f);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			if (Configure.session == null) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}else if (Configure.boundPhone==null){
				Intent intent = new Intent();
				intent.setClass(this, BoundActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, ChangeBoundActivity.class);
				startActivity(intent);
			}
		}
		// Every key is reported as unhandled, without calling super.
		return false;
	}

}
