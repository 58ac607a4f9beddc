/*
 * Builds a remote-control page of image buttons from a brace-delimited record list saved on the
 * device. The D-pad moves a highlight between the buttons, and OK acts on the focused one.
 * onCreate either shows one fixed image or, when online, parses the records in getInfos, draws
 * them in initData and places the highlight with updateCheck. Focus is kept as a tag number in
 * cindex, and every key handler turns it back into a record through getCurInfo. OK opens another
 * screen, toggles a purchase overlay with an optional QR image, or closes the page.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.tools;

@SuppressLint("NewApi")
public class ActiveActivity extends Activity{

	/**
	 * Root container; every image, the highlight, the overlay and the WebView are added to it at
	 * absolute positions.
	 */
	private AbsoluteLayout mianLayout;
	/**
	 * Tag of the focused record; -1, or any value not above zero, means nothing is focused, and
	 * then every key handler except Back does nothing.
	 */
	private int cindex = -1;
	/**
	 * Bitmap cache used when the highlight or overlay image is swapped on an existing view;
	 * emptied when the page closes.
	 */
	private czBmpBuffer mBuffer;
	/**
	 * Parsed records in file order; stays null when only the fixed image is shown.
	 */
	private ActiveInfo [] aInfo ;
	/**
	 * Each view is created on first use and afterwards only shown, hidden, moved or given a new
	 * bitmap.
	 */
	private ImageView checkBox,buybg,buybcode;
	private Boolean isShowBox = false;//判断当前是不是显示购买框 
	
	/**
	 * No code in this file sends these messages; -1 empties the layout, and 2 empties it and calls
	 * initData again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(!Thread.currentThread().isInterrupted())
            {
                switch (msg.what)
                {
                case -1:
                	mianLayout.removeAllViews();					
                	break;
                case 2:    
                	mianLayout.removeAllViews();					
                	initData();
                	break;
                }
            }
         }
  };
		@Override  
	    protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    mianLayout = new AbsoluteLayout(this);
		    setContentView(mianLayout);
		    mBuffer = new czBmpBuffer(this);
		    // With activity off, only a bundled image is drawn and no records are loaded, so aInfo
		    // stays null and cindex stays -1.
		    if(Configure.isActive<=0)
		    {
		    	tools.addPicF(this,0,0,R.raw.jchd,-1,mianLayout,0,0);
		    }
		    else
		    {
		    	if(!tools.isNetworkConnected(this))
		    	{
		    		AlertNoLink();		    		
		    	}
	    		else
	    		{
	    			getInfos();
	    		}  	 
		    }
	}
		@SuppressLint("HandlerLeak")
		private void AlertNoLink()
		{
			Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
			// Gives the toast time to be read, then closes the page after 5000 ms.
			handler.postDelayed(new Runnable() {
		            public void run()
		            {
		               finish();
		            }
		      }, 5000);
		}

	@Override	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// A click sound plays for every key, including keys that are otherwise ignored.
		Configure.btnPlayer.play(Configure.btnvo, (float)1.0,(float)1.0,0,0, (float)1.0);
		// Arrow and OK keys are handled only when no WebView was created.
		if(mWebView == null){
			proKeyCode1(keyCode);
		}
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open purchase overlay; only a second Back closes the page and
			// clears the bitmap cache.
			if(isShowBox) //如果当前购买显示购买框
			{
				isShowBox = false;
				if(buybg != null)
					buybg.setVisibility(View.INVISIBLE);
				if(buybcode != null)
					buybcode.setVisibility(View.INVISIBLE);		
			}else{
				finish();
				mBuffer.clearObjs();//释放内存
			}
		}

		// Always reports the key as not handled.
		return false;
	}
	//处理按下按钮
	private void proKeyCode1(int keyCode)
	{
		switch(keyCode)
		{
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
     	case KeyEvent.KEYCODE_ENTER:
     	case KeyEvent.KEYCODE_DPAD_CENTER:
     		 
     		onKeyPressOK();
     		break;    	 
		
		}
		
	}
    //处理按下确定
	private void onKeyPressOK(){
		// While the overlay is open OK does nothing, so only Back can close it.
		if(cindex >0&& !isShowBox)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				procPara(info.clickType, info.para);
			}
		}
	}	
	//处理按下右键
	private void onKeyPressRight(){
		if(cindex >0&& !isShowBox)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				// A neighbour value of zero or below means there is no neighbour that way, so
				// focus stays put; for example cindexr 4 moves focus to the record tagged 4.
				if(info.cindexr>0)
				{
					cindex = info.cindexr;
					updateCheck();
				}
			}
		}
	}
	private void onKeyPressLeft(){
		if(cindex >0&& !isShowBox)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				if(info.cindexl>0)
				{
					cindex = info.cindexl;
					updateCheck();
				}
			}
		}
	}
	//处理按下下键
	private void onKeyPressDown()
	{
		if(cindex >0&& !isShowBox)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				if(info.cindexd>0)
				{
					cindex = info.cindexd;
					updateCheck();
				}
			}
		}
	}
	//处理按上键
	private void onKeyPressUp()
	{
		if(cindex >0&& !isShowBox)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				if(info.cindexu>0)
				{
					cindex = info.cindexu;
					updateCheck();
				}
			}
		}
	}

	/**
	 * Each record sits between braces, so splitting on either brace puts record bodies at odd
	 * indices. For "{a}{b}" the split gives ["", "a", "", "b"], length 4, so two records are read
	 * from indices 1 and 3; text between records lands at even indices and is skipped.
	 */
	private void getInfos()
	{
		String strDatas = tools.dm_readString("fileDatas",FilePath.activelist,this);		
		String strTmp[];
		strTmp = strDatas.split("[{}]");
		aInfo = new ActiveInfo[strTmp.length/2];
		int count = 0;
		for(int i=0;i<strTmp.length/2;i++)
		{		
			// A record needs at least 12 comma fields: type, x, y, normal image, highlight image,
			// tag, left, right, click type, click parameter, up, down; fewer throw
			// ArrayIndexOutOfBoundsException.
			String param [] = strTmp[2*i+1].split(",");	
			aInfo[count] = new ActiveInfo();
			aInfo[count].type = atoi(param[0]);
			aInfo[count].x = atoi(param[1]);
			aInfo[count].y = atoi(param[2]);
			aInfo[count].resnor = param[3];
			aInfo[count].rescheck = param[4];
			aInfo[count].tag = atoi(param[5]);
			aInfo[count].cindexl = atoi(param[6]);
			aInfo[count].cindexr = atoi(param[7]);
			aInfo[count].clickType = atoi(param[8]);			
			aInfo[count].para = param[9];
			aInfo[count].cindexu = atoi(param[10]);
			aInfo[count].cindexd = atoi(param[11]);			
			count++;
		}
		initData();
	}
    //处理跳转
	private void procPara(int type,String para)
	{		
		// Fields come from the focused record's para split on '!'; the para argument itself is not
		// read.
		ActiveInfo info = getCurInfo();
		if(info!=null)
		{
			String param[] = info.para.split("!");			
			// Types 1 to 3 toggle the overlay; field 0 is the image file under the save directory
			// and fields 1 and 2 its centre position.
			if(type >0&&type<4)//处理购买框
			{
				
				if(isShowBox)
				{
					isShowBox = false;
					if(buybg!=null)
						buybg.setVisibility(View.INVISIBLE);
					if(buybcode!=null)
						buybcode.setVisibility(View.INVISIBLE);		
				}
				else
				{
					isShowBox = true;
					// The first opening creates the view; later openings reload the image through
					// the cache, loading the file on a miss, and move the view.
					if(buybg==null)
					{
					buybg = tools.addPicF_ex(this, atoi(param[1]), atoi(param[2]), FilePath.saveDirFile+param[0], -1,mianLayout, 0.5,0.5);
					}
					else
					{
						buybg.setVisibility(View.VISIBLE);
						Bitmap bmp = mBuffer.getBmp(param[0], FilePath.saveDirFile+param[0]);
						if(bmp==null)
						{
							mBuffer.appendBmp2(param[0], FilePath.saveDirFile+param[0]);
							bmp = mBuffer.getBmp(param[0]);
						}
						buybg.setImageBitmap(bmp);
						tools.changViewPos(buybg, atoi(param[1]), atoi(param[2]), 0.5,0.5);	
					}
					// Type 3 also shows a QR image at fields 8 and 9, square with side field 10,
					// fetched with the session and field 7.
					if(type>2)
					{
						//加载二维码
						if(buybcode==null)
							buybcode = tools.addBankF(this, atoi(param[8]), atoi(param[9]), atoi(param[10]), atoi(param[10]), mianLayout,0.5, 0.5);
						buybcode.setVisibility(View.VISIBLE);
						if(Configure.session!=null)
						{					
							String url_wxbd = "http://www.service.example/apiv3.aspx?func=s009&se="+Configure.session+"&lid="+atoi(param[7]);		
							new MyBitmapTask(buybcode,url_wxbd).execute();
						}
						else
						{
							Toast.makeText(this, R.string.unlogin, Toast.LENGTH_SHORT).show();
						}
						
					}

				}
			}			
			else if(type==4) //跳转到购买页
			{			
				// Field 2 goes into a shared static; fields 0 and 1 go as intent extras.
				Configure.g_buyindex = atoi(param[2]);
				Intent intent = new Intent();
				intent.setClass(this, BuyActivity.class);
				intent.putExtra("para1", atoi(param[0]));
				intent.putExtra("para2", atoi(param[1]));			
				startActivity(intent);	
			}
			else if(type==5) //不做处理
			{

			}
			else if(type==6) //分类
			{			
				Intent intent = new Intent();
				intent.setClass(this, CatActivity.class);
				intent.putExtra("lid", atoi(param[0]));
				intent.putExtra("right", atoi(param[1]));
				startActivity(intent);
			}
			else if(type==7)//播放课程
			{
				Intent in = new Intent();
				in.setClass(this, PlayActivity.class);
				in.putExtra("lid", atoi(param[0]));
				in.putExtra("vid", atoi(param[1]));
				startActivity(in);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else if(type==8) //返回上层
			{
				{
					finish();
					mBuffer.clearObjs();
				}
			}
			else if(type==9)
			{
				Intent intent = new Intent();
				intent.setClass(this, FreeActivity2.class);
				startActivity(intent);
			}else if(type == 10){  //vip抢购
				Intent intent = new Intent();
				intent.setClass(this, VipBuyActivityNew.class);
				startActivity(intent);
			}
			else if(type == 11){
				Intent intent = new Intent();
				intent.setClass(this, CatActivity2.class);
				intent.putExtra("type", atoi(param[0]));
				startActivity(intent);
			}
		}
	}
	/**
	 * Only records with type above 1 are drawn, and the first with a positive tag takes focus
	 * while none is focused. Click type 9 records whose parameter contains "http" become a WebView
	 * and never take focus.
	 */
	private void initData(){		
		for(int i=0;i<aInfo.length;i++)
		{
			if(aInfo[i]==null) break;
			if(aInfo[i].type>1){
				if(aInfo[i].clickType == 9){
					String webPath = aInfo[i].para;
					Log.i("extra path", webPath);
					if(webPath != null){
						if(webPath.contains("http")){
							setWebView(webPath);
						}
					}
				}else{
					tools.addPicF_ex(this,aInfo[i].x, aInfo[i].y,FilePath.saveDirFile+aInfo[i].resnor ,aInfo[i].tag,mianLayout,0.5,0.5);	
					if(cindex<0&&aInfo[i].tag>0)
					{
						cindex = aInfo[i].tag;
					}
				}				
			}
		}
		updateCheck();
	}
	
	/**
	 * Non-null once a web record is drawn, which turns off D-pad navigation in onKeyDown.
	 */
	WebView mWebView = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	void setWebView(String url){	
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT );

		mWebView = new WebView(getApplicationContext());
		lp3.weight = 1;

		mWebView.setVisibility(View.VISIBLE);
		mianLayout.addView(mWebView, lp3);

		//setting web view
		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 above its current value.
		webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
		webSettings.setAllowFileAccess(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.requestFocus();

		// set web view client
		mWebView.setWebViewClient(new WebViewClient() {
			// Loads each followed link in this same view and returns true, so navigation stays on
			// this page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	
	/**
	 * The first call creates the highlight at the record's position; later calls swap its bitmap
	 * and move it onto the view whose id equals the record's tag.
	 */
	private void updateCheck()
	{
		if(cindex >0)
		{
			ActiveInfo info = getCurInfo();
			if(info!=null)
			{
				if(checkBox==null)
				{
					checkBox = tools.addPicF_ex(this, info.x, info.y, FilePath.saveDirFile+info.rescheck, -1, mianLayout, 0.5,0.5);
				}
				else
				{
					Bitmap bmp = mBuffer.getBmp(info.rescheck, FilePath.saveDirFile+info.rescheck);	
					if(bmp==null)
					{
						mBuffer.appendBmp2(info.rescheck, FilePath.saveDirFile+info.rescheck);												
						bmp = mBuffer.getBmp(info.rescheck);
						
					}					
					checkBox.setImageBitmap(bmp);
					tools.changeToViewPos(checkBox, findViewById(info.tag), 0.5,0.5);				
				}
			}
		}
	}
	
	/**
	 * Returns the first record with a matching tag, so duplicate tags resolve to the earlier
	 * record; null when none matches.
	 */
	private ActiveInfo getCurInfo()
	{
		if(cindex >0)
		{
			for(int i=0;i<aInfo.length;i++)
			{
				if(aInfo[i]==null) break;
				if(aInfo[i].tag==cindex)
					return aInfo[i];				
			}			
		}
		return null;
	}
	
	/**
	 * Returns 0 for "" or "0", otherwise parses trimmed text, so " 7" gives 7 and non-numeric text
	 * throws NumberFormatException.
	 */
	public static int atoi(String str)
	{		
		if( (str.equals("")) || (str.equals("0")) )
      	   return 0;
		return Integer.parseInt(str.trim());
	}
	
	/**
	 * One button record; the four cindex fields hold the neighbour tag reached by each arrow key.
	 */
	class ActiveInfo
	{
		int type;
		int x;
		int y;
		String resnor;
		String rescheck;
		int tag;		
		int cindexl;
		int cindexr;
		int cindexu; //上下
		int cindexd;	
		int clickType;
		String para;		
	}
}
