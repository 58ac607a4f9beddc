/*
 * Shows a pre-purchase menu of image buttons laid out from a config text, and lets D-pad keys move
 * a highlight between them, launching a purchase screen on OK. onCreate parses the config in
 * getInfo, then posts initData, which places the button images and highlight overlay inside a
 * horizontal scroll view. Images arrive asynchronously through the cild callback, which adds or
 * updates views and calls updateCheck once the highlight or the current button can be placed. Key
 * handlers change cindex through each entry's neighbour fields and call updateCheck to move the
 * overlay.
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

import java.util.ArrayList;

import utils.Configure;
import utils.FilePath;
import utils.PPostManager;
import utils.czBmpBuffer;
import utils.czImgLoader;
import utils.tools;

public class PreBuyActivity extends Activity{
	private int cindex = 1;// 1-based index of the selected button, also its view id
	/**
	 * Largest x among parsed entries; with pardR it sets how far the scroll content reaches.
	 */
	private int maxX = 0;
	/**
	 * Sized for every config line after the first, so slots past the parsed count stay null.
	 */
	private PreBuyInfo[] aInfo;
	private AbsoluteLayout mianLayout;
	/**
	 * Holds the normal button images; checkLayer holds only the highlight overlay, and both sit in
	 * scvLayer so they scroll together.
	 */
	private AbsoluteLayout self;
	private AbsoluteLayout scvLayer;
	private AbsoluteLayout checkLayer;
	
	private ImageView checkBox;
	private HorizontalScrollView scv;
	private czBmpBuffer imgBuffer;
	private int resVer = 0;
	/**
	 * Pixels scrolled per page jump, read from the first config field.
	 */
	private int pageCount;
	private int pardR;
	private CzDownActivity m_dn;
	/**
	 * While true, key presses are ignored.
	 */
	private boolean isDownloading = false; 
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "PreBuyActivity");
		super.onCreate(savedInstanceState);
	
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
		scvLayer.addView(self);
		// Added after self so the highlight draws above the buttons.
		scvLayer.addView(checkLayer);
		
		imgBuffer = new czBmpBuffer(this);
		resVer = PPostManager.getUiVersion(1);
		getInfo();
		tools.addPicF_dlnative(this, cild, 0, 0, "prebuy_background.jpg", -1, mianLayout, 0, 0, resVer);
		// initData is posted 100 ms later through the handler rather than run inline.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);

		
	}
	
	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
	    	public void handleMessage(Message msg) {
	    		if(!Thread.currentThread().isInterrupted()){
					switch (msg.what) {
					 // Cases -1 and 2 clear the download flag and rebuild the whole screen from
					 // the config; cases 3 and 4 only drop the download view.
					 case -1:
						isDownloading = false;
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
	  /**
	   * Each loaded value is recorded via dm_writeInt under resVer. Type 1 means a picture is
	   * ready to show; type 2 means a highlight bitmap reached the buffer, so the overlay is
	   * refreshed.
	   */
	  public czImgLoader cild = new czImgLoader(){
			@Override
			public void onLoadSuccess(final Object obj, final String value,ArrayList<Integer> type) {
				tools.dm_writeInt("txDatas", value, resVer, PreBuyActivity.this);
				if(type !=null )
				{
					for(int i=0;i<type.size();i++)
					{
						if(type.get(i)==1 )
						{
							final czImgLoaderData data = (czImgLoaderData) obj;
							// With a context the bitmap is added to its layer on the UI thread;
							// without one, the existing placeholder ImageView is updated 10 ms
							// later.
							if (data.ctx != null)
							{ 
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										czImgLoaderData data = (czImgLoaderData)obj;
										ImageView img = new ImageView(PreBuyActivity.this);
										if (data.bmp != null && data.layer != null)
										img = tools.addPicF(data.ctx, data.bmp, data.tag,data.layoutparams, data.layer);
										Log.e("EEEEEEEEEE", "down success and load:"+value+"  data.tag:"+data.tag);
										 // New images fade in over 500 ms, except the highlight,
										 // which is repositioned instead.
										 if(img.getVisibility() != View.INVISIBLE){
								        	 if(img!=checkBox)
								        		 img.startAnimation(tools.createAlphaAni(0f, 1.0f, 0, 500));
								        	 if(img==checkBox||img==findViewById(cindex)){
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
										tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer,data.aX, data.aY, data.sX,data. sY);
										AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) img.getLayoutParams();
										// Fades in only when both layout width and height are
										// non-negative.
										if(lp.width>-1&&lp.height>-1){
											img.startAnimation(tools.createAlphaAni(0f, 1.0f, 0, 500));
										}
										 if(img==checkBox||img==findViewById(cindex)){
											    updateCheck();
										 }
									}
								},10);
							}
						}else if(type.get(i)==2)
						{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
						    	    updateCheck();
								}
						    },10);
						}
					}
				}
			}

			@Override
			public void onLoadFail(String value,int type) {
				
			}
		};
    @SuppressLint("NewApi")
	private void getInfo(){
		
	    String returnStr =  null ;
	    returnStr  = tools.dm_readString("fileDatas", FilePath.prebuy , this);
		// An empty stored config falls back to the bundled asset.
		if(returnStr.equals("") || returnStr == null) {
			returnStr  = PPostManager.getFromAssets(this,"prebuy2.5.ini");
		}
		String[] strLines = returnStr.split("\n");
		// first line: page scroll width, right padding
		String[] par = strLines[0].split(",");
		pageCount = atoi(par[0]);
		pardR = atoi(par[1]);
		
		// Blank lines and lines starting with # or @ are skipped, so count ends as the number of
		// filled slots.
		aInfo = new PreBuyInfo[strLines.length-1];
		
		int count = 0;
	
		for(int i = 1;i<strLines.length;i++){
			
			if(!strLines[i].equals("\n") && !strLines[i].equals("")){
				String sTemp = strLines[i].substring(0,1);
				if(!sTemp.equals("#") && !sTemp.equals("@")){					
					// Twelve columns: x, y, normal image, highlight image, tag (view id), left,
					// right, up and down neighbours, type, para1, para2. For example
					// "100,200,a,b,1,0,2,0,0,5,0,0" places button 1 at (100,200), Right goes to
					// button 2, and OK opens RealActivity.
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
					if(maxX<aInfo[count].x){
						maxX = aInfo[count].x;
					}
					count++;
				}
			}
		}
	}
	private void initData(){
		mianLayout.addView(scv);
		// A 1-by-720 element at x = maxX + pardR - 1; with maxX 1500 and pardR 100 it sits at
		// 1599, so the content is 1600 wide.
		tools.addBankF(this, maxX+pardR-1, 0, 1, 720, self, 0, 0);
		String id;	
		int i;
		if( aInfo.length>0){
			id = aInfo[0].imgCheck+".png";
			// The highlight starts on entry 0 with id tag + 1000, apart from the button ids.
			checkBox = tools.addPicF_dl(this, cild, aInfo[0].x, aInfo[0].y, id, aInfo[0].tag+1000, checkLayer, 0, 0, resVer);
		}
		// Both loops stop at the first null slot left by skipped lines.
		for( i = 0;i<aInfo.length&&aInfo[i]!=null;i++){
			id = aInfo[i].imgNormal+".png";
			tools.addPicF_dl2(this, cild, aInfo[i].x, aInfo[i].y, id, aInfo[i].tag, self, 0, 0);
		}
		for( i = 0;i<aInfo.length&&aInfo[i]!=null;i++){

			// Only entries with a positive tag preload their highlight bitmap.
			if(aInfo[i].tag>0)
			{
				id = aInfo[i].imgCheck+".png";
				
				// Each button's key is "check_" plus its 1-based position, matching cindex.
				imgBuffer.appendBmp("check_"+(i+1),
						id, this, 
						cild, 2,resVer);
			}
		}
		updateCheck();
		
	}
	/**
	 * Looks up the buffered highlight for cindex; if absent it asks the buffer to load it and
	 * reads again, and the type-2 callback calls this again after loading. The overlay is then
	 * centred on the view whose id equals cindex.
	 */
	private void updateCheck(){
		
		if( aInfo.length>0){
			Bitmap check = imgBuffer.getBmp("check_"+cindex);
			if(check == null){
				String imgID = aInfo[cindex-1].imgCheck+".png";

				imgBuffer.appendBmp("check_"+cindex,
						imgID, this, 
						cild, 2,resVer);
				check = imgBuffer.getBmp("check_"+cindex);
			}
			View v = findViewById(cindex);
			// If the button view is not yet added, nothing moves; a later image callback retries.
			if(v!=null){
				checkBox.setImageBitmap(check);
				checkBox.bringToFront();
				tools.changeToViewPos(checkBox, findViewById(cindex),0.5,0.5);
			}
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The click sound plays on every key, even when the key is then ignored.
    	if(Configure.btnPlayer!=null)Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1f);
    	if(isDownloading)return false;
      if(m_dn!=null)return false;
    	proKeyCode1(keyCode);
      // Back finishes the screen, clears the bitmap buffer and slides out to the right; the method
      // returns false in every case.
      if(keyCode==KeyEvent.KEYCODE_BACK){    	   
    	    this.finish();
    	    imgBuffer.clearObjs();
    	    overridePendingTransition(R.anim.push_right_in ,R.anim.push_right_out); 
	  }
		return false;		
	}

	private void proKeyCode1(int keyCode) {
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:onKeyPressUp();break;
		case KeyEvent.KEYCODE_DPAD_DOWN:onKeyPressDown();break;
		case KeyEvent.KEYCODE_DPAD_LEFT:onKeyPressLeft();break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:onKeyPressRight();break;
		case KeyEvent.KEYCODE_DPAD_CENTER:onKeyPressOK();break;
		case KeyEvent.KEYCODE_ENTER:onKeyPressOK();break;
		}
	}
	private void onKeyPressOK() {
		if(!tools.isNetworkConnected(this)){
			// Without a network only a toast is shown and nothing launches.
			Toast.makeText(this, R.string.netconerr, 1).show();
			return;
		}
		// Type below 5 opens BuyActivity with type and para2; 5 opens RealActivity; 6 opens one of
		// two VIP screens by platform; other types do nothing.
		if(aInfo[cindex-1].type < 5 ){
			Intent intent = new Intent();
			intent.setClass(this, BuyActivity.class);	    			    	
			intent.putExtra("para1", aInfo[cindex-1].type);
			intent.putExtra("para2", aInfo[cindex-1].para2);
			startActivity(intent);
		}else if(aInfo[cindex-1].type == 5 ){
			Intent intent = new Intent();
			intent.setClass(this, RealActivity.class);	    			    	
			startActivity(intent);
		}else if(aInfo[cindex-1].type == 6 ){
			if(Configure.platform.equals("ipvcw2")){
				Intent intent = new Intent();
				intent.setClass(this, VipBuyActivityNew.class);	    			    	
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, VipBuyActivity.class);	    			    	
				startActivity(intent);
			}
			
		}
	}
	private void onKeyPressRight() {
		// A neighbour of 0 means no move. A negative value also pages: right = -4 selects button 4
		// and scrolls right by pageCount.
		if(aInfo[cindex-1].right==0)return;
		if(aInfo[cindex-1].right>0){
			cindex = aInfo[cindex-1].right;
		}else{
			// negative target: jump to that button and scroll one page
			cindex = Math.abs(aInfo[cindex-1].right);
			scv.smoothScrollTo(scv.getScrollX() + pageCount, 0);
		}
		updateCheck();		
	}
	private void onKeyPressLeft() {
		if(aInfo[cindex-1].left==0)return;

		if(aInfo[cindex-1].left>0){
			cindex = aInfo[cindex-1].left;
		}else{
			cindex = Math.abs(aInfo[cindex-1].left);
			scv.smoothScrollTo(scv.getScrollX() - pageCount, 0);
		}
		updateCheck();
	}
	private void onKeyPressDown() {
		// Up and down never scroll; the neighbour value is used as is.
		if(aInfo[cindex-1].down==0)return;

		cindex = aInfo[cindex-1].down;
		updateCheck();
	
	}
	private void onKeyPressUp() {
		if(aInfo[cindex-1].up==0)return;
		
		cindex = aInfo[cindex-1].up;
		updateCheck();
		
	
	}
	/**
	 * One button entry from a config line; neighbour fields hold 1-based positions.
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
		public int type;
		public int para1;
		public int para2;

	}
	/**
	 * "" and "0" return 0 without parsing; other text is trimmed and parsed, and non-numeric text
	 * throws NumberFormatException.
	 */
	public static int atoi(String str) {
		if (str.equals("") || str.equals("0"))
			return 0;
		return (Integer.parseInt(str.trim()));
	}
}
