/*
 * Shows a scrollable grid of course thumbnails for the current session and opens the chosen course
 * on OK. onCreate builds the nested layers, starts the background download and calls getPayInfo.
 * getPayInfo fills liveLids, payCounts and hpayCounts from the server reply, then initData lays
 * out the thumbnails. D-pad handlers move the 1-based cindex. updateCheck enlarges the view whose
 * id equals cindex. The cild loader callbacks re-run updateCheck as images arrive, because the
 * selected view may not exist yet.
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
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PaidActivity extends Activity{
	protected static final String TAG = "PaidActivity";
	private AbsoluteLayout self;//自己
	
	/**
	 * While this is non-null, onKeyDown ignores every key; the handler clears it on messages 3 and
	 * 4.
	 */
	private CzDownActivity m_dn;
	private HorizontalScrollView scv;
	private AbsoluteLayout svcLayer;
	private AbsoluteLayout checkLayer;
	
	private AbsoluteLayout mianLayout;//主Layer
	
	private ImageView checkBox;
	private czBmpBuffer imgBuffer;
	/**
	 * Halved (13) and quartered (6, by integer division), it sets the grid thresholds in initData
	 * and the key handlers.
	 */
	private int classCounts = 26;
	/**
	 * The selected position, 1-based; entry i of liveLids is drawn with id i+1, so cindex-1
	 * indexes liveLids.
	 */
	private int cindex = 1;
	/**
	 * -1 means no view is enlarged yet, or the last lookup failed and should be retried.
	 */
	private int lastCheck = -1;
	private int resVer = 0;
	
	private int payCounts;
	private int hpayCounts;
	private ArrayList<Integer> liveLids = new  ArrayList<Integer>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
                if (Thread.currentThread().isInterrupted()) {
                        return;
                }
                switch (msg.what) {
                // Both cases detach the download view, which lets onKeyDown process keys again.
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
	};
	private void updateCheck(){
		// On the first call lastCheck is set to cindex, so v and v2 are the same view: it is reset
		// and then enlarged. If either view has not loaded, lastCheck becomes -1 and a later call
		// from the loader tries again.
		if (lastCheck != cindex){
			if (lastCheck == -1)
				lastCheck = cindex;
			View v	= findViewById (cindex);
			View v2 = findViewById (lastCheck);
			if (v != null && v2 != null)
			{
				v2.setScaleX(1f);
				v2.setScaleY(1f);
				v.setScaleX(1.2f);
				v.setScaleY(1.2f);
				v.bringToFront();
				self.invalidate();
				lastCheck = cindex;
			}else{
				lastCheck = -1;
			}
			
		}
	}
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity","PaidActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		svcLayer = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);
		//scv
		scv = new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(svcLayer);
		svcLayer.addView(self);
		svcLayer.addView(checkLayer);
		// Passed to every downloaded picture and stored by the loader callback with each file
		// name.
		resVer = PPostManager.getUiVersion(10);
		imgBuffer = new czBmpBuffer(this);
		//download bg
		tools.addPicF_dlnative(this,cild, 0, 0, "paid_background.jpg", -1, mianLayout, 0,0,resVer);
		mianLayout.addView(scv);
		getPayInfo();
		
	}
	
	 private void initData(){
		 Log.v("PaidActivity","initData");
			int x=86;int y=133;
			tools.addPicF_dl(this,cild, x, y, "allles_none.jpg", -1, self, 0,0,resVer);
			for(int i=0;i<payCounts;i++)
			{
				// Image names come from the course id, e.g. id 34 gives "sumles_34.png".
				String imgID =  "sumles_" + String.valueOf(liveLids.get(i)) + ".png";
				tools.addPicF_dl2(this, cild, x, y, imgID, i+1, self, 0,0);
				x+=177;
				// Fewer than 13 courses wrap every 6 columns. Otherwise they wrap after hpayCounts
				// columns, making two rows. For example, 15 courses give hpayCounts 8, so the
				// second row starts at the 9th thumbnail, at y 133+276.
				if(payCounts<classCounts/2)
				{
					if((i+1)%(classCounts/4)==0)
					{
					
						x=86;
						y+=276;
					}
				}else{
					if((i+1)%hpayCounts==0)
					{
					
						x=86;
						y+=276;
					}
				}
			}
			if(payCounts>=classCounts/2)
			{
				// In the two-row layout, a 1-wide, 720-tall item goes past the last column: with
				// hpayCounts 8 its x is 86+8*202+20 = 1722.
				tools.addBankF(this, (86+hpayCounts*202)+20, 0, 1, 720, self, 0, 0);
			}
			if(payCounts<13)
			{
				// The small layout is pinned to the 1280x720 screen size.
				self.setLayoutParams(tools.getRightLayoutParams(this, 0, 0, 1280, 720));
			}
		updateCheck();
		
	 }
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (m_dn == null){
			proKeyCode1(keyCode);
			// Back closes the page and clears the bitmap buffer, but only when no download view is
			// showing.
			if (keyCode == KeyEvent.KEYCODE_BACK){
					finish();
					imgBuffer.clearObjs();
			}
		}
		return false;
	}
	private void proKeyCode1(int keyCode){
		// With no courses, the failure path or an empty reply, all navigation and OK keys do
		// nothing, so liveLids.get is never reached.
		if (payCounts > 0){
			if (liveLids.size() == 0)
				return;
			
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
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
	}
	
	private void getPayInfo() {
		MyTask task = new MyTask("http://www.edu-service.example/apiv3.aspx?func=6&se="
				+ Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			@Override
			public void onDataSuccessfully(String returnStr) {
				Log.e("PaidActivity", "returnStr="+returnStr );
				int value = 0;
				if (returnStr != null) {
					// 每条记录的第一个字段为课程id
					String[] strLines = returnStr.split("[{}]+");
					for (int i = 1; i < strLines.length; i++) {
						Log.v("PaidActivity", "strLines[i]="+strLines[i]);
						if (strLines[i].equals(","))
							continue;
						value = atoi(strLines[i].split(",")[0]);
						Log.v("PaidActivity", "value="+value);
						liveLids.add(value);
			        }
					payCounts = liveLids.size();
					hpayCounts = (int)Math.ceil(payCounts/2.0);
				}
				initData();
			}

			@Override
			public void onDataFailed() {
				Log.v("PaidActivity", "onDataFailed ");
				// An expired session is cleared once and reported with a toast on the UI thread.
				// initData still runs, so the empty grid image appears.
				if (Configure.session != null) {
					
					Configure.session = null;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PaidActivity.this,
									R.string.login_out_date, Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
				
				initData();
			}
		});
		task.execute();
	}
	/**
	 * 进入视频页面
	 */
	@SuppressLint("NewApi")
	private void onKeyPressOK() {
		// Passes the course id of the selected thumbnail, plus a flag "right" set to 1, to
		// CatActivity.
		int lid = liveLids.get(cindex-1);
		Intent intent = new Intent();
		intent.setClass(this, CatActivity.class); 
		intent.putExtra("lid", lid);
		intent.putExtra("right", 1);
		startActivity(intent);
	}

	private void onKeyPressRight() {
		if (cindex<payCounts )
		{
			cindex ++;
			// Scrolling only happens in the two-row layout. Reaching a column that is a multiple
			// of 7 scrolls right to 1148, and stepping from the end of the top row to the start of
			// the bottom row scrolls back to 0. With 16 courses, cindex 7 scrolls right and cindex
			// 9 scrolls left.
			if(payCounts>=classCounts/2)
			{
				if(cindex<=classCounts/2 && cindex%7==0){
					scv.smoothScrollTo(1148, 0);
				}else if(cindex>classCounts/2 && (cindex-hpayCounts)%7==0){
					scv.smoothScrollTo(1148, 0);
				}else if(cindex==hpayCounts+1){
					scv.smoothScrollTo(0, 0);
				}
			}
			updateCheck();
		}
	}

	private void onKeyPressLeft() {
		if (cindex>1)
		{
			
			cindex --;
			if(payCounts>=classCounts/2){
				// Mirrors onKeyPressRight. Stepping back to the end of the top row scrolls right,
				// and reaching a column with remainder 6 modulo 7 scrolls back to 0.
				if(cindex==hpayCounts){
					scv.smoothScrollTo(1148, 0);
				}else if(cindex<=classCounts/2){
					if(cindex%7==6)
						 scv.smoothScrollTo(0, 0);
				}else if(cindex>classCounts/2){
					if( (cindex-hpayCounts)%7==6)
						 scv.smoothScrollTo(0, 0);
				}
				
			}
			
			updateCheck();
		}
	}

	private void onKeyPressDown() {
		
		// The row length is at least 6 and grows to hpayCounts in the two-row layout. Moving down
		// adds it and clamps at the last course: with 10 courses (half 6), cindex 3 goes to 9 and
		// 5 goes to 10.
		int half = 6;
		if(hpayCounts>6)
			half = hpayCounts;
		
		if(cindex<half){
			cindex+=half;
			if(cindex>payCounts)
				 cindex=payCounts;
			updateCheck();
		}
	}

	private void onKeyPressUp() {
		
		int half=6;
		if(hpayCounts>6)
			half = hpayCounts;
		
		// Only positions beyond the first row can move up. The same row length is subtracted, so
		// the column is kept.
		if(cindex>half){
			cindex -= half;
			updateCheck();
		}
	}
	public static int atoi(String str){
		// "" and "0" give 0 without parsing; other text is trimmed and parsed, and a non-numeric
		// field throws NumberFormatException.
		return str.equals("") || str.equals("0")? 0 : Integer.parseInt(str.trim());
	}
	public czImgLoader cild = new czImgLoader(){
		
		@Override
		public void onLoadSuccess(final Object obj,final String value,ArrayList<Integer> type)  { //下载成功
			// Records each file that finished downloading under its name with the current resource
			// version.
			tools.dm_writeInt("txDatas", value, resVer, PaidActivity.this);
			if(type!=null){
				for(int i=0;i<type.size();i++){
					if(type.get(i)==1){//下载图片
						czImgLoaderData data1 = (czImgLoaderData)obj;
						// With a context, a new ImageView is built on the UI thread and faded in.
						// If it is the current selection, the enlargement is applied now that the
						// view exists.
						if(data1.ctx!=null){//下载并加载图片
							runOnUiThread(new Runnable(){
								@Override
								public void run(){
									Log.e("EEEEEEEEEE","down success and load:"+value);
									czImgLoaderData data = (czImgLoaderData)obj;
									 ImageView img = new ImageView(PaidActivity.this);
									if(data.bmp!=null && data.layer != null){
										img = tools.addPicF(data.ctx, data.bmp,data.tag,data.layoutparams,data.layer);
									}
									if(img.getVisibility() != View.INVISIBLE)
									{
										img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
										if(img==checkBox || img==PaidActivity.this.findViewById(cindex)){
											updateCheck();
										}
									}
								}
								
							});
						}else{//延迟加载图片
							// Without a context, the picture goes into the ImageView already held
							// in the data, 10 ms later on the handler.
							handler.postDelayed(new Runnable(){
								@Override
								public void run(){
									czImgLoaderData data = (czImgLoaderData)obj;
									ImageView img = data.img;
									tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY,data.sX,data.sY);
									img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
									if(img==checkBox){
										updateCheck();
									}
								}
							}, 10);
						}
					}else if(type.get(i)==2){//下载mp3
						// Type 2 downloads add no view; they only re-apply the selection shortly
						// after.
						handler.postDelayed(new Runnable(){
							@Override
							public void run(){
								updateCheck();
							}
						}, 10);
						
					}
				}
				
			}
		}
		@Override
		public void onLoadFail(String value,int type) { //下载失败
			
		}
	};
}
