/*
 * Shows three choices as images at tags 1 to 3 and lets the remote pick one: cindex is the cursor
 * and curink is the stored choice. onCreate reads curink from the "txDatas" store and, after 100
 * ms, initData places the three images and asks for twelve state bitmaps. Left and right move
 * cindex, OK copies it into curink and saves it, and each change ends in updateCheck. updateCheck
 * picks one of four bitmap sets for each slot. The loader callback cild refills those bitmaps as
 * downloads finish and then redraws.
 */
package cn.lanbedor.iqt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import utils.Configure;
import utils.FilePath;
import utils.PPostManager;
import utils.czImgLoader;
import utils.tools;

public class SetActivity2 extends Activity{
	private AbsoluteLayout mianLayout;
	
	
	/**
	 * curink is the saved choice (1 to 3), cindex is the cursor (1 to 3, starting at 1), and
	 * resVer is the UI resource version passed to every load.
	 */
	private int curink=0,cindex=1,resVer=0;
	/**
	 * The four arrays are indexed 0 to 2 for slots 1 to 3: ulive is neither chosen nor focused,
	 * ulivec is focused but not chosen, live is chosen but not focused, and livec is chosen and
	 * focused.
	 */
	private Bitmap[] ulive= new Bitmap[3];
	private Bitmap[] ulivec=new Bitmap[3];
	private Bitmap[] live=new Bitmap[3];
	private Bitmap[] livec=new Bitmap[3];
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "SetActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		resVer = PPostManager.getUiVersion(3);
		// The saved choice must be read before initData runs, because updateCheck compares cindex
		// against it.
		curink = tools.dm_readInt("txDatas",FilePath.curink, this);
		tools.addPicF_dlnative(this, cild, 0, 0, "fcm_bg.jpg", -1, mianLayout, 0, 0, resVer);
		// The delay lets the background request start before the option images and bitmaps are
		// requested.
		handler.postDelayed(new Runnable() {
				
			public void run() {
				initData();
				
			}
		}, 100);
	}
	/**
	 * Each extend entry says what to do with a loaded file: code 1 places or reveals an image
	 * view, and code 2 reloads one of the twelve state bitmaps.
	 */
	public czImgLoader cild = new czImgLoader() {
		
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> extend) {
			// Stores resVer under the file name in "txDatas", so the version each file was loaded
			// at is on record.
			tools.dm_writeInt("txDatas", value, resVer, SetActivity2.this);
			if(extend !=null){
			for(int i=0;i<extend.size();i++){
				if(extend.get(i) == 1){
					czImgLoaderData tmp = (czImgLoaderData)obj;
					// With a context, a new view is built on the UI thread; without one, the view
					// already in tmp.img is updated in place.
					if(tmp.ctx!=null){
					 runOnUiThread(new Runnable() {
						 
							public void run() {
								Log.e("EEEEEEEEEE","down success and load:"+value);
								czImgLoaderData tmp = (czImgLoaderData)obj;
								ImageView img=new ImageView(SetActivity2.this);
								if(tmp.bmp!=null&&tmp.layer!=null)
									img = tools.addPicF(tmp.ctx,tmp.bmp, tmp.tag, tmp.layoutparams, tmp.layer);
								if(img.getVisibility()!=View.INVISIBLE)
								{
									img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
									// If the view just added holds the cursor, updateCheck runs
									// again so it shows the focused bitmap instead of its plain
									// image.
									if(tmp.tag==cindex)
										updateCheck();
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
							}
						}, 10);
					}
				}else if(extend.get(i) == 2){
					// The file name picks the array slot, e.g. "new_manager_liverc2_check.png"
					// refills livec[1], and a name that matches none of the twelve is ignored.
					if(value.equals("new_manager_unliverc1.png")){
						ulive[0] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc1.png");
					}else if(value.equals("new_manager_unliverc2.png")){
						ulive[1] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc2.png");
					}else if(value.equals("new_manager_unliverc3.png")){
						ulive[2] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc3.png");
					}else if(value.equals("new_manager_unliverc1_check.png")){
						ulivec[0] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc1_check.png");
					}else if(value.equals("new_manager_unliverc2_check.png")){
						ulivec[1] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc2_check.png");
					}else if(value.equals("new_manager_unliverc3_check.png")){
						ulivec[2] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_unliverc3_check.png");
					}else if(value.equals("new_manager_liverc1.png")){
						live[0] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc1.png");
					}else if(value.equals("new_manager_liverc2.png")){
						live[1] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc2.png");
					}else if(value.equals("new_manager_liverc3.png")){
						live[2] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc3.png");
					}else if(value.equals("new_manager_liverc1_check.png")){
						livec[0] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc1_check.png");
					}else if(value.equals("new_manager_liverc2_check.png")){
						livec[1] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc2_check.png");
					}else if(value.equals("new_manager_liverc3_check.png")){
						livec[2] = tools.streamLoadBmp(FilePath.saveDirFile+"new_manager_liverc3_check.png");
					}
					// The redraw is posted instead of run directly so it happens on the handler's
					// thread after the bitmap field is set.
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
	 * The views get tags 1 to 3, and updateCheck and tools.changePic find each slot by that tag.
	 */
	private void initData() {
		tools.addPicF_dl2(SetActivity2.this, cild,321,409, "new_manager_unliverc1.png", 1, mianLayout, 0.5, 0.5);
		tools.addPicF_dl2(SetActivity2.this, cild,641,409, "new_manager_unliverc2.png", 2, mianLayout, 0.5, 0.5);
		tools.addPicF_dl2(SetActivity2.this, cild,961,409, "new_manager_unliverc3.png", 3, mianLayout, 0.5, 0.5);
		
		// Each request uses code 2 and the callback cild, so a file that arrives later is put into
		// the same slot by its name.
		this.ulive[0] = tools.streamLoadBmp(this, cild, "new_manager_unliverc1.png", 2, resVer);
		this.ulive[1] = tools.streamLoadBmp(this, cild, "new_manager_unliverc2.png", 2, resVer);
		this.ulive[2] = tools.streamLoadBmp(this, cild, "new_manager_unliverc3.png", 2, resVer);
		this.ulivec[0] = tools.streamLoadBmp(this, cild, "new_manager_unliverc1_check.png", 2, resVer);
		this.ulivec[1] = tools.streamLoadBmp(this, cild, "new_manager_unliverc2_check.png", 2, resVer);
		this.ulivec[2] = tools.streamLoadBmp(this, cild, "new_manager_unliverc3_check.png", 2, resVer);
		this.live[0] = tools.streamLoadBmp(this, cild, "new_manager_liverc1.png", 2, resVer);
		this.live[1] = tools.streamLoadBmp(this, cild, "new_manager_liverc2.png", 2, resVer);
		this.live[2] = tools.streamLoadBmp(this, cild, "new_manager_liverc3.png", 2, resVer);
		this.livec[0] = tools.streamLoadBmp(this, cild, "new_manager_liverc1_check.png", 2, resVer);
		this.livec[1] = tools.streamLoadBmp(this, cild, "new_manager_liverc2_check.png", 2, resVer);
		this.livec[2] = tools.streamLoadBmp(this, cild, "new_manager_liverc3_check.png", 2, resVer);
		updateCheck();
	}
	/**
	 * Slot i+1 gets its bitmap from the relation between cindex and curink, e.g. curink=2,
	 * cindex=1 gives slot 1 ulivec[0], slot 2 live[1] and slot 3 ulive[2].
	 */
	private void updateCheck() {
		for(int i=0;i<3;i++){
			// When the cursor is on the saved choice, that slot shows livec and the other two show
			// ulive.
			if(cindex==curink){
				if(cindex==i+1)
					tools.changePic(i+1, livec[i], mianLayout);
				else
					tools.changePic(i+1, ulive[i], mianLayout);
			}else{
					if(cindex==i+1)
						tools.changePic(i+1, ulivec[i], mianLayout);
					else if(curink==(i+1))
						tools.changePic(i+1, live[i], mianLayout);
					else
						tools.changePic(i+1, ulive[i], mianLayout);
			}
		}
		
	}
	/**
	 * Every key first plays the button sound if Configure.btnPlayer exists, then goes to the
	 * direction or OK handler, and Back also closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer != null) {
			Configure.btnPlayer.play(Configure.btnvo, 1.0f, 1.0f, 0, 0, 1.0f);}
		proKeyCode1(keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			finish();
			break;
		}
		// Returning false leaves the event unconsumed.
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
	private void onKeyPressUp() {
		
		
	}
	private void onKeyPressDown() {
		
		
	}

	/**
	 * The choice is written to storage at once, so it is kept even if the activity is closed next.
	 */
	private void onKeyPressOK() {
		curink=cindex;
		updateCheck();
		tools.dm_writeInt("txDatas", FilePath.curink, curink, SetActivity2.this);
	}
	/**
	 * The cursor wraps around, e.g. 3 goes to 1.
	 */
	private void onKeyPressRight() {
		cindex=cindex+1;
		if(cindex==4)
			cindex=1;
		updateCheck();
	}
	/**
	 * The cursor wraps around, e.g. 1 goes to 3.
	 */
	private void onKeyPressLeft() {
		cindex=cindex-1;
		if(cindex==0)
			cindex=3;
		updateCheck();
	}
	
	
}
