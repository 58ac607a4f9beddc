/*
 * Shows a VIP purchase screen that is built from rows of a text layout and driven by
 * remote-control key events. getInfo parses the rows into VipBuyInfo entries. The first entry is
 * drawn in onCreate and the rest 100 ms later, and cindex tracks the focused entry by its tag
 * while the arrow keys follow each entry's neighbour tags. OK runs procPara, which either walks a
 * code dialog through pricemode 0, 1 and 2 (pindex picks the highlighted control) or toggles a
 * purchase box that loads images and may poll the server every 5 seconds. Orders go to
 * SDK_pay.icw2_pay with handler, whose -1000 message stops polling and closes the screen.
 */
package cn.lanbedor.iqt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import utils.Configure;
import utils.FilePath;
import utils.MyBitmapTask;
import utils.MyTask;
import utils.OnDataFinishedListener;
import utils.PImageLoader;
import utils.PPostManager;
import utils.czBmpBuffer;
import utils.czImgLoader;
import utils.tools;

public class VipBuyActivityNew extends Activity{
	private static final String TAG = "VipBuyActivity";
	private AbsoluteLayout mianLayout;
	private czBmpBuffer imgBuffer;
	private ImageView buybg,buybcode;
	/**
	 * Polling timer created each time the purchase box opens with the pay-mode flag set; Back and
	 * the -1000 message cancel it.
	 */
	private Timer timer;
	/**
	 * The lid of the item whose purchase box is open; check_pay looks for this value in the
	 * server's reply.
	 */
	private int check_pay_lid;
	/**
	 * One parsed layout row: the kind of element, where it sits, its images, and the tags used for
	 * focus movement and for the OK action.
	 */
	private class VipBuyInfo{
		int type;
		int x;
		int y;
		String resnor;
		String rescheck;
		/**
		 * Identity used for focus: cindex holds a tag value, not an array position, and getCurInfo
		 * resolves it to the first entry with that tag.
		 */
		int tag;
		/**
		 * The four neighbour fields hold the tag to move to for each arrow key; a value of 0 or
		 * below means the key does nothing.
		 */
		int cindexl;//当前点到左边
		int cindexr;
		int cindexu;
		int cindexd;
		int clickType;
		String para;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * runnables posted here and in cild run on the UI thread.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
				// Sent by check_pay once the item is found as paid, and also passed to
				// SDK_pay.icw2_pay; it stops polling and then finishes the activity.
				case -1000:
					if (timer != null) {
						timer.cancel();
					}
					VipBuyActivityNew.this.finish();
					break;
				}
			}
		}
	};

	/**
	 * Sized to the raw line count, so comment lines and blank lines leave null slots at the end;
	 * every loop over it stops at the first null.
	 */
	private VipBuyInfo[] aInfo; 
	/**
	 * Tag of the focused entry; -1 until the first type 2 or 6 entry with a positive tag is drawn.
	 */
	private int cindex=-1;
	private ImageView checkBox;
	private ImageView btnBg;
	private ImageView btnYes;
	private ImageView btnNo;
	private ImageView btnSub;
	private ImageView btnSubMask;
	private ImageView noticeNo;
	private EditText et;
	private Bitmap bmpYes1;
	private Bitmap bmpYes2;
	private Bitmap bmpNo1;
	private Bitmap bmpNo2;
	private Bitmap btnSub1;
	private Bitmap btnSub2;
	/**
	 * Only meaningful while pricemode is above 0; updateCheck swaps the Yes, No and Submit bitmaps
	 * according to it.
	 */
	private int pindex=1;//1 yes, 2 no, 3 code input, 4 submit
	/**
	 * 0 means no dialog, 1 means the Yes/No dialog with Submit masked, and 2 means code entry,
	 * where pindex moves between 3 and 4.
	 */
	private int pricemode=0;
	private int resVer=0;
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * True while the purchase box from a non-5 click type is on screen; it blocks arrow-key focus
	 * moves and changes what Back and OK do.
	 */
	private Boolean isShowBox=false;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "VipBuyActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		imgBuffer=new czBmpBuffer(this);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		// This value is passed to every image load and is stored per image name in
		// cild.onLoadSuccess.
		resVer=PPostManager.getUiVersion(8);
		
		getInfo();
		preInitData();
		// Only entry 0 is drawn before onCreate returns; the other entries and the button bitmaps
		// are added on the UI thread 100 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);
	}
	@SuppressLint("NewApi")
	private void getInfo(){
		// A stored copy of the layout takes precedence, and the bundled asset is read only when
		// nothing is stored.
		String returnStr = tools.dm_readString("fileDatas", FilePath.vip_main,this);
		if (returnStr.equals("")) {
			returnStr=PPostManager.getFromAssets(this,"vip_main3.0.ini");
		}
		String[] strLines = returnStr.split("\n");

		aInfo=new VipBuyInfo[strLines.length];
		int count=0;
		for (int i = 0; i < strLines.length; i++) {
			if (!strLines[i].equals("\n")
					&& !strLines[i].equals("")) {
				// Blank lines are skipped just above, so taking the first character cannot fail
				// here; rows starting with # or @ are not parsed.
				String sTemp=strLines[i].substring(0, 1);
				if (sTemp.equals("#") || sTemp.equals("@")) {
					continue;
				}
				// Each row needs at least 12 comma-separated columns (type, x, y, normal image,
				// check image, tag, left, right, up, down neighbour tags, click type, para),
				// otherwise indexing throws.
				String[] strColumns = strLines[i].split(",");
				aInfo[count]=new VipBuyInfo();
				aInfo[count].type=atoi(strColumns[0]);
				aInfo[count].x=atoi(strColumns[1]);
				aInfo[count].y=atoi(strColumns[2]);
				aInfo[count].resnor=strColumns[3];
				aInfo[count].rescheck=strColumns[4];
				aInfo[count].tag=atoi(strColumns[5]);
				aInfo[count].cindexl=atoi(strColumns[6]);
				aInfo[count].cindexr=atoi(strColumns[7]);
				aInfo[count].cindexu=atoi(strColumns[8]);
				aInfo[count].cindexd=atoi(strColumns[9]);
				aInfo[count].clickType=atoi(strColumns[10]);
				// para is kept raw; procPara later splits it on '!' and reads indices 0, 1, 2, 7,
				// 8, 9 and 10.
				aInfo[count].para=strColumns[11];
				++count;
			}
		}
	}

	private void initData(){
		// Starts at index 1 because preInitData has already drawn entry 0, and needs at least two
		// slots for there to be anything left to draw.
		if (aInfo.length>=2) {
			for(int i=1;i<aInfo.length;++i){
				if (aInfo[i]==null) {
					break;
				}
				// Types 2 and 6 are drawn the same way, with tag -100 selecting the native loader,
				// and they can set the initial focus; 3 shows only when Configure.g_vipLast is 0,
				// 4 and 5 only when it is positive, and other types are ignored.
				if (aInfo[i].type == 2) {
					if (aInfo[i].tag == -100) {
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}else {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}

					if (cindex < 0 && aInfo[i].tag > 0) {
						cindex = aInfo[i].tag;
					}
				}
				else if (aInfo[i].type == 3) {
					if (Configure.g_vipLast == 0) {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}
				}
				else if (aInfo[i].type == 4) {
					if (Configure.g_vipLast > 0) {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}
				}
				else if (aInfo[i].type == 5) {
					if (Configure.g_vipLast > 0) {
						addNum(Configure.g_vipLast, aInfo[i].resnor, aInfo[i].x, aInfo[i].y, aInfo[i].tag);
					}
				}
				else if (aInfo[i].type == 6) {
					if (aInfo[i].tag == -100) {
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}else {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}

					if (cindex < 0 && aInfo[i].tag > 0) {
						cindex = aInfo[i].tag;
					}
				}
			}
			// Normal/highlighted pairs that updateCheck swaps in; they are only used once a dialog
			// exists, since that branch needs pricemode above 0.
			bmpYes1=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_yesbtn1");
			bmpYes2=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_yesbtn2");
			bmpNo1=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_nobtn1");
			bmpNo2=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_nobtn2");
			btnSub1=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_subbtn1");
			btnSub2=tools.streamLoadBmp(FilePath.saveDirFile+"cw_vip_subbtn2");
			updateCheck();	
		}
	}
	
	private void preInitData(){
		if (aInfo.length>=1) {
			// Handles just entry 0, using the same per-type rules as initData, so the first row
			// appears without the 100 ms delay.
			for(int i=0;i<1;++i){
				if (aInfo[i]==null) {
					break;
				}
				if (aInfo[i].type == 2) {
					if (aInfo[i].tag == -100) {
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}else {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}

					if (cindex < 0 && aInfo[i].tag > 0) {
						cindex = aInfo[i].tag;
					}
				}
				else if (aInfo[i].type == 3) {
					if (Configure.g_vipLast == 0) {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}
				}
				else if (aInfo[i].type == 4) {
					if (Configure.g_vipLast > 0) {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}
				}
				else if (aInfo[i].type == 5) {
					if (Configure.g_vipLast > 0) {
						addNum(Configure.g_vipLast, aInfo[i].resnor, aInfo[i].x, aInfo[i].y, aInfo[i].tag);
					}
				}
				else if (aInfo[i].type == 6) {
					if (aInfo[i].tag == -100) {
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}else {
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5,resVer);
					}

					if (cindex < 0 && aInfo[i].tag > 0) {
						cindex = aInfo[i].tag;
					}
				}
			}
			// With pricemode still 0 this takes the checkbox branch and places the focus marker if
			// entry 0 set cindex.
			updateCheck();	
		}
	}
	private void updateCheck(){
		// In the dialog, exactly one control shows its highlighted bitmap; pindex 3 (the code
		// field) highlights none of the buttons.
		if (pricemode>0) {
			if (pindex==1) {
				btnYes.setImageBitmap(bmpYes2);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub1);
			}else if (pindex==2) {
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo2);
				btnSub.setImageBitmap(btnSub1);
			}else if (pindex==4) {
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub2);
			}else {
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub1);
			}
			// A getVisibility result of 0 is View.VISIBLE, so the keyboard stays up only while
			// pindex is 3 and the submit mask is hidden, which is code-entry mode.
			if (pindex!=3||btnSubMask.getVisibility() == 0) {
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   								
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}else {
			if (cindex>0) {
				VipBuyInfo pinfoT=getCurInfo();
				if (pinfoT!=null) {
					// The first call creates the marker view at the focused entry's position;
					// later calls reuse that view and only swap its bitmap and position.
					if (checkBox==null) {
						checkBox=tools.addPicF_dl(this, cild, pinfoT.x, pinfoT.y, pinfoT.rescheck, -1, mianLayout, 0.5, 0.5,resVer);
					}else {
						Bitmap bmp=imgBuffer.getBmp(pinfoT.rescheck);
						if (bmp==null) {
							// A missing check image is requested with load type 2, and cild calls
							// updateCheck again when it arrives, so the marker catches up later.
							imgBuffer.appendBmp(pinfoT.rescheck, pinfoT.rescheck, this, cild, 2, resVer);
							bmp=imgBuffer.getBmp(pinfoT.rescheck);
						}
						if (bmp!=null) {
							AbsoluteLayout.LayoutParams lpDes=(AbsoluteLayout.LayoutParams)checkBox.getLayoutParams();
							// A view still sized WRAP_CONTENT gets explicit params sized from the
							// bitmap, keeping its old x and y.
							if (lpDes.width==AbsoluteLayout.LayoutParams.WRAP_CONTENT&&lpDes.height==AbsoluteLayout.LayoutParams.WRAP_CONTENT) {
								AbsoluteLayout.LayoutParams lpNew = tools.getRightLayoutParams(this, 0, 0, bmp.getWidth(), bmp.getHeight());
								lpNew.x=lpDes.x;
								lpNew.y=lpDes.y;
								checkBox.setLayoutParams(lpNew);
							}
							checkBox.setImageBitmap(bmp);
							tools.changViewPos(checkBox, pinfoT.x, pinfoT.y, 0.5, 0.5);
						}
					}
				}
			}
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// play the button sound
		Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		
		// Navigation runs before the Back handling, so every key, Back included, is offered to the
		// arrow and OK handlers first.
		proKeyCode1(keyCode);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back unwinds one layer per press: first the purchase box (stopping the poll), then
			// the code dialog, and only then the activity itself.
			if (isShowBox) {
				isShowBox = false;
				if (buybg != null) {
					buybg.setVisibility(View.INVISIBLE);
				}
				if (buybcode != null) {
					buybcode.setVisibility(View.INVISIBLE);
				}
				if (timer != null) {
					timer.cancel();
				}
			}else {
				if (pricemode>0) {
					pricemode=0;
					mianLayout.removeView(btnBg);
					mianLayout.removeView(btnYes);
					mianLayout.removeView(btnNo);
					mianLayout.removeView(btnSub);
					mianLayout.removeView(noticeNo);
					mianLayout.removeView(et);
					mianLayout.removeView(btnSubMask);
				}else {
					finish();
					// Stops pending loads that report to cild and empties the bitmap buffer once
					// the screen is leaving.
					PImageLoader pi=PImageLoader.getInstance();
					pi.setStop(cild);
					imgBuffer.clearObjs();
				}
			}
		}
		return false;
	}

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

	private void onKeyPressOK(){
		// OK acts only on the focused entry and only if its click type is positive; the entry's
		// own para is what procPara uses.
		if (cindex>0) {
			VipBuyInfo pinfoT=getCurInfo();
			if (pinfoT!=null) {
				if (pinfoT.clickType>0) {
					procPara(pinfoT.para, pinfoT.clickType);
				}
			}
		}
	}
	private void onKeyPressRight(){
		// In the dialog, left and right both swap pindex between 1 and 2; at pindex 3 they give
		// the code field focus instead.
		if (pricemode>0) {
			if (pindex==1) {
				pindex=2;
			}else if (pindex==2) {
				pindex=1;
			}else if (pindex==3) {
				et.setFocusable(true);
				et.requestFocus();
			}
			updateCheck();
		}else {
			// Focus moves only to a positive neighbour tag, and not while the purchase box is
			// open.
			if (cindex > 0 && !isShowBox) {
				VipBuyInfo pinfoT=getCurInfo();
				if (pinfoT!=null) {
					if (pinfoT.cindexr>0) {
						cindex=pinfoT.cindexr;
						updateCheck();
					}
				}
			}
		}
	}
	private void onKeyPressLeft(){
		if (pricemode>0) {
			if (pindex==1) {
				pindex=2;
			}else if (pindex==2) {
				pindex=1;
			}else if (pindex==3) {
				et.setFocusable(true);
				et.requestFocus();
			}
			updateCheck();
		}else {
			if (cindex > 0 && !isShowBox) {
				VipBuyInfo pinfoT=getCurInfo();
				if (pinfoT!=null) {
					if (pinfoT.cindexl>0) {
						cindex=pinfoT.cindexl;
						updateCheck();
					}
				}
			}
		}
	}
	private void onKeyPressDown(){
		if (pricemode>0) {
			// Down leaves the code field for Submit (pindex 4) and hides the keyboard; in other
			// dialog states it only refreshes the images.
			if (pindex==3) {
				pindex=4;
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   								
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
			updateCheck();
		}else {
			if (cindex > 0 && !isShowBox) {
				VipBuyInfo pinfoT=getCurInfo();
				if (pinfoT!=null) {
					if (pinfoT.cindexd>0) {
						cindex=pinfoT.cindexd;
						updateCheck();
					}
				}
			}
		}
	}
	private void onKeyPressUp(){
		if (pricemode>0) {
			// Up from Submit returns to the code field; up from the field drops back to pricemode
			// 1 with Yes highlighted and Submit masked again.
			if (pindex==4) {
				pindex=3;
				et.setFocusable(true);
				et.requestFocus();
			}else if (pindex==3) {
				pricemode=1;
				pindex=1;
				btnSubMask.setVisibility(View.VISIBLE);
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   								
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
			updateCheck();
		}else {
			if (cindex > 0 && !isShowBox) {
				VipBuyInfo pinfoT=getCurInfo();
				if (pinfoT!=null) {
					if (pinfoT.cindexu>0) {
						cindex=pinfoT.cindexu;
						updateCheck();
					}
				}
			}
		}
	}
	@SuppressLint("NewApi")
	private void procPara(String pars,int clickType) {
		// A purchase needs a session; without one the login screen is started instead.
		if (Configure.session != null) {
			VipBuyInfo pinfoT=getCurInfo();
			if (pinfoT!=null) {
				// par comes from the focused entry's para split on '!'; index 7 is sent as lid,
				// indices 1 and 2 position the box image, and 8 to 10 size the code view.
				final String[] par=pinfoT.para.split("!");
				
				// Click type 5 runs the code dialog state machine; every other positive type
				// toggles the purchase box.
				if (clickType==5) {
					if (pricemode==0) {
						// Each view is built once and only re-added later, because closing the
						// dialog removes these views from the layout without clearing the fields.
						if (btnBg==null) {
							btnBg=tools.addPicF_ex(this, 640, 360, FilePath.saveDirFile+"cw_vip3.png", 10001, mianLayout, 0.5, 0.5);
						}else {
							mianLayout.addView(btnBg);
						}
						if (btnYes==null) {
							btnYes=tools.addPicF_ex(this, 504, 310, FilePath.saveDirFile+"cw_vip_yesbtn1.png", 10002, mianLayout, 0.5, 0.5);							
						}else {
							mianLayout.addView(btnYes);
						}
						if (btnNo==null) {
							btnNo=tools.addPicF_ex(this, 714, 310, FilePath.saveDirFile+"cw_vip_nobtn1.png", 10003, mianLayout, 0.5, 0.5);
						}else {
							mianLayout.addView(btnNo);
						}
						if (btnSub==null) {
							btnSub=tools.addPicF_ex(this, 640, 545, FilePath.saveDirFile+"cw_vip_subbtn1.png", 10004, mianLayout, 0.5, 0.5);
						}else {
							mianLayout.addView(btnSub);
						}
						if (noticeNo==null) {
							noticeNo=tools.addPicF_ex(this, 841, 465, FilePath.saveDirFile+"cw_vip_noticeno.png", -1, mianLayout, 0.5, 0.5);
						}else {
							mianLayout.addView(noticeNo);
						}
						// The notice image starts hidden and is shown only when the code request
						// fails.
						noticeNo.setVisibility(View.INVISIBLE);
						if (et==null) {
							et=new EditText(this);
							et.clearFocus();
							et.setFocusable(false);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   								
							imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
							et.setBackgroundColor(0);		
							et.setTextColor(Color.WHITE);
							et.setSingleLine();
							et.setMaxEms(10);
							// The code field accepts at most 10 characters.
							et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
							// Scales a size of 30 from a 1280-wide layout, so a 1920-pixel-wide
							// screen gives 45 before the density division.
							et.setTextSize(tools.mScreenWidth*30/1280/tools.g_nDensity);

							// Go or Done on the soft keyboard acts like Down, moving from the code
							// field to Submit.
							et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

								@Override
								public boolean onEditorAction(TextView v, int actionId,
										KeyEvent event) {
									boolean bool=false;
									if (actionId == EditorInfo.IME_ACTION_GO 
											|| actionId == EditorInfo.IME_ACTION_DONE) {  
										onKeyPressDown();
										bool =true;
									} 
									return bool;
								}
							});
							mianLayout.addView(et);
							// Placed with anchor factors 0,0, unlike the 0.5,0.5 used for the
							// dialog images.
							tools.changViewPos(et, 540, 440, 0, 0);
						}else {
							mianLayout.addView(et);
						}
						if (btnSubMask==null) {
							btnSubMask=tools.addPicF_ex(this, 640, 478, FilePath.saveDirFile+"cw_vip3_board.png", 10005, mianLayout, 0.5, 0.5);
						}else {
							mianLayout.addView(btnSubMask);
						}
						
						btnBg.setVisibility(View.VISIBLE);
						btnYes.setVisibility(View.VISIBLE);
						btnNo.setVisibility(View.VISIBLE);
						btnSub.setVisibility(View.VISIBLE);
						btnSubMask.setVisibility(View.VISIBLE);
						// The dialog opens in pricemode 1 with the No button (pindex 2)
						// highlighted.
						pindex=2;
						pricemode=1;
						updateCheck();
					}else if (pricemode==1) {
						// From pricemode 1, Yes switches to code entry (mode 2, pindex 3) and
						// unmasks Submit, while No closes the dialog and, with the pay-mode flag
						// off, starts sdk_pay.
						if (pindex==1) {
							pindex=3;
							pricemode=2;
							btnSubMask.setVisibility(View.INVISIBLE);
							et.setFocusable(true);
							et.requestFocus();
							updateCheck();
						}else if(pindex==2){
							pricemode=0;
							mianLayout.removeView(btnBg);
							mianLayout.removeView(btnYes);
							mianLayout.removeView(btnNo);
							mianLayout.removeView(btnSub);
							mianLayout.removeView(noticeNo);
							mianLayout.removeView(et);
							mianLayout.removeView(btnSubMask);
							if (!Configure.isOpenLanbedorPay) {
								sdk_pay(par);
							}
						}
					}else if (pricemode==2) {
						
						if (pindex==3) {
						}else if (pindex==4) {
							
							// The typed code is sent to the server together with the session, and
							// the callback decides what happens next.
							MyTask task=new MyTask("http://www.vendor.example/apiv3.aspx?func=20&se="+Configure.session+"&pcode="+et.getText().toString());
							task.execute();
							task.setOnDataFinishedListener(new OnDataFinishedListener() {

								@Override
								public void onDataSuccessfully(String str) {
									if (str != null) {								
										// The reply counts as accepted when the text after its
										// first colon, trimmed, is exactly "1".
										if (str.split(":")[1].trim().equals("1")) {	
											// Fetched with a direct call inside the callback, and
											// the reply is parsed the same way as in sdk_pay.
											String str1 = FilePath.post("http://www.vendor.example/apiv3.aspx?func=15&se="
													+Configure.session+ "&lid="+par[7]+"&pcode="+et.getText().toString());											
											pricemode=0;
											mianLayout.removeView(btnBg);
											mianLayout.removeView(btnYes);
											mianLayout.removeView(btnNo);
											mianLayout.removeView(btnSub);
											mianLayout.removeView(noticeNo);
											mianLayout.removeView(et);
											mianLayout.removeView(btnSubMask);
											// This reply is split on single braces, so adjacent
											// braces give empty pieces, which match none of the
											// keys.
											String[] strLines = str1.split("[{}]");
											int i1 = 1;
											String itemNumber = null;
											String itemDescript = null;
											String itemPrice = null;
											for (; i1 < strLines.length; ++i1) {
												if (!strLines[i1].equals(",")) {
													String[] strColumns = strLines[i1].split(":");
													if (strColumns[0].equals("order")) {
														itemNumber = strColumns[1];
													} else if (strColumns[0].equals("desp")) {
														itemDescript = strColumns[1];
													} else if (strColumns[0].equals("price")) {
														itemPrice = strColumns[1];
													}
												}
											}
											SDK_pay.icw2_pay(VipBuyActivityNew.this, itemNumber, itemDescript,
													itemPrice, handler);
										}									
									} else {
										// A null reply and onDataFailed both reveal the notice
										// image but show different messages.
										noticeNo.setVisibility(View.VISIBLE);																				
										Toast.makeText(VipBuyActivityNew.this,
												R.string.create_order_failed, Toast.LENGTH_LONG)
												.show();										
									}
								}

								@Override
								public void onDataFailed() {
									noticeNo.setVisibility(View.VISIBLE);
									Toast.makeText(VipBuyActivityNew.this,
											R.string.code_dup, Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					}
				}else {
					// With the box already open, OK starts sdk_pay for this item and hides the
					// box.
					if (isShowBox) {
						
						sdk_pay(par);
						isShowBox = false;
						if (buybg != null) {
							buybg.setVisibility(View.INVISIBLE);
						}
						if (buybcode != null) {
							buybcode.setVisibility(View.INVISIBLE);
						}		
					}else {
						isShowBox = true;
						if (buybcode == null) {
							// The code view is created once; par[10] supplies both of the last two
							// size arguments.
							buybcode = tools.addBankF(this, atoi(par[8]), atoi(par[9]),
									atoi(par[10]), atoi(par[10]), mianLayout, 0.5, 0.5);
							Log.v(TAG,"buybcode");
						}		
						if (Configure.isOpenLanbedorPay) {
							if (buybg == null) {
								buybg = tools.addPicF_dl(this, cild, atoi(par[1]), atoi(par[2]),
										"new_" + par[0], -1, mianLayout, 0.5, 0.5,resVer);
							}
							// The background is looked up under a name prefixed with "new_"; when
							// it is missing, a type 3 load is queued and MyBitmapTask downloads
							// the image into buybg.
							Bitmap bmp = imgBuffer.getBmp("new_" + par[0]);
							if (bmp == null) {
								imgBuffer.appendBmp(par[0], par[0], VipBuyActivityNew.this, cild, 3, resVer);
								MyBitmapTask mybmpTask = new MyBitmapTask(buybg, PImageLoader.serverRoot + "new_" + par[0]);
								mybmpTask.execute();
								Log.v(TAG,"11111");
							} 
							else {
								buybg.setImageBitmap(bmp);
							}
							tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);	
							MyBitmapTask mybcode = new MyBitmapTask(
									buybcode, "http://www.vendor.example/apiv3.aspx?func=12&se=" + Configure.session + "&lid="
											+ atoi(par[7]));
							mybcode.execute();
							// Remembered so check_pay can find this item; polling starts 5 s after
							// opening and repeats every 5 s until cancelled.
							check_pay_lid = atoi(par[7]);		
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									check_pay();
								}
							}, 5000, 5000);
							// Brought in front of the box background so the code image stays
							// visible.
							buybcode.bringToFront();
							buybcode.setVisibility(View.VISIBLE);
						}
						else {
							if (buybg == null) {
								buybg = tools.addPicF_dl(this, cild, atoi(par[1]), atoi(par[2]),
										par[0].trim(), -1, mianLayout, 0.5, 0.5,resVer);
							}
							Bitmap bmp = imgBuffer.getBmp(par[0]);
							if (bmp == null) {
								imgBuffer.appendBmp(par[0], par[0], VipBuyActivityNew.this, cild, 3, resVer);
								MyBitmapTask mybmpTask = new MyBitmapTask(buybg, PImageLoader.serverRoot + par[0]);
								mybmpTask.execute();
							} 
							else {
								buybg.setImageBitmap(bmp);
							}
							tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);
							// Without the pay-mode flag only the background is shown, and payment
							// starts through sdk_pay on the next OK.
							buybcode.setVisibility(View.INVISIBLE);
						}
						buybg.setVisibility(View.VISIBLE);
					}
				}
			}

		}
		else {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	public void check_pay() {
		MyTask mytask = new MyTask(
				"http://www.vendor.example/apiv3.aspx?func=6&se="+Configure.session);
		mytask.setOnDataFinishedListener(new OnDataFinishedListener() {
			
			@Override
			public void onDataSuccessfully(String str) {
				if (str != null) {
					// Splits on runs of braces: "{7,a},{9,b}" gives "", "7,a", ",", "9,b", so the
					// loop starts at 1 and skips the comma pieces.
					String[] strLines = str.split("[{}]+");
					int i = 1;
					for (; i < strLines.length; ++i) {
						if (!strLines[i].equals(",")) {
							String[] strColumns = strLines[i].split(",");
							// A match on the first comma field sends -1000, which cancels the
							// timer and finishes the activity.
							if (atoi(strColumns[0]) == check_pay_lid) {
								Toast.makeText(VipBuyActivityNew.this, R.string.create_order_sucess, 
										Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(-1000);
							}
						}
					}
				}
			}
			
			@Override
			public void onDataFailed() {
			}
		});
		mytask.execute();
	}
	public void sdk_pay(String[] par) {
		// Requests order details for par[7]; the reply is key:value pieces wrapped in braces.
		MyTask task = new MyTask("http://www.vendor.example/apiv3.aspx?func=15&se="
				+ Configure.session + "&lid=" + atoi(par[7]));
		task.execute();
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			
			@Override
			public void onDataSuccessfully(String str) {
				if (str != null) {
					String[] strLines = str.split("[{}]+");
					int i = 1;
					String itemNumber = null; 
					String itemDescript = null;
					String itemPrice = null; 
					for (; i < strLines.length; ++i) {
						if (!strLines[i].equals(",")) {
							// Only the text up to the second colon is kept, so a value of "a:b" is
							// stored as "a".
							String[] strColumns = strLines[i].split(":");
							if (strColumns[0].equals("order")) {
								itemNumber = strColumns[1];
							} else if (strColumns[0].equals("desp")) {
								itemDescript = strColumns[1];
							} else if (strColumns[0].equals("price")) {
								itemPrice = strColumns[1];
							}
						}
					}
					// All three fields must be present before payment starts; otherwise the
					// goods_fail message is shown.
					if (itemNumber != null && itemDescript != null
							&& itemPrice != null) {
						SDK_pay.icw2_pay(VipBuyActivityNew.this, itemNumber, itemDescript,
								itemPrice, handler);
					} else {
						Toast.makeText(VipBuyActivityNew.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(VipBuyActivityNew.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onDataFailed() {
				// The failure message is posted to the UI thread with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VipBuyActivityNew.this, R.string.goods_bought, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
	private VipBuyInfo getCurInfo(){
		// Returns null when nothing is focused or no entry carries the tag; the scan stops at the
		// first unused null slot.
		if (cindex>0) {
			for(int i=0;i<aInfo.length;++i){
				if (aInfo[i]==null) {
					break;
				}
				if (aInfo[i].tag==cindex) {
					return aInfo[i];
				}
			}
			
		}
		return null;
	}	
	
	private void addNum(long viptime, String numString,int sx,int sy,int off) {
		String strnum = "";
		// Pads to at least three digits, so 7 becomes "007" and 1250 stays "1250"; each character
		// picks the digit image numString plus that digit.
		strnum = mFormatter.format("%03d", viptime).toString();
		int i = 0, x, y;
		x = sx;
		y = sy;
		// The width of digit 0 (png, falling back to jpg) sets the spacing for every digit.
		Bitmap bmp = tools.streamLoadBmp(FilePath.saveDirFile+numString+"0.png");
		if (bmp == null) {
			bmp = tools.streamLoadBmp(FilePath.saveDirFile+numString+"0.jpg");
		}
		for (; i < strnum.length(); ++i) {
			tools.addPicF(this, x, y, FilePath.saveDirFile+numString+strnum.charAt(i),
					-1, mianLayout, 0.5, 0.5);
			// Each digit moves right by that width plus off, which is the entry's tag; with a
			// 20-pixel image and off 4 the digits sit 24 apart.
			x += bmp.getWidth() + off;
		}
	}	
	public static int atoi(String str) {
		// "" and "0" give 0 without parsing; other text is trimmed and parsed, and non-numeric
		// text throws NumberFormatException.
		return str.equals("") || str.equals("0") ? 0 : Integer
				.parseInt(str.trim());
	}
	public czImgLoader cild = new czImgLoader() {

		@Override
		public void onLoadSuccess(final Object obj, final String value,
				ArrayList<Integer> type) {

			// Records the resVer each image was loaded with, keyed by the image name.
			tools.dm_writeInt("txDatas", value, resVer,VipBuyActivityNew.this);
			if (type != null) {
				for (int i = 0; i < type.size(); ++i) {
					// Each requested type runs 10 ms later on the UI thread: 1 re-places a loaded
					// view, 2 refreshes the focus marker, and 3 refreshes the purchase box
					// background.
					if (type.get(i) == 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								czImgLoader.czImgLoaderData obj1 = (czImgLoader.czImgLoaderData) obj;
								ImageView img = obj1.img;
									tools.compareAddPic(img, obj1.x, obj1.y,
											value, obj1.tag, obj1.layer, obj1.aX,
											obj1.aY, obj1.sX, obj1.sY);
								// When the re-placed view is the focus marker, updateCheck runs
								// again so its size and position follow the new bitmap.
								if (img==checkBox) {
									updateCheck();
								}
							}
						}, 10);
					}else if (type.get(i) == 2) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								updateCheck();
							}
						}, 10);
					}
					else if (type.get(i) == 3) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Reads the focused entry again, so the box background matches
								// whichever entry is focused when the load finishes.
								VipBuyInfo pinfoT=getCurInfo();
								String[] par=pinfoT.para.split("!");

								buybg.setVisibility(View.VISIBLE);
								if (Configure.isOpenLanbedorPay) {
									Bitmap bmp = imgBuffer.getBmp(par[0]);
									if (bmp == null) {
										// Without a cached bitmap the file is queued from the
										// local folder under the "new_" name in one mode, or from
										// the loader's save folder in the other.
										imgBuffer.appendBmp2(par[0], FilePath.saveDirFile+"new_"+par[0]);
									} else {
										buybg.setImageBitmap(bmp);
									}	
								}
								else {
									Bitmap bmp = imgBuffer.getBmp(par[0]);
									if (bmp == null) {
										imgBuffer.appendBmp2(par[0], PImageLoader.saveDir+par[0]);
									} else {
										buybg.setImageBitmap(bmp);
									}
								}
								tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);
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
}
