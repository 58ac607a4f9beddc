/*
 * Builds a remote-control-driven VIP purchase screen from a comma-separated layout description,
 * then lets the user move a highlight between tiles and start a purchase. getInfo parses the
 * description into VipBuyInfo records. preInitData draws the first record at once, and initData,
 * posted 100 ms later, draws the rest and loads the dialog button bitmaps. Keys go from onKeyDown
 * to the direction handlers, which change either cindex (the highlighted tile's tag) or, while the
 * price dialog is open (pricemode > 0), pindex (the focused dialog control); each ends in
 * updateCheck to redraw. OK calls procPara, which opens the price dialog or a payment picture, and
 * payment results come back through handler.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.czImgLoader.czImgLoaderData;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VipBuyActivityNew extends Activity  {
	private AbsoluteLayout mianLayout;
	private static final String TAG = "VipBuyActivity";
	
	/**
	 * Filled by getInfo and sized to the raw line count, so skipped lines leave null slots at the
	 * end; every loop over it stops at the first null.
	 */
	private VipBuyInfo[] aInfo;  
	/**
	 * Tag of the highlighted tile; -1 means none yet, and the first drawn selectable record with a
	 * positive tag claims it.
	 */
	private int cindex = -1;
	/**
	 * Focused dialog control: 1 and 2 are the two buttons toggled by left and right, 3 is the code
	 * field and 4 is the submit button, as updateCheck paints them.
	 */
	private int pindex = 1;
	/**
	 * 0 means the tile grid has key focus, 1 means the dialog's yes/no buttons do, and 2 means the
	 * code field and submit button do.
	 */
	private int pricemode = 0;
	/**
	 * Item id from para field 7, compared by check_pay with the first column of each server
	 * record.
	 */
	private int check_pay_lid;
	/**
	 * Runs check_pay every 5 s while the payment picture is shown; cancelled on Back or when
	 * handler receives -1000.
	 */
	private Timer timer;
	
	/**
	 * The dialog views are created once, then removed from and re-added to mianLayout each time
	 * the dialog closes and opens.
	 */
	private ImageView checkBox, buybg, btnBg, btnYes, btnNo, btnSub, btnSubMask,noticeNo;
	private ImageView buybcode;
	/**
	 * Normal (1) and focused (2) variants of the dialog buttons, read in initData and swapped by
	 * updateCheck.
	 */
	private Bitmap bmpYes1, bmpYes2, bmpNo1, bmpNo2, btnSub1, btnSub2;
	private EditText et;
		
	private czBmpBuffer imgBuffer;
	/**
	 * UI resource version passed to every download, and stored per image by cild on success.
	 */
	private int resVer = 0;    
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * True while the payment picture (buybg and buybcode) is shown; it blocks tile navigation,
	 * makes the next OK start the order, and makes Back hide the picture.
	 */
	private Boolean isShowBox = false;
	
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	Log.v("Activity", "VipBuyActivity");
		super.onCreate(savedInstanceState);
		
		// 建立基本的布局
	    mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		
		// Bitmap cache read by updateCheck and the download callbacks; cleared when Back leaves
		// the screen.
		imgBuffer = new czBmpBuffer(this);
		
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		resVer = PPostManager.getUiVersion(8); 
		
		// getInfo must fill aInfo before either drawing pass. The first record is drawn at once
		// and the rest 100 ms later, so something appears before the bulk of the images is
		// requested.
		getInfo();
		preInitData();
		handler.postDelayed(new Runnable() {
			public void run() {
				initData();
			}
		},100);
	}
    
    @SuppressLint("NewApi")
	private void getInfo() {
		// Prefers the description kept in the fileDatas store and falls back to the bundled asset
		// when that read returns an empty string.
		String returnStr = tools.dm_readString("fileDatas", FilePath.vip_main, this);
		if(returnStr.equals("")) returnStr = PPostManager.getFromAssets(this, "vip_main3.0.ini");
		
		String[] strLines =  returnStr.split("\n");
		aInfo = new VipBuyInfo[strLines.length]; 
		
		int count = 0;	
		for (int i = 0 ; i < strLines.length ; i++) {
			// Blank lines are skipped, and so are lines starting with # or @.
			if(strLines[i].equals("\n") || strLines[i].equals("")) continue;
			String sTemp = strLines[i].substring(0, 1);
			if(sTemp.equals("#") || sTemp.equals("@")) continue;
			
			// Each data line needs at least 12 columns: type, x, y, normal image, highlighted
			// image, tag, the tags reached by left, right, up and down, clickType and para; fewer
			// columns throw ArrayIndexOutOfBoundsException. For example
			// "2,100,200,a,b,3,0,4,0,0,1,p" gives a type 2 tile with tag 3 whose right neighbour
			// is tag 4 and which has no left, up or down neighbour.
			String[] strColums =  strLines[i].split(",");
			aInfo[count] = new VipBuyInfo();		
			aInfo[count].type = atoi(strColums[0]);
			aInfo[count].x = atoi(strColums[1]);	
			aInfo[count].y = atoi(strColums[2]);
			aInfo[count].resnor = strColums[3];
			aInfo[count].rescheck = strColums[4];
			aInfo[count].tag = atoi(strColums[5]);
			aInfo[count].cindexl = atoi(strColums[6]);
			aInfo[count].cindexr = atoi(strColums[7]);
			aInfo[count].cindexu = atoi(strColums[8]);
			aInfo[count].cindexd = atoi(strColums[9]);
			aInfo[count].clickType = atoi(strColums[10]);
			aInfo[count].para = strColums[11];
			count++;
		}
	}
    
	/**
	 * Draws every record after the first, which preInitData already drew. Types 2 and 6 are
	 * selectable tiles, with tag -100 choosing the native loader. Type 3 appears only when
	 * Configure.g_vipLast is 0, types 4 and 5 only when it is positive, and type 5 renders that
	 * value as digit images.
	 */
	private void initData() {
		// The length counts raw lines, skipped ones included, so the null check in the loop is
		// what stops at the real end.
		if(aInfo.length >= 2){
			for(int i = 1; i < aInfo.length && aInfo[i] != null; i++){
				if(aInfo[i].type == 2){
					if(aInfo[i].tag == -100) 
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					else 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					// The first selectable record with a positive tag becomes the initial
					// highlight; later tiles never override it.
					if(cindex < 0 && aInfo[i].tag > 0) cindex = aInfo[i].tag;
				}else if(aInfo[i].type == 3){
					if(Configure.g_vipLast==0) 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
				}else if(aInfo[i].type == 4){
					if(Configure.g_vipLast >0) 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					
				}else if(aInfo[i].type == 5){
					if(Configure.g_vipLast > 0) 
						addNum(Configure.g_vipLast,aInfo[i].resnor,aInfo[i].x,aInfo[i].y,aInfo[i].tag);
					
				}else if(aInfo[i].type == 6){
					if(aInfo[i].tag == -100) 
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					else 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					if(cindex < 0 && aInfo[i].tag > 0) cindex = aInfo[i].tag;
				}
			}
			
			// Loaded from the save directory without an extension; if a file is missing its bitmap
			// is whatever streamLoadBmp returns for it.
			bmpYes1 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_yesbtn1");
			bmpYes2 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_yesbtn2");			
			bmpNo1 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_nobtn1");
			bmpNo2 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_nobtn2");
			btnSub1 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_subbtn1");
			btnSub2 = tools.streamLoadBmp(FilePath.saveDirFile + "cw_vip_subbtn2");
			// Runs in tile mode at this point, moving the overlay onto the initial cindex now that
			// all tiles exist.
			updateCheck();
		}
	}
	
	/**
	 * Applies the same per-type drawing rules as initData, but only to index 0, so the first
	 * record is visible before the delayed pass.
	 */
	private void preInitData(){
		if(aInfo.length >= 1){
			for(int i = 0; i < 1 && aInfo[i] != null; i++){
				if(aInfo[i].type == 2){
					if(aInfo[i].tag == -100) 
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					else 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					if(cindex < 0 && aInfo[i].tag > 0) cindex = aInfo[i].tag;
				}else if(aInfo[i].type == 3){
					if(Configure.g_vipLast==0) tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
				}else if(aInfo[i].type == 4){
					if(Configure.g_vipLast >0) tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
				}else if(aInfo[i].type == 5){
					if(Configure.g_vipLast > 0) addNum(Configure.g_vipLast,aInfo[i].resnor,aInfo[i].x,aInfo[i].y,aInfo[i].tag);
				}else if(aInfo[i].type == 6){
					if(aInfo[i].tag == -100) 
						tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					else 
						tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout,0.5,0.5,resVer);
					if(cindex < 0 && aInfo[i].tag > 0) cindex = aInfo[i].tag;
				}
			}
			// Draws a highlight only if record 0 itself set cindex; otherwise updateCheck does
			// nothing until initData runs.
			updateCheck();
		}
	}
	
	/**
	 * Has two modes. In dialog mode it paints the buttons from pindex: 1 focuses yes, 2 focuses
	 * no, 4 focuses submit, and anything else, including the code field at 3, leaves all three
	 * normal. In tile mode it moves the single checkBox overlay onto the record whose tag is
	 * cindex, swapping in that record's highlighted image.
	 */
	private void updateCheck(){
		if(pricemode > 0){
			if(pindex == 1){
				btnYes.setImageBitmap(bmpYes2);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub1);
			}else if(pindex == 2){
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo2);
				btnSub.setImageBitmap(btnSub1);
			}else if(pindex == 4){
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub2);
			}else{
				btnYes.setImageBitmap(bmpYes1);
				btnNo.setImageBitmap(bmpNo1);
				btnSub.setImageBitmap(btnSub1);
			}
			// The keyboard is hidden unless the code field is focused and the submit row is
			// unmasked, so typing is possible only at pindex 3 with btnSubMask hidden.
			if(pindex != 3 || btnSubMask.getVisibility() == View.VISIBLE){
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		}else{
			if(cindex > 0){
				VipBuyInfo info = getCurInfo();
				if(info != null){
					// The overlay is created on first use; later calls reuse the same view and
					// only change its image and position.
					if(checkBox == null){
						checkBox = tools.addPicF_dl(this, cild, info.x, info.y,info.rescheck, -1, mianLayout,0.5,0.5,resVer);
					}else{
						Bitmap bmp = imgBuffer.getBmp(info.rescheck);
						// On a cache miss appendBmp starts a load with callback type 2, and cild
						// then posts updateCheck again; until then getBmp can still be null and
						// nothing is redrawn.
						if(bmp == null){
							imgBuffer.appendBmp(info.rescheck,info.rescheck,this,cild,2,resVer);
							bmp = imgBuffer.getBmp(info.rescheck);
						}
						if(bmp != null){
				        	LayoutParams	lpDes=(LayoutParams)checkBox.getLayoutParams();
							// A view added before its image loaded is still wrap-content; it gets
							// an explicit size from the new bitmap while keeping its x and y.
							if(lpDes.width == LayoutParams.WRAP_CONTENT && lpDes.height == LayoutParams.WRAP_CONTENT){
								LayoutParams lpNew = tools.getRightLayoutParams(this,  0, 0,bmp.getWidth(),bmp.getHeight());
								lpNew.x = lpDes.x; lpNew.y = lpDes.y;
								checkBox.setLayoutParams(lpNew);
							}
							checkBox.setImageBitmap(bmp);
							// Centres the overlay (anchor 0.5, 0.5) on the record's x and y.
							tools.changViewPos(checkBox, info.x, info.y, 0.5 , 0.5);
						}
					}
				}
			}
		}
	}

	/**
	 * Plays the click sound and runs the direction and OK handlers for every key. Back then undoes
	 * one level at a time: hide the payment picture and stop polling, else close the price dialog,
	 * else leave the screen. Returns false for every key.
	 */
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {   			
		Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		proKeyCode1(keyCode);		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowBox){
				isShowBox = false;
				if(buybg != null)buybg.setVisibility(View.INVISIBLE);
				if(buybcode != null) buybcode.setVisibility(View.INVISIBLE);
				if(timer != null) timer.cancel();
			}else{
				if(pricemode > 0){
					pricemode = 0;
					mianLayout.removeView(btnBg);
			    	mianLayout.removeView(btnYes);
			    	mianLayout.removeView(btnNo);
			    	mianLayout.removeView(btnSub); 
			    	mianLayout.removeView(noticeNo);
			    	mianLayout.removeView(et);
			    	mianLayout.removeView(btnSubMask);
				}	else{	    	
					finish();		
					PImageLoader pi = PImageLoader.getInstance();
					// Stops pending loads tied to cild and frees the cached bitmaps as the screen
					// closes.
					pi.setStop(cild);
					imgBuffer.clearObjs();
				}
			}			
		}
		return false;
	}
	
	@SuppressWarnings("static-access")
	private void proKeyCode1(int keyCode) {
		// Keys other than the D-pad and Enter or centre are ignored here.
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: { // 上
				onKeyPressUp();
				break;
			}

			case KeyEvent.KEYCODE_DPAD_DOWN: { // 下
				onKeyPressDown();
				break;
			}

			case KeyEvent.KEYCODE_DPAD_LEFT: { // 左
				onKeyPressLeft();
				break;
			}

			case KeyEvent.KEYCODE_DPAD_RIGHT: { // 右
				onKeyPressRight();
				break;
			}

			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: { // 确定
				onKeyPressOK();
				break;
			}
		} 
	}
	
	/**
	 * Acts only when a tile is highlighted and its clickType is positive; procPara reads para
	 * again from getCurInfo rather than using its first argument.
	 */
	private void onKeyPressOK(){
		if (cindex > 0) {
			VipBuyInfo info = getCurInfo();
			if (info != null && info.clickType > 0)procPara(info.para, info.clickType);
		}
	}
	
	/**
	 * In dialog mode left and right behave the same: they toggle pindex between 1 and 2, give the
	 * code field focus at 3, and leave 4 unchanged. In tile mode they follow the record's
	 * neighbour tag, and a value of 0 or less keeps the highlight where it is.
	 */
	private void onKeyPressRight(){
		if(pricemode > 0){
			if(pindex == 1){
				pindex = 2;
			}else if(pindex == 2){
				pindex = 1;
			}else if(pindex == 3){
				et.setFocusable(true);
				et.requestFocus();
			}
			updateCheck();
		}else {
			if(cindex > 0 && !isShowBox){
				VipBuyInfo info = getCurInfo();
				if(info != null && info.cindexr > 0){
					cindex = info.cindexr; 
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * Mirror of onKeyPressRight using cindexl in tile mode; in dialog mode the two do the same
	 * thing.
	 */
	private void onKeyPressLeft(){
		if(pricemode > 0){
			if(pindex == 1){
				pindex = 2;
			}else if(pindex == 2){
				pindex = 1;
			}else if(pindex == 3){
				et.setFocusable(true);
				et.requestFocus();
			}
			updateCheck();
		}else{
			if(cindex > 0 && !isShowBox){
				VipBuyInfo info = getCurInfo();
				if(info != null && info.cindexl > 0){
					cindex = info.cindexl; 
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * In dialog mode only moves from the code field (3) to submit (4) and hides the keyboard. The
	 * code field's Go or Done action also calls this method.
	 */
	private void onKeyPressDown(){
		if(pricemode > 0){
			if(pindex == 3){
				pindex = 4;
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
			updateCheck();
		}else{
			if(cindex > 0 && !isShowBox){
				VipBuyInfo info = getCurInfo();
				if(info != null && info.cindexd > 0){
					cindex = info.cindexd; 
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * From submit it returns to the code field. From the code field it falls back to pricemode 1
	 * with pindex 1 and re-masks the submit row, so the dialog is back in its yes/no state.
	 */
	private void onKeyPressUp(){
		if(pricemode > 0){
			if(pindex == 4){
				pindex = 3;
				et.setFocusable(true);
				et.requestFocus();
			}else if(pindex == 3){
				pricemode = 1;
				pindex = 1;	
				btnSubMask.setVisibility(View.VISIBLE);
				et.clearFocus();
				et.setFocusable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
			updateCheck();
		}else{
			if(cindex > 0 && !isShowBox){
				VipBuyInfo info = getCurInfo();
				if(info != null && info.cindexu > 0){
					cindex = info.cindexu; 
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * Without a session it opens LoginActivity. clickType 5 drives the price dialog by pricemode:
	 * at 0 it builds or re-adds the views and focuses "no" (pindex 2); at 1 "yes" opens the code
	 * field (pricemode 2, pindex 3) and "no" closes the dialog and may order directly; at 2 submit
	 * checks the typed code and orders with it. Any other clickType toggles the payment picture.
	 */
	@SuppressLint("NewApi")
	private void procPara(String pars,int clickType) {
		if (Configure.session != null) {
			VipBuyInfo info = getCurInfo();
			if(info != null){
				// para fields are separated by "!": index 0 is the picture name, 1 and 2 its
				// position, 7 the item id, and 8 to 10 the arguments for addBankF.
				String[] par = info.para.split("!");
				if(clickType == 5){
					if(pricemode == 0){
						if(btnBg == null){
							btnBg = tools.addPicF_ex(this, 640, 360, FilePath.saveDirFile + "cw_vip3.png" , 10001, mianLayout, 0.5, 0.5);
						}else{
							mianLayout.addView(btnBg);
						}
						if(btnYes == null){
							btnYes = tools.addPicF_ex(this, 504, 310, FilePath.saveDirFile + "cw_vip_yesbtn1.png", 10002, mianLayout, 0.5, 0.5);
						}else{
							mianLayout.addView(btnYes);
						}
						if(btnNo == null){
							btnNo = tools.addPicF_ex(this, 714, 310, FilePath.saveDirFile + "cw_vip_nobtn1.png", 10003, mianLayout, 0.5, 0.5);
						}else{
							mianLayout.addView(btnNo);
						}
						if(btnSub == null){
							btnSub = tools.addPicF_ex(this, 640, 545, FilePath.saveDirFile + "cw_vip_subbtn1.png", 10004, mianLayout, 0.5, 0.5);
						}else{
							mianLayout.addView(btnSub);
						}
						if(noticeNo == null){
							noticeNo = tools.addPicF_ex(this, 841, 465, FilePath.saveDirFile + "cw_vip_noticeno.png", -1, mianLayout, 0.5,0.5);
						}else{
							mianLayout.addView(noticeNo);
						}
				    	// The error notice starts hidden each time the dialog opens and is shown
				    	// only after a failed code request.
				    	noticeNo.setVisibility(View.INVISIBLE);
				    	if(et == null){
				    		et = new EditText(this);
				    		et.clearFocus();
							et.setFocusable(false);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				    		et.setBackgroundColor(0);
				    		et.setTextColor(Color.WHITE);
				    		et.setSingleLine();
				    		et.setMaxEms(10);
				    		// The length filter caps input at 10 characters; setMaxEms only sizes
				    		// the field.
				    		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				    		// Scales from a 1280-wide design and divides by density: on a
				    		// 1920-wide screen at density 1.5, 1920*30/1280 = 45, and 45/1.5 = 30.
				    		et.setTextSize(tools.mScreenWidth*30/1280/tools.g_nDensity);	    		
				    		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				                @Override
				                public boolean onEditorAction(TextView v, int actionId,
				                        KeyEvent event) {
				                    boolean handled = false;
				                    if (actionId == EditorInfo.IME_ACTION_GO
				                            || actionId == EditorInfo.IME_ACTION_DONE) {
				                    	onKeyPressDown();
				                        handled = true;
				                    }
				                    return handled;
				                }
				            });				    		
				    		mianLayout.addView(et); 
				    		// Unlike the images, the field is placed by its top-left corner
				    		// (anchor 0.0, 0.0).
				    		tools.changViewPos(et, 540, 440, 0.0,0.0);
				    	}else{
							mianLayout.addView(et);
						}
				    	if(btnSubMask == null){
							btnSubMask = tools.addPicF_ex(this, 640, 478, FilePath.saveDirFile + "cw_vip3_board.png", 10005, mianLayout, 0.5, 0.5);
						}else{
							mianLayout.addView(btnSubMask);
						}
						btnBg.setVisibility(View.VISIBLE);
						btnYes.setVisibility(View.VISIBLE);
				    	btnNo.setVisibility(View.VISIBLE);
				    	btnSub.setVisibility(View.VISIBLE); 
				    	btnSubMask.setVisibility(View.VISIBLE);
				    	// The dialog opens with "no" focused, so a second OK without moving takes
				    	// the no branch.
				    	pindex = 2;
				    	pricemode = 1;
				    	updateCheck();
					}else if(pricemode == 1){ 
						if (pindex == 1) {
							pindex = 3;
							pricemode = 2;
							btnSubMask.setVisibility(View.INVISIBLE);
							et.setFocusable(true);
							et.requestFocus();
							updateCheck();
						} else if(pindex == 2){
							pricemode = 0;
							mianLayout.removeView(btnBg);
					    	mianLayout.removeView(btnYes);
					    	mianLayout.removeView(btnNo);
					    	mianLayout.removeView(btnSub); 
					    	mianLayout.removeView(noticeNo);
					    	mianLayout.removeView(et);
					    	mianLayout.removeView(btnSubMask);
					    	// When Configure.isOpenLanbedorPay is set, "no" only closes the
					    	// dialog; otherwise it requests the order without a code.
					    	if(!Configure.isOpenLanbedorPay) sdk_pay(par);
						}
					}else if (pricemode == 2) {
						if (pindex == 3) {

						} else if (pindex == 4) {					

							// Checks the typed code with func=20; the code is URI-encoded because
							// it is user input placed in the query string.
							MyTask task = new MyTask(
									"http://www.pay-server.example/apiv3.aspx?func=20&se="
											+ Configure.session + "&pcode="
											+ Uri.encode(et.getText().toString()));
							task.execute();
							task.setOnDataFinishedListener(new OnDataFinishedListener() {

								@Override
								public void onDataSuccessfully(String returnStr) {
									if (returnStr != null) {										
										// Expects a reply of the form key:value and proceeds only
										// when the value is "1"; a reply without a colon makes
										// index 1 out of range.
										String result = returnStr.split(":")[1].trim();
										if (result.equals("1")) {

											// Requests the order with func=15 for the item in
											// par[7], passing the accepted code.
											String goods = FilePath
													.post("http://www.pay-server.example/apiv3.aspx?func=15&se="
															+ Configure.session
															+ "&lid="
															+ par[7]
															+ "&pcode="
															+ Uri.encode(et.getText()
																	.toString()));
											pricemode = 0;
											mianLayout
													.removeView(btnBg);
											mianLayout
													.removeView(btnYes);
											mianLayout
													.removeView(btnNo);
											mianLayout
													.removeView(btnSub);
											mianLayout
													.removeView(noticeNo);
											mianLayout.removeView(et);
											mianLayout
													.removeView(btnSubMask);

											// Splits the reply on single braces and reads each
											// piece other than "," as key:value, keeping order,
											// desp and price. For example
											// "{order:A1},{desp:x},{price:9}" yields "",
											// "order:A1", ",", "desp:x", ",", "price:9"; the loop
											// starts at 1 to skip the leading empty piece.
											String[] strLines = goods
													.split("[{}]");
											String itemNumber = null;
											String itemDescript = null;
											String itemPrice = null;
											for (int i = 1; i < strLines.length; i++) {
												if (!strLines[i]
														.equals(",")) {
													String[] strColums = strLines[i]
															.split(":");
													if (strColums[0]
															.equals("order")) {
														itemNumber = strColums[1];
													} else if (strColums[0]
															.equals("desp")) {
														itemDescript = strColums[1];
													} else if (strColums[0]
															.equals("price")) {
														itemPrice = strColums[1];
													}
												}
											}
											
											// Hands the order to SDK_pay with handler, which
											// receives any message it sends, including -1000.
											SDK_pay.icw2_pay( 
													VipBuyActivityNew.this,
													itemNumber, itemDescript,  
													itemPrice,handler);											
										}
									} else {
										// A null reply shows the notice and the
										// create_order_failed toast; a non-null reply other than
										// "1" does nothing.
										noticeNo.setVisibility(View.VISIBLE);
										Toast.makeText(
														VipBuyActivityNew.this,
														R.string.create_order_failed,
														Toast.LENGTH_LONG)
												.show();
									}
								}								

										@Override
										public void onDataFailed() {
											// A failed request shows the notice with the code_dup
											// message.
											noticeNo.setVisibility(View.VISIBLE);
											Toast.makeText(
															VipBuyActivityNew.this,
															R.string.code_dup,
															Toast.LENGTH_LONG)
													.show();
										}
									});
						}
					}
				}else{
					// A second OK while the picture is shown requests the order through sdk_pay
					// and hides the picture.
					if(isShowBox){
						sdk_pay(par);
						isShowBox = false;
						if(buybg != null)buybg.setVisibility(View.INVISIBLE);
						if(buybcode != null) buybcode.setVisibility(View.INVISIBLE);
					}else{
						isShowBox = true;
						
						// The code image view is created once and reused on later openings.
						if(buybcode == null){
							buybcode = tools.addBankF(this,atoi(par[8]), atoi(par[9]), atoi(par[10]), atoi(par[10]), mianLayout,0.5,0.5);
							Log.v(TAG, "buybcode");
						}
						// In this mode the picture uses the "new_" prefixed image, buybcode loads
						// a server image (func=12) for this item, and check_pay polls every 5 s
						// starting after 5 s. In the other mode only the picture is shown and
						// buybcode stays hidden.
						if(Configure.isOpenLanbedorPay){
							if(buybg==null) buybg = tools.addPicF_dl(this, cild, atoi(par[1]),atoi(par[2]), "new_"+par[0], -1, mianLayout,0.5,0.5,resVer);
							Bitmap bmp = imgBuffer.getBmp("new_"+par[0]);
							// On a cache miss appendBmp starts a load with callback type 3, which
							// cild handles, while MyBitmapTask also fetches the image straight
							// into buybg.
							if(bmp == null){
								imgBuffer.appendBmp(par[0],par[0],this,cild,3,resVer);
								new MyBitmapTask(buybg,PImageLoader.serverRoot+"new_"+par[0])
								.execute();
								Log.v(TAG, "11111");
							}else{
								buybg.setImageBitmap(bmp);						
							}
							tools.changViewPos(buybg, atoi(par[1]),atoi(par[2]), 0.5 , 0.5);
							
							new MyBitmapTask(buybcode, "http://www.pay-server.example/apiv3.aspx?func=12&se="+Configure.session+"&lid="+atoi(par[7]))
							.execute();
							check_pay_lid=atoi(par[7]);
							// A new Timer is created each time the picture opens; Back and handler
							// message -1000 cancel it.
							timer = new Timer(); 
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									check_pay();	
								}
							}, 5000, 5000);
							
							buybcode.bringToFront();
							buybcode.setVisibility(View.VISIBLE);
						}else{
							if(buybg==null) buybg = tools.addPicF_dl(this, cild, atoi(par[1]),atoi(par[2]), par[0].trim(), -1, mianLayout,0.5,0.5,resVer);	
							Bitmap bmp = imgBuffer.getBmp(par[0]);
							if(bmp == null){
								imgBuffer.appendBmp(par[0],par[0],this,cild,3,resVer);
								new MyBitmapTask(buybg,PImageLoader.serverRoot+par[0])
								.execute();
							}else{
								buybg.setImageBitmap(bmp);						
							}
							tools.changViewPos(buybg, atoi(par[1]),atoi(par[2]), 0.5 , 0.5);	
							buybcode.setVisibility(View.INVISIBLE);
						}
						buybg.setVisibility(View.VISIBLE);			
					}
				}
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(VipBuyActivityNew.this, LoginActivity.class);
			VipBuyActivityNew.this.startActivity(intent);
		}
	}
	
	/**
	 * Asks the server with func=6 for the session's records, splits the reply on runs of braces,
	 * and compares the first comma-separated column of each record with check_pay_lid. On a match
	 * it shows a toast and sends -1000 to handler, which stops polling and finishes on the main
	 * thread.
	 */
	public void check_pay() {		
		MyTask task = new MyTask("http://www.pay-server.example/apiv3.aspx?func=6&se="+Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			public void onDataSuccessfully(String returnStr) {
					if (returnStr != null) {											
						// The "+" makes a "}{" or "},{" run a single separator, so the pieces are
						// records or lone commas.
						String[]strLines = returnStr.split("[{}]+");
						for (int i = 1; i < strLines.length; i++) {
							if (!strLines[i].equals(",")) {
								String[] strColums = strLines[i].split(",");
								if (atoi(strColums[0])==check_pay_lid) {
									Toast.makeText(VipBuyActivityNew.this,
											R.string.create_order_sucess, 0).show();	
									handler.sendEmptyMessage( -1000);
								}
							}
						}
					}
			}
			public void onDataFailed() {
			}
		});
		task.execute();
	}
	
	/**
	 * Requests an order for item par[7] without a code (func=15) and passes it to SDK_pay only if
	 * order, desp and price were all found; otherwise, or on a null reply, it shows goods_fail.
	 */
	public void sdk_pay(String[] par){
		MyTask task = new MyTask("http://www.pay-server.example/apiv3.aspx?func=15&se="
				+ Configure.session + "&lid="
				+ atoi(par[7]));
		task.execute();
		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
					if (returnStr != null) {										
						// Uses the same key:value parsing as the code path in procPara, but splits
						// on runs of braces.
						String[] strLines = returnStr.split("[{}]+");
						String itemNumber = null;
						String itemDescript = null;
						String itemPrice = null;
						for (int i = 1; i < strLines.length; i++) {
							if (!strLines[i].equals(",")) {
								String[] strColums = strLines[i].split(":");
								if (strColums[0].equals("order")) {
									itemNumber = strColums[1];
								} else if (strColums[0].equals("desp")) {
									itemDescript = strColums[1];
								} else if (strColums[0].equals("price")) {
									itemPrice = strColums[1];
								}
							}
						}
						if (itemNumber != null && itemDescript != null
								&& itemPrice != null) {
								
								SDK_pay.icw2_pay(VipBuyActivityNew.this,
										itemNumber, itemDescript, itemPrice,handler);
							
						} else {
							Toast.makeText(VipBuyActivityNew.this,
									R.string.goods_fail, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(VipBuyActivityNew.this,
								R.string.goods_fail, Toast.LENGTH_LONG)
								.show();
					}
				}

				@Override
				public void onDataFailed() {
					// A failed request shows the goods_bought message, posted to the UI thread.
					VipBuyActivityNew.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(VipBuyActivityNew.this,
									R.string.goods_bought,
									Toast.LENGTH_LONG).show();
						}
					});
				}
			});
	}
	
	/**
	 * Linear search for the first record whose tag equals cindex, so with duplicate tags the
	 * earliest wins; returns null when cindex is 0 or less or nothing matches.
	 */
	private VipBuyInfo getCurInfo(){
		if(cindex > 0){
			for(int i = 0; i < aInfo.length && aInfo[i] != null; i++){
				if(aInfo[i].tag == cindex){
					return aInfo[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Completion callback for image downloads. It records the resource version for the image,
	 * then, for each requested type, posts work 10 ms later on handler: 1 places the image in its
	 * view (refreshing the highlight if that view is checkBox), 2 refreshes the highlight, and 3
	 * redraws the payment picture.
	 */
	public czImgLoader cild = new czImgLoader() {
		public void onLoadSuccess(final Object obj,final String value, ArrayList<Integer> type) {	
			tools.dm_writeInt("txDatas", value,resVer,VipBuyActivityNew.this);
			if (type != null) {
				for(int i=0;i<type.size();i++){
					if(type.get(i)==1){
						handler.postDelayed(new Runnable() {
							public void run() {
								czImgLoaderData data = (czImgLoaderData)obj;
								ImageView img = data.img;
								tools.compareAddPic(img, data.x, data.y, value, data.tag,
										data.layer, data.aX, data.aY, data.sX, data.sY);
								if(img == checkBox){
									updateCheck();
								}
							}
						},10);
					}else if(type.get(i)==2){
						handler.postDelayed(new Runnable() {
							public void run() {
								updateCheck();
							}
						},10);
					}else if(type.get(i)==3){
						handler.postDelayed(new Runnable() {
							public void run() {
								// Reads the para of whichever tile is highlighted when the
								// callback runs, not when the load started.
								VipBuyInfo info = getCurInfo();
								String[] par = info.para.split("!");
								buybg.setVisibility(View.VISIBLE);
								if(Configure.isOpenLanbedorPay){
									Bitmap bmp = imgBuffer.getBmp(par[0]);
									if(bmp == null){
										imgBuffer.appendBmp2(par[0],FilePath.saveDirFile+"new_"+par[0]);
									}else{
										buybg.setImageBitmap(bmp);					
									}
								}else{
									Bitmap bmp = imgBuffer.getBmp(par[0]);
									if(bmp == null){
										imgBuffer.appendBmp2(par[0],PImageLoader.saveDir+par[0]);
									}else{
										buybg.setImageBitmap(bmp);					
									}
								}								
								tools.changViewPos(buybg, atoi(par[1]),atoi(par[2]), 0.5 , 0.5);
							}
						},10);
					}
				}
			} 
		}
		public void onLoadFail(String value, int type) {
		}
	};
	
	/**
	 * Draws viptime zero-padded to at least three digits, each digit an image named numString plus
	 * the digit. For example, 7 becomes "007"; with startX 100, a digit width of 20 and offset 4,
	 * the digits land at x = 100, 124 and 148.
	 */
	@SuppressWarnings("deprecation")
	private void addNum(long viptime, String numString, int startX,
			int startY, int offset) {
		
		String strnum = mFormatter.format("%03d", viptime).toString();
		int nW;
		// Digit 0's width, tried as png and then jpg, is used as the step for every digit, so all
		// digit images are expected to share that width.
		Bitmap bmp = tools.streamLoadBmp(FilePath.saveDirFile+numString+"0"+".png");
		if(bmp==null) bmp = tools.streamLoadBmp(FilePath.saveDirFile+numString+"0"+".jpg");
		nW = bmp.getWidth();
		int x = startX;
		for (int i = 0; i < strnum.length(); i++) {
			tools.addPicF(this, x, startY, FilePath.saveDirFile
					+ numString + strnum.charAt(i), -1, mianLayout, 0.5, 0.5);
			x = x + nW + offset;
		}
	}
	
	/**
	 * One parsed layout line. tag identifies a tile and is what cindexl, cindexr, cindexu and
	 * cindexd point to. clickType 5 opens the price dialog, other positive values open the payment
	 * picture, and 0 or less makes OK do nothing.
	 */
	private class VipBuyInfo{
		int 	type;
		int 	x;
		int 	y;
		String  resnor;
		String  rescheck;
		int 	tag;
		int 	cindexl;
		int 	cindexr;
		int 	cindexu;
		int 	cindexd;
		int		clickType;
		String	para;
	}
	
	/**
	 * Returns 0 for "" or "0" and otherwise parses the trimmed text; non-numeric or
	 * whitespace-only text throws NumberFormatException.
	 */
	public static int atoi(String str) {
		if (str.equals("") || str.equals("0"))
			return 0;
		return Integer.parseInt(str.trim());
	}
	/**
	 * Carries the delayed draw tasks and is passed to SDK_pay; the only message it acts on is
	 * -1000, which stops polling and closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {					
					case -1000:					
						if(timer != null) timer.cancel();
						VipBuyActivityNew.this.finish();	
						break;
				}
			}
		}
	};
}
