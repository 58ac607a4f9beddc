/*
 * Shows a two-row menu of seven picture tiles over a background and moves one highlight overlay
 * between them with the D-pad. onCreate sets up the layers and loads the background, then 100 ms
 * later initData adds the scroll view, the tiles, the overlay and the highlight bitmaps, all
 * through the shared loader callback cild. When an image arrives, cild either adds or refreshes a
 * view, or swaps in a new highlight bitmap, and then re-runs the highlight update. The key
 * handlers change cindex/rindex and call updateCheck, and OK opens the screen for the selected
 * tile.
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

@SuppressLint("NewApi")
public class ListActivity extends Activity {
	private AbsoluteLayout mianLayout;
	/**
	 * Highlight bitmaps indexed by tile number minus one, so slot 0 belongs to tile 1 and slot 6
	 * to tile 7; a slot can be null until its download finishes.
	 */
	private Bitmap[] mMidrects = new Bitmap[7];
	private czBmpBuffer imgBuffer;
	private AbsoluteLayout self;
	private HorizontalScrollView scv;
	private AbsoluteLayout scvLayer;
	private AbsoluteLayout checkLayer;
	private ImageView checkBox;
	/**
	 * Runs from 1 to 7 and is used both as the view id passed to findViewById and, minus one, as
	 * the index into mMidrects.
	 */
	private int cindex = 1;// 选中项
	/**
	 * Only 1 or 2; it is kept while a middle tile (3 to 5) is selected, so a later left or right
	 * step returns to the same row of the side tile.
	 */
	private int rindex = 1;// 选中行
	private int resVer = 0;
	private CzDownActivity downloadView;
	private boolean isDownloading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "ListActivity");
		super.onCreate(savedInstanceState);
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
		
		// add picture
			resVer = PPostManager.getUiVersion(6);
			tools.addPicF_dlnative(this,cild, 0,0,"ex_background.jpg",-1,mianLayout,0,0,resVer);

		
			// The handler field is built when the object is constructed, so it can already post
			// here; the delay pushes tile creation past the first layout pass.
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}, 100);	

	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		mianLayout.addView(scv);
		// The number after the file name is the id later found with findViewById(cindex); 1000
		// marks the overlay that the loader callback stores as checkBox.
		tools.addPicF_dl2(this,cild,41,126,"ex_last1.png",1,self,0,0);
		tools.addPicF_dl2(this,cild,1280,720,"ex_last2.png",1000,checkLayer,0,0);
		tools.addPicF_dl2(this,cild,41,360,"ex_vip1.png",2,self,0,0);
		tools.addPicF_dl2(this,cild,440,116,"ex_chn1.png",3,self,0,0);
		tools.addPicF_dl2(this,cild,745,116,"ex_math1.png",4,self,0,0);
		tools.addPicF_dl2(this,cild,1056,116,"ex_eng1.png",5,self,0,0);
		tools.addPicF_dl2(this,cild,1367,126,"ex_song1.png",6,self,0,0);
		tools.addPicF_dl2(this,cild,1367,360,"ex_paid1.png",7,self,0,0);
		
		mMidrects[0] = tools.streamLoadBmp(this,cild,"ex_last2.png",2,resVer);
		mMidrects[1] = tools.streamLoadBmp(this,cild,"ex_vip2.png",2,resVer);
		mMidrects[2] = tools.streamLoadBmp(this,cild,"ex_chn2.png",2,resVer);
		mMidrects[3] = tools.streamLoadBmp(this,cild,"ex_math2.png",2,resVer);
		mMidrects[4] = tools.streamLoadBmp(this,cild,"ex_eng2.png",2,resVer);
		mMidrects[5] = tools.streamLoadBmp(this,cild,"ex_song2.png",2,resVer);
		mMidrects[6] = tools.streamLoadBmp(this,cild,"ex_paid2.png",2,resVer);
			
		// Only takes effect once checkBox exists; if the overlay has not loaded yet, the callback
		// calls updateCheck again when it arrives.
		updateCheck();
	}

	
	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(final Object obj,final String value,ArrayList<Integer> type) {
			// Records resVer under the loaded file name before anything else, for every successful
			// load.
			tools.dm_writeInt("txDatas", value, resVer, ListActivity.this);
			if (type != null) {
				for(int i=0; i<type.size(); i++){
					if(type.get(i)==1){
						final czImgLoaderData data1 = (czImgLoaderData)obj;
						if (data1.ctx != null) {
							// View creation must run on the UI thread because the loader may call
							// back from another thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Log.e("EEEEEEEEEE","down success and load:"+ value);
									czImgLoaderData data = (czImgLoaderData)obj;
									ImageView img = new ImageView(ListActivity.this);
									if (data.bmp != null) {
										if (data.layer != null) {
											img = tools.addPicF(data.ctx,data.bmp,data.tag,data.layoutparams,data.layer);
										}
									}
									// Any image tagged 1000 becomes the overlay, and the overlay
									// itself is not faded in.
									if (data.tag == 1000) {
										checkBox = img;
									}
									if(img.getVisibility() != View.INVISIBLE){
										if(img!= checkBox){
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
										}
										// The highlight is recalculated only when the overlay or
										// the currently selected tile changes, because its
										// position depends on both.
										if (img == checkBox || img ==findViewById(cindex)) {
											updateCheck();
										}
									}
								}
							});
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									czImgLoaderData data = (czImgLoaderData)obj;
									ImageView img = data.img;
									// Without a context the view already exists, so compareAddPic
									// refreshes it in place with the stored position and scale
									// values.
									tools.compareAddPic(img,data.x,data.y,value,data.tag,data.layer,data.aX,data.aY,data.sX,data.sY);
									if(img!= checkBox){
										img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
									}
									
									if (img == checkBox || img ==findViewById(cindex)) {
										updateCheck();
									}
								}
							}, 10);
						}
					}else if(type.get(i)==2){
						// A downloaded highlight bitmap replaces the matching mMidrects slot; a
						// file name that matches none of these is ignored.
						if (value.equals("ex_last2.png")) {
							mMidrects[0] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_last2.png");
						}
						else if (value.equals("ex_vip2.png")) {
							mMidrects[1] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_vip2.png");
						}
						else if (value.equals("ex_chn2.png")) {
							mMidrects[2] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_chn2.png");
						}
						else if (value.equals("ex_math2.png")) {
							mMidrects[3] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_math2.png");
						}
						else if (value.equals("ex_eng2.png")) {
							mMidrects[4] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_eng2.png");
						}
						else if (value.equals("ex_song2.png")) {
							mMidrects[5] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_song2.png");
						}
						else if (value.equals("ex_paid2.png")) {
							mMidrects[6] = tools.streamLoadBmp(FilePath.saveDirFile+"ex_paid2.png");
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// updateCheck2 rather than updateCheck, so that swapping a bitmap
								// does not replay the tile's voice prompt.
								updateCheck2();
							}
						}, 10);
					}
				}			
			}
		}

		public void onLoadFail(String value,int type) {
		}
	};

	/**
	 * 更换选中图片
	 * */
	private void updateCheck() {
		// Returns early until the overlay has loaded, because checkBox is null until then.
		if (cindex <= 0 || checkBox == null) {
			return;
		}

		View v = findViewById(cindex);
		checkBox.setImageBitmap(mMidrects[cindex - 1]);
		
		// Voice prompts play only for tiles 3 to 6; the previous prompt is stopped first so clips
		// do not overlap, e.g. tile 3 plays g_voiceIds[5].
		if ((cindex > 2) && (cindex < 7)){//语音播放
			if (Configure.g_lastVoice != -1){
				if(Configure.btnPlayer!=null) Configure.btnPlayer.stop(Configure.g_lastVoice);
				Configure.g_lastVoice = -1;
			}
			if(Configure.btnPlayer!=null)Configure.g_lastVoice = Configure.btnPlayer.play(Configure.g_voiceIds[cindex-2+4], 1, 1, 0, 0, 1);
		}
		
		if (mMidrects[cindex - 1] !=null) {
			
			// Moves the overlay onto the selected tile and sizes it to the highlight bitmap; if
			// the bitmap is still missing, the overlay is left where it was.
			tools.changeToViewPosSpec(checkBox, v, mMidrects[cindex - 1].getWidth(), mMidrects[cindex - 1].getHeight());
		}
	}

	/**
	 * Same as updateCheck but with no sound, for refreshes that are not caused by a key press.
	 */
	private void updateCheck2() {
		if (cindex <= 0 || checkBox == null) {
			return;
		}

		View v = findViewById(cindex);
		checkBox.setImageBitmap(mMidrects[cindex - 1]);
		
		if (mMidrects[cindex - 1] !=null) {
			
			tools.changeToViewPosSpec(checkBox, v, mMidrects[cindex - 1].getWidth(), mMidrects[cindex - 1].getHeight());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click sound plays for every key, even when the key is ignored below.
		if(Configure.btnPlayer!=null) Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		// Navigation is blocked while a download view is shown.
		if(!isDownloading&&downloadView==null){
			proKeyCode1(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				// Buffered images are cleared right after finish() is called for Back.
				imgBuffer.clearObjs();
			}
		}
		// Always reports the key as not consumed.
		return false;
	}

	/**
	 * 按键处理
	 * @param keyCode
	 */
	private void proKeyCode1(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		default:
			break;
		}
	}

	/**
	 * 确认按键
	 * */
	private void onKeyPressOK() {
		// Nothing opens while there is no network; a toast is shown instead.
		if (!tools.isNetworkConnected(ListActivity.this)) {
			Toast.makeText(ListActivity.this, R.string.netconerr, Toast.LENGTH_LONG).show();
		} else {
			if (cindex == 1) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, LastActivity.class);
				startActivity(so);
			} else if (cindex == 2) {
				// The VIP screen class depends on the configured platform string.
				if (Configure.platform.equals("ipvcw2")) {
					Intent so = new Intent();
					so.setClass(ListActivity.this, VipBuyActivityNew.class);
					startActivity(so);
				} else {
					Intent so = new Intent();
					so.setClass(ListActivity.this, VipBuyActivity.class);
					startActivity(so);
				}
			} else if (cindex == 3) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, CatActivity.class);
				// Tiles 3 to 6 all open CatActivity and differ only in the lid extra (1, 4, 6,
				// 32).
				so.putExtra("lid", 1);
				so.putExtra("right",1 );
				startActivity(so);
			} else if (cindex == 4) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, CatActivity.class);
				so.putExtra("lid", 4);
				so.putExtra("right",1 );
				startActivity(so);
			} else if (cindex == 5) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, CatActivity.class);
				so.putExtra("lid", 6);
				so.putExtra("right",1 );
				startActivity(so);
			} else if (cindex == 6) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, CatActivity.class);
				so.putExtra("lid", 32);
				so.putExtra("right",1 );
				startActivity(so);
			} else if (cindex == 7) {
				Intent so = new Intent();
				so.setClass(ListActivity.this, PaidActivity.class);
				startActivity(so);
			}	
		}
	}

	/**
	 * Tile 6 and above are the right edge, so Right does nothing there.
	 */
	private void onKeyPressRight() {
		if (cindex < 6) {
			// From tile 1 on the top row the step skips tile 2 (bottom-left) and lands on 3; from
			// tile 2 it lands on 3 directly.
			if (cindex == 1 && rindex == 1)
				cindex++;

			// From tile 5 on the bottom row the step skips tile 6 and lands on 7, the bottom-right
			// tile.
			if (cindex == 5 && rindex == 2)
				cindex++;

			cindex++;

			if (cindex == 5) {
				// Reaching tile 5 scrolls the strip right by 540/1280 of the screen width so the
				// right column is visible.
				scv.smoothScrollTo(tools.mScreenWidth * 540 / 1280, 0);
			}
			updateCheck();
		}
	}

	private void onKeyPressLeft() {
		// Tiles 1 and 2 form the left edge.
		if (cindex > 2) {
			// From 7 the double step reaches 5; from 3 on the top row it reaches 1, while from 3
			// on the bottom row the single step reaches 2.
			if (cindex == 7 || (cindex == 3 && rindex == 1)) {
				cindex--;
			}
			cindex--;
			if (cindex == 4) {
				// Going back to tile 4 scrolls the strip back to its start.
				scv.smoothScrollTo(0, 0);
			}
			updateCheck();
		}
	}

	private void onKeyPressDown() {
		if (rindex == 1) {
			rindex = 2;
			// Only the side columns change tile (1 to 2, 6 to 7); a middle tile keeps its tile and
			// only records the row.
			if (cindex == 1) {
				cindex = 2;
			}
			if (cindex == 6) {
				cindex = 7;
			}
			updateCheck();
		}
	}

	private void onKeyPressUp() {
		if (rindex == 2) {
			rindex = 1;
			if (cindex == 2) {
				cindex = 1;
			}
			if (cindex == 7) {
				cindex = 6;
			}
			updateCheck();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 3:
					mianLayout.removeView(downloadView);
					downloadView = null;
					break;
				case 4:
					mianLayout.removeView(downloadView);
					downloadView = null;
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * An empty string or "0" gives 0 without parsing; other text is trimmed first, so " 12 " gives
	 * 12, while whitespace-only or non-numeric text throws NumberFormatException from parseInt.
	 */
	public static int atoi(String a) {
		if (a.equals("") || a.equals("0")) {
			return 0;
		}
		return Integer.parseInt(a.trim());
	}
}
