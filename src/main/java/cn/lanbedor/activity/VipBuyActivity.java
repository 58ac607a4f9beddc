/*
 * Builds a remote-control purchase screen from a comma-separated layout description, places its
 * images on an absolute layout and moves a highlight between entries with the arrow keys. getInfo
 * parses the description into aInfo. preInitData draws entry 0 at once and initData draws the rest
 * 100 ms later; both seed cindex and call updateCheck. OK on the highlighted entry goes to
 * procPara, which opens a purchase box (polling check_pay every five seconds) or, on a second OK,
 * calls sdk_pay. Back closes the box or refreshes Configure.g_vipLast before finishing, and cild
 * reacts to finished image loads by redrawing the highlight or box background.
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
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.sdk.pay2.jar.HuanPayManager;

public class VipBuyActivity extends Activity {
	private static final String TAG = "VipBuyActivity";
	
	/**
	 * Root container; every picture is placed on it at absolute coordinates and scaled around a
	 * 0.5, 0.5 anchor.
	 */
	private AbsoluteLayout mianLayout;
	
	/**
	 * Holds the highlight and box background bitmaps keyed by resource name; Back empties it when
	 * leaving.
	 */
	private czBmpBuffer imgBuffer;//bitmap图片缓存器
	private StringBuilder mFormatBuilder;
	/**
	 * mFormatter writes into mFormatBuilder and is used only by addNum to zero-pad the day count.
	 */
	private Formatter mFormatter;
	
	/**
	 * Sized by the raw line count, so skipped lines leave null slots at the end; every loop over
	 * it stops at the first null.
	 */
	private VipBuyInfo[] aInfo;
	/**
	 * Tag of the highlighted entry, -1 until a type 2 or 6 entry with a positive tag is drawn;
	 * navigation and OK do nothing while it is not positive.
	 */
	private int cindex = -1;
	/**
	 * Passed to every image load, and cild stores it under each loaded name after a success.
	 */
	private int resVer = 0;
	/**
	 * True while the purchase box is shown; arrow keys are ignored then, and Back or a second OK
	 * hides the box.
	 */
	private Boolean isShowBox=false;
	/**
	 * Created on the first updateCheck and afterwards reused by swapping its bitmap.
	 */
	private ImageView checkBox;
	/**
	 * buybg and buybcode are created on the first opening of the box and later only hidden or
	 * shown, never removed.
	 */
	private ImageView buybg;
	private ImageView buybcode;
	/**
	 * Polls check_pay; cancelled by Back while the box is open and by the -1000 message.
	 */
	private Timer timer;
	/**
	 * check_pay compares the first column of each server record with this value.
	 */
	private int check_pay_lid;
	
	/**
	 * Created only for the two platform codes checked in onCreate; onResume and onDestroy skip it
	 * when null.
	 */
	HuanPayManager mHuanPayManager;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity","VipBuyActivity");
		super.onCreate(savedInstanceState);
        if(Configure.platform.equals("ipvh1") || Configure.platform.equals("ipvh2")){
	        mHuanPayManager = HuanPayManager.getInstance(this, handler);
        }
		
		mianLayout = new AbsoluteLayout(this); 
		setContentView(mianLayout);
		
		imgBuffer = new czBmpBuffer(this);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		resVer = PPostManager.getUiVersion(8);		
		// getInfo must fill aInfo before preInitData and initData read it.
		getInfo();
		preInitData();
		// The remaining entries are drawn on the main thread 100 ms later, after entry 0 is
		// already on screen.
		handler.postDelayed(new Runnable() {
			public void run() {
				initData();
			} 				
		}, 100);

	}
	
	@SuppressLint("NewApi")
	private void getInfo(){
		String returnStr = tools.dm_readString("fileDatas", FilePath.vip_main, this);
		// An empty stored copy falls back to the bundled asset.
		if(returnStr.equals(""))
			returnStr = PPostManager.getFromAssets(this, "vip_main2.5.ini");
		String[] strLines = returnStr.split("\n");
		aInfo = new VipBuyInfo[strLines.length];
		int count = 0;
		for(int i = 0; i < strLines.length; ++i){
			// Blank lines are skipped, as are lines starting with # or @.
			if(!strLines[i].equals("\n") && !strLines[i].equals("")){
				String sTemp = strLines[i].substring(0, 1);
				if(sTemp.equals("#") || sTemp.equals("@"))
					continue;
				// Each line needs at least twelve columns: type, x, y, normal image, highlight
				// image, tag, left, right, up and down neighbour tags, click type and a parameter
				// string. For example "2,100,50,a,b,3,0,4,0,0,1,p" gives a type 2 entry at
				// (100,50) with tag 3 whose right neighbour is tag 4.
				String[] strColumns = strLines[i].split(",");
				aInfo[count] = new VipBuyInfo();
				aInfo[count].type = atoi(strColumns[0]);
				aInfo[count].x = atoi(strColumns[1]);
				aInfo[count].y = atoi(strColumns[2]);
				aInfo[count].resnor = strColumns[3];
				aInfo[count].rescheck = strColumns[4];
				aInfo[count].tag = atoi(strColumns[5]);
				aInfo[count].cindexl = atoi(strColumns[6]);
				aInfo[count].cindexr = atoi(strColumns[7]);
				aInfo[count].cindexu = atoi(strColumns[8]);
				aInfo[count].cindexd = atoi(strColumns[9]);
				aInfo[count].clickType = atoi(strColumns[10]);
				aInfo[count].para = strColumns[11];
				++count;
			}
		}
	}
	
	private void initData(){
		// Entry 0 was drawn by preInitData, so drawing starts at index 1 and needs at least two
		// slots.
		if(aInfo.length < 2)
			return ;
		for(int i = 1; i < aInfo.length; ++i){
			if(aInfo[i] == null) break;
			// Types 2 and 6 are drawn alike; 3 only when g_vipLast is 0, 4 only when it is
			// positive, and 5 draws the day count as digits.
			if(aInfo[i].type == 2){//normal Pic
				// Tag -100 goes through addPicF_dlnative, any other tag through addPicF_dl.
				if(aInfo[i].tag == -100)
				{
					tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				else
				{
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				// The first drawn type 2 or 6 entry with a positive tag becomes the starting
				// highlight; later ones leave it unchanged.
				if(cindex < 0 && aInfo[i].tag > 0)
					cindex = aInfo[i].tag;
			}
			else if(aInfo[i].type == 3){
				if(Configure.g_vipLast == 0)
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
			}	
			else if(aInfo[i].type == 4){
				if(Configure.g_vipLast > 0)
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
			}	
			else if(aInfo[i].type == 5){
				if(Configure.g_vipLast > 0){
					addNum(Configure.g_vipLast, aInfo[i].resnor, aInfo[i].x, aInfo[i].y, aInfo[i].tag);
				}
			}
			else if(aInfo[i].type == 6){
				if(aInfo[i].tag == -100)
				{
					tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				else
				{
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				if(cindex < 0 && aInfo[i].tag > 0)
					cindex = aInfo[i].tag;
			}
		}
		// Draws the highlight once every entry is placed.
		updateCheck();
	}
	
	private void preInitData(){
		if(aInfo.length < 1)
			return ;
		// Runs for index 0 only, with the same dispatch as initData, so entry 0 can set the
		// starting highlight before initData runs.
		for(int i = 0; i < 1; ++i){
			if(aInfo[i] == null) break;
			if(aInfo[i].type == 2){//normal Pic
				if(aInfo[i].tag == -100)
				{
					tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				else
				{
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				if(cindex < 0 && aInfo[i].tag > 0)
					cindex = aInfo[i].tag;
			}
			else if(aInfo[i].type == 3){
				if(Configure.g_vipLast == 0)
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
			}	
			else if(aInfo[i].type == 4){
				if(Configure.g_vipLast > 0)
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
			}	
			else if(aInfo[i].type == 5){
				if(Configure.g_vipLast > 0){
					addNum(Configure.g_vipLast, aInfo[i].resnor, aInfo[i].x, aInfo[i].y, aInfo[i].tag);
				}
			}
			else if(aInfo[i].type == 6){
				if(aInfo[i].tag == -100)
				{
					tools.addPicF_dlnative(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				else
				{
					tools.addPicF_dl(this, cild, aInfo[i].x, aInfo[i].y, aInfo[i].resnor, aInfo[i].tag, mianLayout, 0.5, 0.5, resVer);
				}
				if(cindex < 0 && aInfo[i].tag > 0)
					cindex = aInfo[i].tag;
			}
		}
		updateCheck();
	}


	private void updateCheck(){
		// Nothing is drawn while no highlightable entry exists.
		if(cindex > 0){
			VipBuyInfo info = getCurInfo();
			if(info != null){
				// The first call creates the view with tag -1 from the entry's highlight image.
				if(checkBox == null)
					checkBox = tools.addPicF_dl(this, cild, info.x, info.y, info.rescheck, -1, mianLayout, 0.5, 0.5, resVer);
				else{
					Bitmap bmp = imgBuffer.getBmp(info.rescheck);
					// On a cache miss the bitmap is requested with load type 2; if it is still
					// missing, cild calls updateCheck again after the load finishes.
					if(bmp == null){
						imgBuffer.appendBmp(info.rescheck, info.rescheck, this, cild, 2, resVer);
						bmp = imgBuffer.getBmp(info.rescheck);
					}
					if(bmp != null){
						AbsoluteLayout.LayoutParams lpDes = (AbsoluteLayout.LayoutParams)checkBox.getLayoutParams();
						// A wrap-content view gets fixed params sized from the bitmap while
						// keeping its old position.
						if(lpDes.width == AbsoluteLayout.LayoutParams.WRAP_CONTENT && 
							lpDes.height == AbsoluteLayout.LayoutParams.WRAP_CONTENT){
							AbsoluteLayout.LayoutParams lpNew = tools.getRightLayoutParams(this, 0, 0, bmp.getWidth(), bmp.getHeight());
							lpNew.x = lpDes.x;
							lpNew.y = lpDes.y;
							checkBox.setLayoutParams(lpNew);
						}
					
						checkBox.setImageBitmap(bmp);
						// Moves the reused view onto the newly highlighted entry.
						tools.changViewPos(checkBox, info.x, info.y, 0.5, 0.5);
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key plays the click sound first.
		if(Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		
		// Arrows and OK are handled before the Back check, and every key returns false.
		proKeyCode1(keyCode);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back with the box open only hides it and stops polling; the activity stays.
			if(isShowBox){
				isShowBox=false;
				if(buybg!=null){
					buybg.setVisibility(View.INVISIBLE);
				}
				if(buybcode!=null){
					buybcode.setVisibility(View.INVISIBLE);
				}
				if(timer!=null){
					timer.cancel();
				}
			}else{
				// Otherwise the VIP expiry is fetched before closing.
				MyTask task=new MyTask("http://www.vendor.example/apiv3.aspx?func=9&se="+Configure.session);
				task.setOnDataFinishedListener(new OnDataFinishedListener(){
					@Override
					public void onDataSuccessfully(String returnStr) {
						if(returnStr != null) {
							long viptime = Long.parseLong(returnStr.trim());
							// The response is an expiry time in seconds; days = (viptime - now) /
							// 86400, clamped to 0..999. For example now + 259200 gives 3, and
							// anything past 999 days gives 999, which still fits the three digits
							// addNum draws.
							long sum = (viptime - System.currentTimeMillis()/1000)/86400;
							if(sum > 999)
								sum = 999;
							if(sum < 0)
								sum = 0;
							Configure.g_vipLast = (int) sum;
						}else{
							Configure.g_vipLast = 0;
						}
						// After finishing, pending loads for cild are stopped and the bitmap
						// buffer is cleared.
						VipBuyActivity.this.finish();
						final PImageLoader pi = PImageLoader.getInstance();
						pi.setStop(cild);
						imgBuffer.clearObjs();	
					}
					@Override
					public void onDataFailed() {
						// The toast and session reset run only when a session existed; g_vipLast
						// becomes 0 either way.
						if(Configure.session != null){
							Configure.session=null;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(VipBuyActivity.this, R.string.login_out_date, Toast.LENGTH_SHORT).show();
								}
							 });
						}
						Configure.g_vipLast = 0;
						VipBuyActivity.this.finish();
						final PImageLoader pi = PImageLoader.getInstance();
						pi.setStop(cild);
						imgBuffer.clearObjs();	
					}			
				});
				task.execute();
			}
		}
		return false;
	}
	
	private void proKeyCode1(int keyCode){
		// Keys other than the four arrows, centre and Enter are ignored here.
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
		if(cindex > 0){
			VipBuyInfo info = getCurInfo();
			// An entry with clickType 0 or less does nothing on OK.
			if(info != null && info.clickType > 0){
				procPara(info.para);			
			}
		}
	}
	
	private void onKeyPressRight(){
		// A neighbour tag of 0 or less means no move in that direction; the other three arrow
		// handlers follow the same rule.
		if(cindex > 0&&!isShowBox){
			VipBuyInfo info = getCurInfo();
			if(info != null && info.cindexr > 0){
				cindex = info.cindexr;
				updateCheck();
			}
		}
	}
	
	private void onKeyPressLeft(){
		if(cindex > 0&&!isShowBox){
			VipBuyInfo info = getCurInfo();
			if(info != null && info.cindexl > 0){
				cindex = info.cindexl;
				updateCheck();
			}
		}
	}
	
	private void onKeyPressDown(){
		if(cindex > 0&&!isShowBox){
			VipBuyInfo info = getCurInfo();
			if(info != null && info.cindexd > 0){
				cindex = info.cindexd;
				updateCheck();
			}
		}
	}
	
	private void onKeyPressUp(){
		if(cindex > 0&&!isShowBox){
			VipBuyInfo info = getCurInfo();
			if(info != null && info.cindexu > 0){
				cindex = info.cindexu;
				updateCheck();
			}
		}
	}
	

	@SuppressLint("NewApi")
	private void procPara(String pars){
		// Without a session, OK opens LoginActivity instead.
		if(Configure.session != null){
			VipBuyInfo info = getCurInfo();
			if(info != null){
				// The parameter string is re-read from the current entry and split on "!": 0 is a
				// background name, 1 and 2 its position, 7 the lid, 8 and 9 the code position, 10
				// passed twice to addBankF, and 12 the other background name.
				String[] par = info.para.split("!");
				if(isShowBox){
					// A second OK while the box is shown starts payment for lid par[7] and hides
					// the box.
					sdk_pay(atoi(par[7]));//call apiv3.aspx?func=15&se=xxxx&lid=lid
					isShowBox=false;
					if(buybg!=null){
						buybg.setVisibility(View.INVISIBLE);
					}
					if(buybcode!=null){
						buybcode.setVisibility(View.INVISIBLE);
					}
				}else{
					isShowBox=true;
					if(buybcode==null){
						// The code view is created once and then reused.
						buybcode = tools.addBankF(VipBuyActivity.this, atoi(par[8]), atoi(par[9]), atoi(par[10]), atoi(par[10]), mianLayout, 0.5, 0.5);
						Log.v(TAG,"buybcode");
					}
					if(Configure.isOpenLanbedorPay){
						if(buybg==null){
							buybg = tools.addPicF_dl(this, cild, atoi(par[1]), atoi(par[2]), "new_"+par[0] , -1, mianLayout, 0.5, 0.5, resVer);
						}
						Bitmap bmp = imgBuffer.getBmp("new_"+par[0]);
						// On a miss the bitmap is requested through the buffer with load type 3,
						// so cild redraws the background, and is also fetched straight into buybg
						// from the server root.
						if(bmp == null){
							imgBuffer.appendBmp(par[0], par[0], this, cild, 3, resVer);
							new MyBitmapTask(buybg, PImageLoader.serverRoot+"new_"+par[0]).execute();
							Log.v(TAG,"11111");
						}else{
							buybg.setImageBitmap(bmp);
						}
						tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);
						//call apiv3.aspx?func=12&se=xxx&lid=lid
						new MyBitmapTask(buybcode,"http://www.vendor.example/apiv3.aspx?func=12&se="+Configure.session+"&lid="+atoi(par[7])).execute();
						this.check_pay_lid = atoi(par[7]);
						this.timer = new Timer();
						// check_pay first runs after 5 s and then every 5 s on the Timer thread.
						timer.schedule(new TimerTask() {
							public void run() {
								check_pay();
							}
						}, 5000 , 5000);
						// Raised above the background before being shown.
						buybcode.bringToFront();
						buybcode.setVisibility(View.VISIBLE); 
					}else{
						// Without isOpenLanbedorPay the background comes from par[12] and the code
						// view stays hidden.
						if(buybg==null){
							buybg = tools.addPicF_dl(this, cild, atoi(par[1]), atoi(par[2]), par[12].trim() , -1, mianLayout, 0.5, 0.5, resVer);
						}
						
						Bitmap bmp = imgBuffer.getBmp(par[12]);
						if(bmp == null){
							imgBuffer.appendBmp(par[12], par[12], this, cild, 3, resVer);
							new MyBitmapTask(buybg, PImageLoader.serverRoot+par[12]).execute();//here load pic
						}else{
							buybg.setImageBitmap(bmp);
						}
						
						tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);
						buybcode.setVisibility(View.INVISIBLE);
					}
					buybg.setVisibility(View.VISIBLE);
				}
			}
		}else{
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}	
	}
	
	public void check_pay(){
		MyTask task=new MyTask("http://www.vendor.example/apiv3.aspx?func=6&se="+Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener(){
			@Override
			public void onDataSuccessfully(String returnStr) {
				if(returnStr != null){
					// The response is split at runs of braces and "," pieces are skipped. For
					// example "{5,a},{7,b}" gives "", "5,a", ",", "7,b", so with check_pay_lid 7
					// the last piece matches.
					String[] strLines = returnStr.split("[{}]+");
					for(int i = 1; i < strLines.length; ++i){
						if(!strLines[i].equals(",")){
							String[] strColumns = strLines[i].split(",");
							if(atoi(strColumns[0])==check_pay_lid){
								Toast.makeText(VipBuyActivity.this, R.string.create_order_sucess, Toast.LENGTH_SHORT).show();
								// A match sends -1000, which cancels the timer and finishes the
								// activity.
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
		task.execute();
	}
	
	public void sdk_pay(final int lid)
	{
		MyTask task=new MyTask("http://www.vendor.example/apiv3.aspx?func=15&se="+Configure.session+"&lid="+lid);
		task.setOnDataFinishedListener(new OnDataFinishedListener(){
			@Override
			public void onDataSuccessfully(String returnStr) {
				if(returnStr != null){
					// Odd-indexed pieces hold "key:value". For example
					// "{order:A1},{desp:VIP},{price:10}" splits into six pieces, and indexes 1, 3
					// and 5 are read.
					String[] strLines = returnStr.split("[{}]+");
					String order = null;
					String desp = null;
					String price = null;
					for(int i = 0; i < strLines.length/2; ++i){
						String[] strColumns = strLines[i*2+1].split(":");
						if(strColumns[0].equals("order"))
							order = strColumns[1];
						else if(strColumns[0].equals("desp"))
							desp = strColumns[1];
						else if(strColumns[0].equals("price"))
							price = strColumns[1];
					}
					// All three values are required; Configure.platform then picks the SDK_pay
					// routine, and an unlisted platform does nothing.
					if(order != null && desp != null && price != null){
						if (Configure.platform.equals("ipvm"))
							SDK_pay.xiaomi_pay(VipBuyActivity.this, order, desp, price, handler);
						else if (Configure.platform.equals("ipvbst"))
							SDK_pay.ibst_pay(VipBuyActivity.this, order, desp, price, handler);
						else if (Configure.platform.equals("ipvqt19"))
							SDK_pay.dangbei_pay(VipBuyActivity.this, order, desp, price, lid);
						else if (Configure.platform.equals("ipvqt30"))
							SDK_pay.safa_pay(VipBuyActivity.this, order, desp, price, lid, handler);
						else if (Configure.platform.equals("ipvh2"))
							SDK_pay.ih_pay(VipBuyActivity.this, order, desp, price, lid, handler, mHuanPayManager);
						else if (Configure.platform.equals("ipvh1"))
							SDK_pay.ih_pay(VipBuyActivity.this, order, desp, price, lid, handler, mHuanPayManager);
						else if (Configure.platform.equals("ipvcw2"))
							SDK_pay.icw2_pay(VipBuyActivity.this, order, desp, price, handler);
						else if (Configure.platform.equals("ipvj"))
							SDK_pay.js_pay(VipBuyActivity.this, order, desp, price);
					}
					else{
						Toast.makeText(VipBuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(VipBuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onDataFailed() {
				// A failed request shows goods_bought, not goods_fail.
				Toast.makeText(VipBuyActivity.this, R.string.goods_bought, Toast.LENGTH_LONG).show();
			}			
		});
		task.execute();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only -1000 is handled; cancelling the timer first stops further check_pay calls.
			if(!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
					case -1000:
						if(timer!=null){
							timer.cancel();
						}
						VipBuyActivity.this.finish();
						break;
				}
			}
		}
	};
	
	/**
	 * One parsed layout line; tag identifies the entry for the highlight, and the four neighbour
	 * fields hold other entries' tags.
	 */
	private class VipBuyInfo{
		int type;
		int x, y;
		String resnor, rescheck;
		int tag;
		int cindexl, cindexr, cindexu, cindexd;
		int clickType;
		String para;
	}
	
	/**
	 * Linear search by tag that stops at the first null slot, so with duplicate tags the first
	 * entry wins; returns null when cindex is not positive or nothing matches.
	 */
	private VipBuyInfo getCurInfo(){
		if(cindex > 0){
			for(int i = 0; i < aInfo.length; ++i){
				if(aInfo[i] == null) break;
				if(aInfo[i].tag == cindex)
					return aInfo[i];
			}
		}
		return null;
	}
	
	private void addNum(long viptime2, String numString, int startX, int startY, int offset){
		// Pads to three digits, for example 7 becomes "007".
		String strnum = mFormatter.format("%03d", viptime2).toString();
		// The step between digits comes from the width of the "0" image, png first and jpg second.
		Bitmap bmp = tools.streamLoadBmp(FilePath.saveDirFile + numString + "0" + ".png");
		
		if(bmp==null)
			bmp = tools.streamLoadBmp(FilePath.saveDirFile + numString + "0" + ".jpg");
		
		int x = startX;
		for(int i = 0; i < strnum.length(); ++i){
			tools.addPicF(this, x, startY, FilePath.saveDirFile + numString + strnum.charAt(i), -1, mianLayout, 0.5, 0.5);
			// Each digit advances by image width plus offset; with width 20 and offset 2, digits
			// sit at x, x+22 and x+44.
			x += bmp.getWidth() + offset;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lifecycle calls are forwarded only when a pay manager was created.
		if(mHuanPayManager != null)
			mHuanPayManager.destory();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mHuanPayManager != null)
			mHuanPayManager.onResume();
		
	}
	
	/**
	 * "" and "0" return 0 directly; other input is trimmed and parsed, so non-numeric text throws
	 * NumberFormatException.
	 */
	public static int atoi(String str){
		if(str.equals("") || str.equals("0")) return 0;
		return Integer.parseInt(str.trim());
	}
	
	/**
	 * Load results arrive here; each listed type posts its work to handler 10 ms later so views
	 * change on the main thread.
	 */
	public czImgLoader cild = new czImgLoader(){
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> type) {	
			// The version is recorded for every successful load, even when no type list is given.
			tools.dm_writeInt("txDatas", value, resVer, VipBuyActivity.this);
			if(type==null) return;
			for(int i=0;i<type.size();i++){
				if(type.get(i)==1){
					handler.postDelayed(new Runnable() {
						public void run() {

							czImgLoaderData data = (czImgLoaderData)obj;
							ImageView img = data.img;
							// Type 1 places the loaded image into its view; the highlight is
							// refreshed when that view is checkBox.
							tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
							if(img == checkBox) updateCheck();
						} 				
					}, 10);	
				}else if(type.get(i)==2){
					handler.postDelayed(new Runnable() {
						public void run() {
							updateCheck();
						} 				
					}, 10);
				}
				else if(type.get(i)==3){
					handler.postDelayed(new Runnable() {
						public void run() {
							// Type 3 re-reads the highlighted entry's parameters to redraw the box
							// background.
							VipBuyInfo info = getCurInfo();
							final String[] par = info.para.split("!");
							buybg.setVisibility(View.VISIBLE);
							if(Configure.isOpenLanbedorPay){
								Bitmap bmp = imgBuffer.getBmp(par[0]);
								if(bmp == null){
									// On a miss the bitmap is read from the saved "new_" file
									// under the par[0] key; otherwise the cached one is shown at
									// once.
									imgBuffer.appendBmp2(par[0], FilePath.saveDirFile+"new_"+par[0]);
								}else{
									buybg.setImageBitmap(bmp);
								}
							}else{
								Bitmap bmp = imgBuffer.getBmp(par[12]);
								if(bmp == null){
									imgBuffer.appendBmp2(par[12], PImageLoader.saveDir+par[12]);
								}else{
									buybg.setImageBitmap(bmp);
								}
							}
							tools.changViewPos(buybg, atoi(par[1]), atoi(par[2]), 0.5, 0.5);
						} 				
					}, 10);	
				}	
			}
		}
		// Failed loads are ignored and leave the views as they are.
		public void onLoadFail(String value, int type) {
		}
	};   
}
