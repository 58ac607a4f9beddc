/*
 * Shows two horizontally scrolling rows of item images described by buyreal.ini, and lets a D-pad
 * user move a highlight within and between the rows and open a popup for the highlighted item.
 * onCreate builds the layouts and records the screen size in tools. getInfo then parses the config
 * into two RealInfo arrays, and initData places the images; after that, key events drive
 * everything through onKeyDown. The shared state is small: rindex picks the active row, cindex and
 * cindex2 hold each row's highlighted tag, and isShowBox blocks navigation while the popup is
 * open. Highlight and popup bitmaps are loaded on first use into imgBuffer, which is cleared when
 * the activity closes.
 */
package cn.lanbedor.iqt;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.Configure;
import utils.FilePath;
import utils.czBmpBuffer;
import utils.tools;

public class RealActivity extends Activity{
	
	/**
	 * self1 holds the upper row and self2 the lower; each absolute layout sits inside its own
	 * horizontal scroll view so items wider than the screen can scroll.
	 */
	private HorizontalScrollView scv1,scv2;
	private AbsoluteLayout mianLayout,self1,self2;
	private ImageView checkBox1,checkBox2;
	private ImageView boxbg,boxword;
	
	int scrollW1;
	int scrollW2;
	private RealInfo[] infosup;
	private RealInfo[] infosdown;
	
	
	/**
	 * One item parsed from a config line. tag identifies the item and doubles as its view id, and
	 * cindexL and cindexR are the tags reached with left and right, where 0 means there is no
	 * neighbour. check is the highlight image, and outbg and outword are the popup images, all as
	 * file names under FilePath.saveDirFile.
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
	
	/**
	 * These are read from the first header line, and SnC is parsed from a colour string such as
	 * "#FF0000".
	 */
	int SnC;
	int SnY;
	int SnS;
	int snX;
	int openSn;
	
	private czBmpBuffer imgBuffer;
	/**
	 * cindex is the highlighted tag in the upper row and cindex2 in the lower. rindex is 1 for the
	 * upper row and 2 for the lower, and the up and down handlers keep it within that range.
	 */
	int cindex = 1;
	int cindex2 = 1;
	int rindex = 1;
	private Boolean isShowBox = false; //当前是否处于弹窗状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "RealActivity");
		super.onCreate(savedInstanceState);
		mianLayout = new AbsoluteLayout(this);
		self1 = new AbsoluteLayout(this);
		self2 = new AbsoluteLayout(this);
		setContentView(mianLayout);
		
		scv1 = new HorizontalScrollView(RealActivity.this);
		scv1.setVerticalScrollBarEnabled(false);
		scv1.setHorizontalScrollBarEnabled(false);
		scv1.addView(self1);
		
		scv2 = new HorizontalScrollView(RealActivity.this);
		scv2.setVerticalScrollBarEnabled(false);
		scv2.setHorizontalScrollBarEnabled(false);
		scv2.addView(self2);
		
		
		tools.mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		tools.mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		//宽1280的屏幕高度固定为720
		if(tools.mScreenWidth == 1280){
			tools.mScreenHeight = 720;	
		}
		
		tools.g_nDensity = getResources().getDisplayMetrics().density;
		imgBuffer = new czBmpBuffer(this);
		
		// getInfo must run before initData, because initData reads the arrays that getInfo fills.
		getInfo();
		initData();
	}

	private void getInfo(){
		String cs[] = loadtxt(FilePath.saveDirFile+ "buyreal.ini").split("\n");
		int csnum = 0;
		String[] cs1 = cs[csnum].split(",");
		infosup = new RealInfo[atoi(cs1[0])];
		scrollW1 = atoi(cs1[1]);
		openSn = atoi(cs1[2]);
		snX = atoi(cs1[3]);
		SnY = atoi(cs1[4]);
		SnS = atoi(cs1[5]);
		SnC = Color.parseColor(cs1[6]);
		csnum++;
		for(int i=0;i<infosup.length;i++){
			String[] cs2 = cs[csnum+i].split(",");
			infosup[i] = new RealInfo();
			//x,y,normal,check,cindexL,cindexR,tag,outbg,outword
			infosup[i].x = atoi(cs2[0]);
			infosup[i].y = atoi(cs2[1]);
			infosup[i].normal = cs2[2];
			infosup[i].check = cs2[3];
			infosup[i].cindexL = atoi(cs2[4]);
			infosup[i].cindexR = atoi(cs2[5]);
			infosup[i].tag = atoi(cs2[6]);
			
			infosup[i].outbg = cs2[7];
			infosup[i].outword = cs2[8];
		}
		// csnum is skipped past the upper items so that it points at the lower row's header line.
		csnum = csnum+infosup.length;
		String[] cs3 = cs[csnum].split(",");
		infosdown = new RealInfo[atoi(cs3[0])];
		scrollW2 = atoi(cs3[1]);
		csnum++;
		for(int i=0;i<infosdown.length;i++){
			String[] cs2 = cs[csnum+i].split(",");
			infosdown[i] = new RealInfo();
			//x,y,normal,check,cindexL,cindexR,tag,outbg,outword
			infosdown[i].x = atoi(cs2[0]);
			infosdown[i].y = atoi(cs2[1]);
			infosdown[i].normal = cs2[2];
			infosdown[i].check = cs2[3];
			infosdown[i].cindexL = atoi(cs2[4]);
			infosdown[i].cindexR = atoi(cs2[5]);
			infosdown[i].tag = atoi(cs2[6]);
			
			infosdown[i].outbg = cs2[7];
			infosdown[i].outword = cs2[8];
		}
		// Each row starts highlighted on its first item, so each row needs at least one entry.
		cindex = infosup[0].tag;
		cindex2 = infosdown[0].tag;
	}
	private void initData(){
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"background", -1, mianLayout, 0.0, 0.0);
		tools.addPicF(this, 0, 0, FilePath.saveDirFile+"real_title", -1, mianLayout, 0.0, 0.0);
		
		mianLayout.addView(scv1);
		mianLayout.addView(scv2);
		// Items sit at fixed steps of 294, so item i is at x = 61 + 294*i; for example, the third
		// item is at 649. The upper row is at y 128 and the lower at 427.
		int x1 = 61;
		int y1 = 128;
		String path = "";
		for(int i=0;i<infosup.length;i++){
			path = FilePath.saveDirFile+infosup[i].normal;
			tools.addPicF(this, x1, y1, path, infosup[i].tag, self1, 0.0, 0.0);
			x1+=294;
		}
		
		int x2 = 61;
		int y2 = 427;
		for(int i=0;i<infosdown.length;i++){
			path = FilePath.saveDirFile+infosdown[i].normal;
			tools.addPicF(this, x2, y2, path, infosdown[i].tag, self2, 0.0, 0.0);
			x2+=294;
		}
		
		//checkbox
		checkBox1 = tools.addPicF(this, 61, 128, FilePath.saveDirFile+infosup[0].check, 1000, self1, 0.0, 0.0);
		checkBox2 = tools.addPicF(this, 61, 427, FilePath.saveDirFile+infosdown[0].check, 1001, self2, 0.0, 0.0);
		
		// The popup is centred at 640,360 through the 0.5 anchors and starts hidden; boxOut swaps
		// in the right bitmaps before showing it.
		boxbg = tools.addPicF(this, 640, 360, FilePath.saveDirFile+infosdown[0].outbg, -1, mianLayout, 0.5, 0.5);
		boxword = tools.addPicF(this, 640, 360, FilePath.saveDirFile+infosdown[0].outword, -1, mianLayout, 0.5, 0.5);
		
		boxbg.setVisibility(View.INVISIBLE);
		boxword.setVisibility(View.INVISIBLE);
	
		updateCheck();
	}
	
	/**
	 * Only the active row's highlight is visible. The item whose tag matches that row's index
	 * supplies the check bitmap, loaded into imgBuffer on first use under its file name. The
	 * highlight is then moved over the item's view, found by using the tag as an id. If no tag
	 * matches, the highlight keeps its old image and place.
	 */
	private void updateCheck(){
		if(rindex==1){
			checkBox2.setVisibility(View.INVISIBLE); 
			checkBox1.setVisibility(View.VISIBLE); 
			
			for(int i=0;i<infosup.length;i++){
				if(cindex == infosup[i].tag){
					Bitmap bm = null;
					bm = imgBuffer.getBmp(infosup[i].check);
					if(bm==null){
						String path = FilePath.saveDirFile+infosup[i].check;
				    	imgBuffer.appendBmp(infosup[i].check, path);
				    	bm = imgBuffer.getBmp(infosup[i].check);
					}
					
					checkBox1.setImageBitmap(bm);
					// Both rows pass the bitmap's pixel size, which is on the design grid.
					tools.changeToViewPosSpec(checkBox1, findViewById(infosup[i].tag),
							bm.getWidth(),bm.getHeight());
				}
			}
		}else{
			checkBox2.setVisibility(View.VISIBLE); 
			checkBox1.setVisibility(View.INVISIBLE); 
			for(int i=0;i<infosdown.length;i++){
				if(cindex2 == infosdown[i].tag){
					Bitmap bm = null;
					bm = imgBuffer.getBmp(infosdown[i].check);
					if(bm==null){
						String path = FilePath.saveDirFile+infosdown[i].check;
				    	imgBuffer.appendBmp(infosdown[i].check, path);
				    	bm = imgBuffer.getBmp(infosdown[i].check);
					}
					checkBox2.setImageBitmap(bm);
					tools.changeToViewPosSpec(checkBox2, findViewById(infosdown[i].tag),
							bm.getWidth(),bm.getHeight());
				}
			}
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A click sound plays for every key before the key is handled.
		if (Configure.btnPlayer != null)
			Configure.btnPlayer.play(Configure.btnvo, 1.0f,
					1.0f, 0, 0, 1.0f);
		
		proKeyCode1(keyCode);

		// Keycode 4 is the back key: it first closes an open popup, and only otherwise clears the
		// bitmap cache and finishes.
		if (keyCode == 4){ 
			if(isShowBox){
				isShowBox = false;
				boxOut(false);
			}else{
				imgBuffer.clearObjs();
				this.finish();
			}
		}
		return false;
	}
	
	/**
	 * When showing, the popup looks up the active row's highlighted item by tag and loads its
	 * outbg and outword bitmaps the same lazy way as updateCheck.
	 */
	private void boxOut(boolean isshow){
		if(!isshow){
			boxbg.setVisibility(View.INVISIBLE);
			boxword.setVisibility(View.INVISIBLE);
		}else{
			int index = 0;
			Bitmap bmbg = null;
			Bitmap bmword = null;
			if(rindex==1){
				for(index=0;index<infosup.length;index++){
					if(cindex == infosup[index].tag){
						break;
					}
				}
				bmbg = imgBuffer.getBmp(infosup[index].outbg);
				bmword = imgBuffer.getBmp(infosup[index].outword);
				if(bmbg==null){
					String path = FilePath.saveDirFile+infosup[index].outbg;
			    	imgBuffer.appendBmp(infosup[index].outbg, path);
			    	bmbg = imgBuffer.getBmp(infosup[index].outbg);
				}
				if(bmword==null){
					String path = FilePath.saveDirFile+infosup[index].outword;
			    	imgBuffer.appendBmp(infosup[index].outword, path);
			    	bmword = imgBuffer.getBmp(infosup[index].outword);
				}
			}else{
				for(index=0;index<infosdown.length;index++){
					if(cindex2 == infosdown[index].tag){
						break;
					}
				}
				bmbg = imgBuffer.getBmp(infosdown[index].outbg);
				bmword = imgBuffer.getBmp(infosdown[index].outword);
				if(bmbg==null){
					String path = FilePath.saveDirFile+infosdown[index].outbg;
			    	imgBuffer.appendBmp(infosdown[index].outbg, path);
			    	bmbg = imgBuffer.getBmp(infosdown[index].outbg);
				}
				if(bmword==null){
					String path = FilePath.saveDirFile+infosdown[index].outword;
			    	imgBuffer.appendBmp(infosdown[index].outword, path);
			    	bmword = imgBuffer.getBmp(infosdown[index].outword);
				}
			}
			
			boxbg.setVisibility(View.VISIBLE);
			boxword.setVisibility(View.VISIBLE);
			boxbg.setImageBitmap(bmbg);
			boxword.setImageBitmap(bmword);
		}
	}
	
	/**
	 * Only D-pad arrows, centre and enter are mapped; other keys fall through with no action.
	 */
	private void proKeyCode1(int keycode){
		switch (keycode) 
		{
   			case KeyEvent.KEYCODE_DPAD_RIGHT:
   				onKeyPressRight();
   				break;
   				
   			case KeyEvent.KEYCODE_DPAD_LEFT:
   				onKeyPressLeft();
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
	
	
	
	/**
	 * OK toggles the popup and keeps isShowBox in step with its visibility.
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
	/**
	 * Each row keeps its own index, so switching rows restores that row's last highlight.
	 */
	private void onKeyPressUp(){
		if(rindex>1 && !isShowBox){
			rindex--;
			updateCheck();
		}
	}
	
	private void onKeyPressDown(){
		if(rindex<2 && !isShowBox){
			rindex++;
			updateCheck();
		}
	}
	/**
	 * Follows the current item's left link. For example, tag 5 with cindexL 4 moves cindex to 4,
	 * while a cindexL of 0 marks the row edge and skips the redraw.
	 */
	private void onKeyPressLeft(){
		Boolean isupdate = false;
		if(isShowBox){
			return;
		}
		if(rindex == 1){
			for(int i=0;i<infosup.length;i++){
				if(cindex == infosup[i].tag){
					if(infosup[i].cindexL != 0){
						isupdate = true;
						cindex = infosup[i].cindexL;
					}
						
					break;
				}
			}
		}else{
			for(int i=0;i<infosdown.length;i++){
				if(cindex2 == infosdown[i].tag){
					if(infosdown[i].cindexL != 0){
						isupdate = true;
						cindex2 = infosdown[i].cindexL;
					}
					break;
				}
			}
		}
		if(isupdate){
			updateCheck();
		}
		
	}
	/**
	 * Mirrors onKeyPressLeft using the cindexR links.
	 */
	private void onKeyPressRight(){
		Boolean isupdate = false;
		if(isShowBox){
			return;
		}
		if(rindex == 1){
			for(int i=0;i<infosup.length;i++){
				if(cindex == infosup[i].tag){
					if(infosup[i].cindexR != 0){
						isupdate = true;
						cindex = infosup[i].cindexR;
					}	
					break;
				}
			}
		}else{
			for(int i=0;i<infosdown.length;i++){
				if(cindex2 == infosdown[i].tag){
					if(infosdown[i].cindexR != 0){
						isupdate = true;
						cindex2 = infosdown[i].cindexR;
					}
					break;
				}
			}			
		}
		if(isupdate){
			updateCheck();
		}
		
	}
	
	
	
	/**
	 * Reads the whole file in one read sized by available() and returns null if the file does not
	 * exist.
	 */
	public String loadtxt(String filename){  
        File file = new File(filename);
        byte[] b = null;
        if(! file.exists()){
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            int tu = in.available();  
            b = new byte[tu];
            in.read(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(b);
    }  
	/**
	 * "" and "0" give 0 directly; other text is trimmed and parsed, so " 12" gives 12, and
	 * non-numeric text throws NumberFormatException.
	 */
	public static int atoi(String str)
	{
		if(str.equals("") || str.equals("0"))
			return 0;
		return Integer.parseInt(str.trim());
	}
}
