/*
 * Shows a horizontally scrolling menu of seven picture tiles, moves a highlight frame between them
 * with the D-pad, and opens the activity for the chosen tile on OK. onCreate sets the background
 * and defers initData, which requests tiles tagged 1 to 7 and the frame tagged 1000 through the
 * shared loader cild. As pictures arrive, cild places them and calls updateCheck or updateCheck2
 * to redraw the frame. The key handlers share cindex and rindex as the focus state, and
 * updateCheck must run after each change so the frame, its bitmap and the tile sound follow the
 * focus.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import utils.Configure;
import utils.FilePath;
import utils.PPostManager;
import utils.czBmpBuffer;
import utils.czImgLoader;
import utils.tools;

@SuppressLint("NewApi")
public class ListActivity extends Activity {
	private AbsoluteLayout self,mianLayout,scvLayer,checkLayer;
	private czBmpBuffer imgBuffer;
	private HorizontalScrollView scv;
	/**
	 * Highlight bitmaps for the frame; slot i belongs to the tile with tag i+1, so cindex 3 uses
	 * slot 2.
	 */
	private Bitmap[] mMidrects = new Bitmap[7];
	
	private ImageView checkBox;

	/**
	 * cindex is the focused tile's view tag, 1 to 7, and rindex is the row, 1 for top or 2 for
	 * bottom. Tags 1/2 and 6/7 are stacked pairs at the two ends while 3 to 5 each fill a column,
	 * so rindex keeps the row while focus crosses the middle tiles.
	 */
	private int cindex = 1,rindex = 1,resVer = 0;
	
	private boolean isDownloading = false;
	/**
	 * While this is set, or while isDownloading is true, onKeyDown skips navigation and Back.
	 */
	private CzDownActivity m_dn;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// Messages 3 and 4 both detach the download view and clear m_dn, which lets key
				// handling resume.
				switch (msg.what) {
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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceStateS){
		Log.v("Activity","ListActivity");
		super.onCreate(savedInstanceStateS);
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
		scvLayer.addView(self);
		scvLayer.addView(checkLayer);
		
		imgBuffer = new czBmpBuffer(this);
		
		resVer = PPostManager.getUiVersion(6);
		
		// The background goes in first; tiles and the frame are added 100 ms later by initData,
		// posted through handler.
		tools.addPicF_dlnative(ListActivity.this, cild, 0, 0, "ex_background.jpg", -1, mianLayout, 0, 0, resVer);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);
	}
	private void initData(){
		mianLayout.addView(scv);
		
		tools.addPicF_dl2(ListActivity.this, cild, 41, 126, "ex_last1.png", 1, self, 0, 0);
		// Tag 1000 marks the frame. checkLayer was added to scvLayer after self, so the frame
		// draws over the tiles. It becomes checkBox only when the loader delivers it.
		tools.addPicF_dl2(ListActivity.this, cild, 1280, 720, "ex_last2.png", 1000, checkLayer, 0, 0);
		
		tools.addPicF_dl2(ListActivity.this, cild, 41, 360, "ex_vip1.png", 2, self, 0, 0);
		tools.addPicF_dl2(ListActivity.this, cild, 440, 116, "ex_chn1.png", 3, self, 0, 0);
		tools.addPicF_dl2(ListActivity.this, cild, 745, 116, "ex_math1.png", 4, self, 0, 0);
		tools.addPicF_dl2(ListActivity.this, cild, 1056, 116, "ex_eng1.png", 5, self, 0, 0);
		tools.addPicF_dl2(ListActivity.this, cild, 1367, 126, "ex_song1.png", 6, self, 0, 0);
		tools.addPicF_dl2(ListActivity.this, cild, 1367, 360, "ex_paid1.png", 7, self, 0, 0);
		
		// Type 2 loads fill the frame bitmaps; when a file has to be fetched first, cild reloads
		// the slot from the save directory afterwards.
		mMidrects[0] = tools.streamLoadBmp(ListActivity.this,cild,"ex_last2.png",2,resVer);
		mMidrects[1] = tools.streamLoadBmp(ListActivity.this,cild,"ex_vip2.png",2,resVer);
		mMidrects[2] = tools.streamLoadBmp(ListActivity.this,cild,"ex_chn2.png",2,resVer);
		mMidrects[3] = tools.streamLoadBmp(ListActivity.this,cild,"ex_math2.png",2,resVer);
		mMidrects[4] = tools.streamLoadBmp(ListActivity.this,cild,"ex_eng2.png",2,resVer);
		mMidrects[5] = tools.streamLoadBmp(ListActivity.this,cild,"ex_song2.png",2,resVer);
		mMidrects[6] = tools.streamLoadBmp(ListActivity.this,cild,"ex_paid2.png",2,resVer);
		
		updateCheck();
	}
	
	public czImgLoader cild = new czImgLoader() {
		public void onLoadSuccess(final Object obj, final String value,
				final ArrayList<Integer> type) {
			// Each successful load records its name in txDatas together with resVer.
			tools.dm_writeInt("txDatas",value,resVer,ListActivity.this);
			if (type != null) {
				for (int i = 0; i < type.size(); i++) {
					// Type 1 is a visible tile or the frame; type 2 is a highlight bitmap.
					if (type.get(i) == 1) {
						czImgLoaderData data = null;
						data = (czImgLoaderData) obj;
						// With a context, the bitmap is added as a new view on the UI thread;
						// without one, the existing view in data.img is updated in place after 10
						// ms.
						if (data.ctx != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("EEEEEEEEEE", "down success and load:" + value);
									czImgLoaderData data = null;
									data = (czImgLoaderData) obj;
									ImageView img = new ImageView(ListActivity.this);
									if (data.bmp != null && data.layer != null){
										img = tools.addPicF(data.ctx,
												data.bmp, data.tag,
												data.layoutparams, data.layer);
									}
									if (data.tag == 1000)
										checkBox = img;
									// 4 is View.INVISIBLE, so invisible views get neither the
									// fade-in nor a frame update. The frame itself is not faded,
									// and it is redrawn only when the loaded view is the frame or
									// the focused tile.
									if (img.getVisibility() != 4){
										if (img != checkBox)
											img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
										
										if (img == checkBox || img == findViewById(cindex))
											updateCheck();
									}
								}
							});

						} else {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									czImgLoaderData data = (czImgLoaderData) obj;
									ImageView img = data.img;
									tools.compareAddPic(img, data.x, data.y,
											value, data.tag, data.layer,
											data.aX, data.aY, data.sX, data.sY);
									if (img != checkBox)
										img.startAnimation(tools.createAlphaAni(
												0.0f, 1.0f, 0, 500));
									if (img == checkBox || img == findViewById(cindex))
										updateCheck();
								}
							}, 10);

						}
					} else if (type.get(i) == 2) {
						// highlight bitmaps for the selection frame
						if(value.equals("ex_last2.png"))
							mMidrects[0] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_last2.png");
						else if(value.equals("ex_vip2.png"))
							mMidrects[1] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_vip2.png");
						else if(value.equals("ex_chn2.png"))
							mMidrects[2] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_chn2.png");
						else if(value.equals("ex_math2.png"))
							mMidrects[3] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_math2.png");
						else if(value.equals("ex_eng2.png"))
							mMidrects[4] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_eng2.png");
						else if(value.equals("ex_song2.png"))
							mMidrects[5] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_song2.png");
						else if(value.equals("ex_paid2.png"))
							mMidrects[6] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_paid2.png");
						
						// updateCheck2 rather than updateCheck, so a late bitmap redraws the frame
						// without replaying the tile sound.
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

		public void onLoadFail(String value, int type) {
		}
	};
	
	/**
	 * Does nothing until the frame view exists; cindex must be 1 to 7 to index mMidrects. For
	 * tiles 3 to 6 it stops the previous tile sound and plays g_voiceIds[cindex+2], so tile 3
	 * plays index 5. It then sizes and moves the frame over the tile view using the bitmap's size;
	 * a null slot leaves the frame's position unchanged.
	 */
	private void updateCheck(){
		if (cindex > 0 && checkBox != null) {
			View v = findViewById(cindex);
			
			checkBox.setImageBitmap(mMidrects[cindex - 1]);
			
			if (cindex > 2 && cindex < 7) {
				if (Configure.g_lastVoice != -1) {
					if (Configure.btnPlayer != null)
						Configure.btnPlayer.stop(Configure.g_lastVoice);
					Configure.g_lastVoice = -1;
				}
				
				if (Configure.btnPlayer != null)
					Configure.g_lastVoice = Configure.btnPlayer.play(Configure.g_voiceIds[cindex + 4 - 2],
							(float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
			}
			
			if (mMidrects[cindex - 1] != null)
				tools.changeToViewPosSpec(checkBox, v, mMidrects[cindex - 1].getWidth(), mMidrects[cindex - 1].getHeight());
		}
		
	}
	/**
	 * Same frame update as updateCheck without touching sounds.
	 */
	private void updateCheck2(){
		if (cindex > 0 && checkBox != null) {
			View v = findViewById(cindex);
			
			checkBox.setImageBitmap(mMidrects[cindex - 1]);
			if (mMidrects[cindex - 1] != null)
				tools.changeToViewPosSpec(checkBox, v, mMidrects[cindex - 1].getWidth(), mMidrects[cindex - 1].getHeight());
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click sound plays for every key, even while input is blocked.
		if (Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo,(float) 1.0, (float) 1.0, 0, 0, (float) 1.0);
		if (!isDownloading && m_dn == null) {
			proKeyCode1(keyCode);
			// Back finishes the activity and clears the bitmap buffer; every path returns false,
			// reporting the key as unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				imgBuffer.clearObjs();
				return false;
			}
			
		}
		return false;
	}
	
	private void proKeyCode1(int keyCode) {
		switch(keyCode){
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
			case KeyEvent.KEYCODE_ENTER:
				onKeyPressOK(); 
				break;	
			}
	}
	
	private void onKeyPressOK(){
				
			// Without a network only a toast is shown and focus stays where it is.
			if (!tools.isNetworkConnected(ListActivity.this)) {
				Toast.makeText(ListActivity.this, R.string.netconerr, Toast.LENGTH_LONG).show();
			} else {
				if (cindex == 1){
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, LastActivity.class);
					startActivity(intent);
				} else if (cindex == 2) {
					if (Configure.platform.equals("ipvcw2")) {
						Intent intent = new Intent();
						intent.setClass(ListActivity.this, VipBuyActivityNew.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(ListActivity.this, VipBuyActivity.class);
						startActivity(intent);
					}
				} else if (cindex == 3){
					// Tiles 3 to 6 all open CatActivity with right set to 1 and differ only in
					// lid: 1, 4, 6 and 32.
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, CatActivity.class);
					intent.putExtra("lid", 1);
					intent.putExtra("right", 1);
					startActivity(intent);
				} else if (cindex == 4){
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, CatActivity.class);
					intent.putExtra("lid", 4);
					intent.putExtra("right", 1);
					startActivity(intent);
				} else if (cindex == 5){
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, CatActivity.class);
					intent.putExtra("lid", 6);
					intent.putExtra("right", 1);
					startActivity(intent);
				} else if (cindex == 6){
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, CatActivity.class);
					intent.putExtra("lid", 32);
					intent.putExtra("right", 1);
					startActivity(intent);
				} else if (cindex == 7){
					Intent intent = new Intent();
					intent.setClass(ListActivity.this, PaidActivity.class);
					startActivity(intent);
				}
				
			}
			
			
	}
	
	/**
	 * Moves one column right and stops at the 6/7 column. From 1 on the top row the first test
	 * skips tag 2, so focus lands on 3. From 2 the plain increment gives 3. From 5 on the bottom
	 * row the second test skips 6 and lands on 7. Reaching 5 scrolls by 540/1280 of the screen
	 * width, e.g. 810 px on a 1920 px screen.
	 */
	private void onKeyPressRight(){
		if (cindex < 6){
			if (cindex == 1 && rindex == 1)
				cindex++;
			if (cindex == 5 && rindex == 2)
				cindex++;
			cindex++;

			if (cindex == 5)
				scv.smoothScrollTo((tools.mScreenWidth*540)/1280	, 0);

			updateCheck();
		}
	}
	
	/**
	 * Mirror of the right move: 7 goes to 5, 6 to 5, and 3 goes to 1 on the top row or 2 on the
	 * bottom. Tiles 1 and 2 cannot go further left. Landing on 4 scrolls back to the start.
	 */
	private void onKeyPressLeft(){
		if (cindex > 2){
			if (cindex == 7 || (cindex == 3 && rindex == 1))
				cindex--;
			cindex--;
			
			if (cindex == 4)
				scv.smoothScrollTo(0, 0);
			
			updateCheck();
				
		}
	}
	
	/**
	 * Acts only from the top row: 1 becomes 2 and 6 becomes 7. A middle tile keeps cindex but
	 * records the bottom row, so a later left or right move lands on 2 or 7.
	 */
	private void onKeyPressDown(){
		if (rindex == 1){
			rindex = 2;
			if (cindex == 1)
				cindex = 2;
			if (cindex == 6)
				cindex = 7;

			updateCheck();	
		}
	}
	
	/**
	 * Inverse of the down move: 2 becomes 1 and 7 becomes 6, and a middle tile records the top
	 * row.
	 */
	private void onKeyPressUp(){
		if (rindex == 2){
			rindex = 1;
			if (cindex == 2)
				cindex = 1;
			if (cindex == 7)
				cindex = 6;

			updateCheck();	
		}
	}
	
	/**
	 * "" and "0" return 0 without parsing; other text is trimmed and then parsed, so " 12 " gives
	 * 12. Non-numeric text throws NumberFormatException, and null throws NullPointerException.
	 */
	public static int atoi(String val) {
		if (val.equals("") || val.equals("0"))
			return 0;
		return Integer.parseInt(val.trim());
	}
}
