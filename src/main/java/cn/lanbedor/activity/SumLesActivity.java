/*
 * Shows a two-row grid of pictures that scrolls sideways, one picture per entry of a list of id
 * pairs. The direction keys move an enlarged highlight, and OK opens CatActivity for the
 * highlighted entry. onCreate builds the layer stack, loads the list through getlids, derives the
 * counts and runs initData 100 ms later. initData requests one picture per entry, with ids 1..n,
 * into self. The loader callback cild adds pictures as they arrive and calls updateCheck so the
 * highlight stays enlarged and on top. onStop and onResume suspend and resume the shared loader
 * for cild.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;
import java.util.Arrays;

public class SumLesActivity extends Activity {
	private AbsoluteLayout mianLayout;
	private AbsoluteLayout self;
	private AbsoluteLayout svcLayer;
	private AbsoluteLayout checkLayer;
	private ImageView checkBox;
	private HorizontalScrollView scv;
	private CzDownActivity m_dn;
	/**
	 * First field of each list line; it names the sumles_<n>.png picture for the entry.
	 */
	private int[] alid; // lid
	/**
	 * Second field of each list line, parsed by atoi and sent as the lid extra in onKeyPressOK.
	 */
	private String[] paras;
	private int resVer = 0;
	private int classCounts = 35;
	private int payCounts;
	/**
	 * Number of items in the first row, which is half the count rounded up: 35 entries give 18, so
	 * the second row holds 17.
	 */
	private int hpayCounts;
	/**
	 * 1-based highlighted entry, which is also the view id that updateCheck looks up.
	 */
	private int cindex = 1;
	/**
	 * Id of the view currently enlarged, or -1 when none is known.
	 */
	private int lastCheck = -1;
	/**
	 * Set by onStop and cleared by onResume, so suspend and resume are each applied once per stop.
	 */
	private boolean isThStop = false;
	private czBmpBuffer imgBuffer;

	@SuppressLint("HandlerLeak")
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

	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> type) {
			// resVer is recorded under the loaded name before type is checked, so it is written
			// even when type is null.
			tools.dm_writeInt("txDatas", value, resVer, SumLesActivity.this);
			if (type == null) {
				return;
			}
			for (int i = 0; i < type.size(); i++) {
				if (type.get(i) == 1) {
					czImgLoaderData data = (czImgLoaderData) obj;
					if (data.ctx != null) {
						runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Log.e("EEEEEEEEEE", "down success" + " and " + "load:" + value);
										czImgLoaderData data = (czImgLoaderData) obj;
										ImageView img = new ImageView(SumLesActivity.this);
										if (data.bmp != null && data.layer != null) {
											img = tools.addPicF(data.ctx, data.bmp, data.tag,
													data.layoutparams, data.layer);
										}
										if (img.getVisibility() != View.INVISIBLE) {
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
											// If the new picture is the highlighted view, it gets
											// the enlargement; otherwise the highlighted view is
											// brought to the front so the new picture does not
											// cover it.
											View v = findViewById(cindex);
											if (img == v) {
												updateCheck();
											} else if (v != null) {
												v.bringToFront();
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
										data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
								img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
								// The highlight is reapplied only when the updated picture is
								// checkBox.
								if (img == checkBox) {
									updateCheck();
								}
							}
						}, 10);
					}
				} else if (type.get(i) == 2) {
					// Type 2 only asks for a repaint.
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
		public void onLoadFail(String name, int type) {

		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "SumLesActivity");
		super.onCreate(savedInstanceState);

		// 顶级布局
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		svcLayer = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);

		// HorizontalScrollView
		scv = new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		// scv holds svcLayer, which holds self for the pictures and checkLayer on top of it.
		scv.addView(svcLayer);
		svcLayer.addView(self);
		svcLayer.addView(checkLayer);

		resVer = PPostManager.getUiVersion(5);

		// alid must be filled before the counts below are derived from its length.
		getlids();
		classCounts = alid.length;
		payCounts = alid.length;
		hpayCounts = (int) Math.ceil(payCounts / 2.0);

		// 初始化缓存
		imgBuffer = new czBmpBuffer(this);

		tools.addPicF_dlnative(this, cild, 0, 0, "all_background.jpg",
				-1, mianLayout, 0, 0, resVer); // 背景

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);

	}

	private void getlids() {
		String returnStr = tools.dm_readString("fileDatas", FilePath.alllids, this); // 尝试读取本地数据
		if ((returnStr == null) || (returnStr.equals(""))) { // 本地数据不存在
			returnStr = PPostManager.getFromAssets(this, "alllids2.5.ini"); // 读取assets中的数据
		}

		String[] strLines = returnStr.split("\n"); // 读取的数据可能有多行，这里是对数据进行分行
		alid = new int[strLines.length];
		paras = new String[strLines.length];

		int count = 0;
		for (int i = 0; i < strLines.length; i++) {
			// Blank lines are skipped. alid and paras are both packed by count and trimmed to
			// the number of entries read. Every line needs at least two comma-separated fields.
			if ((strLines[i].equals("\n")) || (strLines[i].trim().equals(""))) {
				continue;
			}
			String[] column = strLines[i].split(",");
			alid[count] = atoi(column[0]);
			paras[count] = column[1];
			count++;
		}
		// Example: three lines with one of them blank give count 2, so both arrays end up with
		// length 2.
		alid = Arrays.copyOf(alid, count);
		paras = Arrays.copyOf(paras, count);
	}

	private void initData() {
		mianLayout.addView(scv);
		int x = 86;
		int y = 266 / 2; // Y坐标
		// Pictures start at x 86, y 133 and step 177 to the right; after a full row x returns to
		// 86 and y grows by 276. payCounts and classCounts are both alid.length, so the else
		// branch applies and rows break after hpayCounts items.
		for (int i = 0; i < classCounts; i++) {
			String imgID = "sumles_" + alid[i] + ".png";
			tools.addPicF_dl2(this, cild, x, y, imgID,
					i + 1, self, 0, 0);

			x += 177;
			if (payCounts < (classCounts / 2)) {
				if (((i + 1) % (classCounts / 4)) == 0) {
					x = 86;
					y += 276;
				}
			} else {
				if (((i + 1) % hpayCounts) == 0) {
					x = 86;
					y += 276;
				}
			}

		}

		// 手动控制滚动条长度
		tools.addBankF(this, (classCounts / 2) * 177 + 86 + 50, 0, 1, 720, self, 0, 0);

		updateCheck();
	}

	@SuppressLint("NewApi")
	private void updateCheck() {
		// On the first call lastCheck becomes cindex, so the same view is reset and then enlarged.
		// If the highlighted view has not been added yet, lastCheck goes back to -1 so a later
		// call retries.
		if (lastCheck != cindex) {
			if (lastCheck == -1) {
				lastCheck = cindex;
			}

			View v = findViewById(cindex);
			View v2 = findViewById(lastCheck);
			if (v2 != null) {
				v2.setScaleX(1.0f);
			}
			if (v2 != null) {
				v2.setScaleY(1.0f);
			}
			if (v == null) {
				lastCheck = -1;
			} else {
				v.setScaleX(1.2f);
				v.setScaleY(1.2f);
				v.bringToFront();
				self.invalidate();
				lastCheck = cindex;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer != null) {
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		}
		// Keys are ignored while m_dn is shown. Back also stops cild's loads and clears the bitmap
		// buffer after finish.
		if (m_dn == null) {
			proKeyCode1(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				PImageLoader pi = PImageLoader.getInstance();
				pi.setStop(cild);

				imgBuffer.clearObjs();
			}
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

	@SuppressLint("NewApi")
	private void onKeyPressOK() {
		// A network connection is required. paras is 0-based, so entry cindex reads
		// paras[cindex-1].
		if (!tools.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
		} else {
			int theLid = atoi(paras[cindex - 1]);
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid", theLid);
			intent.putExtra("right", 1);
			startActivity(intent);
		}
	}

	private void onKeyPressRight() {
		// Scroll offsets use a 1280-wide layout scaled by tools.mScreenWidth. When the position
		// within its row is a multiple of 7, the view scrolls to that item: cindex 7 gives
		// 6*177+86 = 1148. Reaching hpayCounts+1, the first item of row two, scrolls back to 0.
		if (cindex < classCounts) {
			cindex++;
			if (cindex <= hpayCounts && cindex % 7 == 0) {
				scv.smoothScrollTo(((cindex - 1) * 177 + 86) * tools.mScreenWidth / 1280, 0);
			} else if (cindex > hpayCounts && (cindex - hpayCounts) % 7 == 0) {
				scv.smoothScrollTo(((cindex - hpayCounts - 1) * 177 + 86) * tools.mScreenWidth / 1280, 0);
			} else if (cindex == hpayCounts + 1) {
				scv.smoothScrollTo(0, 0);
			}
			updateCheck();
		}
	}

	private void onKeyPressLeft() {
		if (cindex > 1) {
			cindex--;
			// Mirrors the right key. Stepping back to hpayCounts shows the end of row one, and a
			// row position with remainder 6 scrolls back a page of 7, or to 0 inside the first
			// page.
			if (cindex == hpayCounts) {
				scv.smoothScrollTo(((cindex - 7) * 177 + 86) * tools.mScreenWidth / 1280, 0);
			} else if (cindex <= hpayCounts && (cindex % 7) == 6) {
				if (cindex > 7) {
					scv.smoothScrollTo(((cindex - 7) * 177 + 86) * tools.mScreenWidth / 1280, 0);
				} else {
					scv.smoothScrollTo(0, 0);
				}
			} else if (cindex > hpayCounts && ((cindex - hpayCounts) % 7) == 6) {
				if ((cindex - hpayCounts) > 7) {
					scv.smoothScrollTo(((cindex - hpayCounts - 7) * 177 + 86) * tools.mScreenWidth / 1280, 0);
				} else {
					scv.smoothScrollTo(0, 0);
				}
			}
			updateCheck();
		}
	}

	private void onKeyPressDown() {
		// Moves to the same column in row two, clamped to the last entry: with 35 entries, 18
		// gives 36, which is clamped to 35.
		if (cindex <= hpayCounts) {
			cindex = cindex + hpayCounts;
			if (cindex > alid.length) {
				cindex = alid.length;
			}
			updateCheck();
		}
	}

	private void onKeyPressUp() {
		// Moves from row two to row one by subtracting hpayCounts; pressing up in row one changes
		// nothing.
		if (cindex > hpayCounts) {
			cindex = cindex - hpayCounts;
			updateCheck();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isThStop) {
			isThStop = false;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setResume(cild);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isThStop) {
			isThStop = true;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setSuspend(cild);
		}
	}

	/**
	 * Empty text and "0" give 0; any other string is trimmed and parsed, and text that is not a
	 * number throws NumberFormatException.
	 */
	public static int atoi(String str) {
		if (str.equals("")) {
			return 0;
		}
		if (str.equals("0")) {
			return 0;
		}
		return Integer.parseInt(str.trim());
	}
}
