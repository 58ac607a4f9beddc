/*
 * Shows a remote-control store page: a horizontally paged grid of purchasable items with a scaled
 * focus frame, and a payment box opened with OK. onCreate sends the paid-items request, and both
 * of its callbacks run getInfo then initData, so the page is built even when the request fails.
 * getInfo parses a layout file into infos and the list geometry, and initData builds the item
 * views, page dots, frame and the hidden box views. Arrow keys move cindex through each item's
 * neighbour indices, scrolling pages when the item names one, and updateCheck re-applies the
 * highlight. With Configure.isOpenLanbedorPay set, an open box polls check_pay every five seconds,
 * and handler message -1000 closes the activity once the watched lid is reported; OK inside the
 * box starts the platform's payment through sdk_pay.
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

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.sdk.pay2.jar.HuanPayManager;

import utils.Configure;
import utils.Cz9PathImg;
import utils.FilePath;
import utils.MyBitmapTask;
import utils.MyTask;
import utils.OnDataFinishedListener;
import utils.PImageLoader;
import utils.PPostManager;
import utils.czBmpBuffer;
import utils.czImgLoader;
import utils.tools;

@SuppressLint("NewApi")
public class BuyActivity extends Activity {
	private static final String TAG = "BuyActivity";
	/**
	 * Created only when the platform is "ipvh1" or "ipvh2"; otherwise it stays null, which is why
	 * onResume and onDestroy test it.
	 */
	HuanPayManager mHuanPayManager;
	
	/**
	 * para1 is the suffix of the background image and layout file names; para2 is the 1-based page
	 * shown first.
	 */
	private int para1;
	private int para2;
	/**
	 * Passed to boxOut only as a value other than -1, so the call opens the box instead of closing
	 * it.
	 */
	private int pageindex = 1;
	/**
	 * 1-based index into infos of the focused item; at 0 or below every arrow handler does
	 * nothing.
	 */
	private int cindex = 1;
	private Cz9PathImg checkBox9;
	private AbsoluteLayout mianLayout;
	private HorizontalScrollView scv;
	private AbsoluteLayout scvLayer;
	private AbsoluteLayout self;
	private AbsoluteLayout checkLayer;
	
	private czBmpBuffer imgBuffer;
	/**
	 * True while the payment box is open: arrows are ignored, OK pays and Back closes the box.
	 */
	private Boolean isShowBox = false;
	/**
	 * Set in onStop so onResume resumes the image loader only after a real suspend, and each only
	 * once.
	 */
	private boolean isThStop = false;
	private int resVer = 0;
	private Timer timer;
	private int check_pay_lid;
	
	/**
	 * Geometry from the "item" header, in 1280x720 design units; listW is also the width of one
	 * page when scrolling.
	 */
	private int listX;
	private int listY;
	private int listW;
	private int listH;
	/**
	 * Page count; the dot indicators are only created and updated when it is above 1.
	 */
	private int numScrollR;
	private String strCheckRes;
	private ArrayList<BuyInfos> infos = new ArrayList<BuyInfos>();
	private ArrayList<PaidInfo> pdInfos = new ArrayList<PaidInfo>();
	/**
	 * Collects the nine lines that follow the checkBox header, each ending in a newline, for
	 * tools.add9rc.
	 */
	private String strCheckBox = "";
	
	private Bitmap dot0;
	private Bitmap dot1;
	private int curPage = 1;
	/**
	 * cindex of the item currently scaled up; -1 means none, so the next updateCheck starts fresh.
	 */
	private int lastCheck = -1;
	private ImageView buybg;
	private ImageView buywords;
	private ImageView buybcode;
	/**
	 * While non-null, onKeyDown ignores every key; handler messages 3 and 4 remove it from the
	 * layout.
	 */
	private CzDownActivity m_dn;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what){
					case -1000:	
						if(timer!=null){
							timer.cancel();
						}
						BuyActivity.this.finish();
						break;		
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Activity", "BuyActivity");
		if(Configure.platform.equals("ipvh1")||Configure.platform.equals("ipvh2")){
			mHuanPayManager = HuanPayManager.getInstance(this, handler);
		}
		Intent intent=getIntent();
		// The starting intent must carry extras, or the getInt calls fail on a null bundle.
		Bundle bundle=intent.getExtras();
		para1=bundle.getInt("para1");
		para2=bundle.getInt("para2");
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		scvLayer = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);
		
		scv = new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(scvLayer);
		// Order matters: checkLayer is added after self so the focus frame draws above the item
		// images.
		scvLayer.addView(self);
		scvLayer.addView(checkLayer);
		//初始化资源管理
		imgBuffer = new czBmpBuffer(this);
		
		
		
		// Must be set before getPayInfo, because the deferred initData and the loader callback
		// read resVer.
		resVer = PPostManager.getUiVersion(2);
		getPayInfo();
		// The background starts loading now, in parallel with the paid-items request.
		tools.addPicF_dlnative(this, cild, 0, 0, "buy_background" + para1 + ".jpg", -1, mianLayout, 0.0, 0.0,resVer);
	}
	
	/**
	 * Runs only from the getPayInfo callbacks, after getInfo has filled infos and the geometry;
	 * pdInfos decides paid or unpaid images.
	 */
	private void initData(){
		dot0 = tools.streamLoadBmp(this, cild, "dot0.png", 2, resVer);
		dot1 = tools.streamLoadBmp(this, cild, "dot1.png", 2, resVer);
			mianLayout.addView(scv);
			// Size is scaled from the 1280x720 design; listW 1000 on a 1920-pixel-wide screen
			// gives 1500 pixels.
			scv.setLayoutParams(new AbsoluteLayout.LayoutParams(listW*tools.mScreenWidth/1280, listH*tools.mScreenHeight/720, listX, listY));
			tools.changViewPos(scv, listX, listY, 0.0, 0.0);
			curPage = para2;
			// A preset Configure.g_buyindex focuses that item once; resetting it to -1 makes the
			// next opening start at item 1.
			if(Configure.g_buyindex>0){
				cindex = Configure.g_buyindex;
				Configure.g_buyindex = -1;
			}
			// Page offset is page width times (curPage - 1); with listW 1000 on a 1280 screen,
			// page 3 scrolls to 2000.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scv.smoothScrollTo(listW * tools.mScreenWidth/1280 * (curPage - 1), 0);
				}
			}, 1000);
		
			initCheckpg();
			// One-pixel views at the right edge of all pages combined, e.g. x 2999 for listW 1000,
			// three pages, 1280 screen; an AbsoluteLayout takes its width from its children, so
			// both layers span every page.
			tools.addBankF(this, tools.mScreenWidth*(listW*numScrollR)/1280 - 1, 0, 1, 720, self, 0.0, 0.0);
			tools.addBankF(this, tools.mScreenWidth*(listW*numScrollR)/1280 - 1, 0, 1, 720, checkLayer, 0.0, 0.0 );
			int i;
			for(i=0; i<infos.size(); i++){
				BuyInfos bi = infos.get(i);
				String strPath = "";
				// Items missing from pdInfos count as unpaid and show res_nor.
				if(getPaid(bi.lid) > 0){
					strPath += bi.res_paid;
				}else{
					strPath += bi.res_nor;
				}
				tools.addPicF_dl2(this, cild, bi.x, bi.y, strPath + ".jpg", bi.tag, self, 0.0, 0.0);			
			}
			// The frame starts off-screen at -500,-500; updateCheck sizes and places it over the
			// focused item.
			checkBox9 = tools.add9rc(this, strCheckBox, 
					-500, -500, 
					300, 300, 
					FilePath.saveDirFile + strCheckRes, 1000, checkLayer, 0.0, 0.0);
		
			if(numScrollR > 1){
				// Dots are 36 units apart and centred; three pages start at (1280-108)/2 = 586.
				// Tags 10001 upward match updateCheck's lookups.
				int dotX = (1280-numScrollR*36)/2;
				int dotY = 607;
				for(i=0; i<numScrollR; i++){
					tools.addPicF_dl(this, cild, dotX, dotY, "dot0.png", 10001+i, mianLayout, 0.0, 0.0, resVer);
					dotX += tools.mScreenWidth*36/1280;
				}
			}
			// Created after the grid and dots so the box views lie above them; only boxOut changes
			// their content and visibility.
			buybg = tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0.0, 0.0);
			buywords = tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0.0, 0.0);
			buybcode = tools.addBankF(this, 565, 367, 150, 150, mianLayout, 0.0, 0.0);
			// Item images may still be loading here; if so updateCheck hides the frame and the
			// loader callback calls it again.
			updateCheck();
	}
	/**
	 * On failure pdInfos stays empty, so every item is shown unpaid and OK opens the box.
	 */
	private void getPayInfo(){

		pdInfos.clear();		//清理
		MyTask task = new MyTask("https://www.shop-api.example/apiv3.aspx?func=6&se=" + Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					
						// Splits on runs of braces; pieces that are a lone "," are skipped and a
						// piece such as "12,1" gives lid 12, paid 1.
						String[] strLines = returnStr.split("[{}]+");
						// Starts at 1 to skip the text before the first brace.
						for (int i=1; i<strLines.length; i++) {
							if (strLines[i].equals(","))
								continue;
							String [] strColumns = strLines[i].split(",");
							PaidInfo pi = new PaidInfo();
							pi.lid = atoi(strColumns[0]);
							pi.paid = atoi(strColumns[1]);
							pdInfos.add(pi);
						}
				}
				getInfo();
				initData();
			}

			@Override
			public void onDataFailed() {
				System.out.println("onDataFailed");
				// Clears an existing session and tells the user once; the login check in boxOut
				// then sends them to LoginActivity.
				if(Configure.session != null){
					Configure.session = null;
					Toast.makeText(BuyActivity.this, R.string.login_out_date, Toast.LENGTH_SHORT).show();
				}
				getInfo();
				initData();
			}
		});
		task.execute();
	}
	
	private void getInfo(){
		// Cached data is used first; an empty or missing cache falls back to the bundled .ini
		// asset.
		String returnStr = tools.dm_readString("fileDatas", FilePath.BuyActivitynew+para1, this);
		if(returnStr==null||returnStr.equals("")){
			returnStr = PPostManager.getFromAssets(this, "BuyActivitynew"+para1+".ini");
		}


		String [] strLines = returnStr.split("\n");
		int i;
		for (i=0; i<strLines.length; i++) {
			if(strLines[i].equals("\n")){
				continue;
			}
			if(strLines[i].equals("")){
				continue;
			}
			// Safe because empty lines were skipped above; lines starting with "#" or "@" are
			// ignored.
			String sTemp = strLines[i].substring(0, 1); 
			
			if(sTemp.equals("#")||sTemp.equals("@")){	//注释行
				continue;
			}
			String [] strColumns = strLines[i].split(",");
			// Header format: item,count,x,y,w,h,unused,pages, followed by count item lines read in
			// place.
			if(strColumns[0].equals("item")){
				int count = atoi(strColumns[1]);
				listX = atoi(strColumns[2]);
				listY = atoi(strColumns[3]);
				listW = atoi(strColumns[4]);
				listH = atoi(strColumns[5]);
				numScrollR = atoi(strColumns[7]);
				// Moves i to the first item line; the inner loop advances i once per item.
				i++;
				for(int j = 0; j<count; j++){
					String [] strColumns2 = strLines[i].split(",");
					BuyInfos bi = new BuyInfos();
					bi.x = atoi(strColumns2[1]);
					bi.y = atoi(strColumns2[2]);
					bi.res_nor = strColumns2[3];
					bi.res_paid = strColumns2[4];
					bi.tag = atoi(strColumns2[5]);
					bi.cindexL = atoi(strColumns2[6]);
					bi.cindexR = atoi(strColumns2[7]);
					bi.cindexU = atoi(strColumns2[8]);
					bi.cindexD = atoi(strColumns2[9]);
					// Column 10 is the page scrolled to on leaving left and column 11 the page on
					// leaving right.
					bi.neednxpg = atoi(strColumns2[11]);
					bi.needftpg = atoi(strColumns2[10]);
					bi.checkBoxW = atoi(strColumns2[12]);
					bi.checkBoxH = atoi(strColumns2[13]);
					bi.lid = atoi(strColumns2[14]);
					bi.jpLid = atoi(strColumns2[15]);
					infos.add(bi);
					i++;
				}
			}
			else if(strColumns[0].equals("checkBox")){
				strCheckRes = strColumns[1];
				i++;
				for(int j = 0; j<9; j++){
					strCheckBox += strLines[i];
					strCheckBox += "\n";
					i++;
				}
			}
		}
	}
	
	/**
	 * Shows the no-network toast, then after five seconds finishes and stops the loader's work for
	 * cild.
	 */
	public void AlertNoLink() {
		Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BuyActivity.this.finish();
				PImageLoader pi = PImageLoader.getInstance(); 
				pi.setStop(cild);
			}
		}, 5 * 1000);
	}

	private void updateCheck(){
		// The current page's dot gets dot1 and every other page's dot gets dot0.
		if(numScrollR > 1){
			int i;
			for(i=0; i<numScrollR; i++){
				ImageView v = (ImageView) findViewById(i+1+10000);
				if(v!=null){
					if(curPage == i+1){
						tools.changePic(v, dot1);
					}else{
						tools.changePic(v, dot0);
					}
				}
			}
		}
		if(cindex > 0){
			BuyInfos bi = infos.get(cindex - 1);
			View v = (View) this.findViewById(bi.tag);
			if(lastCheck != cindex){
				// On the first highlight there is no previous item, so the new one stands in for
				// it.
				if(lastCheck == -1){
					lastCheck = cindex;
				}
				BuyInfos bi2 = infos.get(lastCheck - 1);
				View v2 = (View) this.findViewById(bi2.tag);
				// Either view may not exist yet while images load; resetting lastCheck to -1 makes
				// a later call redo the scaling.
				if(v==null||v2==null){
					lastCheck = -1;
					if(checkBox9!=null){
						checkBox9.setVisibility(View.INVISIBLE);
					}
					return;
				}
				// The previous item returns to normal size and the new one grows by 5% and is
				// drawn above its neighbours.
				v2.setScaleX(1f);
				v2.setScaleY(1f);
				v.setScaleX(1.05f);
				v.setScaleY(1.05f);
				v.bringToFront();
				lastCheck = cindex;
			}
			if(checkBox9!=null){
				// Each item has its own frame size; the frame is resized before being moved over
				// the view.
				checkBox9.setSize(bi.checkBoxW, bi.checkBoxH);
				tools.changeToViewPosSpec(checkBox9, v, bi.checkBoxW, bi.checkBoxH);
				checkBox9.invalidate();
				checkBox9.setScaleX(1.05f);
				checkBox9.setScaleY(1.05f);
				checkBox9.bringToFront();
				checkBox9.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * (-1, -1) only hides the box; any other arguments open it for the focused item.
	 */
	private void boxOut(int pg, int cix){
		buywords.clearAnimation();
		if(pg == -1&&cix==-1){
			buybg.setVisibility(View.INVISIBLE);
			buywords.setVisibility(View.INVISIBLE);
			buybcode.setVisibility(View.INVISIBLE);
			return;
		}else {
			// Without a session the login screen opens and isShowBox stays false, so the box is
			// not shown.
			if(Configure.session!=null){
				isShowBox = true;
			}else{
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			BuyInfos bi = infos.get(cindex - 1);
			if(!tools.isNetworkConnected(this)){
				Toast.makeText(this, R.string.payfail, Toast.LENGTH_LONG).show();
			}else{
				// Both pay flows cache under "pagebg", so the background loaded first is reused
				// for the activity's lifetime; misses are loaded locally, then fetched from the
				// server.
				Bitmap bg = imgBuffer.getBmp("pagebg");
				Bitmap word = imgBuffer.getBmp("lbuyword_" + bi.lid);
				if(Configure.isOpenLanbedorPay){
					if(bg == null){
						String id = "catbuybg_new.png";
						imgBuffer.appendBmp("pagebg", id, this, cild, 3, resVer);
						bg = imgBuffer.getBmp("pagebg");
					}
					if(word == null){
						String id = "catbuyword_" + bi.lid + ".png";
						imgBuffer.appendBmp("lbuyword_" + bi.lid, id, this, cild, 3, resVer);
						word = imgBuffer.getBmp("lbuyword_" + bi.lid);
					}
					if(bg != null){
						buybg.setImageBitmap(bg);
					}else{
						new MyBitmapTask(buybg, PImageLoader.serverRoot+"catbuybg_new.png").execute();
					}
					if(word != null){
						buywords.setImageBitmap(word);
					}else{
						new MyBitmapTask(buywords, PImageLoader.serverRoot+"catbuyword_" + bi.lid + ".png").execute();
					}
					// This image is requested afresh on every opening, using the current session
					// and the item's lid.
					new MyBitmapTask(buybcode, "https://www.shop-api.example/apiv3.aspx?func=12&se=" + Configure.session
							+ "&lid=" + bi.lid).execute();
					// The lid that check_pay watches for.
					check_pay_lid = bi.lid;
					// A new Timer is created each time the dialog opens, after the previous one is
					// cancelled.
					if(timer!=null){
						timer.cancel();
					}
					timer = new Timer();
					// First check after 5 seconds, then every 5 seconds on the Timer's thread
					// until cancelled.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							check_pay();
						}
					}, 5000, 5000);
				}else{
					if(bg == null){
						String id = "catbuybg_sdk.png";
						imgBuffer.appendBmp("pagebg", id, this, cild, 3, resVer);
						bg = imgBuffer.getBmp("pagebg");
					}
					if(word == null){
						String id = "catbuyword_sdk_" + bi.lid + ".png";
						imgBuffer.appendBmp("lbuyword_" + bi.lid, id, this, cild, 3, resVer);
						word = imgBuffer.getBmp("lbuyword_" + bi.lid);
					}
					if(bg != null){
						buybg.setImageBitmap(bg);
					}else{
						new MyBitmapTask(buybg, PImageLoader.serverRoot+"catbuybg_sdk.png").execute();
					}
					if(word != null){
						buywords.setImageBitmap(word);
					}else{
						new MyBitmapTask(buywords, PImageLoader.serverRoot+"catbuyword_sdk_" + bi.lid + ".png").execute();
					}
				}
				
				buybg.setVisibility(View.VISIBLE);
				buywords.setVisibility(View.VISIBLE);
				buybcode.setVisibility(View.VISIBLE);
				// The open-box event is counted only on the "ipvm" platform.
				if (Configure.platform.equals("ipvm")) {
					MiStatInterface.recordCountEvent("Buy", "OpenPaidBox");
				}
			}
		}
	}
	
	/**
	 * Called by the Timer and from onResume; it sends the same request as getPayInfo.
	 */
	public void check_pay(){
		MyTask task = new MyTask("https://www.shop-api.example/apiv3.aspx?func=6&se=" + Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {

			@Override
			public void onDataSuccessfully(String returnStr) {
				if (returnStr != null) {
					
						String[] strLines = returnStr.split("[{}]+");
						for (int i=1; i<strLines.length; i++) {
							 if (strLines[i].equals(","))
								continue;
							 String [] strColumns = strLines[i].split(",");
							 // Only the lid column is compared; each matching piece posts -1000,
							 // which cancels the Timer and closes the activity.
							 if(atoi(strColumns[0]) == check_pay_lid){
								 handler.sendEmptyMessage(-1000);
							 }
						}
				}
			}

			// A failed check does nothing; the next Timer tick tries again.
			@Override
			public void onDataFailed() {
				
			}
		});
		task.execute();
	}
	public void sdk_pay(int lid){
		MyTask task = new MyTask("https://www.shop-api.example/apiv3.aspx?func=15&se=" + Configure.session
				+ "&lid=" + lid);
		task.execute();
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			@Override
			public void onDataSuccessfully(String returnStr) {
			
				if (returnStr != null) {

					
						String[] strLines = returnStr.split("[{}]+");
						String order = null;
						String desp = null;
						String price = null;
						// Takes the pieces at odd indices as "key:value"; a piece "price:6" sets
						// price to "6".
						for (int i=0; i<strLines.length/2; i++) {
							String[] strColumns = strLines[i*2+1].split(":");
							if(strColumns[0].equals("order")){
								order = strColumns[1];
							}
							else if(strColumns[0].equals("desp")){
								desp = strColumns[1];
							}
							else if(strColumns[0].equals("price")){
								price = strColumns[1];
							}
						}
						// All three values are needed; a platform not listed below starts no
						// payment.
						if(order!=null&&desp!=null&&price!=null){
							if(Configure.platform.equals("ipvm")){
								SDK_pay.xiaomi_pay(BuyActivity.this, order, desp, price, handler);
							}else if(Configure.platform.equals("ipvbst")){
								SDK_pay.ibst_pay(BuyActivity.this, order, desp, price, handler);
							}else if(Configure.platform.equals("ipvqt19")){
								SDK_pay.dangbei_pay(BuyActivity.this, order, desp, price,lid);
							}else if(Configure.platform.equals("ipvqt30")){
								SDK_pay.safa_pay(BuyActivity.this, order, desp, price,lid, handler);
							}else if(Configure.platform.equals("ipvh2")){
								SDK_pay.ih_pay(BuyActivity.this, order, desp, price,lid,handler, mHuanPayManager);
							}else if(Configure.platform.equals("ipvh1")){
								SDK_pay.ih_pay(BuyActivity.this, order, desp, price,lid,handler, mHuanPayManager);
							}else if(Configure.platform.equals("ipvcw2")){
								SDK_pay.icw2_pay(BuyActivity.this, order, desp, price,handler);
							}else if(Configure.platform.equals("ipvj")){
								SDK_pay.js_pay(BuyActivity.this, order, desp, price);
							}
						}else{
							Toast.makeText(BuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
						}
					
				}else{
					Toast.makeText(BuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onDataFailed() {
				Toast.makeText(BuyActivity.this, R.string.goods_bought, Toast.LENGTH_LONG).show();
			}
		});
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(Configure.btnPlayer != null){
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		}
		if(m_dn != null) return false;
		proKeyCode1(keyCode);
		// Key code 4 is Back: it closes an open box and stops polling, otherwise frees the images,
		// stops loading and finishes.
		if(keyCode == 4){
			if(isShowBox){
				isShowBox = false;
				boxOut(-1, -1);
				if(timer!=null){
					timer.cancel();
				}
			}else{
				imgBuffer.clearObjs();
				PImageLoader pi = PImageLoader.getInstance(); 
				pi.setStop(cild);
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Codes 19 to 22 are the D-pad up, down, left and right; 66 is Enter and 23 the D-pad centre.
	 */
	private void proKeyCode1(int keyCode){
		switch (keyCode) {
			
			case 19:
				onKeyPressUp();
				break;
			case 20:
				onKeyPressDown();
				break;
			case 21:
				onKeyPressLeft();
				break;
			case 22:
				onKeyPressRight();
				break;
			case 66:
			case 23:
				onKeyPressOK();
				break;
		}
	}
	
	/**
	 * Records resVer under each loaded file name. Type 1 places an item image (a new view, or
	 * compareAddPic after 10 ms) and reruns updateCheck if it is the focused item; type 2 reloads
	 * the dots.
	 */
	public czImgLoader cild = new czImgLoader() {
		 @Override 
		 public void onLoadSuccess(Object obj, String value, ArrayList<Integer> type) { 
			tools.dm_writeInt("txDatas", value, resVer, BuyActivity.this);
			if(type!=null){
				for(int i=0; i<type.size(); i++){
					if(type.get(i) == 1){
						if(obj != null){
							czImgLoaderData data = (czImgLoaderData) obj;
							if(data.ctx != null){
								runOnUiThread(new Runnable() {
									public void run() {
										Log.e("EEEEEEEEEE", "down success and load:"+value);
										czImgLoaderData data = (czImgLoaderData) obj;
										ImageView img = new ImageView(BuyActivity.this);
										// Without a bitmap or layer nothing is placed, and the
										// fresh ImageView never matches the focused view.
										if(data.bmp==null || data.layer==null){
											
										}else{
											img = tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);
										}
										
										BuyInfos bi = infos.get(cindex - 1);
										View v = (View)findViewById(bi.tag);
										if(img == v){
											updateCheck();
										}
									}
								});
							}else{
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										czImgLoaderData data = (czImgLoaderData) obj;
										ImageView img = data.img;
										tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
										
										BuyInfos bi = infos.get(cindex - 1);
										View v = (View)findViewById(bi.tag);
										if(img == v){
											updateCheck();
										}
									}
								}, 10);
							}
						}
					}else if(type.get(i) == 2){
						if(value.equals("dot0.png")){
							dot0 = tools.streamLoadBmp(FilePath.saveDirFile + "dot0.png");
						}else if(value.equals("dot1.png")){
							dot1 = tools.streamLoadBmp(FilePath.saveDirFile + "dot1.png");
						}
					}
				}
			}
		}
		public void onLoadFail(String value, int type) {
			
		}
	};
	
	/**
	 * One grid item. Neighbour fields are 1-based indices into infos, 0 meaning none; lid is
	 * matched against the paid list and jpLid is sent to CatActivity.
	 */
	public class BuyInfos{
		int x;
		int y;
		int tag;
		int cindexL;
		int cindexR;
		int cindexU;
		int cindexD;
		int needftpg;
		int neednxpg;
		int checkBoxW;
		int checkBoxH;
		String res_nor;
		String res_paid;
		int lid;
		int jpLid;
	}
	
	/**
	 * One entry of the paid list; paid 1 lets OK open the item, and any value above 0 selects the
	 * paid image.
	 */
	public class PaidInfo{
		int lid;
		int paid;
	}
	
	private void initCheckpg(){
		// Page 1 needs no scroll; other pages scroll after 200 ms to the same offset as initData's
		// delayed scroll.
		if(curPage > 1){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int sx = listW * tools.mScreenWidth/1280 * (curPage - 1);
					scv.smoothScrollTo(sx, 0);
				}
			}, 200);
		}
	}
	
	/**
	 * In the box, OK hides it and starts the SDK payment; paid items (paid 1) open CatActivity;
	 * otherwise a non-negative lid opens the box.
	 */
	private void onKeyPressOK(){
		if(isShowBox){
			Log.v("BuyActivity", "isShowBox");
			isShowBox = false;
			boxOut(-1, -1);
			BuyInfos bi = infos.get(cindex - 1);
			sdk_pay(bi.lid);
		}else if(getPaid(infos.get(cindex - 1).lid) == 1){ 
			int theLid = infos.get(cindex - 1).jpLid;
			Intent intent = new Intent();
			intent.setClass(this, CatActivity.class);
			intent.putExtra("lid",theLid);
			intent.putExtra("right", 1);
			startActivity(intent);
		}
		else if(infos.get(cindex - 1).lid >= 0){ //弹出付费框
			boxOut(pageindex, cindex);
		}
	}
	
	
	/**
	 * Moves to cindexR and scrolls when neednxpg is set; page 2 with listW 1000 on a 1920 screen
	 * scrolls to 1500.
	 */
	private void onKeyPressRight(){
		if(!isShowBox){
			if(cindex>0){
				BuyInfos bi = infos.get(cindex - 1);
				if(bi.cindexR>0){
					cindex = bi.cindexR;
					if(bi.neednxpg > 0){
						curPage = bi.neednxpg;
						int sx = listW * tools.mScreenWidth/1280 * (bi.neednxpg - 1);
						scv.smoothScrollTo(sx, 0);
					}
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * Mirrors onKeyPressRight using cindexL and needftpg.
	 */
	private void onKeyPressLeft(){
		if(!isShowBox){
			if(cindex>0){
				BuyInfos bi = infos.get(cindex - 1);
				if(bi.cindexL>0){
					cindex = bi.cindexL;
					if(bi.needftpg > 0){
						curPage = bi.needftpg;
						int sx = listW * tools.mScreenWidth/1280 * (bi.needftpg - 1);
						scv.smoothScrollTo(sx, 0);
					}
					updateCheck();
				}
			}
		}
	}
	
	/**
	 * Vertical moves never change page, so curPage and the scroll stay as they are.
	 */
	private void onKeyPressDown(){
		if(!isShowBox){
			if(cindex>0){
				BuyInfos bi = infos.get(cindex - 1);
				if(bi.cindexD>0){
					cindex = bi.cindexD;
					updateCheck();
				}
			}
		}
	}
	
	private void onKeyPressUp(){
		if(!isShowBox){
			if(cindex>0){
				BuyInfos bi = infos.get(cindex - 1);
				if(bi.cindexU>0){
					cindex = bi.cindexU;
					updateCheck();
				}
			}
		}
	}
	
	
	
	
	/**
	 * Returns paid for the first entry with this lid, or 0 when the list is empty or has no match.
	 */
	private int getPaid(int lid){
		int paid = 0;
		if(pdInfos.size() <= 0){
			return paid;
		}
		for(int i=0; i<pdInfos.size(); i++){
			if(pdInfos.get(i).lid == lid){
				return pdInfos.get(i).paid;
			}
		}
		return paid;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag triggers one check_pay and is cleared, so a single resume checks once.
		if(Configure.NewSDK){
			Configure.NewSDK = false;
			check_pay();
		}
		if(mHuanPayManager!=null){
			mHuanPayManager.onResume();
		}
		// Resumes loading only if onStop suspended it.
		if(isThStop){
			isThStop = false;
			PImageLoader pi = PImageLoader.getInstance(); 
			pi.setResume(cild);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(!isThStop){
			isThStop = true;
			PImageLoader pi = PImageLoader.getInstance(); 
			pi.setSuspend(cild);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops any further polls from reaching a destroyed activity.
		if(timer!=null){
			timer.cancel();
		}
		if(mHuanPayManager!=null)
			mHuanPayManager.destory();
	}

	/**
	 * "" and "0" give 0; other text is trimmed and parsed, so " 5" gives 5, while non-numeric or
	 * blank text throws NumberFormatException.
	 */
	public static int atoi(String str) {
		if (str.equals("") || str.equals("0")) {
			return 0;
		} else {
			return Integer.parseInt(str.trim());
		}
	}
}
