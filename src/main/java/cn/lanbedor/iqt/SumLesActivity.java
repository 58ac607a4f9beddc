/*
 * Shows a horizontally scrolling poster grid in two rows and opens CatActivity for the poster
 * chosen with OK. getlids reads "id,para" lines into alid, which names the poster images, and
 * paras, which holds the lid to open. initData places poster i with view id i+1, and cindex points
 * at one of those ids. The arrow keys move cindex, scroll the strip in steps of seven columns and
 * call updateCheck, which enlarges the focused poster. onStop and onResume suspend and resume the
 * shared image loader for cild.
 */
package cn.lanbedor.iqt;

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

import java.util.ArrayList;
import java.util.Arrays;

import utils.Configure;
import utils.FilePath;
import utils.PImageLoader;
import utils.PPostManager;
import utils.czBmpBuffer;
import utils.czImgLoader;
import utils.tools;

public class SumLesActivity extends Activity {
	private int[] alid;
	private AbsoluteLayout mianLayout ,self ,svcLayer,checkLayer;
	private czBmpBuffer imgBuffer;
	private int resVer=0;
	/**
	 * hpayCounts is the size of the first row: ceil(payCounts/2). lastCheck is the id now
	 * enlarged, or -1 if there is none.
	 */
	private int classCounts=35,payCounts,hpayCounts,cindex=1,lastCheck=-1;
	private HorizontalScrollView scv;
	private CzDownActivity m_dn;
	/**
	 * This flag makes sure suspend and resume on the loader alternate, with one call per stop.
	 */
	private boolean isThStop=false;
	private String[] paras;
	private ImageView checkBox;
	@SuppressWarnings({ "deprecation", "unused" })
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "SumLesActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		svcLayer = new AbsoluteLayout(this);
		checkLayer= new AbsoluteLayout(this);
		setContentView(mianLayout);
		scv=new HorizontalScrollView(this);
		scv.setVerticalScrollBarEnabled(false);
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(svcLayer);
		svcLayer.addView(self);
		svcLayer.addView(checkLayer);
		
		resVer =PPostManager.getUiVersion(5);
		getlids();
		classCounts=alid.length;
		payCounts=alid.length;
		// For example, 35 entries give 18 posters in the first row and 17 in the second.
		hpayCounts=(int)Math.ceil(payCounts/2.0);
		imgBuffer = new czBmpBuffer(this);
		tools.addPicF_dlnative(SumLesActivity.this, cild, 0, 0, "all_background.jpg", -1, mianLayout, 0, 0, resVer);
		handler.postDelayed(new Runnable() {
			
			public void run() {
				initData();	
			}
		}, 100);
	}
	
	private void getlids() {
		// If nothing is stored, the list bundled in assets is used.
		String returnStr = tools.dm_readString("fileDatas", FilePath.alllids,SumLesActivity.this);
		if (returnStr == null || returnStr.equals(""))
			returnStr = PPostManager.getFromAssets(SumLesActivity.this,"alllids2.5.ini");
		String[] strLines = returnStr.split("\n");
		
		alid = new int[strLines.length];
		paras=new String[strLines.length];
		int count = 0;
		for (int i = 0; i < strLines.length; i++) {
			// Blank lines are skipped; alid and paras are both packed by count, so they line up.
			if(strLines[i].equals("\n")||strLines[i].trim().equals(""))
				continue;
			// Each line needs at least two comma-separated fields: column 0 is the poster id and
			// column 1 is the lid sent on OK.
			String[] column = strLines[i].split(",");
			alid[count] = atoi(column[0]);
			paras[count]=column[1];
			count++;
		}
		// The arrays are trimmed to the lines kept, so alid.length is the number of posters.
		alid = Arrays.copyOf(alid, count);
		paras = Arrays.copyOf(paras, count);
		
	}
	
	private void initData() {
		mianLayout.addView(scv);
		// Positions use a 1280-wide layout, with columns 177 apart from x=86 and rows 276 apart
		// from y=133.
		int x=86,y=133;
	     for(int i=0;i<classCounts;i++)
	     {
	     	String imgID="sumles_"+alid[i]+".png";//每个小分类的海报图片
	     	tools.addPicF_dl2(SumLesActivity.this, cild, x, y, imgID, i+1, self,0, 0);
	     	/**
	     	 * x轴和Y轴分页排列规则
	     	 */
	     	x+=177;
	     	// payCounts and classCounts are both set from alid.length, so the second branch is the
	     	// one taken: it starts a new row after every hpayCounts posters, e.g. after poster 18
	     	// of 35.
	     	if(payCounts<classCounts/2)
	     	{
	     		if((i+1)%(classCounts/4)==0){
	         		y+=276;
	         		x=86;
	         	}
	     	}else{
	     		if((i+1)%hpayCounts==0){
	         		y+=276;
	         		x=86;
	         	}
	     	}
	     	
	     }
	     // Places a 1-by-720 item past the column at index classCounts/2, e.g. at
	     // x=86+17*177+50=3145 for 35 posters.
	     tools.addBankF(SumLesActivity.this, 86+(classCounts/2)*177+50, 0, 1, 720,self, 0, 0);
	      updateCheck();
	}
	public czImgLoader cild = new czImgLoader() {
		
		@SuppressLint("NewApi")
		
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> extend) {
			// Stores resVer under the file name in "txDatas".
			tools.dm_writeInt("txDatas", value, resVer, SumLesActivity.this);
			if(extend !=null){
			for(int i=0;i<extend.size();i++){
				if(extend.get(i) == 1){
					czImgLoaderData tmp = (czImgLoaderData)obj;
					if(tmp.ctx!=null){
					 runOnUiThread(new Runnable() {
						 
							public void run() {
								
								czImgLoaderData tmp = (czImgLoaderData)obj;
								Log.e("EEEEEEEEEE","down success and load:"+value);
								ImageView img=new ImageView(SumLesActivity.this);
								if(tmp.bmp!=null&&tmp.layer!=null)
									img = tools.addPicF(tmp.ctx,tmp.bmp, tmp.tag, tmp.layoutparams, tmp.layer);
								if(img.getVisibility()!=View.INVISIBLE)
								{
									img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
									// If the new poster holds the focus, updateCheck scales it;
									// otherwise the focused poster is raised so the new one does
									// not cover it.
									View v = (View)findViewById(cindex);
									if(img==v)
										updateCheck();
									else if(v!=null)
									v.bringToFront();
								}
							}
						});
					}else{
						handler.postDelayed(new Runnable() {
							
							public void run() {
								czImgLoaderData tmp = (czImgLoaderData)obj;
								ImageView img = tmp.img;
								tools.compareAddPic(img, tmp.x, tmp.y, value, tmp.tag, tmp.layer, tmp.aX, tmp.aY, tmp.sX, tmp.sY);
								img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
								if(img==checkBox)
									updateCheck();
							}
						}, 10);
					}
				}else if(extend.get(i) == 2){
					handler.postDelayed(new Runnable() {
						
						public void run() {
							updateCheck();
						}
					}, 10);
					
				}
			}
			}
		}

		
		public void onLoadFail(String value, int extend) {
			
		}
	
	};
	/**
	 * Focus is shown by scale: the previous poster goes back to 1.0 and the current one goes to
	 * 1.2 and is raised.
	 */
	@SuppressLint("NewApi")
	private void updateCheck() {
		// Nothing is done if the focused id is already enlarged.
		if(lastCheck!=cindex){
			if(lastCheck==-1)
				lastCheck=cindex;
			View v = (View)findViewById(cindex);
			View v2 = (View)findViewById(lastCheck);
			if(v2!=null)
				v2.setScaleX(1.0f);
			if(v2!=null)
				v2.setScaleY(1.0f);
			// If the poster view is not there yet, lastCheck becomes -1 so a later call, from a
			// load callback, tries again.
			if(v==null)
				lastCheck=-1;
			else{
				v.setScaleX(1.2f);
				v.setScaleY(1.2f);
				v.bringToFront();
				self.invalidate();
				lastCheck=cindex;
				
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer != null) {
			Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1.0f);}
		// Keys other than the click sound are ignored while m_dn is set; handler messages 3 and 4
		// clear it.
		if(m_dn==null){
		proKeyCode1(keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			finish();
			// On Back, loads for this callback are stopped and the bitmap buffer is cleared.
			PImageLoader pi = PImageLoader.getInstance();
			pi.setStop(cild);
			imgBuffer.clearObjs();
			break;
		}
		}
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
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onKeyPressOK();
			break;
		}
		
	}
	/**
	 * OK键跳转页面
	 */
	
	@SuppressLint("NewApi")
	private void onKeyPressOK() {
		//先判断是否连上网络
		if(!tools.isNetworkConnected(SumLesActivity.this)){
			Toast.makeText(SumLesActivity.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
		}else{
		// cindex is 1-based, so the entry is paras[cindex-1], read again through atoi.
		int theLid=atoi(paras[cindex-1]);	
		Intent intent = new Intent();
		intent.setClass(SumLesActivity.this, CatActivity.class);
		intent.putExtra("lid",theLid);
		intent.putExtra("right", 1);
		startActivity(intent); 
		}
	}
	/**
	 * 按键右移
	 */
	
	private void onKeyPressRight() {
		if(cindex<classCounts){
			cindex++;
			// Reaching every seventh column scrolls so that column is at the left edge, converted
			// from 1280 to screen width, e.g. cindex 7 gives 86+6*177=1148, which is 1722 px on a
			// 1920-wide screen.
			if(cindex<=hpayCounts&&cindex%7==0)
			{
				scv.smoothScrollTo(tools.mScreenWidth*(86+(cindex-1)*177)/1280, 0);
				
			}else if(cindex>hpayCounts&&(cindex-hpayCounts)%7==0)
			{
				scv.smoothScrollTo(tools.mScreenWidth*(86+(cindex-hpayCounts-1)*177)/1280, 0);
				
			}else if(cindex==hpayCounts+1)
			{
				// Moving right from the end of the first row goes to the start of the second, so
				// the strip goes back to the left.
				scv.smoothScrollTo(0, 0);
			}
			updateCheck();
		}
	}
	/**
	 * 按键左移
	 */
	
	private void onKeyPressLeft() {
		if(cindex>1){
			cindex--;
			// Moving left from the start of the second row to the end of the first scrolls to
			// x=86+(cindex-7)*177, e.g. 2033 for hpayCounts 18.
			if(cindex==hpayCounts)
			{
				scv.smoothScrollTo(tools.mScreenWidth*(86+(cindex-7)*177)/1280, 0);
				
			}else if(cindex<=hpayCounts&&cindex%7==6)
			{
				// Going back past a block of seven scrolls one block left, or to 0 for the first
				// block.
				if(cindex>7)
					scv.smoothScrollTo(tools.mScreenWidth*(86+(cindex-7)*177)/1280, 0);
				else
					scv.smoothScrollTo(0, 0);
			}else if(cindex>hpayCounts&&(cindex-hpayCounts)%7==6)
			{
				if(cindex-hpayCounts>7)
					scv.smoothScrollTo(tools.mScreenWidth*(86+(cindex-hpayCounts-7)*177)/1280, 0);
				else
					scv.smoothScrollTo(0, 0);
			}
			
			updateCheck();
		}
	}
	/**
	 * 按键下移
	 */
	
	private void onKeyPressDown() {
		// Down only works from the first row; it moves to the same column in the second row and is
		// clamped to the last poster when the second row is shorter.
		if(cindex<=hpayCounts){
			cindex+=hpayCounts;
			if(cindex>alid.length)
				cindex=alid.length;
			updateCheck();
		}	
	}
	/**
	 * 按键上移
	 */
	
	private void onKeyPressUp() {
		// Up only works from the second row and moves to the same column in the first row.
		if(cindex>hpayCounts){
			cindex-=hpayCounts;
			updateCheck();
		}	
		
	}
	
	protected void onResume() {
		super.onResume();
		if(isThStop){
			isThStop=false;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setResume(cild);
		}
	}

	protected void onStop() {
		super.onStop();
		if(!isThStop){
			isThStop=true;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setSuspend(cild);
		}
	}

	public static int atoi(String str) {
		// "" and "0" give 0 without parsing; anything else is trimmed and parsed.
		return !str.equals("") && !str.equals("0") ? Integer.parseInt(str.trim()) : 0;
	}

	/**
	 * Messages 3 and 4 remove m_dn from the layout and clear it, so key handling starts again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch ((msg.what)) {
				case 2:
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
		};
	};
}
