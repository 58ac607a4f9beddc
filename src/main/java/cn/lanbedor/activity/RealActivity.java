/*
 * Shows a two-row picker of images, moved with remote or keyboard keys, whose layout and links
 * between items come from buyreal.ini in the save directory. onCreate builds the view tree,
 * getInfo parses the file into two RealInfo arrays, and initData places each row's images in its
 * own horizontal scroll view, adds one highlight overlay per row and adds a hidden popup. The
 * state is the active row (rindex) and the tag selected in each row (cindex, cindex2). Key
 * handlers change that state, then call updateCheck to move the overlay or boxOut to show the
 * selected entry's popup images. Overlay and popup bitmaps load on first use into a czBmpBuffer
 * keyed by file name, which is cleared when back closes the screen.
 */
package cn.lanbedor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RealActivity extends Activity {

	/**
	 * Tag (not array index) of the selected entry in the upper row; getInfo sets it to the first
	 * entry's tag.
	 */
	int cindex = 1;
	int cindex2 = 1;
	/**
	 * Active row: 1 is the upper row, 2 the lower; onKeyPressUp and onKeyPressDown keep it in that
	 * range.
	 */
	int rindex = 1;
	/**
	 * Fields 3 to 7 of the first header line of the config; SnC is parsed with Color.parseColor,
	 * so that field must be a colour string such as #FF0000.
	 */
	int openSn;
	int snX;
	int SnY;
	int SnS;
	int SnC;
	/**
	 * Second field of each row's header line.
	 */
	int scrollW1;
	int scrollW2;
	private AbsoluteLayout mianLayout;
	private AbsoluteLayout self1;
	private AbsoluteLayout self2;
	private ImageView checkBox1;
	private ImageView checkBox2;
	private ImageView boxbg;
	private ImageView boxword;
	private RealInfo[] infosup;
	private RealInfo[] infosdown;
	private HorizontalScrollView scv1;
	private HorizontalScrollView scv2;
	private czBmpBuffer imgBuffer;
	/**
	 * While true, the arrow keys are ignored and OK or back only closes the popup.
	 */
	private Boolean isShowBox = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "RealActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		self1 = new AbsoluteLayout(this);
		self2 = new AbsoluteLayout(this);
		// The two scroll views are not added here; initData adds them after the background and
		// title, so they draw on top of those.
		setContentView(mianLayout);
		scv1 = new HorizontalScrollView(this);
		scv1.setVerticalScrollBarEnabled(false);
		scv1.setHorizontalScrollBarEnabled(false);
		scv1.addView(self1);
		scv2 = new HorizontalScrollView(this);
		scv2.setVerticalScrollBarEnabled(false);
		scv2.setHorizontalScrollBarEnabled(false);
		scv2.addView(self2);
		tools.mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		tools.mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Height is forced to 720 whenever the width is 1280, matching the 1280x720 coordinates
		// used in initData.
		if(tools.mScreenWidth == 1280){ tools.mScreenHeight = 720;}
		tools.g_nDensity = getResources().getDisplayMetrics().density; // 取得显示密度
		imgBuffer = new czBmpBuffer(this);
		getInfo();
		// getInfo leaves infosup null when the file is missing; finish() has already been
		// requested then, so building the views is skipped.
		if(infosup == null) return;
		initData();
	}
	
	/**
	 * One picker entry, filled from one config line whose nine comma-separated fields are, in
	 * order: x, y, normal, check, cindexL, cindexR, tag, outbg, outword. cindexL and cindexR hold
	 * the tags of the left and right neighbours, with 0 meaning there is none in that direction.
	 */
	class RealInfo{
		int x;
		int y;
		String normal;
		String check;
		int cindexL;
		int cindexR;
		int tag;
		String outbg;
		String outword;
	}
	
	private void getInfo(){
		String strInfo = loadtxt(FilePath.saveDirFile+"buyreal.ini");
		if(strInfo == null){
			finish();
			return;
		}
		String strs[] = strInfo.split("\n");
		int i = 0;
		String infos[] = strs[i].split(",");
		infosup = new RealInfo[atoi(infos[0])];
		scrollW1 = atoi(infos[1]);
		openSn = atoi(infos[2]);
		snX = atoi(infos[3]);
		SnY = atoi(infos[4]);
		SnS = atoi(infos[5]);
		SnC = Color.parseColor(infos[6]);
		i++;
		for(int j=0;j<infosup.length;j++){
			String infos2[] = strs[i+j].split(",");
			RealInfo info = new RealInfo();
			info.x = atoi(infos2[0]);
			info.y = atoi(infos2[1]);
			info.normal = infos2[2];
			info.check = infos2[3];
			info.cindexL = atoi(infos2[4]);
			info.cindexR = atoi(infos2[5]);
			info.tag = atoi(infos2[6]);
			info.outbg = infos2[7];
			info.outword =infos2[8];
			infosup[j] =info;			
		}
		// Skips past the upper entries so i points at the lower header line.
		i = i+infosup.length;
		
		infos = strs[i].split(",");
		infosdown = new RealInfo[atoi(infos[0])];
		scrollW2 = atoi(infos[1]);
		i++;
		
		for(int j=0;j<infosdown.length;j++){
			String infos2[] = strs[i+j].split(",");
			RealInfo info = new RealInfo();
			info.x = atoi(infos2[0]);
			info.y = atoi(infos2[1]);
			info.normal = infos2[2];
			info.check = infos2[3];
			info.cindexL = atoi(infos2[4]);
			info.cindexR = atoi(infos2[5]);
			info.tag = atoi(infos2[6]);
			info.outbg = infos2[7];
			info.outword =infos2[8];
			infosdown[j] =info;			
		}
		
		// Each row starts with its first entry selected, so each row needs at least one entry.
		cindex = infosup[0].tag;
		cindex2 = infosdown[0].tag;
		
	}
	
	private void initData(){
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"background", -1, mianLayout, 0, 0);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"real_title", -1, mianLayout, 0, 0);
		mianLayout.addView(scv1);
		mianLayout.addView(scv2);
		// Items are laid out at fixed spacing rather than at the entries' own x and y: the upper
		// row sits at y=128 with x = 61, 355, 649 and so on, stepping 294 each time.
		int x = 61;
		int y = 128;
		for(int i=0;i<infosup.length;i++){
			String url = FilePath.saveDirFile+infosup[i].normal;
			// The tag passed here is what updateCheck later looks up with findViewById, so tags
			// should differ across both rows and from 1000 and 1001.
			tools.addPicF(this, x, y, url, infosup[i].tag, self1, 0, 0);
			x += 294;
		}
		x = 61;
		y = 427;
		for(int i=0;i<infosdown.length;i++){
			String url = FilePath.saveDirFile+infosdown[i].normal;
			tools.addPicF(this, x, y, url, infosdown[i].tag, self2, 0, 0);
			x += 294;
		}
	    
		// Overlays start on the first item of each row; updateCheck then sets the real image and
		// position.
		checkBox1 = tools.addPicF(this, 61, 128, FilePath.saveDirFile+infosup[0].check, 1000, self1, 0, 0);
		checkBox2 = tools.addPicF(this, 61, 427, FilePath.saveDirFile+infosdown[0].check, 1001, self2, 0, 0);
		
		// The popup starts with the first lower entry's images and stays hidden until boxOut(true)
		// swaps in the selected entry's bitmaps.
		boxbg = tools.addPicF(this, 640, 360, FilePath.saveDirFile + infosdown[0].outbg, -1, mianLayout, 0.5, 0.5);
		boxword = tools.addPicF(this, 640, 360, FilePath.saveDirFile + infosdown[0].outword, -1, mianLayout, 0.5, 0.5);
		boxbg.setVisibility(View.INVISIBLE);
		boxword.setVisibility(View.INVISIBLE);
		
		updateCheck();
	}
	
	private void updateCheck(){
		// Only the active row's overlay is visible. If no entry has the selected tag, the overlay
		// keeps its previous image and position.
		if(rindex == 1){
			checkBox2.setVisibility(View.INVISIBLE);
			checkBox1.setVisibility(View.VISIBLE);
			for(int i=0;i<infosup.length;i++){
				if (cindex == infosup[i].tag) {
					// On a cache miss the bitmap is loaded from the save directory under its file
					// name, then read back from the buffer.
					Bitmap bmp = imgBuffer.getBmp(infosup[i].check);
					if(bmp == null){
						String url = FilePath.saveDirFile + infosup[i].check;	
						imgBuffer.appendBmp(infosup[i].check, url);
						bmp = imgBuffer.getBmp(infosup[i].check);
					}
					checkBox1.setImageBitmap(bmp);
					// Moves the overlay onto the selected item's view, sized to the check bitmap.
					tools.changeToViewPosSpec(checkBox1, findViewById(infosup[i].tag), bmp.getWidth(), bmp.getHeight());
				}
				
			}
		}else{
			checkBox2.setVisibility(View.VISIBLE);
			checkBox1.setVisibility(View.INVISIBLE);
			for(int i=0;i<infosdown.length;i++){
				if (cindex2 == infosdown[i].tag) {
					Bitmap bmp = imgBuffer.getBmp(infosdown[i].check);
					if(bmp == null){
						String url = FilePath.saveDirFile + infosdown[i].check;	
						imgBuffer.appendBmp(infosdown[i].check, url);
						bmp = imgBuffer.getBmp(infosdown[i].check);
					}
					checkBox2.setImageBitmap(bmp);
					tools.changeToViewPosSpec(checkBox2, findViewById(infosdown[i].tag), bmp.getWidth(), bmp.getHeight());
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key sound plays for every key, including ones proKeyCode1 ignores.
		if(Configure.btnPlayer!=null) { //播放按键音
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);}
		proKeyCode1(keyCode);
		// Back first closes an open popup; only a second back clears the bitmap cache and closes
		// the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isShowBox){
				isShowBox = false;
				boxOut(false);	
			}else{
				imgBuffer.clearObjs();
				finish();
			}
		}
		return false;
	}
	
	private void boxOut(boolean isshow){
		if(!isshow){
			boxbg.setVisibility(View.INVISIBLE);
			boxword.setVisibility(View.INVISIBLE);
		}else{			
			Bitmap boxBmp;
			Bitmap wordBmp;
			if(rindex == 1){
				int i = 0;
				// Finds the array position of the entry whose tag is currently selected in the
				// active row.
				for(i=0;i < infosup.length;i++){
					if(cindex == infosup[i].tag) break;
				}
				boxBmp = imgBuffer.getBmp(infosup[i].outbg);
				wordBmp = imgBuffer.getBmp(infosup[i].outword);
				if(boxBmp == null){
					String bgurl = FilePath.saveDirFile + infosup[i].outbg;		
					imgBuffer.appendBmp(infosup[i].outbg, bgurl);
					boxBmp = imgBuffer.getBmp(infosup[i].outbg);
				}
				if(wordBmp == null){
					String wordurl = FilePath.saveDirFile + infosup[i].outword;	
					imgBuffer.appendBmp(infosup[i].outword, wordurl);
					wordBmp = imgBuffer.getBmp(infosup[i].outword);
				}
			}else{
				int i = 0;
				for(i=0;i < infosdown.length;i++){
					if(cindex2 == infosdown[i].tag) break;
				}
				boxBmp = imgBuffer.getBmp(infosdown[i].outbg);
				wordBmp = imgBuffer.getBmp(infosdown[i].outword);
				if(boxBmp == null){
					String boxTure = FilePath.saveDirFile + infosdown[i].outbg;	
					imgBuffer.appendBmp(infosdown[i].outbg, boxTure);
					boxBmp = imgBuffer.getBmp(infosdown[i].outbg);
				}
				if(wordBmp == null){
					String wordTrue = FilePath.saveDirFile + infosdown[i].outword;	
					imgBuffer.appendBmp(infosdown[i].outword, wordTrue);
					wordBmp = imgBuffer.getBmp(infosdown[i].outword);
				}
			}
			boxbg.setVisibility(View.VISIBLE);
			boxword.setVisibility(View.VISIBLE);
			boxbg.setImageBitmap(boxBmp);
			boxword.setImageBitmap(wordBmp);
		}
		
	}
	
	private void proKeyCode1(int keyCode) {
		// Raw Android key codes: 21 and 22 are DPAD left and right, 20 and 19 are DPAD down and
		// up, and 66 (ENTER) and 23 (DPAD_CENTER) both act as OK.
		switch (keyCode) {
		case 21:
			this.onKeyPressLeft();
			break;
		case 22:
			this.onKeyPressRight();
			break;
		case 20:
			this.onKeyPressDown();
			break;
		case 19:
			this.onKeyPressUp();
			break;
		case 66:
		case 23:
			this.onKeyPressOK();
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles the popup for the current selection, keeping isShowBox in step with the views'
	 * visibility.
	 */
	private void onKeyPressOK(){
		if(isShowBox){
			isShowBox = false;
			boxOut(false);	
		}else{
			isShowBox = true;
			boxOut(true);
		}
	}
	private void onKeyPressUp(){
		if(rindex > 1){
			if(!isShowBox){
				rindex--;
				updateCheck();
			}
		}
	}
	private void onKeyPressDown(){
		if(rindex < 2){
			if(!isShowBox){
				rindex++;
				updateCheck();
			}
		}
	}
	private void onKeyPressLeft(){
		if(!isShowBox){
			// Follows the selected entry's left link by tag, not by position. For example, an
			// entry with tag 5 and cindexL 4 moves the selection to the entry tagged 4, and a link
			// of 0 leaves it in place at the row's edge.
			if (rindex == 1) {
				for(int i = 0;i < infosup.length;i++){
					if(cindex == infosup[i].tag){
						if(infosup[i].cindexL != 0){
							cindex = infosup[i].cindexL;
							updateCheck();
						}
						break;
					}
				}
			}else{
				for(int i = 0;i < infosdown.length; i++){
					if(cindex2 == infosdown[i].tag){
						if(infosdown[i].cindexL != 0){
							cindex2 = infosdown[i].cindexL;
							updateCheck();
						}
						break;
					}
				}
			}
		}
	}
	/**
	 * Mirror of onKeyPressLeft, following cindexR instead.
	 */
	private void onKeyPressRight(){
		if(!isShowBox){
			if (rindex == 1) {
				for(int i = 0;i < infosup.length;i++){
					if(cindex == infosup[i].tag){
						if(infosup[i].cindexR != 0){
							cindex = infosup[i].cindexR;
							updateCheck();
						}
						break;
					}
				}
			}else{
				for(int i = 0;i < infosdown.length;i++){
					if(cindex2 == infosdown[i].tag){
						if(infosdown[i].cindexR != 0){
							cindex2 = infosdown[i].cindexR;
							updateCheck();
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the file does not exist; otherwise it reads the available() byte count in
	 * one read and decodes the bytes with the platform default charset.
	 */
	public String loadtxt(String fileName){
		String Str = null;
		byte[] bytE = null;
		File file = new File(fileName);
		if(!file.exists()) return Str;
		try {
			InputStream is = new FileInputStream(file);
			int lenss = is.available();
			bytE = new byte[lenss];
			is.read(bytE);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Str = new String(bytE);
		return Str;
	}
	
	
	/**
	 * An empty string and "0" give 0 without parsing; any other text is trimmed and passed to
	 * Integer.parseInt, which throws NumberFormatException for non-numeric input.
	 */
	public static int atoi(String str) {
		return (("").equals(str) || ("0").equals(str)) ? 0 : Integer.parseInt(str
				.trim());
		
	}

	
}
