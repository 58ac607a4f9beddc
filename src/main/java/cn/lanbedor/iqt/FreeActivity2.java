/*
 * Shows a free-content menu of three buttons in one row whose images are fetched through the
 * czImgLoader cild and may arrive after the screen opens. Buttons go into the self layer and the
 * highlight view checkBox into checkLayer, which is added later and so draws above them. Load
 * callbacks create checkBox, fill the highlight bitmaps imgCheck1..3 and call updateCheck or
 * updateCheck2, which do nothing until the view and the needed bitmap both exist. Left and right
 * move cindex over 1..3 with wrap-around, and OK opens CatActivity2 with cindex as the type.
 */
package cn.lanbedor.iqt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import utils.Configure;
import utils.FilePath;
import utils.PPostManager;
import utils.czImgLoader;
import utils.tools;

@SuppressLint("NewApi")
public class FreeActivity2 extends Activity {
	private AbsoluteLayout mianLayout, checkLayer, self;
	private CzDownActivity m_dn;
	private ImageView checkBox;
	private Bitmap imgCheck1, imgCheck2, imgCheck3;

	/**
	 * cindex (1..3) is the focused button; resVer is the UI resource version passed to each load
	 * and stored with each loaded name.
	 */
	private int cindex = 1,resVer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "FreeActivity2");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);
		// resVer has to be set before the first load request, because every request and the
		// onLoadSuccess write use it.
		resVer = PPostManager.getUiVersion(4);
		tools.addPicF_dlnative(
				this,
				cild,
				0,
				0,
				"freebackground.jpg",
				-1,
				mianLayout,
				0,
				0,resVer);
		mianLayout.addView(self);
		mianLayout.addView(checkLayer);
		// The button requests are issued 100 ms later through handler, after the background
		// request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);
	}

	private void initData() {
		// Buttons get ids 2, 3 and 4 at x 163, 497 and 829; the highlight gets id 1 at x 143, 20
		// px left of and 25 px above the first button.
		tools.addPicF_dl2(
				this,
				cild,
				163,
				139,
				"03oldbtn.png",
				2,
				self,
				0,
				0);
		tools.addPicF_dl2(
				this,
				cild,
				497,
				139,
				"35oldbtn.png",
				3,
				self,
				0,
				0);
		tools.addPicF_dl2(
				this,
				cild,
				829,
				139,
				"46oldbtn.png",
				4,
				self,
				0,
				0);
		tools.addPicF_dl2(
				this,
				cild,
				143,
				114,
				"03oldbtn_check.png",
				1,
				checkLayer,
				0,
				0);
		
		// updateCheck checks these for null, and the type 2 branch of onLoadSuccess reloads each
		// one from the save directory once its file has loaded.
		imgCheck1 = tools.streamLoadBmp(this,cild,"03oldbtn_check.png",2,resVer);
		imgCheck2 = tools.streamLoadBmp(this,cild,"35oldbtn_check.png",2,resVer);
		imgCheck3 = tools.streamLoadBmp(this,cild,"46oldbtn_check.png",2,resVer);
		updateCheck();
	}

	/**
	 * Moves checkBox 20 px left of the focused button (x 143, 477 or 809 for cindex 1, 2, 3) and
	 * plays that button's voice; it returns silently while checkBox or the needed bitmap is
	 * missing.
	 */
	private void updateCheck() {
		if (checkBox == null) {
			return;
		}
		if (cindex == 1) {
			if (this.imgCheck1 == null)
				return;
			tools.changePicF(imgCheck1, checkBox, 143, 114,2,0,0);
		} else if (cindex == 2) {
			if (this.imgCheck2 == null)
				return;
			tools.changePicF(imgCheck2, checkBox, 477, 114,3,0,0);
		}else if(cindex==3){
			if (this.imgCheck3 == null)
				return;
			tools.changePicF(imgCheck3, checkBox, 809, 114,4,0,0);
		}

		// A voice from an earlier focus change is stopped first, so only one prompt plays at a
		// time; -1 means none is playing.
		if (Configure.g_lastVoice != -1) {
			if (Configure.btnPlayer != null)
				Configure.btnPlayer.stop(Configure.g_lastVoice);
			Configure.g_lastVoice = -1;
		}

		// Voice ids are offset by cindex, so cindex 1..3 uses g_voiceIds[1..3].
		if (Configure.btnPlayer != null)
			Configure.g_lastVoice = Configure.btnPlayer.play(
					Configure.g_voiceIds[0 + cindex],
					1.0f, 1.0f, 0, 0, 1f);
	}
	
	@SuppressLint("NewApi")
	private void updateCheck2() {
		if (checkBox == null) {
			return;
		}
		if (cindex == 1) {
			if (this.imgCheck1 != null)
				tools.changePicF(imgCheck1, checkBox, 143, 114,2,0,0);
		} else if (cindex == 2) {
			if (this.imgCheck2 != null)
				tools.changePicF(imgCheck2, checkBox, 477, 114,3,0,0);
		}else if(cindex==3){
			if (this.imgCheck3 != null)
				tools.changePicF(imgCheck3, checkBox, 809, 114,4,0,0);
		}
	}
	
	public czImgLoader cild = new czImgLoader(){
		@Override
		public void onLoadSuccess(Object obj, final String value, final ArrayList<Integer> type) {
			// Each successful load records its name under txDatas with the current resVer before
			// any view work.
			tools.dm_writeInt("txDatas", value, resVer, FreeActivity2.this);
			if(type != null){
				for (int i = 0; i < type.size(); i++) {
					// Type 1 is a view load: with a context the view is built on the UI thread,
					// and without one the view already held in obj is filled through handler 10 ms
					// later.
					if(type.get(i) == 1)
					{
						final czImgLoaderData data = (czImgLoaderData) obj;
						if(data.ctx != null){ 
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("EEEEEEEEEE", "down success and load:"+value);
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = new ImageView(FreeActivity2.this);
									if(data.bmp != null && data.layer != null)
										img = tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);
									// The view with tag 1 becomes checkBox, after which
									// updateCheck can position it.
									if(data.tag==1) {
										checkBox = img;
									}
									
									// Views other than checkBox fade in over 500 ms; focus is
									// redrawn when the highlight or the view whose id equals
									// cindex appears.
									if(img.getVisibility() != View.INVISIBLE){
										if(img != checkBox)
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
										if(img == checkBox || img == findViewById(cindex)){
											updateCheck();
										}
									}
								}
							});
						}else 
						{ //value: key
							if(obj != null)
							{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										czImgLoaderData data = (czImgLoaderData)obj;
										ImageView img = data.img;
										tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
										if(img != checkBox)
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
										if(img == checkBox){
											updateCheck();
										}
									}
								}, 10);
							}
						}
					}
					else if(type.get(i) == 2)
					{
						// Type 2 reloads the highlight bitmap that matches the file name; any
						// other name changes no bitmap, but updateCheck2 still runs 10 ms later.
						if(value.equals("03oldbtn_check.png")){
							imgCheck1 = tools.streamLoadBmp(
									FilePath.saveDirFile + "03oldbtn_check.png");
						}
						else if(value.equals("35oldbtn_check.png")){
							imgCheck2 = tools.streamLoadBmp(
									FilePath.saveDirFile + "35oldbtn_check.png");
						}
						else if(value.equals("46oldbtn_check.png")){
							imgCheck3 = tools.streamLoadBmp(
									FilePath.saveDirFile + "46oldbtn_check.png");
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								updateCheck2();
							}
						}, 10);
					}
				}
			}
		}
		@Override
		public void onLoadFail(String value, int type) {
			
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}

			switch (msg.what) {
			// 3 and 4 detach the download view and clear m_dn, so onKeyDown handles keys again.
			case 3:
				mianLayout.removeView(m_dn);
				m_dn = null;
				break;
			case 4:
				mianLayout.removeView(m_dn);
				m_dn = null;
				break;
			}
		}
	};

	private boolean isDownloading = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1f);

		// Keys, including Back, are ignored while a download is marked or a download view is
		// attached; the button sound still plays.
		if (!isDownloading && m_dn == null) {
			proKeyCode1(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				finish();
			}
		}

		return false;
	}

	private void proKeyCode1(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onKeyPressOK();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		}
	}

	private void onKeyPressOK() {
		if (!tools.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.netconerr, Toast.LENGTH_LONG).show();
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(FreeActivity2.this, CatActivity2.class);
			// The focused position 1..3 is passed as the type extra; no activity starts when the
			// network is down.
			intent.putExtra("type", cindex);
			startActivity(intent);
		}
	}

	/**
	 * Cycles 1, 2, 3 and back to 1; onKeyPressLeft wraps from 1 to 3.
	 */
	private void onKeyPressRight() {
			cindex++;
			if (cindex == 4) {
				cindex = 1;
			}
			updateCheck();
	}

	private void onKeyPressLeft() {
			cindex--;
			if (cindex == 0) {
				cindex = 3;
			}
			updateCheck();
	}

	private void onKeyPressDown() {

	}

	private void onKeyPressUp() {

	}

	/**
	 * Returns 0 for "" or "0"; anything else is trimmed and parsed, so null or non-numeric text
	 * throws.
	 */
	public static int atoi(String str) {
		if (str.equals("") || str.equals("0")) {
			return 0;
		} else {
			return Integer.parseInt(str.trim());
		}
	}

}
