/*
 * Shows a background and three selectable pictures, lets the left and right keys move a highlight
 * among them, and saves the slot confirmed with OK as a number from 1 to 3. onCreate reads the
 * saved choice into curink and runs initData 100 ms later. initData places the three pictures with
 * tags 1 to 3 and requests twelve state bitmaps. The loader callback cild either adds a finished
 * picture to the layout or replaces a state bitmap. Both routes end in updateCheck, which paints
 * every slot from cindex and curink.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

public class SetActivity2 extends Activity {
	private AbsoluteLayout mianLayout;
	/**
	 * Chosen slot, 1 to 3, read from storage in onCreate; a value matching no slot makes
	 * updateCheck mark none as chosen.
	 */
	private int curink = 0;
	/**
	 * Highlighted slot, kept in 1..3 because the left and right handlers wrap around.
	 */
	private int cindex = 1;
	private int resVer = 0;
	/**
	 * Bitmap sets indexed by slot minus one: ulive is plain, ulivec is highlighted but not chosen,
	 * live is chosen but not highlighted, and livec is both.
	 */
	private Bitmap[] ulive = new Bitmap[3];
	private Bitmap[] ulivec = new Bitmap[3];
	private Bitmap[] live = new Bitmap[3];
	private Bitmap[] livec = new Bitmap[3];
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();

	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(final Object obj, final String value,
				ArrayList<Integer> type) {
			// resVer is recorded under the loaded file name before type is checked, so it is
			// written even when type is null.
			tools.dm_writeInt("txDatas", value, resVer, SetActivity2.this);
			if (type == null) {
				return;
			}
			for (int i = 0; i < type.size(); i++) {
				// Type 1 is a picture to place on screen, and type 2 (below) is one of the twelve
				// state bitmaps arriving.
				if (type.get(i).intValue() == 1) {
					czImgLoaderData data = (czImgLoaderData) obj;
					// With a context, the decoded bitmap is added as a new view on the UI thread.
					// Without one, the existing data.img is updated 10 ms later through the
					// handler.
					if (data.ctx != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Log.e("EEEEEEEEEE", "down success" + " and " + "load:" + value);
								czImgLoaderData data = (czImgLoaderData) obj;
								ImageView img = new ImageView(SetActivity2.this);
								if (data.bmp != null
										&& data.layer != null) {
									img = tools.addPicF(data.ctx, data.bmp,
											data.tag, data.layoutparams,
											data.layer);
								}
								// When the freshly shown image is the highlighted or the chosen
								// slot, it is redrawn right away, so it does not keep its plain
								// picture.
								if (img.getVisibility() != View.INVISIBLE) {
									img.startAnimation(tools.createAlphaAni(0, 1, 0,
											500));
									if (data.tag == cindex || data.tag == curink) {
										updateCheck();
									}
								}
							}
						});
					} else {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								czImgLoaderData data = (czImgLoaderData) obj;
								ImageView img = data.img;
								tools.compareAddPic(img, data.x, data.y, value,
										data.tag, data.layer, data.aX, data.aY,
										data.sX, data.sY);
								img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
							}
						}, 10);
					}

				} else if (type.get(i).intValue() == 2) {
					// The finished file is reread from FilePath.saveDirFile into the array entry
					// matching its name. A name not listed here changes nothing but still triggers
					// the repaint below.
					if (value.equals("new_manager_unliverc1.png")) {
						ulive[0] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc1.png");
					} else if (value.equals("new_manager_unliverc2.png")) {
						ulive[1] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc2.png");
					} else if (value.equals("new_manager_unliverc3.png")) {
						ulive[2] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc3.png");
					} else if (value.equals("new_manager_unliverc1_check.png")) {
						ulivec[0] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc1_check.png");
					} else if (value.equals("new_manager_unliverc2_check.png")) {
						ulivec[1] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc2_check.png");
					} else if (value.equals("new_manager_unliverc3_check.png")) {
						ulivec[2] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_unliverc3_check.png");
					} else if (value.equals("new_manager_liverc1.png")) {
						live[0] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc1.png");
					} else if (value.equals("new_manager_liverc2.png")) {
						live[1] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc2.png");
					} else if (value.equals("new_manager_liverc3.png")) {
						live[2] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc3.png");
					} else if (value.equals("new_manager_liverc1_check.png")) {
						livec[0] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc1_check.png");
					} else if (value.equals("new_manager_liverc2_check.png")) {
						livec[1] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc2_check.png");
					} else if (value.equals("new_manager_liverc3_check.png")) {
						livec[2] = tools.streamLoadBmp(FilePath.saveDirFile
								+ "new_manager_liverc3_check.png");
					}
					// Repaints after the bitmap swap, posted to the handler rather than run inline
					// in the callback.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							updateCheck();
						}
					}, 10);
				}
			}
		}

		@Override
		public void onLoadFail(String value, int type) {

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "SetActivity");
		super.onCreate(savedInstanceState);

		// 顶级控件
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);

		// The UI version from getUiVersion(3) goes with the background and every state bitmap
		// request, and cild writes it back per file.
		resVer = PPostManager.getUiVersion(3);
		curink = tools.dm_readInt("txDatas", FilePath.curink, this);
		tools.addPicF_dlnative(this, cild, 0, 0, "fcm_bg.jpg",
				-1, mianLayout, 0, 0, resVer);
		// initData waits 100 ms after the background request is made.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		}, 100);
	}

	private void initData() {
		// Slot pictures go at x 321, 641 and 961, centred by the 0.5 anchors, with tags 1 to 3;
		// changePic in updateCheck addresses the slots by these same numbers.
		tools.addPicF_dl2(this, cild, 321, 409, "new_manager_unliverc1.png",
				1, mianLayout, 0.5, 0.5);
		tools.addPicF_dl2(this, cild, 641, 409, "new_manager_unliverc2.png",
				2, mianLayout, 0.5, 0.5);
		tools.addPicF_dl2(this, cild, 961, 409, "new_manager_unliverc3.png",
				3, mianLayout, 0.5, 0.5);

		// Each request passes cild with type 2, so a later delivery lands in cild's second branch
		// and refills this same entry.
		ulive[0] = tools.streamLoadBmp(this, cild, "new_manager_unliverc1.png", 2, resVer);
		ulive[1] = tools.streamLoadBmp(this, cild, "new_manager_unliverc2.png", 2, resVer);
		ulive[2] = tools.streamLoadBmp(this, cild, "new_manager_unliverc3.png", 2, resVer);

		ulivec[0] = tools.streamLoadBmp(this, cild, "new_manager_unliverc1_check.png", 2, resVer);
		ulivec[1] = tools.streamLoadBmp(this, cild, "new_manager_unliverc2_check.png", 2, resVer);
		ulivec[2] = tools.streamLoadBmp(this, cild, "new_manager_unliverc3_check.png", 2, resVer);

		live[0] = tools.streamLoadBmp(this, cild, "new_manager_liverc1.png", 2, resVer);
		live[1] = tools.streamLoadBmp(this, cild, "new_manager_liverc2.png", 2, resVer);
		live[2] = tools.streamLoadBmp(this, cild, "new_manager_liverc3.png", 2, resVer);

		livec[0] = tools.streamLoadBmp(this, cild, "new_manager_liverc1_check.png", 2, resVer);
		livec[1] = tools.streamLoadBmp(this, cild, "new_manager_liverc2_check.png", 2, resVer);
		livec[2] = tools.streamLoadBmp(this, cild, "new_manager_liverc3_check.png", 2, resVer);

		updateCheck();
	}

	/**
	 * Example: cindex 2 with curink 3 gives slot 1 ulive, slot 2 ulivec and slot 3 live, while
	 * cindex 3 with curink 3 gives ulive, ulive and livec.
	 */
	private void updateCheck() {
		for (int i = 0; i < 3; i++) {
			if (cindex == curink) {
				if (cindex == (i + 1)) {
					tools.changePic(i + 1, livec[i], mianLayout);
				} else {
					tools.changePic(i + 1, ulive[i], mianLayout);
				}
			} else {
				if (cindex == (i + 1)) {
					tools.changePic(i + 1, ulivec[i], mianLayout);
				} else if (curink == (i + 1)) {
					tools.changePic(i + 1, live[i], mianLayout);
				} else {
					tools.changePic(i + 1, ulive[i], mianLayout);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer != null) {
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		}
		proKeyCode1(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private void proKeyCode1(int keyCode) {
		switch (keyCode) {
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
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		default:
			break;
		}
	}

	/**
	 * Commits the highlight as the choice, repaints, then saves it under FilePath.curink so
	 * onCreate restores it next time.
	 */
	private void onKeyPressOK() {
		curink = cindex;
		updateCheck();
		tools.dm_writeInt("txDatas", FilePath.curink, curink, this);
	}

	/**
	 * Wraps from 3 to 1.
	 */
	private void onKeyPressRight() {
		cindex++;
		if (cindex == 4) {
			cindex = 1;
		}
		updateCheck();
	}

	/**
	 * Wraps from 1 to 3.
	 */
	private void onKeyPressLeft() {
		cindex--;
		if (cindex == 0) {
			cindex = 3;
		}
		updateCheck();
	}

	/**
	 * Up and down do nothing on this single row.
	 */
	private void onKeyPressDown() {

	}

	private void onKeyPressUp() {

	}

}
