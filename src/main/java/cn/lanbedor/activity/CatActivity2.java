/*
 * Shows a remote-controlled grid of lesson items read from a comma-separated config (a stored
 * string, or a bundled asset when that string is empty), moves a highlight over it with the d-pad,
 * and opens playback or purchase screens on OK. onCreate parses the config through getInfo and
 * draws the fixed pictures, then posts initData, which builds the scrolling grid, the highlight
 * overlays and the hidden countdown and dialog images, and restores an earlier selection through
 * checkJump. The key handlers, the message handler and the image-loader callback share the
 * selection state: cindex is the 1-based selected item, rindex its row and scrollY the scroll
 * offset in 720-line design units. The message handler reacts to end-of-video messages, runs a
 * countdown that auto-plays the next item, and opens a buy dialog whose choice onKeyPressOK reads.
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
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.Cz9PathImg;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.czImgLoader.czImgLoaderData;
import cn.lanbedor.utils.tools;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class CatActivity2 extends Activity {
	private int type;
	/**
	 * 1-based row of the selection, tracked separately from cindex; the key handlers compare it
	 * with numScrollR to decide when to scroll by a page.
	 */
	private int rindex = 1;
	private int cindex = 1;  //0 没有选择
	/**
	 * Auto-advance threshold for finished videos: case 101 skips the countdown when cindex+1
	 * exceeds it, so with 999 only selections past item 998 reach that branch.
	 */
	private int buyindex = 999;
	/**
	 * Scroll offset in 720-line design units; every scroll call multiplies it by
	 * mScreenHeight/720.
	 */
	private int scrollY = 0;
	/**
	 * mianLayout is the content view; scv holds scvLayer, which stacks self (the item grid) under
	 * checkLayer (the highlight overlays), so both scroll together.
	 */
	private AbsoluteLayout mianLayout,self,checkLayer,scvLayer;
	private ArrayList<UiInfos> uiInfos;
	private ArrayList<ItemInfos> itemInfos;
	/**
	 * Grid geometry from the config's item line, in 1280x720 design pixels: the list box, the
	 * per-page scroll step, item spacing, items per row (numRow), rows per scroll page
	 * (numScrollR) and the first item's offset.
	 */
	private int listX,listY,listW,listH,listScrollY,itemOffX,itemOffY,numRow,numScrollR,inlistoffX,inlistoffY;
	private int pgCount;
	private ScrollView scv;
	private czBmpBuffer imgBuffer;
	private Cz9PathImg checkBox9;
	/**
	 * Nine config lines joined with newlines, handed to tools.add9rc to build the frame highlight
	 * checkBox9.
	 */
	private String strCheckBox = "";
	private CzDownActivity m_dn;
	private ImageView[] dlgCheck = new ImageView[2];
	private ImageView[] dlgNum = new ImageView[3];
	/**
	 * Selected button in the buy dialog: 1 confirms, 2 cancels.
	 */
	private int dlgcindex = 1;
	private boolean isShowDlg = false;
	/**
	 * True while the auto-play countdown runs; clearing it makes pending 102 messages do nothing.
	 */
	private boolean isGoNext = false;
	private boolean isMoving = false;
	/**
	 * Keeps onStop and onResume paired, so the shared image loader is suspended once and resumed
	 * once.
	 */
	private boolean isThStop = false;
	/**
	 * Seconds left in the countdown; refreshNextPlay shows the dlgNum image for values 1 to 3 and
	 * hides all three for 0.
	 */
	private int goplayCount = 0;
	private ImageView checkBox;
	private int resVer = 0;

	private int cbW,cbH;

	private ImageView goNext,dlgBg;
	/**
	 * Item view currently enlarged; each move resets it to scale 1 before the next item is scaled.
	 */
	private View lastCheck;
	/**
	 * The launching intent must carry an int extra "type", which picks the config that getInfo
	 * reads. Only type 1 UI entries are drawn here, as .jpg pictures on the root layout; the grid
	 * itself is built 100 ms later in initData.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("Activity", "CatActivity2");
		super.onCreate(savedInstanceState);
		uiInfos = new ArrayList<UiInfos>();
		itemInfos = new ArrayList<ItemInfos>();
		mianLayout = new AbsoluteLayout(this);
		self = new AbsoluteLayout(this);
		checkLayer = new AbsoluteLayout(this);
		scvLayer = new AbsoluteLayout(this);
		setContentView(mianLayout);

		scv = new ScrollView(this);
		scv.setVerticalScrollBarEnabled(false); 
		scv.setHorizontalScrollBarEnabled(false);
		scv.setFocusable(false);
		scv.addView(scvLayer);
		scvLayer.addView(self);
		scvLayer.addView(checkLayer);
		//获取布局类型
		Intent intent = getIntent();
		type = intent.getExtras().getInt("type");

		resVer = PPostManager.getUiVersion(11);
		// 创建buffer区
		imgBuffer = new czBmpBuffer(this);
		
		// Fills uiInfos, itemInfos, the grid geometry and strCheckBox; everything below reads
		// these.
		getInfo();

		for(int i=0; i<uiInfos.size();i++){
			UiInfos info = uiInfos.get(i);
			//创建页面UI
			if(info.type == 1){
				tools.addPicF_dlnative(
						CatActivity2.this,
						cild,info.x,info.y,
						info.resname+".jpg",info.tag,mianLayout,0,0,resVer);
			}
		}

		handler.postDelayed(new Runnable() {
			public void run() {
				initData();
			}
		}, 100);

	}

	/**
	 * Created with the activity on the main thread, so its messages and posted runnables run on
	 * the UI thread. Codes: 101 video ended, 102 countdown tick, 2000 image ready, 3 and 4 remove
	 * the m_dn view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			} 
			switch (msg.what) { 
			case 101://视频播放结束
				// The first '!'-separated field of the selected item's para is its action code: 7
				// chains to the next video, 6 offers the buy dialog.
				ItemInfos info = getCurInfo();
				String[] pars = info.para.split("!");
				if(atoi(pars[0])  == 7){

					// Already on the last item, so there is nothing to chain to.
					if(cindex == itemInfos.size()){
						Toast.makeText(CatActivity2.this,R.string.videoend,
								Toast.LENGTH_LONG).show();
						return;
					}

					if(cindex+1> buyindex){
						//自动跳转到下一项
						onKeyPressRight();
						onKeyPressOK();
						return;
					}
					//播放下一段提示
					{
						// Countdown trace: 3 shows now, the first 102 from goNextPlay arrives
						// after 2 s and shows 2, the next comes 1 s later and shows 1, and 1 s
						// after that the count reaches 0 and the next item is selected and opened.
						isGoNext = true;
						goplayCount = 3;
						goNext.setVisibility(View.VISIBLE);
						refreshNextPlay();
						goNextPlay();
					}
				}else if(atoi(pars[0])  == 6){
					if(isShowDlg == false){
						isShowDlg = true;
						// The dialog opens with the confirm button highlighted.
						dlgcindex = 1;
						dlgBg.setVisibility(View.VISIBLE);
						updateDlgCheck();
					}

				}

				break; 
			case 102://下次视频段播放
				// When isGoNext is false a key has cancelled the countdown, so a stale tick is
				// dropped.
				if(isGoNext){
					goplayCount--;
					refreshNextPlay();
					if(goplayCount == 0){
						isGoNext = false;
						goNext.setVisibility(View.INVISIBLE);
						onKeyPressRight();
						onKeyPressOK();
					}else{
						handler.sendEmptyMessageDelayed(102, 1000);
					}
				}
				break;
			case 2000:
				// Loader result for a view that already exists: compareAddPic places the image,
				// then it fades in over 500 ms; for checkBox the highlight is re-centred on the
				// selection.
				czImgLoaderData lda = (czImgLoaderData)msg.obj;
				Log.e("EEEEEEEEEE", "down success and load:"+lda.filename);
				ImageView img = lda.img;
				//來檢查下順序，別弄混了，重圖在和輕圖比較
				tools.compareAddPic(img, lda.x, lda.y,
						lda.filename, lda.tag, lda.layer,lda.aX,lda.aY, lda.sX, lda.sY);
				if(img.getVisibility() != View.INVISIBLE){
					img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
					if(img == checkBox){
						updateCheck();
					}
				}
				break;
			case 3:
				CatActivity2.this.mianLayout.removeView(m_dn);
				m_dn=null;
				break;
			case 4:
				CatActivity2.this.mianLayout.removeView(m_dn);
				m_dn=null;
				break;
			}
		}
	}; 
	/**
	 * Blank lines and lines starting with # or @ are skipped. An item line (a count plus eleven
	 * geometry numbers) is followed by count lines of type,resname,para; a checkBox line (width,
	 * height) is followed by nine frame lines; any other line is type,x,y,tag,resname. Missing
	 * columns throw ArrayIndexOutOfBoundsException, and non-numeric ones throw
	 * NumberFormatException through atoi.
	 */
	private void getInfo(){
		// A string saved under fileDatas takes precedence; the bundled asset for this type is read
		// only when that string is empty.
		String returnStr = tools.dm_readString("fileDatas", FilePath.CatActivityFree+type, this);
		if(returnStr.equals("")){
			returnStr = PPostManager.getFromAssets(this,"CatAcitivityFree_"+type+".ini");
		}
		String[] strLines = returnStr.split("\n"); 
		for(int i=0; i<strLines.length; i++){
			if(strLines[i].equals("\n") || strLines[i].equals(""))
				continue;
			String sTemp = strLines[i].substring(0,1);
			if(sTemp.equals("#") || sTemp.equals("@"))
				continue;
			String[] strColumns = strLines[i].split(","); 
			if(strColumns[0].equals("item")){
				int count = atoi(strColumns[1]);
				listX = atoi(strColumns[2]);
				listY = atoi(strColumns[3]);
				listW = atoi(strColumns[4]);
				listH = atoi(strColumns[5]);
				listScrollY = atoi(strColumns[6]);
				itemOffX = atoi(strColumns[7]);
				itemOffY = atoi(strColumns[8]);
				numRow = atoi(strColumns[9]);
				numScrollR = atoi(strColumns[10]);
				inlistoffX = atoi(strColumns[11]);
				inlistoffY = atoi(strColumns[12]);
				//开始创建。
				i++;
				// The header has already been stepped past, so this loop reads the count lines
				// after it; a file with fewer lines than count throws
				// ArrayIndexOutOfBoundsException.
				for(int j = 0; j<count; j++){
					strColumns = strLines[i].split(",");
					ItemInfos ii = new ItemInfos();
					ii.type = atoi(strColumns[0]);
					ii.resname = strColumns[1];
					ii.para = strColumns[2];
					itemInfos.add(ii);
					i++;
				}
			}else if(strColumns[0].equals("checkBox")){
				cbW = atoi(strColumns[1]);
				cbH = atoi(strColumns[2]);
				//checkBox9ExtraRes
				i++;
				for(int j=0; j<9; j++){
					strCheckBox+=strLines[i];
					strCheckBox+="\n";
					i++;
				}
			}
			else{
				UiInfos ti = new UiInfos();
				ti.type = atoi(strColumns[0]);
				ti.x = atoi(strColumns[1]);
				ti.y = atoi(strColumns[2]);
				ti.tag = atoi(strColumns[3]);
				ti.resname = strColumns[4];
				uiInfos.add(ti);
			}
		}
	}
	/**
	 * Builds the grid inside the scroll view and every overlay, then restores and highlights the
	 * selection. Design sizes are scaled by mScreenWidth/1280 and mScreenHeight/720.
	 */
	private void initData(){
		mianLayout.addView(scv);
		scv.setLayoutParams(new AbsoluteLayout.LayoutParams(listW*tools.mScreenWidth/1280,
				listH*tools.mScreenHeight/720,listX,listY));
		tools.changViewPos(scv, listX, listY, 0, 0);
		//添加内容
		pgCount = (int) Math.ceil((float) itemInfos.size() / (float) (numRow * numScrollR));
		tools.addBankF(this, 0, pgCount * listH * tools.mScreenHeight / 720 - 1,
				listW * tools.mScreenWidth / 1280, 1, self, 0, 0);

		int x=inlistoffX;
		int y=inlistoffY;
		// Lays items left to right and wraps after numRow; with numRow 4 the fifth item (i=4)
		// starts the second row at inlistoffX, inlistoffY+itemOffY. Each item gets its 1-based
		// index i+1 as tag, the same number that findViewById(cindex) uses elsewhere.
		for(int i=0; i<itemInfos.size(); i++){
			ItemInfos ii = itemInfos.get(i);
			// 创建页面UI
			//type,1为可点击图标,2为小按钮图标
			tools.addPicF_dl2(this, cild, 
					x, y, 
					ii.resname+".png",i+1,self,0,0);
			x+=itemOffX;
			if((i+1)%numRow ==0){
				x=inlistoffX;
				y+=itemOffY;
			}
			// For the initially selected item, the small checkbox image is created from the last
			// field of its para, tagged 1001, on checkLayer.
			if(cindex == i+1){
				if(checkBox == null){
					String[] para = ii.para.split("!");

					checkBox = tools.addPicF_dl(
							this,
							cild,0,0,
							para[para.length-1]+".png",1001,
							checkLayer,0,0,resVer);
				}
			}
		}

		// The countdown and dialog images start hidden; the handler and key methods toggle them.
		goNext = tools.addPicF_dl(
				this,
				cild,
				0,0,
				"catgoplaybg2.png",-1,mianLayout,0,0,resVer);

		goNext.setVisibility(View.INVISIBLE);

		dlgNum[0] = tools.addPicF_dl(
				this,
				cild,
				524,240,
				"cat_timenum_1.png",-1,mianLayout,0,0,resVer);
		dlgNum[0].setVisibility(View.INVISIBLE);
		dlgNum[1] = tools.addPicF_dl(
				this,
				cild,
				524,240,
				"cat_timenum_2.png",-1,mianLayout,0,0,resVer);
		dlgNum[1].setVisibility(View.INVISIBLE);
		dlgNum[2] = tools.addPicF_dl(
				this,
				cild,
				524,240,
				"cat_timenum_3.png",-1,mianLayout,0,0,resVer);
		dlgNum[2].setVisibility(View.INVISIBLE);

		dlgBg = tools.addPicF_dl(
				this,
				cild,
				0,0,
				"catgoallbg.png",-1,mianLayout,0,0,resVer);
		dlgCheck[0] = tools.addPicF_dl(
				this,
				cild,
				545,429,
				"catgobtncheck.png",-1,mianLayout,0.5,0.5,resVer);
		dlgCheck[1] = tools.addPicF_dl(
				this,
				cild,
				733,429,
				"catgocancelcheck.png",-1,mianLayout,0.5,0.5,resVer);

		dlgBg.setVisibility(View.INVISIBLE);
		dlgCheck[0].setVisibility(View.INVISIBLE);
		dlgCheck[1].setVisibility(View.INVISIBLE);

		// Frame highlight built from the nine checkBox config lines at the cbW x cbH size, tagged
		// 1000.
		checkBox9 = tools.add9rc(this, strCheckBox, 100,70, cbW,cbH, FilePath.saveDirFile+"checkboxrc", 1000, checkLayer,0,0);

		// checkJump may replace cindex, so the enlargement below and updateCheck apply to the
		// restored item.
		checkJump();

		ItemInfos info = getCurInfo();
		// Type 1 items are enlarged by 10% when selected; type 2 items keep their size and get the
		// checkBox overlay instead.
		float sx = 1.1f;
		float sy = 1.1f;
		if(info.type  == 2){
			sx = 1.0f;
			sy = 1.0f;
		}
		//居中对齐系
		lastCheck = findViewById(cindex);
		if(lastCheck != null){
			lastCheck.setScaleX(sx);
			lastCheck.setScaleY(sy);
		}

		if(checkBox9!=null)
			tools.changeToViewPos(checkBox9, lastCheck, 0.5, 0.5);

		updateCheck();
	}

	/**
	 * Schedules the first countdown tick after 2 s; case 102 sends the later ticks every 1 s.
	 */
	private void goNextPlay(){
		handler.sendEmptyMessageDelayed(102,2000);
	}
	private void refreshNextPlay(){
		for(int i=0; i<3; i++){
			if(goplayCount == i+1)
				dlgNum[i].setVisibility(View.VISIBLE);
			else
				dlgNum[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Plays the click sound when a player is set. During the countdown only Back, Enter and centre
	 * act, and they cancel it; other keys are ignored. Otherwise the key goes to proKeyCode1, and
	 * Back then closes the buy dialog if it is open, or else finishes the activity, stops this
	 * screen's image loads and clears the bitmap buffer. It returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Configure.btnPlayer!=null)
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1);
		if(isGoNext){
			if(keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_ENTER || keyCode== KeyEvent.KEYCODE_DPAD_CENTER){
				//不播了
				isGoNext = false;
				goNext.setVisibility(View.INVISIBLE);
				// Setting the count to 0 lets refreshNextPlay hide all three number images.
				goplayCount = 0;
				refreshNextPlay();
			}
		}else{
			this.proKeyCode1(keyCode);

			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(isShowDlg){
					isShowDlg = false;
					dlgBg.setVisibility(View.INVISIBLE);
					dlgCheck[0].setVisibility(View.INVISIBLE);
					dlgCheck[1].setVisibility(View.INVISIBLE);
				}else{
					this.finish();
					PImageLoader pi = PImageLoader.getInstance();
					pi.setStop(cild);
					imgBuffer.clearObjs();
				}
			}
		}
		return false;
	}

	/**
	 * Maps the d-pad arrows and Enter/centre to the move and OK handlers; other codes, Back
	 * included, do nothing here.
	 */
	private void proKeyCode1(int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP://UP
			this.onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT://RIGHT
			this.onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT://LEFT
			this.onKeyPressLeft();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN://DOWN
			this.onKeyPressDown();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			this.onKeyPressOK();
			break;
		}
	}

	/**
	 * Shows only the highlight for the chosen dialog button, at index dlgcindex-1.
	 */
	private void updateDlgCheck(){
		for(int i=0; i<dlgCheck.length; i++){
			if(i == dlgcindex-1)
				dlgCheck[i].setVisibility(View.VISIBLE);
			else
				dlgCheck[i].setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Places the highlight on the selected item view, found by id cindex. Type 2 items show the
	 * small checkBox image centred on them with the frame hidden; other items hide checkBox and
	 * show the checkBox9 frame. Does nothing when cindex is 0 or past the list.
	 */
	private void updateCheck(){
		//居中对齐系
		if(cindex > 0){
			ItemInfos info = getCurInfo();
			if(info == null)
				return;
			View v = findViewById(cindex);
			if(checkBox9!=null)
				checkBox9.setVisibility(View.INVISIBLE);
			if(info.type  == 2){
				String[] para = info.para.split("!");

				if(v==null){
					this.checkBox.setVisibility(View.INVISIBLE);
					return;
				}
				if(checkBox == null){
					checkBox = tools.addPicF_dl(
							this,
							cild,0,0,
							para[para.length-1]+".png",1001,
							checkLayer,0,0,resVer);
				}else{
					// The checkbox bitmap is loaded into imgBuffer once under the key checkbox and
					// reused for later selections.
					Bitmap bmp = imgBuffer.getBmp("checkbox");
					if(bmp == null){
						imgBuffer.appendBmp("checkbox", para[para.length-1]+".png", 
								this, cild, 2, resVer);
						bmp = imgBuffer.getBmp("checkbox");
						checkBox.setImageBitmap(bmp);
					}
					if(bmp!=null){
						AbsoluteLayout.LayoutParams lpDes = (AbsoluteLayout.LayoutParams) checkBox.getLayoutParams();
						// A view still sized as wrap content gets explicit params from the bitmap
						// size and keeps its current x and y.
						if(lpDes.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
								lpDes.height == ViewGroup.LayoutParams.WRAP_CONTENT){
							AbsoluteLayout.LayoutParams lpNew = 
									tools.getRightLayoutParams(
											this, 0, 0, 
											bmp.getWidth(), bmp.getHeight());
							lpNew.x = lpDes.x;
							lpNew.y = lpDes.y;
							checkBox.setLayoutParams(lpNew);
						}
					}
				}
				checkBox.setVisibility(View.VISIBLE);
				tools.changeToViewPos(checkBox, v, 0.5, 0.5);
			}else{
				if(this.checkBox!=null){
					if(checkBox.getAnimation()!=null){
						checkBox.clearAnimation();
					}
					checkBox.setVisibility(View.INVISIBLE);
				}
				if(checkBox9!=null)
					this.checkBox9.setVisibility(View.VISIBLE);
			}
			if(checkBox9!=null)
				tools.changeToViewPos(checkBox9, v, 0.5, 0.5);
		}
	}
	/**
	 * Returns itemInfos.get(cindex-1) by linear search, and null when cindex is 0 or past the
	 * list. Callers other than updateCheck use the result without a null check, so cindex must
	 * stay within 1..size.
	 */
	private ItemInfos getCurInfo(){
		ItemInfos info = null;
		if(cindex > 0){
			for(int i=0; i<itemInfos.size(); i++){
				if(i+1 == cindex){
					info = itemInfos.get(i);
					break;
				}
			}
		}
		return info;
	}
	/**
	 * Needs a network connection; without one only a toast is shown. With the buy dialog open,
	 * confirm stores lid and cid from para fields 1 and 2 in Configure, where checkJump reads them
	 * back, and opens CatActivity; cancel just closes the dialog. Otherwise a type 1 item with
	 * action code 7, 6 or 0 opens PlayActivity with lid and vid from para fields 1 and 2, and a
	 * type 2 item with code 5 opens SumLesActivity.
	 */
	private void onKeyPressOK(){
		if(!isMoving){
			if (!tools.isNetworkConnected(this)){
				Toast.makeText(this ,  R.string.noNetwork , Toast.LENGTH_LONG).show();
			}else{
				ItemInfos info = getCurInfo();
				if(isShowDlg){
					if(dlgcindex == 1){
						String[] pars = info.para.split("!");
						int lid = atoi(pars[1]);
						int cid = atoi(pars[2]);
						Configure.catLid = lid;
						Configure.catCid = cid;

						Intent objIntent = new Intent();
						objIntent.setClass(this, CatActivity.class);
						objIntent.putExtra("lid", lid);
						objIntent.putExtra("right",1);

						this.startActivity(objIntent);

						isShowDlg = false;
						dlgBg.setVisibility(View.INVISIBLE);
						dlgCheck[0].setVisibility(View.INVISIBLE);
						dlgCheck[1].setVisibility(View.INVISIBLE);
					}else if(dlgcindex == 2){
						//不买
						if(isShowDlg){
							isShowDlg = false;
							dlgBg.setVisibility(View.INVISIBLE);
							dlgCheck[0].setVisibility(View.INVISIBLE);
							dlgCheck[1].setVisibility(View.INVISIBLE);
						}
					}
				}else{
					if(info.type == 1){
						String[] pars = info.para.split("!");
						if(atoi(pars[0])  == 7 || atoi(pars[0])  == 6 ||
								atoi(pars[0])  == 0){
							// Publishes this screen's handler through Configure before
							// PlayActivity starts, giving messages such as 101 a route back here.
							Configure.g_tempHandler = handler;
							Intent intent = new Intent();
							intent.setClass(this, PlayActivity.class);
							intent.putExtra("lid",atoi(pars[1]));
							intent.putExtra("vid",atoi(pars[2]));
							startActivity(intent);
							//turn effects.启动动画
							this.overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}
					if(info.type == 2){
						String[] pars = info.para.split("!");
						if(atoi(pars[0]) == 5){
							Intent intent = new Intent();
							intent.setClass(this, SumLesActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	/**
	 * In the dialog, toggles between the two buttons (2 wraps to 1). Otherwise moves one item
	 * forward, never past the last; when the new item starts a row, rindex grows and a page
	 * scrolls if rindex % numScrollR is 1. With numRow 4 and numScrollR 2, moving from 4 to 5
	 * makes rindex 2 and does not scroll; moving from 8 to 9 makes rindex 3 and scrolls by
	 * listScrollY.
	 */
	private void onKeyPressRight(){
		if(isShowDlg){
			dlgcindex++;
			if(dlgcindex>2)
				dlgcindex = 1;
			updateDlgCheck();
		}else{
			if(cindex < itemInfos.size() ){

				//纠正之前的
				if(lastCheck!=null)
					lastCheck.setScaleX(1);
				if(lastCheck!=null)
					lastCheck.setScaleY(1);

				cindex++;
				ItemInfos info = getCurInfo();
				float sx = 1.1f;
				float sy = 1.1f;
				if(info.type  == 2){
					sx = 1.0f;
					sy = 1.0f;
				}
				//居中对齐系
				View v = findViewById(cindex);
				lastCheck = v;
				if(lastCheck!=null)
					lastCheck.setScaleX(sx);
				if(lastCheck!=null)
					lastCheck.setScaleY(sy);

				if(((cindex-1) % numRow) == 0){
					rindex++;
					if((rindex % numScrollR) == 1){
						scrollY+=listScrollY;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight/720);
					}
				}
				updateCheck();
			}
		}
	}
	/**
	 * Mirror of onKeyPressRight: in the dialog 1 wraps to 2; otherwise steps back, never before
	 * item 1. When the old item started a row, (cindex+1) % numRow is 1 after the decrement; with
	 * numRow 4 and numScrollR 2, moving from 9 to 8 makes rindex 2, and 2 % 2 == 0 scrolls back
	 * one page.
	 */
	private void onKeyPressLeft(){
		if(isShowDlg){
			dlgcindex--;
			if(dlgcindex <=0)
				dlgcindex = 2;
			updateDlgCheck();
		}else{

			if(cindex > 1){


				//纠正之前的
				if(lastCheck!=null)
					lastCheck.setScaleX(1);
				if(lastCheck!=null)
					lastCheck.setScaleY(1);

				cindex--;
				ItemInfos info = getCurInfo();
				float sx = 1.1f;
				float sy = 1.1f;
				if(info.type  == 2){
					sx = 1.0f;
					sy = 1.0f;
				}
				//居中对齐系
				View v = findViewById(cindex);
				lastCheck = v;
				if(lastCheck!=null)
					lastCheck.setScaleX(sx);
				if(lastCheck!=null)
					lastCheck.setScaleY(sy);
				if(((cindex+1) % numRow) == 1){
					rindex--;
					if((rindex % numScrollR) == 0){
						scrollY-=listScrollY;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight/720);
					}
				}
				updateCheck();
			}
		}
	}
	/**
	 * Moves one row down when a lower row exists, and lands on the last item if that column is
	 * short. Example: 10 items with numRow 4 give pc = 3 rows; from item 7 (row 2), cindex becomes
	 * 11, is clamped to 10, and rindex becomes 3, which with numScrollR 2 scrolls a page because 3
	 * % 2 == 1.
	 */
	private void onKeyPressDown(){
		if(!isShowDlg){
			//总行数
			int pc = (int)Math.ceil((float)itemInfos.size() / (float)numRow);
			if(cindex<(pc*numRow) && rindex <pc){
				//纠正之前的
				if(lastCheck!=null)
					lastCheck.setScaleX(1);
				if(lastCheck!=null)
					lastCheck.setScaleY(1);

				cindex+=numRow;
				rindex++;

				if(cindex > itemInfos.size()){
					cindex = itemInfos.size();
				}

				ItemInfos info = getCurInfo();
				float sx = 1.1f;
				float sy = 1.1f;
				if(info.type  == 2){
					sx = 1.0f;
					sy = 1.0f;
				}
				//居中对齐系
				View v = findViewById(cindex);
				lastCheck = v;
				if(lastCheck!=null)
					lastCheck.setScaleX(sx);
				if(lastCheck!=null)
					lastCheck.setScaleY(sy);

				if((rindex % numScrollR) == 1){
					scrollY+=listScrollY;
					scv.smoothScrollTo(0, scrollY * tools.mScreenHeight/720);
				}
				updateCheck();
			}
		}

	}
	/**
	 * Moves one row up unless the selection is in the first row (cindex <= numRow), and scrolls
	 * back a page when the new rindex % numScrollR is 0, for example going from row 3 to row 2
	 * with numScrollR 2.
	 */
	private void onKeyPressUp(){

		if(!isShowDlg ){
			if(cindex>numRow ){
				//纠正之前的
				if(lastCheck!=null)
					lastCheck.setScaleX(1);
				if(lastCheck!=null)
					lastCheck.setScaleY(1);

				cindex-=numRow;
				rindex--;

				if(cindex > itemInfos.size()){
					cindex = itemInfos.size();
				}

				ItemInfos info = getCurInfo();
				float sx = 1.1f;
				float sy = 1.1f;
				if(info.type  == 2){
					sx = 1.0f;
					sy = 1.0f;
				}
				//居中对齐系
				View v = findViewById(cindex);
				lastCheck = v;
				if(lastCheck!=null)
					lastCheck.setScaleX(sx);
				if(lastCheck!=null)
					lastCheck.setScaleY(sy);

				if((rindex % numScrollR) == 0){
					scrollY-=listScrollY;
					scv.smoothScrollTo(0, scrollY * tools.mScreenHeight /720);
				}
				updateCheck();
			}
		}
	}

	//在列表值中调转对应内容
	private void checkJump(){
		// Runs only when a confirmed purchase left both ids positive; it selects the type 7 item
		// whose lid and cid match.
		if(Configure.catCid>0 && Configure.catLid>0){
			int id = -1;
			for(int i=0; i<itemInfos.size(); i++){
				ItemInfos ifs = itemInfos.get(i);
				String[] paras = ifs.para.split("!");
				if(atoi(paras[0]) == 7){
					// The fields after 7 are lid and cid, as onKeyPressOK stores them.
					if(atoi(paras[1]) == Configure.catLid &&
							atoi(paras[2]) == Configure.catCid){
						id = i+1;
						break;
					}
				}
			}
			if(id>-1 ){
				cindex = id;
				// The initial scroll is computed from the 0-based row of cindex divided by
				// numScrollR, matching the row-based scrolling rules. For example, cindex 9 with
				// numRow 4 and numScrollR 2 gives pc 2 and row2 1, so scrollY becomes one listScrollY.
				int pc = (cindex - 1) / numRow;
				int row2 = pc / numScrollR;
				
				// rindex, scrollY and the scroll are applied 200 ms later; both branches reset the
				// ids to -1, so the jump happens once.
				handler.postDelayed(new Runnable() {
					public void run() {	
						rindex = (int) Math.ceil((float)cindex/(float)numRow);
						scrollY = row2 * listScrollY;
						scv.smoothScrollTo(0, scrollY * tools.mScreenHeight/720);
						
						Configure.catCid = -1;
						Configure.catLid = -1;
					}
				}, 200);
			}else{
				Configure.catCid = -1;
				Configure.catLid = -1;
			}
		}
	}
	// Get请求
	public String post(String pars){ 
		// Sends pars as the query string of a GET to Configure.serAdres + index.aspx and returns
		// the body for status 200; it returns null for any other status or any exception. The call
		// blocks until the response arrives, so it must not run on the UI thread.
		HttpGet request = new HttpGet(
				Configure.serAdres+"index.aspx?"+pars); 
		String s = null; 
		System.out.println("par:"+pars);
		try{
			HttpResponse response = new DefaultHttpClient().execute(request); 
			if(response.getStatusLine().getStatusCode() == 200){ 
				s = EntityUtils.toString(response.getEntity()); 
				System.out.println("rrr:"+s);
			}  
		}catch(Exception e){ 
			System.out.println("error occurs"); 
		} 
		return s;
	}
	/**
	 * Returns 0 for an empty string or "0", and otherwise Integer.parseInt of the trimmed text, so
	 * " 12" gives 12 and non-numeric text throws NumberFormatException.
	 */
	public static int atoi(String str){
		int ntemp = 0;
		if(str.equals("") || str.equals("0"))
			ntemp = 0;
		else
			ntemp = Integer.parseInt(str.trim());
		return ntemp;
	}

	/**
	 * One non-item config line: its type (only 1 is drawn, as resname.jpg), its design position
	 * and its tag.
	 */
	class UiInfos{
		public int type,x,y,tag;
		public String resname;
	};
	/**
	 * One grid entry; para holds '!'-separated fields: the action code first, then two ids read as
	 * lid and vid or cid, and for type 2 the last field names the checkbox overlay image.
	 */
	class ItemInfos{
		public int type;
		public String resname,para;
	};

	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the loader only after onStop has suspended it, so the two calls stay paired.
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
	/**
	 * Image loader callback for this screen. On success it records resVer under the loaded name in
	 * txDatas, then handles each code in type: 1 finishes placing the image on the UI thread, and
	 * 2 reruns updateCheck after 10 ms on the handler.
	 */
	public czImgLoader cild = new czImgLoader(){
		@Override
		public void onLoadSuccess(Object obj, String value, ArrayList<Integer> type) {
			tools.dm_writeInt("txDatas", value, resVer, CatActivity2.this);
			Log.e("EEEEEEEEEE", "down Success:"+value);
			if(type!=null){
				for(int i=0; i<type.size(); i++){
					if(type.get(i) == 1){

						final czImgLoaderData data = (czImgLoaderData)obj;
						// With a context and a bitmap, the view is created now from the stored
						// layout params; without a context, compareAddPic fills the existing view
						// in lda.img.
						if(data.ctx!=null){
							if(data.bmp!=null){
								runOnUiThread(new Runnable() { 
									public void run() {	
										Log.e("EEEEEEEEEE", "down success and load:"+value);
										czImgLoaderData lda = (czImgLoaderData)obj;
										ImageView img = new ImageView(CatActivity2.this);
										if(lda.bmp!=null){
											if(lda.layer!=null){
												img = tools.addPicF(lda.ctx, lda.bmp, 
														lda.tag, lda.layoutparams, lda.layer);
											}
										}
										//选中了，进入，看下选中的坐标下，不是选中的出去。
										if(data.tag == CatActivity2.this.cindex){
											// This item's view has just been created, so its
											// enlargement and lastCheck are applied again here.
											ItemInfos info = getCurInfo();
											float sx = 1.1f;
											float sy = 1.1f;
											if(info.type  == 2){
												sx = 1.0f;
												sy = 1.0f;
											}
											//居中对齐系
											lastCheck = findViewById(cindex);
											if(lastCheck!=null)
												lastCheck.setScaleX(sx);
											if(lastCheck!=null)
												lastCheck.setScaleY(sy);
										}

										if(img.getVisibility() != View.INVISIBLE){
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
											if(img == checkBox || img==findViewById(cindex))
												updateCheck();
										}
									}
								});

							}
						}else{

							runOnUiThread(new Runnable() { 
								public void run() {	
									czImgLoaderData lda = (czImgLoaderData)obj;
									ImageView img = lda.img;
									//來檢查下順序，別弄混了，重圖在和輕圖比較
									tools.compareAddPic(img, lda.x, lda.y,
											value, lda.tag, lda.layer,lda.aX,lda.aY, lda.sX, lda.sY);
									if(img.getVisibility() != View.INVISIBLE){
										// Dialog images skip the fade-in.
										if(img == CatActivity2.this.dlgBg
												|| img == CatActivity2.this.dlgCheck[0]
														|| img == CatActivity2.this.dlgCheck[1]){
										}else{
											img.startAnimation(tools.createAlphaAni(0, 1, 0, 500));
										}
										if(img == checkBox)
											updateCheck();
									}
								}
							});
						}
					}else if(type.get(i) == 2){
						handler.postDelayed(new Runnable() { 
							public void run() {	
								updateCheck();
							}
						}, 10);
					}
				}
			}
		}
		@Override
		public void onLoadFail(String value, int type) {
		}
	};

}
