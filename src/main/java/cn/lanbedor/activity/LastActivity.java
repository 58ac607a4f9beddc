/*
 * Runs a D-pad screen of recent lessons: four thumbnails in a two-by-two grid (view ids 1 to 4)
 * and a summary button (id 5), with a highlight frame over the selected item. onCreate draws the
 * background and calls getLastListFl, which fills Configure.lastLids/lastCids from the server or
 * with defaults and then calls initData to request the images. Images arrive through the cild
 * callback, which places them and re-runs updateCheck. The key handlers change cindex and rindex,
 * remember the old item in lastCheck and call updateCheck, and OK opens the screen for the
 * selected item.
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
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.Cz9PathImg;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LastActivity extends Activity {
	private AbsoluteLayout mianLayout;
	private czBmpBuffer imgBuffer;
	
	/**
	 * The item selected before the latest move; updateCheck scales it back to normal size.
	 */
	private ImageView lastCheck;
	/**
	 * Button bitmap shown while a grid item is selected; all2 is shown while the button itself is
	 * selected.
	 */
	private Bitmap all1;
	private Bitmap all2;
	//行数，1,2
	private int rindex = 1;
	//当前选中项，1-5
	private int cindex = 1;

	private Cz9PathImg checkBox9;
	
	private int resVer = 0;
	
	/**
	 * While this is true or m_dn exists, onKeyDown ignores every key, including back.
	 */
	private boolean isDownloading = false;
	private CzDownActivity m_dn;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 clears the layout and rebuilds the screen with initData; -1 only clears
			// it; 3 and 4 remove the download view so keys work again.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1:
					isDownloading = false;
					mianLayout.removeAllViews();

					break;
				case 2:
					isDownloading = false;
					mianLayout.removeAllViews();
					initData();
					break;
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
		public void onLoadFail(String value, int type) {
		}

		@Override
		public void onLoadSuccess(final Object obj, final String value,
				final ArrayList<Integer> type) {
			//存库
			tools.dm_writeInt("txDatas", value, resVer, LastActivity.this);
			if (type == null) {
				return;
			}
			for (int i = 0; i < type.size(); i++) {
				if (type.get(i) == 1) {
					// The work is posted through handler, which was created with the activity, so
					// it runs on the main thread and can touch views.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ImageView img = null;
							boolean hasloaded = false;
							// Each slot is checked separately rather than with else-if, so if two
							// slots share the same lid and cid, one download fills both.
							if (value.equals("lessonimg_new_"
									+ Configure.lastLids[0] + "_"
									+ Configure.lastCids[0] + ".png")) {
								View v = findViewById(1);
								if (v == null) {
									v = new ImageView(LastActivity.this);
									mianLayout.addView(v);
								}
								img = (ImageView) v;
								tools.compareAddPic(img, 154, 175, value, 1,
										mianLayout, 0, 0, 1, 1);
								hasloaded = true;
							}
							if (value.equals("lessonimg_new_"
									+ Configure.lastLids[1] + "_"
									+ Configure.lastCids[1] + ".png")) {
								View v = findViewById(2);
								if (v == null) {
									v = new ImageView(LastActivity.this);
									mianLayout.addView(v);
								}
								img = (ImageView) v;
								tools.compareAddPic(img, 493, 175, value, 2,
										mianLayout, 0, 0, 1, 1);
								hasloaded = true;
							}
							if (value.equals("lessonimg_new_"
									+ Configure.lastLids[2] + "_"
									+ Configure.lastCids[2] + ".png")) {
								View v = findViewById(3);
								if (v == null) {
									v = new ImageView(LastActivity.this);
									mianLayout.addView(v);
								}
								img = (ImageView) v;
								tools.compareAddPic(img, 154, 452, value, 3,
										mianLayout, 0, 0, 1, 1);
								hasloaded = true;
							}
							if (value.equals("lessonimg_new_"
									+ Configure.lastLids[3] + "_"
									+ Configure.lastCids[3] + ".png")) {
								View v = findViewById(4);
								if (v == null) {
									v = new ImageView(LastActivity.this);
									mianLayout.addView(v);
								}
								img = (ImageView) v;
								tools.compareAddPic(img, 493, 452, value, 4,
										mianLayout, 0, 0, 1, 1);
								hasloaded = true;
							}
							// Images that match no lesson slot, such as the background, are placed
							// with the position and layer carried in the loader's czImgLoaderData.
							if (!hasloaded) {
								czImgLoaderData data = (czImgLoaderData) obj;
								img = data.img;
								tools.compareAddPic(img, data.x, data.y, value,
										data.tag, data.layer, data.aX, data.aY,
										data.sX, data.sY);
							}
						
							img.startAnimation(tools.createAlphaAni(0f, 1f, 0,
									500));
							// If the image that just loaded is the selected one, the highlight can
							// now be sized to it.
							if(img == findViewById(cindex)){
								updateCheck();
							}
						}
					}, 10);
				} else if (type.get(i) == 2) {
					//"last_sumlesbtn1.png" "last_sumlesbtn2.png"后台返回的是这两张图片
					if (value.equals("last_sumlesbtn1.png")) {
						// A type-2 callback means a button bitmap finished downloading, so it is
						// read again from the save directory to replace the earlier result.
						all1 = tools.streamLoadBmp(FilePath.saveDirFile
								+ "last_sumlesbtn1.png");
					} else if (value.equals("last_sumlesbtn2.png")) {
						all2 = tools.streamLoadBmp(FilePath.saveDirFile
								+ "last_sumlesbtn2.png");
					} 
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//保证gone的图片在下载成后更新
							updateCheck();
						}
					}, 10);
				} 
				
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "LastActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		imgBuffer = new czBmpBuffer(this);
		
		
		// resVer is passed to every versioned image load and is recorded per image in
		// onLoadSuccess.
		resVer = PPostManager.getUiVersion(7);
		//加载背景
		tools.addPicF_dlnative(this, cild, 0, 0, "last_background.jpg", -1,
				mianLayout, 0, 0, resVer);
		// The grid is built only after the list request succeeds or fails, because the image names
		// depend on lastLids/lastCids.
		getLastListFl();
		
	}



	private void initData() {
		//加载底按钮图片
		all1 = tools.streamLoadBmp(this, cild, "last_sumlesbtn1.png", 2, resVer);
		all2 = tools.streamLoadBmp(this, cild, "last_sumlesbtn2.png", 2, resVer);
		//初始化添加图片
		if (Configure.isNewLast) {
			tools.addPicF_dl(this, cild, 108, 103, "last_notseen.jpg", -1,
					mianLayout, 0, 0, resVer);
		}else {
			tools.addPicF_dl(this, cild, 108, 103, "last_watchnear.jpg", -1,
					mianLayout, 0, 0, resVer);
			tools.addPicF_dl(this, cild, 108, 382, "last_watchmore.jpg", -1,
					mianLayout, 0, 0, resVer);
			
		}
		
		// The tags 1 to 4 match the ids that updateCheck and the key handlers look up with
		// findViewById(cindex).
		tools.addPicF_dl2(this, cild, 154, 175,
				"lessonimg_new_" + Configure.lastLids[0] + "_"
						+ Configure.lastCids[0] + ".png", 1, mianLayout, 0, 0);
		tools.addPicF_dl2(this, cild, 493, 175,
				"lessonimg_new_" + Configure.lastLids[1] + "_"
						+ Configure.lastCids[1] + ".png", 2, mianLayout, 0, 0);
		tools.addPicF_dl2(this, cild, 154, 452,
				"lessonimg_new_" + Configure.lastLids[2] + "_"
						+ Configure.lastCids[2] + ".png", 3, mianLayout, 0, 0);
		tools.addPicF_dl2(this, cild, 493, 452,
				"lessonimg_new_" + Configure.lastLids[3] + "_"
						+ Configure.lastCids[3] + ".png", 4, mianLayout, 0, 0);
		
		tools.addPicF_dl(this, cild, 825, 135, "last_sumlesbtn1.png", 5,
				mianLayout, 0, 0, resVer);
		
		// Nine lines of four comma-separated numbers, passed as-is to tools.add9rc together with
		// the cached checkboxrc file.
		String rcInfo = "0,0,49,49\n49,0,86,49\n86,0,132,49\n0,49,40,87\n49,49,86,87\n86,49,132,87\n0,87,49,134\n49,87,86,134\n86,87,132,134";
		//根据点ID直接加载缓存的9rc图片
		checkBox9 = tools.add9rc(this, rcInfo, 100, 70, 340, 236, FilePath.saveDirFile + "checkboxrc",
				1000, mianLayout, 0, 0);
		
		// Applies the starting selection, cindex 1, at once; it is applied again when each image
		// loads.
		updateCheck();
	
	}

	private void updateCheck() {
		// Scaling the previous item back to 1 before the new one is scaled to 1.1 keeps exactly
		// one item enlarged.
		if (lastCheck != null) {
			lastCheck.setScaleX(1f);
			lastCheck.setScaleY(1f);
		} else {
			if (checkBox9 != null ) {
				checkBox9.setVisibility(View.INVISIBLE);
			}
			
		}
		if (cindex < 5) {
			View v = findViewById(cindex);
		
			if(v!=null){
			AbsoluteLayout.LayoutParams lpDes = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
			// A view whose layout size is still WRAP_CONTENT in both directions has no image yet,
			// so the frame is hidden rather than placed over nothing.
			if (lpDes.width == AbsoluteLayout.LayoutParams.WRAP_CONTENT && lpDes.height == AbsoluteLayout.LayoutParams.WRAP_CONTENT) {
				//图片还没有加载好就进来这里就是 该页面没有显示任何图片的特殊情况
				//如果正常进来的话也可能这里GONE，就是图片还没有加载出来。
				if (checkBox9 != null ) {
					checkBox9.setVisibility(View.INVISIBLE);
				}
				
			}else {
				// Grid selected: the button shows its all1 image and the chosen thumbnail grows to
				// 1.1 with the frame on top of it.
				ImageView img = (ImageView) findViewById(5);
				img.setImageBitmap(all1);

				ImageView img2 = (ImageView) findViewById(cindex);
				img2.setScaleX(1.1f);
				img2.setScaleY(1.1f);
				if (checkBox9 != null ) {
					checkBox9.setVisibility(View.VISIBLE);
					checkBox9.bringToFront();
					tools.changeToViewPosSpec(checkBox9, img2, 340, 236);
				}
			}
			
		}

	} else {
			if (checkBox9 != null ) {
				checkBox9.setVisibility(View.INVISIBLE);
			}
			
			// Button selected: the frame is hidden and the button switches to all2.
			ImageView img = (ImageView) findViewById(cindex);
			img.setImageBitmap(all2);

		}
		
		
		
	}
	public static int atoi(String text){
		// Returns 0 for "" or "0"; any other text is trimmed and parsed, so non-numeric text
		// throws NumberFormatException.
		return text.equals("") || text.equals("0") ? 0 : Integer.parseInt(text.trim());
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click sound plays for every key, even ones that are ignored during a download.
		if(Configure.btnPlayer!=null)
			Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1.0f);
		
		if(isDownloading||m_dn!=null)
		{
			
		}
		else{
			proKeyCode1(keyCode);
			if(keyCode== KeyEvent.KEYCODE_BACK){
				finish();
				imgBuffer.clearObjs();
			}
		}

		// Always returns false, so the key is reported as unhandled even after it has been
		// processed.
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
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;

		default:
			break;
		}

	}
	

	private void onKeyPressOK() {
		if (!tools.isNetworkConnected(LastActivity.this)) {
			Toast.makeText(this, R.string.netconerr, Toast.LENGTH_LONG).show();
			return;
		}
		// Items 1 and 2 open a course screen; items 3 and 4 play a video; item 5 opens
		// SumLesActivity.
		if (cindex < 3) {
			//最近学习 的前两个进课程
			
			
			//根据LID 获取类型 是CAT1还是CAT2 通过lid获取lid的c_id
			int ltype = tools.getltypeWithLid(Configure.lastLids[cindex-1]);
			
			Configure.catLid = Configure.lastLids[cindex-1];
			Configure.catCid = Configure.lastCids[cindex-1];
			// ltype 1 to 4 goes to CatActivity; any other value goes to CatActivity2 with type =
			// ltype - 5, so ltype 7 sends type 2.
			if(ltype>0 && ltype<5){
				Intent intent = new Intent();
				intent.setClass(LastActivity.this, CatActivity.class);
				 
				intent.putExtra("lid", Configure.lastLids[cindex-1]);
				// right = 1 表示 从最近学习进入这个页面
				intent.putExtra("right", 1);
				startActivity(intent);
			}else {
				//其余类型走CatActivity2
				int type = (ltype-5);
				Intent intent = new Intent();
				intent.setClass(LastActivity.this, CatActivity2.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
			
		} else if (cindex < 5) {
			//最近学习最后两个 动画类型的进playactivity
			Intent intent = new Intent();
			intent.setClass(LastActivity.this, PlayActivity.class);
			intent.putExtra("lid", Configure.lastLids[cindex-1]);
			intent.putExtra("vid", Configure.lastCids[cindex-1]);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} else {
			Intent intent = new Intent();
			intent.setClass(LastActivity.this, SumLesActivity.class);
			startActivity(intent);
		}
		


	}
	
	private void onKeyPressRight() {
		if (cindex < 5) {
			lastCheck = (ImageView) findViewById(cindex);
			cindex++;
			// Moving right from item 2, the end of the top row, jumps straight to the button (5)
			// instead of wrapping to item 3.
			if (cindex == 3) {
				cindex = 5;
			}
			updateCheck();
		}
	}

	private void onKeyPressLeft() {
			if (cindex > 1) {
				lastCheck = (ImageView) findViewById(cindex);
				// Left from item 3 does nothing. Left from the button goes to 4, but to 2 if the
				// selection came from the top row (rindex 1). Example: 2 → right → 5 → left → 4 →
				// 2.
				if (rindex == 2 && cindex == 3) {

				} else {
					cindex--;
					if (cindex == 4 && rindex == 1) {
						cindex = 2;
					}
					updateCheck();
				}

			}
	}

	private void onKeyPressDown() {
			// Only the top row can move down: 1 becomes 3 and 2 becomes 4. Pressing down on the
			// button does nothing.
			if (cindex < 3) {
				lastCheck = (ImageView) findViewById(cindex);
				cindex += 2;
				rindex++;
				updateCheck();
			}
	}

	private void onKeyPressUp() {
			if (cindex > 2 && cindex < 5) {
				lastCheck = (ImageView) findViewById(cindex);
				cindex -= 2;
				rindex--;
				updateCheck();
			}
		
	}

	public void getLastListFl() {

		MyTask task = new MyTask(
				"http://www.lessons.example/apiv3.aspx?func=10&se="
						+ Configure.session);

		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String data) {
				String returnStr = data;
				// Splitting on braces puts each record at an odd index, so "{12,3}{0,0}" gives
				// ["", "12,3", "", "0,0"]. That is two records, read from strLine[1] and
				// strLine[3].
				String[] strLine = returnStr.split("[{}]");
				// 以下为数据解析
				if (strLine.length / 2 >= 2) {

					for (int i = 0; i < strLine.length / 2; i++) {
						String[] strColumn = strLine[i * 2 + 1].split(",");
						Configure.lastLids[i] = atoi(strColumn[0]);
						Configure.lastCids[i] = atoi(strColumn[1]);
					}
					// A first lid of 0 means there is no history, so all six slots get the
					// defaults lid = i/2+1 and cid = i%2+1, giving
					// (1,1),(1,2),(2,1),(2,2),(3,1),(3,2).
					if (Configure.lastLids[0] == 0) {
						Configure.isNewLast = true;
						for (int i = 0; i < 6; i++) {
							Configure.lastLids[i] = i / 2 + 1;
							Configure.lastCids[i] = i % 2 + 1;
						}
					}else {
						Configure.isNewLast = false;
						// Otherwise only zero entries in slots 1 to 5 are defaulted. For example,
						// record "0,0" in slot 1 becomes lid 1, cid 2.
						for (int i = 1; i < 6; i++) {
							if (Configure.lastLids[i] == 0) {
								Configure.lastLids[i] = i / 2 + 1;
							}
							if (Configure.lastCids[i] == 0) {
								Configure.lastCids[i] = i % 2 + 1;
							}
						}
						
						//最后两个视频 设置位lastids 2,3
						Configure.lastLids[2] = Configure.lastLids[4];
						// Records 5 and 6 are copied into slots 2 and 3 for the bottom row, so
						// records 3 and 4 are never shown.
						Configure.lastLids[3] = Configure.lastLids[5];
						Configure.lastCids[2] = Configure.lastCids[4];
						Configure.lastCids[3] = Configure.lastCids[5];
						
					}
				}
				initData();

			}
			@Override
			public void onDataFailed() {
				// On failure, values from an earlier load are kept and only zero slots are filled
				// with the same defaults.
				Configure.isNewLast = true;
				for (int i = 0; i < 6; i++) {
					if (Configure.lastLids[i] == 0) {
						Configure.lastLids[i] = i / 2 + 1;
					}
					if (Configure.lastCids[i] == 0) {
						Configure.lastCids[i] = i % 2 + 1;
					}
				}
				initData();
			}
		});
		task.execute();

	}
	
	
}
