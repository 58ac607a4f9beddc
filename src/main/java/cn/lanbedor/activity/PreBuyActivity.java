/*
 * A remote-control purchase menu: it reads a comma-separated layout config, draws each entry's
 * image in a horizontally scrolling layer with a highlight image on a layer above, and moves that
 * highlight between entries with the D-pad. getInfo parses the config into aInfo, initData builds
 * the views, and updateCheck repositions the highlight whenever cindex changes or an image
 * finishes loading through cild. OK opens a purchase screen chosen by the entry's type. Handler
 * messages can rebuild the whole screen from a re-read config.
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
import java.util.Arrays;

public class PreBuyActivity extends Activity {

	/**
	 * The current selection. It is used both as a 1-based position in aInfo and as the id passed
	 * to findViewById.
	 */
	private int cindex=1;
	
	/**
	 * First config header field. It is the pixel step added to or subtracted from the scroll
	 * position on a page jump.
	 */
	private int 				pageCount;
	/**
	 * Second config header field. initData adds it to maxX.
	 */
	private int					pardR;
	private int					maxX=0;
	
	private PreBuyInfo[]				aInfo;
	private ImageView					checkBox;
	
	private HorizontalScrollView 		scv;
	
	private AbsoluteLayout				mianLayout;
	private AbsoluteLayout				self;
	private	AbsoluteLayout				scvLayer;
	private AbsoluteLayout				checkLayer;
	
	private czBmpBuffer					imgBuffer;
	
	private CzDownActivity				m_dn;
	
	private	int							resVer=0;

	/**
	 * One parsed config line. left, right, up and down hold 1-based target positions, and 0 means
	 * no move in that direction. For left and right, a negative value also scrolls one page.
	 */
	class PreBuyInfo{
		public int x;
		public int y;
		public String imgNormal;
		public String imgCheck;
		public int tag;
		public int left;
		public int right;
		public int up;
		public int down;
		public int type;	// below 5 opens BuyActivity, 5 RealActivity, 6 VIP purchase
		public int para1;
		public int para2;
	}
		
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "PreBuyActivity");
		super.onCreate(savedInstanceState);
		
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		scvLayer = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		
		this.setContentView(mianLayout);
		
		scv = new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(scvLayer);
		scvLayer.addView(self);
		scvLayer.addView(checkLayer);
		
		imgBuffer = new czBmpBuffer(this);
		
		// resVer goes to every image load, and onLoadSuccess stores it under each loaded name.
		resVer = PPostManager.getUiVersion(1);
		
		getInfo();
		tools.addPicF_dlnative(this, cild,0,0,"prebuy_background.jpg", -1, mianLayout, 0, 0, resVer);
		
		// initData runs 100 ms later on the main-thread handler, after onCreate has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);
		
	}
	
	@SuppressLint("NewApi")
	private void getInfo(){
		
		// A stored copy of the config wins. The bundled asset is used only when the stored copy is
		// null or empty.
		String returnStr = tools.dm_readString("fileDatas", FilePath.prebuy, this);
		if (returnStr == null || returnStr.equals("")) {			
			returnStr = PPostManager.getFromAssets(this, "prebuy2.5.ini");	
		}
		String[] strLines = returnStr.split("\n");
		
		// The header line is "pageCount,pardR".
		String[] par = strLines[0].split(",");
		
		pageCount = atoi(par[0]);
		pardR = atoi(par[1]);
		
		// The array is sized for every line after the header. Skipped lines leave trailing null
		// slots, which copyOf at the end trims to count.
		aInfo = new PreBuyInfo[strLines.length - 1];
		
		int count=0;
		for(int i=1; i<strLines.length; i++){
			if(strLines[i].equals("\n") || strLines[i].equals("")){
				continue;
			}else{
				// Blank lines and lines starting with # or @ consume no slot.
				String sTemp = strLines[i].substring(0,1);
				if(sTemp.equals("#") || sTemp.equals("@"))
					continue;
				else{
					// Each entry needs twelve fields, for example "100,200,a,b,1,0,2,0,0,3,0,7".
					// Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric number
					// field throws NumberFormatException.
					String[] strColumns = strLines[i].split(",");					
					aInfo[count] = new PreBuyInfo();
					aInfo[count].x = atoi(strColumns[0]);
					aInfo[count].y = atoi(strColumns[1]);
					
					aInfo[count].imgNormal = strColumns[2];
					aInfo[count].imgCheck = strColumns[3];
					
					aInfo[count].tag = atoi(strColumns[4]);
					aInfo[count].left = atoi(strColumns[5]);
					aInfo[count].right = atoi(strColumns[6]);
					aInfo[count].up = atoi(strColumns[7]);
					aInfo[count].down = atoi(strColumns[8]);
					aInfo[count].type = atoi(strColumns[9]);
					aInfo[count].para1 = atoi(strColumns[10]);
					aInfo[count].para2 = atoi(strColumns[11]);
					
					if(maxX < aInfo[count].x)
						maxX = aInfo[count].x;
					
					count++;
				}
			}
		}
		aInfo = Arrays.copyOf(aInfo, count);
	}
	
	private void initData(){
		mianLayout.addView(scv);
		// x is maxX + pardR - 1, so maxX 1600 and pardR 280 give 1879, at the right end of the
		// item layer.
		tools.addBankF(this, maxX + pardR - 1, 0, 1, 720, self, 0, 0);
		
		String id;
		
		// The highlight is created from the first entry's check image on checkLayer. Its id is tag
		// + 1000, so it differs from the item ids.
		if(aInfo.length > 0){
			id = aInfo[0].imgCheck + ".png";
			checkBox = tools.addPicF_dl(this,cild,aInfo[0].x,aInfo[0].y,id, aInfo[0].tag + 1000, checkLayer, 0, 0, resVer);
		}
		
		// Items go on self, which sits under checkLayer because checkLayer was added to scvLayer
		// after it.
		for (int i = 0; i < aInfo.length; i++) {
			id = aInfo[i].imgNormal + ".png";
			tools.addPicF_dl2(this, cild, aInfo[i].x, aInfo[i].y, id, aInfo[i].tag, self, 0, 0);
		}
		
		// Only entries with a positive tag are preloaded. updateCheck loads any other check image
		// on demand.
		for(int i=0;i<aInfo.length;i++){
			if(aInfo[i].tag > 0){
				id = aInfo[i].imgCheck + ".png";
				// Each entry's key is "check_" plus its 1-based position, matching cindex.
				imgBuffer.appendBmp("check_" + (i + 1), id, this,cild,2, resVer);
			}
		}
		
		updateCheck();
		
	}
	
	//update the check icon
	private void updateCheck(){
		// The cached check bitmap for cindex is taken, or loaded and read back if missing. The
		// highlight is then centred on the item's view.
		if(aInfo.length > 0){
			Bitmap check = imgBuffer.getBmp("check_" + cindex);
			if(check == null) {
				String imgID = aInfo[cindex - 1].imgCheck + ".png";
				imgBuffer.appendBmp("check_" + cindex, imgID, this,cild,2, resVer);
				check = imgBuffer.getBmp("check_" + cindex);
			}
			// If the item's view does not exist yet, the highlight stays where it is. cild calls
			// updateCheck again once that image arrives.
			View v = findViewById(cindex);
			if (v != null){
				checkBox.setImageBitmap(check);
				checkBox.bringToFront();
				tools.changeToViewPos(checkBox, findViewById(cindex),0.5, 0.5);
			}
		}
	}
	
	private boolean isDownloading = false;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				
				case -1:
					isDownloading = false;
					// Clearing mianLayout also detaches scv, and initData adds it back.
					mianLayout.removeAllViews();
					getInfo();
					initData();
					break;
					
				case 2:
					isDownloading = false;
					mianLayout.removeAllViews();
					getInfo();
					initData();
					break;
				case 3:
					mianLayout.removeView(m_dn);
					m_dn=null;
					break;
				case 4:
					mianLayout.removeView(m_dn);
					m_dn=null;
					break;
				}
			}
		}
	};
	
	/**
	 * cild receives finished image loads. Type 1 either adds a new view from the loaded bitmap
	 * (when data.ctx is set) or updates an existing one, then fades it in. Type 2 only refreshes
	 * the highlight. Both refresh the highlight when the image is the highlight or the current
	 * item.
	 */
	public czImgLoader cild = new czImgLoader(){
		@Override
		public void onLoadSuccess(Object obj, String value, ArrayList<Integer> type) {
			tools.dm_writeInt("txDatas", value,resVer,PreBuyActivity.this);
			if (type != null) {
				for(int i=0; i<type.size(); i++){
					if(type.get(i) == 1) {
						czImgLoaderData data = (czImgLoaderData)obj;
						if (data.ctx != null) {
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									czImgLoaderData data = (czImgLoaderData)obj;
									ImageView img = new ImageView(PreBuyActivity.this);
									if(data.bmp != null && data.layer != null){
										img = tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);
									}
									Log.e("EEEEEEEEEE","down success and load:" + value + "  data.tag:" + data.tag);
									// Invisible images skip the fade and the highlight refresh.
									if(img.getVisibility() == View.INVISIBLE)
										return;
									
									if(img != checkBox)
										img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
									if(img == checkBox || img == findViewById(cindex))
										updateCheck();
								}
							});
						} else {
							handler.postDelayed(new Runnable() {
								public void run () {
									czImgLoaderData data = (czImgLoaderData)obj;
									ImageView img = data.img;
									tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
									
									AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)img.getLayoutParams();
									// LayoutParams MATCH_PARENT and WRAP_CONTENT are -1 and -2, so
									// only explicitly sized images fade in.
									if(lp.width > -1 && lp.height > -1)
										img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
									if(img == checkBox || img == findViewById(cindex))
										updateCheck();
								}
							}, 10);
						}
					} else if (type.get(i) == 2) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								updateCheck();
							}
						}, 10);
					}
				}
			}
		}
		@Override
		public void onLoadFail(String value, int type) {}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		
		// All key input is ignored while the m_dn overlay is present.
		if(isDownloading)
			return false;
		if(m_dn != null)
			return false;
		
		proKeyCode1(keyCode);
		
		// Back closes the screen, clears the bitmap cache and plays the slide-right transition.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			imgBuffer.clearObjs();		//clear		
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	private void proKeyCode1(int keyCode){
		switch (keyCode) {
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
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;
		}
	}
	
	private void onKeyPressOK(){
		if(!tools.isNetworkConnected(this)){
			Toast.makeText(this, R.string.netconerr, 1).show();
			return;
		}
		
		// Any type below 5, negatives included, opens BuyActivity with the type itself sent as
		// "para1". Types above 6 do nothing.
		if(aInfo[cindex - 1].type < 5){
			Intent intent=new Intent();
			intent.setClass(this, BuyActivity.class);
			intent.putExtra("para1", aInfo[cindex - 1].type);
			intent.putExtra("para2", aInfo[cindex - 1].para2);
			startActivity(intent);
		}
		else if(aInfo[cindex - 1].type == 5){
			//real
			Intent intent = new Intent();
			intent.setClass(PreBuyActivity.this, RealActivity.class);
			startActivity(intent);
		}else if(aInfo[cindex - 1].type == 6){
			// Type 6 opens VipBuyActivityNew on platform "ipvcw2" and VipBuyActivity everywhere
			// else.
			if(Configure.platform.equals("ipvcw2")){
				Intent intent = new Intent();
				intent.setClass(PreBuyActivity.this, VipBuyActivityNew.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(PreBuyActivity.this, VipBuyActivity.class);
				startActivity(intent);
			}
				
		}
	}
	// a negative target means the item lies on the adjacent page, so scroll as well
	private void onKeyPressRight(){
		// With right = -7, cindex becomes 7 and the view scrolls pageCount pixels right of its
		// current position. With right = 7, only the selection moves.
		if(aInfo[cindex - 1].right != 0){
			if(aInfo[cindex - 1].right > 0)
				cindex = aInfo[cindex - 1].right;
			else{
				cindex = Math.abs(aInfo[cindex - 1].right);
				scv.smoothScrollTo(scv.getScrollX() + pageCount, 0);
			}
			
			updateCheck();
		}
	}
	
	private void onKeyPressLeft(){
		if(aInfo[cindex - 1].left != 0){
			if(aInfo[cindex - 1].left > 0)
				cindex = aInfo[cindex - 1].left;
			else{
				cindex = Math.abs(aInfo[cindex - 1].left);
				scv.smoothScrollTo(scv.getScrollX() - pageCount, 0);
			}
			
			updateCheck();
		}
	}
	
	private void onKeyPressDown(){
		// Up and down never scroll, so their targets must already be on the visible page.
		if(aInfo[cindex - 1].down != 0){
			cindex = aInfo[cindex - 1].down;
			updateCheck();
		}
	}
	
	private void onKeyPressUp(){
		if(aInfo[cindex - 1].up != 0){
			cindex = aInfo[cindex - 1].up;
			updateCheck();
		}
	}
	
	/**
	 * "" and "0" return 0 without parsing. Other strings are trimmed first, so " 5" gives 5, but a
	 * string of only spaces reaches parseInt empty and throws NumberFormatException.
	 */
	public static int atoi(String str){
		if(str.equals("") || str.equals("0"))
			return 0;
		else
			return Integer.parseInt(str.trim());
	}
	

	
}
