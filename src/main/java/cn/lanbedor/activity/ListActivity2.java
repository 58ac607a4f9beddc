/*
 * Shows a menu of seven entry pictures on a horizontally scrolling layer and moves a highlight box
 * among them with the remote's arrow keys. onCreate builds the layers and background, then
 * initData, posted 100 ms later, requests each entry's first-frame picture and the seven
 * second-frame bitmaps through the loader cild. When a download finishes, cild adds or updates the
 * picture and redraws the highlight. cindex and rindex hold the selection that the key handlers
 * change and updateCheck draws; OK opens the chosen module.
 */
package cn.lanbedor.activity;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

/**
 * 
 * 显示各模块的入口图片
 *
 */
@SuppressLint("NewApi")
public class ListActivity2 extends Activity{
	//ui
	private AbsoluteLayout mianLayout;
	private AbsoluteLayout self;
	private AbsoluteLayout checkLayer;
	private AbsoluteLayout scvLayer;
	private HorizontalScrollView scv;
	private czBmpBuffer imgBuffer;
	/**
	 * Second-frame bitmaps: entry tag n uses slot n-1, and the highlight box shows the slot of the
	 * selected entry.
	 */
	private Bitmap[] mMidrects = new Bitmap[7];//第二帧
	private ImageView checkBox;
	/**
	 * Selected entry tag, 1 to 7, also looked up with findViewById. Row 1 reaches 1,3,4,5,6 and
	 * row 2 reaches 2,3,4,5,7, so 3 to 5 belong to both rows.
	 */
	private int cindex = 1;//从1开始
	/**
	 * Current row, 1 or 2; it decides which of the paired entries in the outer columns a move
	 * lands on.
	 */
	private int rindex = 1;
	private int resVer=0;//uver版本号
	private boolean isDownloading = false;
	private CzDownActivity m_dn;
	/**
	 * Messages 3 and 4 both remove the download view m_dn; while it is set, onKeyDown ignores
	 * navigation keys.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 3:
					mianLayout.removeView(m_dn);
					m_dn = null;
					break;
				case 4:
					mianLayout.removeView(m_dn);
					m_dn = null;
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity","ListActivity2");
		super.onCreate(savedInstanceState);
		
		// 布局相关准备
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		scvLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);
		scv = new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(scvLayer);
		// checkLayer is added after self, so the highlight box draws over the entries, and both
		// scroll together inside scv.
		scvLayer.addView(self);
		scvLayer.addView(checkLayer);
		imgBuffer = new czBmpBuffer(this);
		//网络
		resVer = PPostManager.getUiVersion(6);
		
		//背景底图
		tools.addPicF_dlnative(this, cild, 0,0,"ex_background.jpg", -1,mianLayout,0,0, resVer);
		//数据显示============
		handler.postDelayed(new Runnable() {
			public void run() {
				initData();
			}
		}, 100);
	}

	private void initData() {
		//布局显示
		mianLayout.addView(scv);
		//图片相关============
		//第1帧
		tools.addPicF_dl2(this, cild, 41,126,"ex_last1.png", 1,self,0,0);
		// Tag 1000 is the highlight box; it goes on checkLayer, and onLoadSuccess keeps it as
		// checkBox.
		tools.addPicF_dl2(this, cild, 1280,720,"ex_last2.png", 1000,checkLayer,0,0);
		tools.addPicF_dl2(this, cild, 41,360,"ex_vip1.png", 2,self,0,0);
		tools.addPicF_dl2(this, cild, 440,116,"ex_chn1.png", 3,self,0,0);
		tools.addPicF_dl2(this, cild, 745,116,"ex_math1.png", 4,self,0,0);
		tools.addPicF_dl2(this, cild, 1056,116,"ex_eng1.png", 5,self,0,0);
		tools.addPicF_dl2(this, cild, 1367,126,"ex_song1.png", 6,self,0,0);
		tools.addPicF_dl2(this, cild, 1367,360,"ex_paid1.png", 7,self,0,0);
		//第2帧
		mMidrects[0] = tools.streamLoadBmp(this, cild,"ex_last2.png", 2, resVer);
		mMidrects[1] = tools.streamLoadBmp(this, cild,"ex_vip2.png", 2, resVer);
		mMidrects[2] = tools.streamLoadBmp(this, cild,"ex_chn2.png", 2, resVer);
		mMidrects[3] = tools.streamLoadBmp(this, cild,"ex_math2.png", 2, resVer);
		mMidrects[4] = tools.streamLoadBmp(this, cild,"ex_eng2.png", 2, resVer);
		mMidrects[5] = tools.streamLoadBmp(this, cild,"ex_song2.png", 2, resVer);
		mMidrects[6] = tools.streamLoadBmp(this, cild,"ex_paid2.png", 2, resVer);
		// Does nothing until checkBox exists; the type 1 callback for the box calls updateCheck
		// again then.
		updateCheck();
	}

	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(Object obj, final String value,
				ArrayList<Integer> type) {
			// Records the finished file name with resVer under txDatas before dispatching on each
			// load type.
			tools.dm_writeInt("txDatas", value, resVer, ListActivity2.this);  
			if (type != null)
				for (int i = 0; i < type.size(); ++i) {
					if (type.get(i) == 1) {
						czImgLoaderData data = (czImgLoaderData) obj;
						// With a context, a new picture is built from the loaded bitmap on the UI
						// thread; otherwise the existing view in data.img is updated.
						if (data.ctx != null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Log.e("EEEEEEEEEE", "down success and load:"
											+ value);
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = new ImageView(
											ListActivity2.this);
									if (data.bmp != null && data.layer != null) {
										img = tools.addPicF(data.ctx, data.bmp,
												data.tag, data.layoutparams,
												data.layer);
									}
									// Keeps the box so updateCheck can set its bitmap and
									// position.
									if(data.tag==1000){
										checkBox=img;
									}
									if (img.getVisibility() != View.INVISIBLE) {
										// Entries fade in over 500 ms; the highlight box appears
										// without fading.
										if (img != checkBox) {
											img.startAnimation(tools.createAlphaAni(0f,
													1f, 0, 500));
										}
										// The box position depends on the selected entry's view,
										// so it is redrawn when either the box or that entry
										// arrives.
										if (img == checkBox
												|| img == findViewById(cindex)) {
											updateCheck();
										}
									}
								}
							});
						} else {
							// compareAddPic applies the downloaded file to the existing view 10 ms
							// later, followed by the same fade and highlight steps.
							handler.postDelayed(new Runnable() {
								public void run() {
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = data.img;
									tools.compareAddPic(img, data.x,
											data.y, value, data.tag, data.layer,
											data.aX, data.aY, data.sX, data.sY);
									if (img != checkBox) {
										img.startAnimation(tools
												.createAlphaAni(0f, 1f, 0, 500));
									}
									if (img == checkBox
											|| img == findViewById(cindex)) {
										updateCheck();
									}
								}
							}, 10);
						}
					} 
					//第二帧
					else if(type.get(i)==2){
						// File names map to slots as in initData: ex_last2 to 0 through ex_paid2
						// to 6.
						if(value.equals("ex_last2.png")){
							mMidrects[0] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_last2.png");
						}else if(value.equals("ex_vip2.png")){
							mMidrects[1] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_vip2.png");
						}else if(value.equals("ex_chn2.png")){
							mMidrects[2] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_chn2.png");
						}else if(value.equals("ex_math2.png")){
							mMidrects[3] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_math2.png");
						}else if(value.equals("ex_eng2.png")){
							mMidrects[4] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_eng2.png");
						}else if(value.equals("ex_song2.png")){
							mMidrects[5] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_song2.png");
						}else if(value.equals("ex_paid2.png")){
							mMidrects[6] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_paid2.png");
						}

						// updateCheck2 redraws the box without replaying the entry voice.
						handler.postDelayed(new Runnable() {
							public void run() {
								updateCheck2();
							}
						}, 10);
					}
				}
		}
		@Override
		public void onLoadFail(String value, int type) {
		}
	};

	/**
	 * Shows the selected entry's second frame in checkBox and fits the box over that entry's view.
	 */
	private void updateCheck() {
		if (cindex > 0 && checkBox != null) {//操作的checkbox
			View v = findViewById(cindex);
			checkBox.setImageBitmap(mMidrects[cindex - 1]);
			//语音
			if (cindex > 2 && cindex <7) {
				if (Configure.g_lastVoice != -1){
					if (Configure.btnPlayer != null){
						Configure.btnPlayer.stop(Configure.g_lastVoice);
					}
					Configure.g_lastVoice = -1;
				}
				if (Configure.btnPlayer != null){
					Configure.g_lastVoice = Configure.btnPlayer.play(Configure.g_voiceIds[4+cindex-2], 1f, 1f,
						0, 0, 1.0f);
				}
			}
			// Skipped while the slot's bitmap is null, since its size sets the box size.
			if (mMidrects[cindex-1] != null) {
				tools.changeToViewPosSpec(checkBox, v,
						mMidrects[cindex-1].getWidth(), mMidrects[cindex-1].getHeight());
			}
		}
	}
	/**
	 * Same drawing as updateCheck without the voice, used when a second-frame download finishes.
	 */
	private void updateCheck2() {
		if (cindex > 0 && checkBox != null) {//操作的checkbox
			View v = findViewById(cindex);
			checkBox.setImageBitmap(mMidrects[cindex - 1]);
			if (mMidrects[cindex-1] != null) {
				tools.changeToViewPosSpec(checkBox, v,
						mMidrects[cindex-1].getWidth(), mMidrects[cindex-1].getHeight());
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click sound plays for every key, even while m_dn is shown.
		if (Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1f, 1f, 0, 0, 1.0f);
		if (isDownloading == false && m_dn == null) {
			proKeyCode1(keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				imgBuffer.clearObjs();
				break;
			}
		}
		// Always returns false, leaving the event unconsumed.
		return false;
	}

	private void proKeyCode1(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// 66 is KEYCODE_ENTER, handled like the center key.
		case 66:
			onKeyPressOK();
			break;
		default:
			break;
		}
	}
	private void onKeyPressOK(){
		// Every entry needs a network; without one only a toast is shown.
		if (!tools.isNetworkConnected(this)) { // 没有联网时提示
			Toast.makeText(this, R.string.netconerr,
					Toast.LENGTH_LONG).show();
		}else{
		if (cindex == 1) { 
			Intent intent = new Intent();
			intent.setClass(ListActivity2.this, LastActivity.class);
			startActivity(intent);
		}
		else if (cindex == 2) { 
			Intent intent = new Intent();
			intent.setClass(ListActivity2.this, VipBuyActivity.class);
			startActivity(intent);
		}
		else if (cindex == 3) { 
			// Entries 3 to 6 all open CatActivity, differing only in lid (1, 4, 6, 32) with right
			// set to 1.
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid", 1);
			intent.putExtra("right",1);
			startActivity(intent);
		}else if (cindex == 4) { 
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid", 4);
			intent.putExtra("right",1);
			startActivity(intent);
		}else if (cindex == 5) { 
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid", 6);
			intent.putExtra("right",1);
			startActivity(intent);
		}else if (cindex == 6) { 
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid", 32);
			intent.putExtra("right",1);
			startActivity(intent);
		}
		else if (cindex == 7) {
			Intent intent = new Intent();
			intent.setClass(this, PaidActivity.class);
			startActivity(intent);
		}
		}
	}
	/**
	 * Moves right, skipping the other row's entry in the outer columns: 1 in row 1 goes to 3, 2
	 * goes to 3, 5 in row 2 goes to 7, 5 in row 1 goes to 6. Reaching 5 scrolls by 540/1280 of the
	 * screen width, 540 px on a 1280 px screen.
	 */
	private void onKeyPressRight() {
		if (cindex < 6) {
			// 跳过另一行的入口
			if(cindex==1&&rindex==1)cindex++;
			if(cindex==5&&rindex==2)cindex++;
			cindex++;
			if (cindex == 5){
				scv.smoothScrollTo(tools.mScreenWidth*540/1280, 0);
			}
			// 更新选择框
			updateCheck();
		}
	}


	/**
	 * Moves left: 7 goes to 5, 3 goes to 1 in row 1 or 2 in row 2, others step by one; reaching 4
	 * scrolls back to the start.
	 */
	private void onKeyPressLeft() {
		if (cindex > 2) {
			if (cindex ==7||(cindex==3&&rindex==1))cindex--;
			cindex--;
			if (cindex == 4){
				scv.smoothScrollTo(0, 0);
			}
			updateCheck();
		}
	}

	/**
	 * Only the outer columns change entry (1 to 2, 6 to 7); 3 to 5 keep their tag and just switch
	 * rows.
	 */
	private void onKeyPressDown() {
		if(rindex==1){
			rindex=2;
			if(cindex==1)cindex=2;
			if(cindex==6)cindex=7;
			updateCheck();
		}
	}
	/**
	 * Reverse of onKeyPressDown: 2 to 1, 7 to 6.
	 */
	private void onKeyPressUp() {
		if(rindex==2){
			rindex=1;
			if(cindex==2)cindex=1;
			if(cindex==7)cindex=6;
			updateCheck();
		}
	}
	/**
	 * Returns 0 for "" or "0", otherwise parses the trimmed text, so " 12 " gives 12; other text,
	 * including only spaces, throws NumberFormatException.
	 */
	public static int atoi(String arr) {
		if (arr.equals("") || arr.equals("0")) {
			return 0;
		} else {
			return Integer.parseInt(arr.trim());
		}
	}

}
