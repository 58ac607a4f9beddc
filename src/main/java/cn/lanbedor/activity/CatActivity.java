/*
 * Shows a course's lesson grid on a TV-style screen, with a left bar of sibling courses, a lesson
 * thumbnail and description, an auto-advance countdown and a purchase dialog, all driven by D-pad
 * keys. onCreate saves or restores the course id and reads the sibling course list. It then asks
 * the server for the lesson count and the last unlocked lesson before initData builds the views;
 * reInitData and newInitData repeat that for a course chosen in the left bar. Images arrive
 * asynchronously through the cild loader callback, which stores each loaded view in a field chosen
 * by its file name, so those fields may still be null. Keys flow from onKeyDown through
 * proKeyCode1 to the onKeyPress methods, which move the shared indexes cindex, rindex, leftCindex
 * and dlgcindex and then call updateCheck to redraw; the handler brings countdown, payment and
 * reload messages back onto the UI thread.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CustomProgressDialog;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.sdk.pay2.jar.HuanPayManager;

@SuppressLint("NewApi")
public class CatActivity extends Activity {

	private final String TAG = "CatActivity";
	private CzDownActivity m_dn;
	CustomProgressDialog customProgressDialog;
	private ImageView checkBox;// 选择框
	private int rindex = 1;// 选择框所在的行
	private int cindex = 1;// 选中的课程索引
	/**
	 * Course type derived from mlid by tools.getltypeWithLid; it picks the background image and
	 * the list of sibling course ids read by getlid.
	 */
	private int ltype;
	private int leftCindex = 1;// 左侧栏焦点索引
	private int leftCheck = 1;// 左侧栏选中索引
	private int buyindex = 3;// 可播放的最后一课索引

	/**
	 * Number of lessons in the current course, from the server reply or tools.getlesCountWithLid;
	 * lessons are numbered 1..lesCount and these numbers are also the grid view ids.
	 */
	private int lesCount;
	private int pgCount;
	/**
	 * Current course id, stored under txDatas so a start without extras can restore it.
	 */
	private int mlid;
	/**
	 * Layers are stacked in mianLayout in the order initData adds them (left bar layers, imglayer,
	 * the scroll view, then dlglayer), so later ones draw above earlier ones.
	 */
	private AbsoluteLayout imglayer;
	private AbsoluteLayout dlglayer;
	private AbsoluteLayout leftbtnlayer;
	private AbsoluteLayout leftfoucslayer;
	private int scrollY = 0;// 滚动高度
	/**
	 * isShowDlg is the purchase choice dialog, isGoNext the running countdown and isShowBuy the
	 * buy panel; onKeyDown and onKeyPressOK test them in a fixed order so only one of them takes a
	 * key.
	 */
	private boolean isShowDlg = false;
	private boolean isGoNext = false;
	private boolean isShowBuy = false;
	/**
	 * Dialog buttons and countdown digits, filled by the loader callback as their images arrive.
	 */
	private ImageView[] dlgCheck = new ImageView[3];
	private ImageView[] dlgNum = new ImageView[3];
	private Bitmap bmpLock;
	private Bitmap bmpLockCheck;
	private int resVer = 0;
	/**
	 * 1 selects the VIP button, 2 the buy button and 3 the close button; updateDlgCheck shows only
	 * dlgCheck[dlgcindex - 1].
	 */
	private int dlgcindex = 3;// 弹窗按钮索引
	private AbsoluteLayout self;
	private ScrollView scv;
	private ImageView checkBox_left;
	private ImageView foucs_left;
	private ImageView photo;
	private ImageView des;// 课程介绍背景
	private ImageView dlgBg;// 弹窗背景
	private ImageView catbuybg;
	private ImageView catbuyword;
	private ImageView buybcode;
	/**
	 * Non-zero when the caller asked to start with focus in the lesson grid rather than the left
	 * bar.
	 */
	private int isInRight = 0;
	/**
	 * Seconds left in the auto-advance countdown, from 3 down to 0; refreshNextPlay shows the
	 * digit image for this value.
	 */
	private int goplayCount = 0;
	private ImageView goNext;
	private czBmpBuffer imgBuffer;
	private boolean isInLeftBar = true;
	/**
	 * Sibling course ids in file order; position i maps to left bar entry i + 1 and to view id
	 * 2001 + i.
	 */
	private int[] mlids;
	/**
	 * Stays false until initData finishes, so proKeyCode1 ignores navigation keys while the first
	 * layout is built.
	 */
	private boolean clickable = false;
	/**
	 * Runs check_pay every five seconds while the buybcode buy panel is shown; cancelled on BACK
	 * or by the -1000 message.
	 */
	private Timer timer;
	private AbsoluteLayout mianLayout;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!Thread.currentThread().isInterrupted()) {
				{
					switch (msg.what) {
					// Removes the m_dn view, returns focus to the grid and reloads the course
					// selected by leftCheck.
					case 3:
						mianLayout.removeView(m_dn);
						m_dn = null;
						isInLeftBar = false;
						checkBox.setVisibility(View.VISIBLE);

						reInitData();

						break;
					case 4:
						mianLayout.removeView(m_dn);
						m_dn = null;
						break;
					// If the next lesson exists but is locked (cindex + 1 > buyindex), stepping
					// right and pressing OK opens the purchase dialog at once; otherwise a
					// three-second countdown starts. Example: with buyindex 3, cindex 3 opens the
					// dialog for lesson 4, while cindex 2 starts the countdown.
					case 101:
						if (cindex < lesCount && cindex + 1 > buyindex) {
							onKeyPressRight();
							onKeyPressOK();
						} else {
							updateCheckDlgOrder();
							isGoNext = true;
							// The countdown starts at 3, which refreshNextPlay shows as dlgNum[2].
							goplayCount = 3;

							if (goNext != null) {
								goNext.setVisibility(View.VISIBLE);
							}

							refreshNextPlay();
							goNextPlay();
						}
						break;
					// One countdown tick, which schedules the next one every second until
					// goplayCount reaches 0. If the countdown was cancelled, isGoNext is false and
					// the pending tick does nothing, which ends the chain.
					case 102:
						if (isGoNext) {
							goplayCount--;
							refreshNextPlay();

							if (goplayCount == 0) {
								isGoNext = false;

								if (goNext != null) {
									goNext.setVisibility(View.INVISIBLE);
								}

								// At the last lesson there is no next one, so only a toast is
								// shown; otherwise moving right and pressing OK plays lesson
								// cindex + 1.
								if (cindex == lesCount) {

									Toast.makeText(CatActivity.this,
											R.string.videoend, Toast.LENGTH_LONG).show();
								} else {
									onKeyPressRight();
									onKeyPressOK();
								}
							} else {
								handler.sendEmptyMessageDelayed(102, 1000);
							}
						}
						break;
					// Sent by check_pay once the bought course appears; it stops the polling timer
					// and closes the screen.
					case -1000:
						if (timer != null) {
							timer.cancel();
						}
						finish();
						break;

					default:
						break;
					}
				}

			}
		}
	};
	/**
	 * Each entry in type picks an action: 1 adds the image to its layer, 2 refreshes the lesson
	 * thumbnail, and 3 fills the bitmap buffer for the description or buy text.
	 */
	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(Object obj, final String value,
				ArrayList<Integer> type) {
			
			// Records resVer under the file name, linking the stored file to this UI resource
			// version.
			tools.dm_writeInt("txDatas", value, CatActivity.this.resVer, CatActivity.this);
			if(type==null)
				return;
			for (int i = 0; i < type.size(); i++) {

				if (type.get(i) == 1) {
					// With a context in the load data, a new ImageView is built on the UI thread.
					// Without one, the preset object.img is placed 10 ms later through the
					// handler, which also runs on the main thread.
					if (((czImgLoader.czImgLoaderData) obj).ctx != null) {

						CatActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("EEEEEEEEEE", "down success and load:" + value);
								ImageView img = new ImageView(CatActivity.this);

								czImgLoader.czImgLoaderData object = (czImgLoader.czImgLoaderData) obj;
								if (object.bmp != null && object.layer != null)
									img = tools.addPicF(object.ctx, object.bmp,
											object.tag, object.layoutparams,
											object.layer);

								// The file name decides which field keeps the view. Dialog, buy
								// and countdown parts start hidden and the key handlers show them
								// later. Both buy background names map to catbuybg, because
								// initData requests only one pair, depending on
								// Configure.isOpenLanbedorPay.
								if(value.equals("cat_leftbar_check.png"))
									checkBox_left = img;
								else if(value.equals("cat_leftbar_foucs.png"))
									foucs_left = img;
								else if (value.equals("cat_des_" + mlid + ".jpg")) {
									des = img;
								} else if (value.equals("lessonimg_new_" + mlid + "_1.png")) {
									photo = img;
								} else if (value.equals("catgoplaybg2.png")) {
									goNext = img;
									goNext.setVisibility(View.INVISIBLE);
								}

								else if (value.equals("cat_timenum_1.png")) {
									dlgNum[0] = img;
									dlgNum[0].setVisibility(View.INVISIBLE);
								} else if (value.equals("cat_timenum_2.png")) {
									dlgNum[1] = img;
									dlgNum[1].setVisibility(View.INVISIBLE);
								} else if (value.equals("cat_timenum_3.png")) {
									dlgNum[2] = img;
									dlgNum[2].setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuydlgbg.png")) {
									dlgBg = img;
									if (!isShowDlg) {
										dlgBg.setVisibility(View.INVISIBLE);
									}
								} else if (value.equals("catvipbtn.png")) {
									dlgCheck[0] = img;
									dlgCheck[0].setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuybtn.png")) {
									dlgCheck[1] = img;
									dlgCheck[1].setVisibility(View.INVISIBLE);
								} else if (value.equals("catdlgclose.png")) {
									dlgCheck[2] = img;
									dlgCheck[2].setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuybg_new.png")) {
									catbuybg = img;
									catbuybg.setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuyword_" + mlid + ".png")) {
									catbuyword = img;
									catbuyword.setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuybg_sdk.png")) {
									catbuybg = img;
									catbuybg.setVisibility(View.INVISIBLE);
								} else if (value.equals("catbuyword_sdk_" + mlid + ".png")) {
									catbuyword = img;
									catbuyword.setVisibility(View.INVISIBLE);
								}

								// Only visible images fade in over 500 ms, and the dialog
								// background never does. When a left bar marker arrives,
								// updateCheck places it for the current leftCindex.
								if (img.getVisibility() != View.INVISIBLE) {
									if (img != dlgBg) {
										img.startAnimation(tools.createAlphaAni(0.0f,
												1.0f, 0, 500));
									}

									if(img==checkBox_left || img==foucs_left)
									{
										updateCheck();
									}
								}

							}
						});

					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								czImgLoader.czImgLoaderData object = (czImgLoader.czImgLoaderData) obj;
								ImageView img = object.img;
								tools.compareAddPic(img, object.x, object.y, value,
										object.tag, object.layer, object.aX, object.aY,
										object.sX, object.sY);
								if (img.getVisibility() != View.INVISIBLE) {
									img.startAnimation(tools.createAlphaAni(0.0f,
											1.0f, 0, 500));
									if(img==checkBox_left || img==foucs_left)
										updateCheck();
								}
							}
						}, 10);
					}
				} else if (type.get(i) == 2) {

					// Type 2 comes from the thumbnail request in updateCheck; updateCheckPh reads
					// the saved file into imgBuffer and shows it.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							updateCheckPh();
						}
					}, 10);

				} else if (type.get(i) == 3) {

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The saved description is buffered, shown in des and faded in;
							// aniListener clears the animation when it ends.
							if (value.equals("cat_des_" + mlid + ".jpg")) {

								imgBuffer.appendBmp("deses" + mlid,
										FilePath.saveDirFile + "cat_des_" + mlid);
								Bitmap bmpdes = imgBuffer.getBmp("deses" + mlid);

								if (bmpdes != null && des != null) {
									des.setImageBitmap(bmpdes);
									Animation a = tools.createAlphaAni(0.0f, 1.0f, 0,
											500);
									a.setAnimationListener(aniListener);
									des.startAnimation(a);
								}

							} else if (value.equals("catbuyword_" + mlid + ".png")) {

								// Buy text images are only buffered here; onKeyPressOK reads them
								// from imgBuffer when the buy panel opens.
								imgBuffer.appendBmp("catbuyword_" + mlid,
										FilePath.saveDirFile + "catbuyword_" + mlid);

							} else if (value.equals("catbuyword_sdk_" + mlid + ".png")) {

								imgBuffer.appendBmp("catbuyword_sdk_" + mlid,
										PImageLoader.saveDir + "catbuyword_sdk_" + mlid);
							}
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
	 * onAnimationEnd clears the fade on des only if that animation is still attached, so an older
	 * animation ending does not cancel a newer one.
	 */
	public Animation.AnimationListener aniListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			System.out.println("onAnimationRepeat");
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (des != null) {
				if (des.getAnimation() == animation) {
					des.clearAnimation();
				}
			}
		}
	};
	/**
	 * Created only on the ipvh1 and ipvh2 platforms; onResume and onDestroy forward to it only
	 * when it is not null.
	 */
	HuanPayManager mHuanPayManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v("Activity", "CatActivity");
		
		// mianLayout is the content view. self holds the lesson grid inside scv so the grid can
		// scroll, while the other layers sit directly on mianLayout.
		mianLayout = new AbsoluteLayout(this);
		
		self = new AbsoluteLayout(this);
		leftbtnlayer = new AbsoluteLayout(this);
		leftfoucslayer = new AbsoluteLayout(this);
		imglayer = new AbsoluteLayout(this);
		dlglayer = new AbsoluteLayout(this);
		setContentView(mianLayout);

		scv = new ScrollView(this);

		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);

		scv.addView(self);

		if (Configure.platform.equals("ipvh1") || Configure.platform.equals("ipvh2"))
			mHuanPayManager = HuanPayManager.getInstance(this, handler);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are saved under txDatas so a later start without extras shows the same course.
		// With nothing stored, mlid reads 0 and falls back to course 1 with focus in the grid.
		if (bundle != null) {
			mlid = bundle.getInt("lid");
			isInRight = bundle.getInt("right");

			tools.dm_writeInt("txDatas", "mlid", mlid, this);
			tools.dm_writeInt("txDatas", "isInRight", isInRight, this);
		} else {
			mlid = tools.dm_readInt("txDatas", "mlid", this);
			isInRight = tools.dm_readInt("txDatas", "isInRight", this);

			if (mlid == 0) {
				mlid = 1;
				isInRight = 1;
			}
		}

		// Starting in the grid means the left bar does not take focus.
		if (isInRight > 0) {
			isInLeftBar = false;
		}

		ltype = tools.getltypeWithLid(mlid);
		Log.v("CatActivity", "mlid=" + mlid + ":ltype=" + ltype);
		
		// getlid reads ltype, so it must run after getltypeWithLid.
		getlid();

		imgBuffer = new czBmpBuffer(this);

		resVer = PPostManager.getUiVersion(9); // 版本

		tools.addPicF_dlnative(this, cild, 0, 0, "catbg_" + ltype + ".jpg", -1,
				mianLayout, 0.0, 0.0, resVer);

		// The progress dialog stays up until initData or newInitData dismisses it; both the
		// success and failure paths reach one of them.
		customProgressDialog = CustomProgressDialog.createDialog(this);
		customProgressDialog.show();

		MyTask task = new MyTask("http://www.edu-tv.example/apiv3.aspx?func=7"
				+ "&se=" + Configure.session + "&lid=" + mlid);

		// The reply is read as lesCount,buyindex; for example 24,6 makes lessons 1 to 6 playable
		// and 7 to 24 locked. A null reply, or one with fewer than two fields, falls back to the
		// local count and buyindex 3.
		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					String[] strColumn = returnStr.split(",");
					if (strColumn.length < 2) {
						lesCount = tools.getlesCountWithLid(mlid);
						buyindex = 3;
					} else {
						lesCount = atoi(strColumn[0]);
						buyindex = atoi(strColumn[1]);

					}

				} else {
					lesCount = tools.getlesCountWithLid(mlid);
					buyindex = 3;

				}
				initData();

			}

			// A failed request also clears the session and warns that the login expired, then
			// builds the screen with the local defaults.
			@Override
			public void onDataFailed() {
				lesCount = tools.getlesCountWithLid(mlid);
				buyindex = 3;

				if (Configure.session != null) {
					Configure.session = null;
					Toast.makeText(CatActivity.this, R.string.login_out_date,
							Toast.LENGTH_LONG).show();
				}

				initData();
			}
		});
		task.execute();

	}
	

	/**
	 * Builds all views for the first course. It runs from the lesson-count callback, so lesCount
	 * and buyindex are already set.
	 */
	private void initData() {
		Log.v(TAG, "initData");
		bmpLock = tools.streamLoadBmp(this, R.raw.cat_live_lock);
		bmpLockCheck = tools.streamLoadBmp(this, R.raw.cat_ivecheck_lock);

		// 课程介绍
		tools.addPicF_dl2(this, cild, 573, 111, "cat_des_" + mlid + ".jpg", -1,
				imglayer, 0.0, 0.0);
		// 缩略默认图
		tools.addPicFB(this, 273, 109, R.raw.catphotoloading, -1, imglayer,
				0.0, 0.0);
		tools.addPicF_dl2(this, cild, 273, 109, "lessonimg_new_" + mlid + "_1.png",
				-1, imglayer, 0.0, 0.0);

		// leftCheck marks the current course in the left bar; if the screen opened in the grid,
		// the focus marker starts on the same entry. If mlid is not in mlids, both stay at 1.
		for (int i = 0; i < mlids.length; i++) {
			if (mlid == mlids[i]) {
				leftCheck = i + 1;

				if(isInRight>0)
				{
					leftCindex=leftCheck;
				}
				break;
			}
		}
		
		mianLayout.addView(leftbtnlayer);
		mianLayout.addView(leftfoucslayer);
		mianLayout.addView(imglayer);

		// Left bar entries are 103 units apart starting at 95, so entry n sits at (n - 1) * 103 +
		// 95; entry 3 is at 301.
		tools.addPicF_dl2(this, cild, 0, (leftCheck - 1) * 103 + 95, "cat_leftbar_check.png",
				-1001, leftbtnlayer, 0.0, 0.0);
		tools.addPicF_dl2(this, cild, 0, (leftCindex - 1) * 103 + 95, "cat_leftbar_foucs.png",
				-1002, leftfoucslayer, 0.0, 0.0);
		
		// Each course icon gets view id 2001 + i so updateCheck and newInitData can find it again;
		// the current course is shifted right by 35.
		for (int i = 0; i < mlids.length; i++) {

			int x=0;
			
			if(mlid==mlids[i])
				x=35;
			
			tools.addPicF_dl2(this, cild, x, i * 103 + 95, "cat_leftbar_icon_"
					+ mlids[i] + ".png", 2001 + i, imglayer, 0.0, 0.0);
		}

		mianLayout.addView(scv);
		// The scroll viewport is 970 by 403 units of a 1280 by 720 design, scaled to the real
		// screen.
		scv.setLayoutParams(new AbsoluteLayout.LayoutParams(tools.mScreenWidth
				* 970 / 1280, tools.mScreenHeight * 403 / 720, 268, 318));
		tools.changViewPos(scv, 268, 318, 0.0, 0.0);

		pgCount = (int) (Math.ceil(lesCount) / 14.0);

		// 背景
		tools.addBankF(this, 0, pgCount * 403 * (tools.mScreenHeight / 720) - 1,
				tools.mScreenWidth * 970 / 1280, 1, self, 0.0, 0.0);

		// Lessons fill rows of seven, 138 apart across and 122 down, and lesson i + 1 gets view id
		// i + 1. Example: i = 8 is row 2, column 2, at (158, 142). Cells from index buyindex on
		// show the lock image.
		int x = 20;
		int y = 20;
		for (int i = 0; i < lesCount; i++) {
			int imgID = getResources().getIdentifier("live_" + (i + 1), "raw",
					getPackageName());
			ImageView v = tools.addPicFB(this, x, y, imgID, i + 1, self, 0.0, 0.0);
			if (i >= buyindex)
				v.setImageBitmap(bmpLock);
			x = x + 138;
			if ((i + 1) % 7 == 0) {
				x = 20;
				y = y + 122;
			}
		}

		// The selection frame image depends on cindex and is centred on the lesson view whose id
		// is cindex.
		int imgID = getResources().getIdentifier("ivecheck_" + cindex, "raw",
				getPackageName());
		checkBox = tools.addPicFB(this, 0, 0, imgID, 1000, self, 0.0, 0.0);
		
		tools.changeToViewPos(checkBox, findViewById(cindex), 0.5, 0.5);

		// 弹窗
		mianLayout.addView(dlglayer);
		// Countdown, dialog and buy panel images all share dlglayer, which is added last so it
		// draws over the grid.
		tools.addPicF_dl2(this, cild, 0, 0, "catgoplaybg2.png", -1, dlglayer, 0.0, 0.0);

		tools.addPicF_dl2(this, cild, 524, 240, "cat_timenum_1.png", -1, dlglayer, 0.0,
				0.0);
		tools.addPicF_dl2(this, cild, 524, 240, "cat_timenum_2.png", -1, dlglayer, 0.0,
				0.0);
		tools.addPicF_dl2(this, cild, 524, 240, "cat_timenum_3.png", -1, dlglayer, 0.0,
				0.0);

		tools.addPicF_dl2(this, cild, 0, 0, "catbuydlgbg.png", -1, dlglayer, 0.0,
				0.0);

		tools.addPicF_dl2(this, cild, 476, 452, "catvipbtn.png", -1, dlglayer, 0.5,
				0.5);
		tools.addPicF_dl2(this, cild, 644, 452, "catbuybtn.png", -1, dlglayer, 0.5,
				0.5);
		tools.addPicF_dl2(this, cild, 812, 452, "catdlgclose.png", -1, dlglayer,
				0.5, 0.5);

		if (Configure.isOpenLanbedorPay) {

			tools.addPicF_dl2(this, cild, 0, 0, "catbuybg_new.png", -1, dlglayer, 0.0,
					0.0);
			tools.addPicF_dl2(this, cild, 0, 0, "catbuyword_" + mlid + ".png", -1,
					dlglayer, 0.0, 0.0);
		} else {

			tools.addPicF_dl2(this, cild, 0, 0, "catbuybg_sdk.png", -1, dlglayer, 0.0,
					0.0);
			tools.addPicF_dl2(this, cild, 0, 0, "catbuyword_sdk_" + mlid + ".png", -1,
					dlglayer, 0.0, 0.0);
		}

		// buybcode starts hidden and is filled from the server only when the own-payment buy panel
		// opens.
		buybcode = tools.addBankF(this, 640, 442, 150, 150, dlglayer, 0.5, 0.5);
		buybcode.setVisibility(View.INVISIBLE);

		// Configure.catCid and catLid carry a lesson to reselect on entry and are reset to -1, so
		// this happens only once. Example: catCid 17 gives rindex 3 and scrollY 244, which shows
		// rows 3 and 4. Only values below lesCount are used.
		if (Configure.catCid > 0 && Configure.catLid > 0) {
		
			
			if(Configure.catCid<lesCount)
			{
				cindex = Configure.catCid;

				final int pc = (int) ((cindex - 1) / 7.0);
				final int row2 = pc / 2;
				
				handler.postDelayed(new Runnable() {					
					@Override
					public void run() {
						rindex = (int) Math.ceil(cindex / 7.0);
						scrollY = row2 * 122 * 2;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight / 720);

						Configure.catCid = -1;
						Configure.catLid = -1;
					}
				}, 200);
				
			}
			else
			{
				Configure.catCid = -1;
				Configure.catLid = -1;
			}
			
		}

		// 屏幕重置
		updateCheck();

		// Navigation keys are accepted from here on.
		clickable = true;

		customProgressDialog.dismiss();

	}

	/**
	 * Switches to the course at leftCheck. It clears the grid, fetches the lesson counts with the
	 * same rules as onCreate, then rebuilds through newInitData; views outside self are kept.
	 */
	private void reInitData() {
		Log.e("CatManager", "reInitData");

		// leftCheck is 1-based, so entry 1 is mlids[0].
		mlid = mlids[leftCheck - 1];

		self.removeAllViews();

		customProgressDialog.show();

		MyTask task = new MyTask("http://www.edu-tv.example/apiv3.aspx?func=7"
				+ "&se=" + Configure.session + "&lid=" + mlid);

		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					String[] strColumn = returnStr.split(",");
					if (strColumn.length < 2) {
						lesCount = tools.getlesCountWithLid(mlid);
						buyindex = 3;
					} else {
						lesCount = atoi(strColumn[0]);
						buyindex = atoi(strColumn[1]);
					}
				} else {
					lesCount = tools.getlesCountWithLid(mlid);
					buyindex = 3;
				}

				newInitData();
			}

			@Override
			public void onDataFailed() {
				lesCount = tools.getlesCountWithLid(mlid);
				buyindex = 3;

				if (Configure.session != null) {
					Configure.session = null;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CatActivity.this,
									R.string.login_out_date, Toast.LENGTH_LONG)
									.show();
						}
					});
				}

				newInitData();
			}
		});

		task.execute();
	}

	/**
	 * Rebuilds the grid for the new course and resets the cursor to lesson 1, row 1, at the top of
	 * the scroll.
	 */
	public void newInitData() {
		pgCount = (int) (Math.ceil(lesCount) / 14.0);

		rindex = 1;
		cindex = 1;
		scrollY = 0;
		scv.smoothScrollTo(0, 0);

		// 背景
		tools.addBankF(this, 0, pgCount * 403 * (tools.mScreenHeight / 720) - 1,
				tools.mScreenWidth * 970 / 1280, 1, self, 0.0, 0.0);

		int x = 20;
		int y = 20;
		for (int i = 0; i < lesCount; i++) {
			int imgID = getResources().getIdentifier("live_" + (i + 1), "raw",
					getPackageName());
			ImageView v = tools.addPicFB(this, x, y, imgID, i + 1, self, 0.0, 0.0);
			if (i >= buyindex)
				v.setImageBitmap(bmpLock);
			x = x + 138;
			if ((i + 1) % 7 == 0) {
				x = 20;
				y = y + 122;
			}
		}

		int imgID = getResources().getIdentifier("ivecheck_" + cindex, "raw",
				getPackageName());
		checkBox = tools.addPicFB(this, 0, 0, imgID, 1000, self, 0.0, 0.0);
		scv.smoothScrollTo(0, 0);

		// Both markers move to the chosen entry. After an OK in the left bar, leftCindex equals
		// leftCheck, so updateCheck then hides the focus marker.
		if (checkBox_left != null) {
			tools.changViewPos(checkBox_left, 0, (leftCheck - 1) * 103 + 95, 0.0, 0.0);
		}
		if(foucs_left!=null)
		{
			tools.changViewPos(foucs_left, 0, (leftCheck - 1) * 103 + 95, 0.0, 0.0);
		}
		
		// Icons keep their ids; only the current course is shifted to x 35.
		for (int i = 0; i < mlids.length; i++) {
			int x2 = 0;

			if (mlid == mlids[i])
				x2 = 35;
			
			tools.changViewPos(findViewById(2001 + i), x2, i * 103 + 95, 0.0, 0.0); 
		}
	
		if (des != null) {
			des.clearAnimation();
		}
		
		// The description and buy text go through imgBuffer with callback type 3. If getBmp
		// already returns a bitmap, it is shown at once; otherwise the type 3 branch of cild shows
		// it when it arrives.
		imgBuffer.appendBmp("deses" + mlid, "cat_des_" + mlid + ".jpg", this, cild, 3,
				resVer);
		Bitmap bmpdes = imgBuffer.getBmp("deses" + mlid);

		if (bmpdes != null && des != null) {
			des.setImageBitmap(bmpdes);
		}

		if (Configure.isOpenLanbedorPay) {
			imgBuffer.appendBmp("catbuyword_" + mlid, "catbuyword_" + mlid + ".png",
					this, cild, 3, resVer);
		} else {
			imgBuffer.appendBmp("catbuyword_" + mlid, "catbuyword_sdk_" + mlid + ".png",
					this, cild, 3, resVer);
		}

		updateCheck();

		customProgressDialog.dismiss();
	}

	/**
	 * Reads the sibling course ids for ltype, using the stored text first and the bundled asset
	 * when that is empty. There is one id per line, parsed with atoi, so 3, 5 and 8 on three lines
	 * give mlids {3, 5, 8}.
	 */
	private void getlid() {

		String returnStr = tools.dm_readString("fileDatas", FilePath.catltype
				+ ltype, this);

		if (returnStr.equals("")) {
			returnStr = PPostManager.getFromAssets(this, "catltype" + ltype + ".ini");
		}

		Log.e(TAG, "ltype=" + ltype);

		String[] lines = returnStr.split("\n");
		mlids = new int[lines.length];
		for (int i = 0; i < lines.length; i++) {
			mlids[i] = atoi(lines[i]);
		}
	}

	/**
	 * The first tick comes after two seconds and later ones every second, so digit 3 shows for two
	 * seconds and digits 2 and 1 for one second each.
	 */
	private void goNextPlay() {
		handler.sendEmptyMessageDelayed(102, 2000);
	}

	/**
	 * Shows only the digit matching goplayCount; with 0, all three are hidden.
	 */
	private void refreshNextPlay() {
		for (int i = 0; i < 3; i++) {
			if (goplayCount == i + 1) {
				dlgNum[i].setVisibility(View.VISIBLE);
			} else {
				dlgNum[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A click sound plays for every key. While the countdown runs, only BACK, ENTER and centre are
	 * handled, and they cancel it; otherwise keys go to proKeyCode1 first, and BACK then closes
	 * the topmost layer: buy panel, then dialog, then the screen itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (Configure.btnPlayer != null) {
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		}

		if (isGoNext) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				isGoNext = false;
				goNext.setVisibility(View.INVISIBLE);
				goplayCount = 0;
				refreshNextPlay();
			}
		} else {
			proKeyCode1(keyCode);

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if (isShowBuy) {
					isShowBuy = false;

					if (catbuybg != null) {
						catbuybg.setVisibility(View.INVISIBLE);
					}
					if (catbuyword != null) {
						catbuyword.setVisibility(View.INVISIBLE);
					}

					buybcode.setVisibility(View.INVISIBLE);

					if (timer != null) {
						timer.cancel();
					}

				} else if (isShowDlg) {
					isShowDlg = false;

					if (dlgBg != null) {
						dlgBg.setVisibility(View.INVISIBLE);
					}
					if (dlgCheck[0] != null) {
						dlgCheck[0].setVisibility(View.INVISIBLE);
					}
					if (dlgCheck[1] != null) {
						dlgCheck[1].setVisibility(View.INVISIBLE);
					}
					if (dlgCheck[2] != null) {
						dlgCheck[2].setVisibility(View.INVISIBLE);
					}
				} else {

					// Leaving the screen stops pending loads for cild and empties the bitmap
					// buffer.
					finish();

					PImageLoader pi = PImageLoader.getInstance();
					pi.setStop(cild);
					imgBuffer.clearObjs();
					System.gc();
				}

			}
		}

		return false;
	}

	/**
	 * Maps D-pad and OK keys to the onKeyPress methods once clickable is set; BACK is handled in
	 * onKeyDown.
	 */
	private void proKeyCode1(int keyCode) {

		if (!clickable)
			return;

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
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onKeyPressOK();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows button i + 1 as selected; for example, dlgcindex 2 shows dlgCheck[1], the buy button.
	 */
	private void updateDlgCheck() {
		for (int i = 0; i < dlgCheck.length; i++) {
			if (i == dlgcindex - 1) {
				if (dlgCheck[i] != null) {
					dlgCheck[i].setVisibility(View.VISIBLE);
				}
			} else {
				if (dlgCheck[i] != null) {
					dlgCheck[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The left focus marker is hidden when it sits on the checked entry; otherwise it moves onto
	 * view 2000 + leftCindex, which is entry leftCindex. The grid part runs only while focus is in
	 * the grid.
	 */
	private void updateCheck() {
		
		if(foucs_left!=null)
		{
			foucs_left.clearAnimation();
			if(leftCindex==leftCheck)
				foucs_left.setVisibility(View.INVISIBLE);
			else
			{
				View v=findViewById(2000+leftCindex);
				tools.changeToViewPos(foucs_left, v, 0.0, 0.0);
				foucs_left.setVisibility(View.VISIBLE);
			}
			
		}
		

		if (!isInLeftBar) {
			// Loads the frame for cindex and the thumbnail keyed photo_ + mlid + cindex from
			// imgBuffer. A missing thumbnail is requested with callback type 2 and shown later by
			// updateCheckPh.
			for (int i = 0; i < lesCount; i++) {
				if (cindex == i + 1) {
					Bitmap check = imgBuffer.getBmp("ivecheck_" + cindex);
					int imgId = getResources().getIdentifier("ivecheck_" + cindex,
							"raw", getPackageName());

					if (check == null) {
						imgBuffer.appendBmp("ivecheck_" + cindex, imgId);
					}

					check = imgBuffer.getBmp("ivecheck_" + cindex);

					Bitmap ph = imgBuffer.getBmp("photo_" + mlid + cindex);
					String imgStr = "lessonimg_new_" + mlid + "_" + cindex + ".png";

					if (ph == null) {
						imgBuffer.appendBmp("photo_" + mlid + cindex, imgStr, this,
								cild, 2, resVer);
					}

					ph = imgBuffer.getBmp("photo_" + mlid + cindex);

					if (photo != null) {
						photo.setImageBitmap(ph);

					}

					checkBox.setBackgroundDrawable(new BitmapDrawable(check));

					// Lessons after buyindex get the locked frame overlay; the others clear it.
					if (cindex > buyindex) {
						checkBox.setImageBitmap(bmpLockCheck);
					} else {
						checkBox.setImageBitmap(null);
					}
					tools.changeToViewPos(checkBox, findViewById(i + 1), 0.5, 0.5);
					break;
				}
			}

			System.gc();

		}

	}

	/**
	 * Each bringToFront raises its view above those raised before it, so goNext ends lowest, the
	 * dialog buttons sit over its background, and buybcode ends on top.
	 */
	private void updateCheckDlgOrder() {
		// 弹窗
		if (goNext != null)
			goNext.bringToFront();
		if (dlgBg != null)
			dlgBg.bringToFront();
		if (dlgNum[0] != null)
			dlgNum[0].bringToFront();
		if (dlgNum[1] != null)
			dlgNum[1].bringToFront();
		if (dlgNum[2] != null)
			dlgNum[2].bringToFront();
		if (dlgCheck[0] != null)
			dlgCheck[0].bringToFront();
		if (dlgCheck[1] != null)
			dlgCheck[1].bringToFront();
		if (dlgCheck[2] != null)
			dlgCheck[2].bringToFront();
		if (catbuybg != null)
			catbuybg.bringToFront();
		if (catbuyword != null)
			catbuyword.bringToFront();

		if (buybcode != null)
			buybcode.bringToFront();
	}

	/**
	 * Reads the saved thumbnail file for cindex into imgBuffer if it is not buffered yet, then
	 * shows it.
	 */
	private void updateCheckPh() {

		for (int i = 0; i < lesCount; i++) {
			if (cindex == i + 1) {

				Bitmap ph = imgBuffer.getBmp("photo_" + mlid + cindex);
				String imgStr = FilePath.saveDirFile + "lessonimg_new_" + mlid + "_"
						+ cindex;

				if (ph == null) {
					imgBuffer.appendBmp("photo_" + mlid + cindex, imgStr);
				}

				ph = imgBuffer.getBmp("photo_" + mlid + cindex);

				photo.setImageBitmap(ph);
				break;
			}
		}

	}

	/**
	 * OK acts on the topmost state, checked in this order: left bar, buy panel, purchase dialog,
	 * then grid. Without a network only a toast is shown.
	 */
	private void onKeyPressOK() {

		if (!tools.isNetworkConnected(this)) {

			Toast.makeText(this, R.string.netconerr, Toast.LENGTH_LONG).show();
		} else {
			if (isInLeftBar) {
				
				// Choosing the course already shown just moves focus to the grid; a different one
				// reloads through reInitData.
				if(leftCheck==leftCindex)
				{
					leftCheck=leftCindex;
					checkBox.setVisibility(View.VISIBLE);
					isInLeftBar = false;
				}
				else
				{
					leftCheck=leftCindex;
					isInLeftBar = false;
					checkBox.setVisibility(View.VISIBLE);
					reInitData();
				}
				
			} else {
				// A second OK on the open buy panel hides it and starts the platform payment
				// through sdk_Pay.
				if (isShowBuy) {

					isShowBuy = false;

					if (catbuybg != null) {

						catbuybg.setVisibility(View.INVISIBLE);
					}
					if (catbuyword != null) {

						catbuyword.setVisibility(View.INVISIBLE);
					}

					buybcode.setVisibility(View.INVISIBLE);

					sdk_Pay();

				} else if (isShowDlg) {
					// Button 1 opens the VIP purchase screen (VipBuyActivityNew on ipvcw2), or the
					// login screen when there is no session.
					if (dlgcindex == 1) {
						if (Configure.session != null) {

							if (Configure.platform.equals("ipvcw2")) {
								Intent intent = new Intent();
								intent.setClass(this, VipBuyActivityNew.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(this, VipBuyActivity.class);
								startActivity(intent);
							}
						} else {
							Log.v(TAG, "unLogin");
							Intent intent = new Intent();
							intent.setClass(this, LoginActivity.class);
							startActivity(intent);
						}
					} else if (dlgcindex == 2) {

						// Button 2 opens the buy panel for this course and hides the dialog;
						// without a session it opens the login screen.
						if (Configure.session != null) {
							if (!isShowBuy) {
								isShowBuy = true;

								updateCheckDlgOrder();

								if (catbuybg != null) {
									catbuybg.setVisibility(View.VISIBLE);
								}
								if (catbuyword != null) {
									catbuyword.setVisibility(View.VISIBLE);
								}

								// With own payment, the buy text is shown, buybcode is loaded for
								// this course, and a timer runs check_pay every five seconds,
								// starting after five. Otherwise buybcode stays hidden and the
								// next OK calls sdk_Pay.
								if (Configure.isOpenLanbedorPay) {

									Bitmap bmpdes = imgBuffer.getBmp("catbuyword_" + mlid);

									if (bmpdes != null) {
										catbuyword.setImageBitmap(bmpdes);
									} else {
										imgBuffer.appendBmp("catbuyword_" + mlid,
												PImageLoader.saveDir + "catbuyword_"
														+ mlid);
										(new MyBitmapTask(catbuyword,
												PImageLoader.serverRoot + "catbuyword_"
														+ mlid + ".png")).execute();
									}

									(new MyBitmapTask(buybcode, "http://www.edu-tv.example/apiv3.aspx"
											+ "?func=12" + "&se=" + Configure.session
											+ "&lid=" + mlid)).execute();

									// check_pay compares bought courses against this id, which is
									// fixed when the panel opens.
									check_pay_lid = mlid;

									timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											check_pay();
										}
									}, 5000, 5000);

									buybcode.setVisibility(View.VISIBLE);
								} else {

									Bitmap bmpdes = imgBuffer.getBmp("catbuyword_sdk_"
											+ mlid);

									if (bmpdes != null) {
										catbuyword.setImageBitmap(bmpdes);
									} else {
										imgBuffer.appendBmp("catbuyword_sdk_" + mlid,
												PImageLoader.saveDir
														+ "catbuyword_sdk_" + mlid);
										(new MyBitmapTask(catbuyword,
												PImageLoader.serverRoot
														+ "catbuyword_sdk_" + mlid
														+ ".png")).execute();
									}

									buybcode.setVisibility(View.INVISIBLE);
								}

								isShowDlg = false;
								if (dlgBg != null) {
									dlgBg.setVisibility(View.INVISIBLE);
								}
								if (dlgCheck[0] != null) {
									dlgCheck[0].setVisibility(View.INVISIBLE);
								}
								if (dlgCheck[1] != null) {
									dlgCheck[1].setVisibility(View.INVISIBLE);
								}
								if (dlgCheck[2] != null) {
									dlgCheck[2].setVisibility(View.INVISIBLE);
								}
							} else {
								Log.v(TAG, "isShowBuy");
							}
						} else {
							Log.v(TAG, "unLogin");
							Intent intent = new Intent();
							intent.setClass(this, LoginActivity.class);
							startActivity(intent);
						}
					} else if (dlgcindex == 3) {
						if (isShowDlg) {
							isShowDlg = false;
							if (dlgBg != null) {
								dlgBg.setVisibility(View.INVISIBLE);
							}
							if (dlgCheck[0] != null) {
								dlgCheck[0].setVisibility(View.INVISIBLE);
							}
							if (dlgCheck[1] != null) {
								dlgCheck[1].setVisibility(View.INVISIBLE);
							}
							if (dlgCheck[2] != null) {
								dlgCheck[2].setVisibility(View.INVISIBLE);
							}
						}
					}

				} else {
					// Lessons 1 to buyindex play in PlayActivity, and the handler is published
					// through Configure.g_tempHandler before it starts. A locked lesson opens the
					// dialog with the buy button selected.
					if (cindex <= buyindex) {

						Configure.g_tempHandler = handler;

						Intent intent = new Intent();
						intent.setClass(this, PlayActivity.class);

						intent.putExtra("lid", mlid);
						intent.putExtra("vid", cindex);

						startActivity(intent);

						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);

					} else {
						if (!isShowDlg) {
							isShowDlg = true;
							dlgcindex = 2;

							updateCheckDlgOrder();
							if (dlgBg != null) {
								dlgBg.setVisibility(View.VISIBLE);
							}

							updateDlgCheck();
						}
					}
				}

			}
		}

	}

	private int check_pay_lid;

	/**
	 * Fetches the bought items and finishes the screen when one matches check_pay_lid. The reply
	 * is split on braces, entries start at index 1 and bare commas are skipped. Example:
	 * {5,a},{7,b} gives the pieces "", "5,a", ",", "7,b", and course 7 matches when check_pay_lid
	 * is 7.
	 */
	public void check_pay() {
		MyTask task = new MyTask("http://www.edu-tv.example/apiv3.aspx"
				+ "?func=6" + "&se=" + Configure.session);

		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					String[] strLines = returnStr.split("[{}]+");
					for (int i = 1; i < strLines.length; i++) {
						if (strLines[i].equals(",")) {
							continue;
						}
						String[] strColumns = strLines[i].split(",");

						if (atoi(strColumns[0]) == check_pay_lid) {
							Toast.makeText(CatActivity.this,
									R.string.create_order_sucess, Toast.LENGTH_SHORT)
									.show();
							handler.sendEmptyMessage(-1000);
						}
					}
				}
			}

			@Override
			public void onDataFailed() {
			}
		});
		task.execute();
	}

	/**
	 * Requests order, desp and price for this course and passes them to the SDK_pay method chosen
	 * by Configure.platform; an unlisted platform does nothing. Only the odd pieces after
	 * splitting on braces are read as key:value, so {order:A},{desp:B},{price:C} yields six pieces
	 * and pieces 1, 3 and 5 fill all three. A missing value shows goods_fail; a failed request
	 * shows goods_bought.
	 */
	public void sdk_Pay() {
		Log.v(TAG, "sdk pay");
		MyTask task = new MyTask("http://www.edu-tv.example/apiv3.aspx"
				+ "?func=15" + "&se=" + Configure.session
				+ "&lid=" + mlid);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					String[] strLines = returnStr.split("[{}]+");
					String order = null, desp = null, price = null;

					for (int i = 0; i < strLines.length / 2; i++) {
						String[] strColumns = strLines[i * 2 + 1].split(":");

						if (strColumns[0].equals("order")) {
							order = strColumns[1];
						} else if (strColumns[0].equals("desp")) {
							desp = strColumns[1];
						} else if (strColumns[0].equals("price")) {
							price = strColumns[1];
						}
					}
					if (order != null && desp != null && price != null) {
						if (Configure.platform.equals("ipvm")) {
							SDK_pay.xiaomi_pay(CatActivity.this, order, desp, price,
									handler);
						} else if (Configure.platform.equals("ipvbst")) {
							SDK_pay.ibst_pay(CatActivity.this, order, desp, price,
									handler);
						} else if (Configure.platform.equals("ipvqt19")) {
							SDK_pay.dangbei_pay(CatActivity.this, order, desp, price,
									mlid);
						} else if (Configure.platform.equals("ipvqt30")) {
							SDK_pay.safa_pay(CatActivity.this, order, desp, price,
									mlid, handler);
						} else if (Configure.platform.equals("ipvh2")) {
							SDK_pay.ih_pay(CatActivity.this, order, desp, price,
									mlid, handler, mHuanPayManager);
						} else if (Configure.platform.equals("ipvh1")) {
							SDK_pay.ih_pay(CatActivity.this, order, desp, price,
									mlid, handler, mHuanPayManager);
						} else if (Configure.platform.equals("ipvcw2")) {
							SDK_pay.icw2_pay(CatActivity.this, order, desp, price,
									handler);
						} else if (Configure.platform.equals("ipvj")) {
							SDK_pay.js_pay(CatActivity.this, order, desp, price);
						}
					} else {
						Toast.makeText(CatActivity.this, R.string.goods_fail,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(CatActivity.this, R.string.goods_fail,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onDataFailed() {
				Toast.makeText(CatActivity.this, R.string.goods_bought,
						Toast.LENGTH_LONG).show();
			}
		});
		task.execute();
	}

	/**
	 * In the dialog, moves the selection right, wrapping from 3 to 1. From the left bar it only
	 * enters the grid. In the grid it steps to the next lesson, and entering a new odd row scrolls
	 * 244 units (two rows); moving from 14 to 15 enters row 3 and scrolls. Nothing happens at the
	 * last lesson.
	 */
	private void onKeyPressRight() {
		if (isShowDlg) {
			dlgcindex++;
			if (dlgcindex > 3) {
				dlgcindex = 1;
			}
			updateDlgCheck();
		} else {
			if (isInLeftBar) {
				isInLeftBar = false;
				checkBox.setVisibility(View.VISIBLE);
			} else {
				if (cindex < lesCount) {
					cindex++;
					if ((cindex - 1) % 7 == 0) {
						rindex++;
						if (rindex % 2 == 1) {
							scrollY += 244;
							scv.smoothScrollTo(0, scrollY * tools.mScreenHeight
									/ 720);

						}

					}

					updateCheck();
				}
			}

		}

	}

	/**
	 * Left from the first column of a row does not wrap to the row above: cindex is restored and
	 * the left bar takes focus. Example: from 8, cindex drops to 7, (7 + 1) % 7 == 1, so it
	 * returns to 8 and focus moves to the left bar.
	 */
	private void onKeyPressLeft() {
		if (isShowDlg) {
			dlgcindex--;
			if (dlgcindex <= 0) {
				dlgcindex = 3;
			}
			updateDlgCheck();
		} else {

			if (!isInLeftBar) {
				if (cindex > 1) {
					cindex--;

					if ((cindex + 1) % 7 == 1 && isInLeftBar == false) {
						cindex += 1;
						isInLeftBar = true;
						checkBox.setVisibility(View.INVISIBLE);
					} else {
						updateCheck();
					}
				} else if (cindex == 1 && isInLeftBar == false) {
					isInLeftBar = true;
					checkBox.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * In the left bar, moves focus down, stopping at the last course. In the grid, moves one row
	 * down while a lower row exists and clamps to the last lesson. Example: 18 lessons give 3
	 * rows, so from 13 the cursor goes to 20, clamped to 18, and row 3 scrolls the view.
	 */
	private void onKeyPressDown() {
		if (!isShowDlg) { // 下
			if (isInLeftBar) {
				if (leftCindex < mlids.length) {
					leftCindex++;
				}
				updateCheck();
			} else {
				int pc = (int) Math.ceil(lesCount / 7.0);
				if (cindex < pc * 7 && rindex < pc) {
					cindex += 7;
					rindex++;
					if (cindex > lesCount)
						cindex = lesCount;

					if (rindex % 2 == 1) {
						scrollY += 244;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight / 720);
					}

					updateCheck();
				}
			}
		}
	}

	/**
	 * Moves one row up, or one course up in the left bar, stopping at the first. Returning to an
	 * even row undoes the 244 scroll, so from 17 in row 3 the cursor goes to 10 and the view
	 * scrolls back.
	 */
	private void onKeyPressUp() {

		if (!isShowDlg) {
			if (isInLeftBar) {
				if (leftCindex > 1) {
					leftCindex--;
				}
				updateCheck();
			} else {
				if (cindex > 7) {
					cindex -= 7;
					rindex--;
					if (rindex % 2 == 0) {
						scrollY -= 244;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight / 720);
					}
					updateCheck();
				}
			}
		}
	}

	/**
	 * Empty text or "0" gives 0; anything else is trimmed and parsed. Text that is not an integer
	 * throws NumberFormatException, and a null string throws NullPointerException.
	 */
	public static int atoi(String str) {

		if (str.equals("") || str.equals("0")) {
			return 0;
		} else {
			return Integer.parseInt(str.trim());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Configure.NewSDK triggers one check_pay on return and is then cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (Configure.NewSDK) {
			Configure.NewSDK = false;
			check_pay();
		}

		if (mHuanPayManager != null)
			mHuanPayManager.onResume();
	}

	/**
	 * Releases HuanPayManager when it was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHuanPayManager != null)
			mHuanPayManager.destory();
	}

}
