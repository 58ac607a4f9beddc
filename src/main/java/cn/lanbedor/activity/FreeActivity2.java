/*
 * Shows three category buttons side by side whose images arrive through the czImgLoader callback
 * cild, tagged with the UI version from PPostManager.getUiVersion(4). The highlight view checkBox
 * (ID 1, on checkLayer above the buttons) exists only after the loader delivers it. Because of
 * this, updateCheck and updateCheck2 return early until both checkBox and the bitmap for the
 * current button are present. Left and right cycle cindex through 1..3, moving the highlight and
 * playing a voice clip. OK opens CatActivity2 with the chosen type.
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
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FreeActivity2 extends Activity {
	/**
	 * Children are added in this order: background, then self (buttons), then checkLayer, so the
	 * highlight is drawn over the buttons.
	 */
	private AbsoluteLayout 	mianLayout	=	null;
	private	AbsoluteLayout	self		=	null;
	private	AbsoluteLayout	checkLayer	=	null;
	
	/**
	 * Any of these may stay null until the loader callback reloads it from disk.
	 */
	private Bitmap	imgCheck1	=	null;
	private Bitmap	imgCheck2	=	null;
	private Bitmap	imgCheck3	=	null;
	
	/**
	 * Assigned in onLoadSuccess when the image with tag 1 arrives; it is null before that.
	 */
	private ImageView	checkBox	=	null;
	private int		cindex	=	1;
	/**
	 * UI resource version. It is passed to the loader calls and saved with each loaded file name.
	 */
	private	int		resVer	=	0;
	
	/**
	 * While either of these is set, onKeyDown ignores keys; handler messages 3 and 4 clear m_dn.
	 */
	private CzDownActivity	m_dn	=	null;
	private	boolean		isDownloading	=	false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)	{
		Log.v("Activity","FreeActivity2");
		super.onCreate(savedInstanceState);
		mianLayout	=	new AbsoluteLayout(this);
		self	=	new AbsoluteLayout(this);
		checkLayer	=	new AbsoluteLayout(this);
		setContentView(mianLayout);
		// Read before the first image request, because addPicF_dlnative needs it.
		resVer	=	PPostManager.getUiVersion(4);
		
		tools.addPicF_dlnative(this, cild, 0, 0, "freebackground.jpg", -1, mianLayout, 0, 0,resVer);
		mianLayout.addView(self);
		mianLayout.addView(checkLayer);
		
		// initData runs on the main thread about 100 ms later, after onCreate has returned.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() {
				initData();
			}
		}, 100);
		
	}

	private void initData()	{
		// Button x positions are 163, 497 and 829, and the buttons use tags 2 to 4, one more than
		// their cindex.
		tools.addPicF_dl2(this, cild, 163, 139, "03oldbtn.png", 2, self, 0, 0);
		tools.addPicF_dl2(this, cild, 497, 139, "35oldbtn.png", 3, self, 0, 0);
		tools.addPicF_dl2(this, cild, 829, 139, "46oldbtn.png", 4, self, 0, 0);
		// The highlight starts at (143,114), 20 px left of and 25 px above the first button. Tag 1
		// marks it as checkBox in the callback.
		tools.addPicF_dl2(this, cild, 143, 114, "03oldbtn_check.png", 1, checkLayer, 0, 0);

		// Type 2 marks these as highlight bitmaps. If a file arrives later, the type-2 branch of
		// onLoadSuccess reloads it.
		imgCheck1	=	tools.streamLoadBmp(this,cild,"03oldbtn_check.png",2,resVer);
		imgCheck2	=	tools.streamLoadBmp(this,cild,"35oldbtn_check.png",2,resVer);
		imgCheck3	=	tools.streamLoadBmp(this,cild,"46oldbtn_check.png",2,resVer);
		
		// Has no effect until checkBox has been delivered.
		updateCheck();
	}
	
	/**
	 * For each entry in type, 1 means place or refresh an image view and 2 means reload a
	 * highlight bitmap from disk.
	 */
	public czImgLoader cild = new czImgLoader()	{
		@Override
		public void onLoadSuccess(Object obj, final String value,ArrayList<Integer> type) {
			// Runs before type is checked, so a file name is recorded even when type is null.
			tools.dm_writeInt("txDatas", value,resVer, FreeActivity2.this);
			if (type != null)	{
				for(int i=0;i<type.size();i++)
				{
					if (type.get(i) == 1) {
						// With a context, the view is built on the UI thread. Without one, an
						// existing data.img is updated after a short handler delay.
						if (((czImgLoader.czImgLoaderData) obj).ctx != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("EEEEEEEEEE","down success and load:"+value);
									czImgLoader.czImgLoaderData data	=	(czImgLoader.czImgLoaderData)obj;
									// Fallback view that is never added to a layout; it is used
									// when data.bmp or data.layer is null.
									ImageView img	=	new ImageView(FreeActivity2.this);
									if (data.bmp != null && data.layer != null)
										img = tools.addPicF(data.ctx,data.bmp, data.tag, data.layoutparams,
												data.layer);
									// Tag 1 is the highlight added in initData.
									if (data.tag == 1)	{
										checkBox	=	img;
									}
									// Hidden views skip the fade-in and the redraw.
									if (img.getVisibility() == View.INVISIBLE)
										return;
									if (img != checkBox)
										img.startAnimation(tools.createAlphaAni(0.0F, 1.0F, 0, 500));
									// Redraws when the highlight arrives or when the view with ID
									// cindex arrives.
									if (img == checkBox || img == findViewById(cindex))
									{
										updateCheck();
									}
								}
							});
						} else {
							if (obj != null) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										czImgLoader.czImgLoaderData data	=	(czImgLoader.czImgLoaderData)obj;
										ImageView img	=	data.img;
										// Updates the existing view at the position, anchor and
										// size stored in data.
										tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
										if (img != checkBox)
											img.startAnimation(tools.createAlphaAni(0.0F, 1.0F, 0, 500));
										if (img == checkBox)
										{
											updateCheck();
										}
									}
								}, 10);
							}
						}
					}
					else if (type.get(i) == 2)	{
						// Only the three highlight names are recognised, but updateCheck2 is
						// posted for any type-2 file.
						if (value.equals("03oldbtn_check.png"))	{
							imgCheck1	=	tools.streamLoadBmp(FilePath.saveDirFile+"03oldbtn_check.png");
						}else if (value.equals("35oldbtn_check.png"))	{
							imgCheck2	=	tools.streamLoadBmp(FilePath.saveDirFile+"35oldbtn_check.png");
						}else if (value.equals("46oldbtn_check.png"))	{
							imgCheck3	=	tools.streamLoadBmp(FilePath.saveDirFile+"46oldbtn_check.png");
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Uses updateCheck2 so a reloaded bitmap does not replay the voice
								// clip.
								updateCheck2();
							}
						},10);
					}
				}
			}
		}
		@Override
		public void onLoadFail(String value, int type) {
		}
	};
	

	
	/**
	 * Needs checkBox and the bitmap for cindex. It places the highlight at x = 143 + 0, 334 or
	 * 666; for example, cindex 2 gives 477, which is 20 px left of the button at 497. It then
	 * stops any clip in g_lastVoice and plays g_voiceIds[cindex], so that array needs at least
	 * four entries. An early return also skips the sound.
	 */
	private void	updateCheck()	{
		if (checkBox == null) return;
		if (this.cindex == 1)	{
			if (imgCheck1 == null)	return;
			tools.changePicF(imgCheck1, checkBox, 143, 114, 2, 0, 0);
		}else if (this.cindex == 2)	{
			if (imgCheck2 == null)	return;
			tools.changePicF(imgCheck2, checkBox, 143+334, 114, 3, 0, 0);
		}else if (this.cindex == 3)	{
			if (imgCheck3 == null)	return;
			tools.changePicF(imgCheck3, checkBox, 143+666, 114, 4, 0, 0);
		}
		if(Configure.g_lastVoice!=-1){
			if(Configure.btnPlayer!=null){
				Configure.btnPlayer.stop(Configure.g_lastVoice);
			}
			Configure.g_lastVoice = -1;
		}
		if(Configure.btnPlayer!=null){
			Configure.g_lastVoice = Configure.btnPlayer.play(Configure.g_voiceIds[cindex+0], (float) 1.0,(float)1.0, 0, 0, (float)1.0);
		}
	}
	
	/**
	 * Same placement as updateCheck but without stopping or playing any sound.
	 */
	private void	updateCheck2()	{
		if (checkBox == null) return;
		if (this.cindex == 1)	{
			if (imgCheck1 == null)	return;
			tools.changePicF(imgCheck1, checkBox, 143, 114, 2, 0, 0);
		}else if (this.cindex == 2)	{
			if (imgCheck2 == null)	return;
			tools.changePicF(imgCheck2, checkBox, 143+334, 114, 3, 0, 0);
		}else if (this.cindex == 3)	{
			if (imgCheck3 == null)	return;
			tools.changePicF(imgCheck3, checkBox, 143+666, 114, 4, 0, 0);
		}
	}
	

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if(Configure.btnPlayer!=null){
			Configure.btnPlayer.play(Configure.btnvo, (float) 1.0,(float)1.0, 0, 0, (float)1.0);
			}
		if (isDownloading) return false;
		if (m_dn != null) return false;
		proKeyCode1(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private void	proKeyCode1(int k)	{
		// DPAD_CENTER and ENTER both act as OK.
		switch (k)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
		}
	}
	
	/**
	 * Without a network connection only a toast appears. Otherwise the type extra carries cindex,
	 * which is 1 to 3.
	 */
	private void	onKeyPressOK()	{
		if (!tools.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.netconerr,
					Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, CatActivity2.class);
			intent.putExtra("type", cindex);
			startActivity(intent);
		}
	}
	
	private void	onKeyPressRight()	{
		// Wraps 3 → 4 → 1.
		this.cindex ++;
		if (this.cindex == 4)	this.cindex = 1;
		updateCheck();
	}
	
	private void	onKeyPressLeft()	{
		// Wraps 1 → 0 → 3.
		this.cindex --;
		if (this.cindex == 0)	this.cindex = 3;
		updateCheck();
	}
	
	/**
	 * The page has a single row, so up and down do nothing.
	 */
	private void	onKeyPressDown()	{
		;
	}
	
	private void	onKeyPressUp()	{
		;
	}
	
	/**
	 * Only messages 3 and 4 are handled, and both remove m_dn. The same handler also runs the
	 * delayed tasks posted above.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted())
			{	
			}else
			{
				switch (msg.what)
				{
				case 3:
					mianLayout.removeView(m_dn);
					m_dn	=	null;
					break;
				case 4:
					mianLayout.removeView(m_dn);
					m_dn	=	null;
					break;
				}
			}
		}
	};

	/**
	 * 提取数字
	 */
	public static int atoi(String num) {
		// "" and "0" give 0. Other text is trimmed and parsed, and non-numeric input throws
		// NumberFormatException.
		int index = 0;
		if (!num.equals("") && !num.equals("0"))
			index = Integer.parseInt(num.trim());
		return index;
	}
}
