/*
 * Shows a paged purchase screen driven by a remote's D-pad. onCreate builds the nested layouts and
 * requests the server's paid list; only when that reply or its failure arrives do getInfo parse
 * the layout config and initData build the tiles, page dots and highlight box, so infos and
 * pdInfos are filled before anything is drawn. Arrow keys move cindex through neighbour indices
 * stored per item, scroll pages and call updateCheck to enlarge the focused tile and move the
 * highlight. OK on an unpaid item opens the pay box via boxOut; a second OK requests an order and
 * hands it to a platform payment call, while a timer polls the paid list and the handler closes
 * the activity once the item appears.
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
import cn.lanbedor.utils.Cz9PathImg;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czBmpBuffer;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tv.huan.sdk.pay2.jar.HuanPayManager;

@SuppressLint("NewApi") public class BuyActivity extends Activity {
	
	private static final String TAG = "BuyActivity";

	/**
	 * Layer holding the item tiles; it sits inside scvLayer under checkLayer.
	 */
	private AbsoluteLayout self;
	/**
	 * Read from the intent extras: para1 picks the background and config file suffix, para2 the
	 * starting page.
	 */
	private int para1,para2;
	private HorizontalScrollView scv;
	private AbsoluteLayout mianLayout;
	private ImageView buybg,buywords,buybcode;
	/**
	 * scvLayer is the scroll view's only child; checkLayer holds the highlight box and is added
	 * after self, so it draws over the tiles.
	 */
	private AbsoluteLayout scvLayer,checkLayer;

	/**
	 * Polls check_pay every 5 seconds while the pay box is open; check_pay_lid is the lid that
	 * poll looks for.
	 */
	private Timer timer;
	private int check_pay_lid;
	
	private int pageindex=1;
	/**
	 * 1-based index into infos of the focused item; navigation and updateCheck do nothing while it
	 * is 0 or less.
	 */
	private int cindex=1;
	/**
	 * List geometry in 1280x720 design units from the config's "item" line; listW is also the
	 * width of one scroll page.
	 */
	private int listX;
	private int listY;
	private int listW;
	private int listH;
	/**
	 * Number of pages; page dots are drawn only when it is above 1.
	 */
	private int numScrollR;
	private Cz9PathImg checkBox9;
	private String strCheckRes;
	/**
	 * True while the pay box is shown; arrow keys are ignored then, and OK and back act on the box
	 * instead of the list.
	 */
	private Boolean isShowBox=false;
	private czBmpBuffer imgBuffer;
	/**
	 * Makes sure the image loader is suspended once per onStop and resumed once per following
	 * onResume.
	 */
	private boolean isThStop = false;
	private int resVer=0;
	private ArrayList<BuyInfos> infos = new ArrayList<BuyInfos>();
	private ArrayList<PaidInfo> pdInfos = new ArrayList<PaidInfo>();
	private String strCheckBox="";
	/**
	 * 1-based page shown; its scroll x is listW*screenWidth/1280*(curPage-1), e.g. listW 1280 on a
	 * 1920-wide screen, page 3 gives 3840.
	 */
	private int curPage =1;
	/**
	 * Previously focused index, needed to shrink that tile back; -1 means no tile has been focused
	 * yet.
	 */
	private int lastCheck=-1;
	private Bitmap dot0;
	private Bitmap dot1;
	/**
	 * While non-null every key is ignored; handler messages 3 and 4 remove it.
	 */
	private CzDownActivity m_dn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	   Log.v("Activity", "BuyActivity") ;
	   // The HuanPayManager is only created on these two platforms; elsewhere it stays null, which
	   // onResume, onDestroy and sdk_pay rely on.
	   if( Configure.platform.equals("ipvh1") || Configure.platform.equals("ipvh2")  )
		   mHuanPayManager = HuanPayManager.getInstance(this,handler);
	    Intent intent =this.getIntent();	
		Bundle bundle = intent.getExtras();
		// Assumes the starting intent always carries extras.
		para1 = bundle.getInt("para1");
		para2 = bundle.getInt("para2");
				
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
		scvLayer.addView(checkLayer);
		

	    imgBuffer = new czBmpBuffer(this);
	    resVer=PPostManager.getUiVersion(2);
		// Asynchronous: initData runs from the reply callback, so until then only the background
		// is on screen.
		getPayInfo();
			tools.addPicF_dlnative(this,cild,0,0,"buy_background"+para1+".jpg",-1,mianLayout,0.0,0.0,resVer);


	}
	
	
	private void initData(){
		   // If these files are not present yet, the loader's type 2 callback in cild reloads dot0
		   // and dot1 once they arrive.
		   dot0 = tools.streamLoadBmp(this, cild, "dot0.png",2,resVer);
		   dot1 = tools.streamLoadBmp(this, cild, "dot1.png",2,resVer);
		    
			mianLayout.addView(scv);
			// Converts design width to pixels, e.g. listW 1280 on a 1920-wide screen gives a
			// 1920-pixel view.
			scv.setLayoutParams(new AbsoluteLayout.LayoutParams(listW*tools.mScreenWidth/1280,listH*tools.mScreenHeight/720,listX,listY));
			tools.changViewPos(scv, listX, listY,0.0,0.0);
			
			curPage =para2;
		    // A positive Configure.g_buyindex preselects an item; resetting it to -1 means it is
		    // used only once.
		    if (Configure.g_buyindex>0)
		    {
		    	cindex=Configure.g_buyindex;
		    	Configure.g_buyindex=-1;
		    }

			// The one-second delay lets the layout settle before scrolling to the starting page.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scv.smoothScrollTo(listW*tools.mScreenWidth/1280*(curPage-1), 0);
				}
			},1000);

			
			initCheckpg();
			
			// A one-unit view at the last pixel of the full content width makes both layers span
			// every page; with listW 1280, 3 pages and a 1920 screen its x is 5760-1=5759.
			tools.addBankF(this, tools.mScreenWidth*(listW*numScrollR)/1280-1, 0, 1, 720,self,0.0,0.0);
			tools.addBankF(this, tools.mScreenWidth*(listW*numScrollR)/1280-1, 0, 1, 720,checkLayer,0.0,0.0);
			
			for(int i=0;i<infos.size();i++)
			{
				BuyInfos bi= infos.get(i);

				String strPath="";
				// The tile shows res_paid once the paid list reports a positive value for its lid,
				// otherwise res_nor.
				if (getPaid(bi.lid)>0)
					strPath+=bi.res_paid;
				else
					strPath+=bi.res_nor;				
				tools.addPicF_dl2(this, cild, bi.x, bi.y, strPath+".jpg", bi.tag, self, 0.0, 0.0);
			}
			
			// The highlight starts off screen at -500,-500 until updateCheck moves it onto the
			// focused tile.
			checkBox9=tools.add9rc(this, strCheckBox, -500, -500, 300, 300, FilePath.saveDirFile+strCheckRes, 1000, checkLayer, 0.0, 0.0);
			if (numScrollR>1)
			{
				// Centres the dots at 36 units each, e.g. 3 pages start at (1280-108)/2=586.
				int dotX=(1280-numScrollR*36)/2;
				int dotY=607;
				for (int i=0;i<numScrollR;i++)
				{
					 // Ids 10001+i let updateCheck find each dot by page number.
					 tools.addPicF_dl( this, cild, dotX, dotY, "dot0.png", 10001+i, mianLayout,0.0,0.0,resVer);
					dotX+=tools.mScreenWidth*36/1280;
				}
			}
			 // Added after the tiles and dots so the pay box draws above them when boxOut shows
			 // it.
			 buybg=tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0.0,0.0); 
			 buywords=tools.addBankF(this, 0, 0, 1280, 720, mianLayout, 0.0,0.0);
			 buybcode=tools.addBankF(this, 565, 367, 150, 150, mianLayout, 0.0,0.0);

			updateCheck();

	}
	
	
	/**
	 * One entry of the paid list; getPaid returns paid for the first entry with a matching lid.
	 */
	public class PaidInfo{
		int lid;
		int paid;
	}
	 
	/**
	 * One tile from the config. The four cindex fields are 1-based neighbour indices, where 0
	 * means no move; neednxpg and needftpg are the page to scroll to when leaving right or left;
	 * jpLid is the id passed to CatActivity once the item is paid.
	 */
	public class BuyInfos{
			 int x,y;
			 String res_nor;
			 String res_paid;			 
			 int tag;			 
			 int cindexL;
			 int cindexR;
			 int cindexU;
			 int cindexD;
			 
			 int neednxpg;
			 int needftpg;
			 int checkBoxW,checkBoxH;
			 int lid;
			 int jpLid;
	}
	
	private  void getPayInfo()
	{
		pdInfos.clear();
		MyTask task = new MyTask("http://www.app.example/apiv3.aspx?func=6&se="+Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener()
		{
			public void onDataSuccessfully(String returnStr)
			{
			  if (returnStr!=null)
			  {
			  	// Splitting on runs of braces turns "{5,1},{7,0}" into "", "5,1", ",", "7,0";
			  	// element 0 and the lone commas are skipped, and each remaining piece is
			  	// "lid,paid".
			  	String strLines[]=returnStr.split("[{}]+");
			  	for(int i=1;i<strLines.length;i++)
				{
			  		if (!strLines[i].equals(","))
					{
				  		String strRes = strLines[i];
				  		String strColumns[] = strRes.split(",");	
				  		PaidInfo pi  = new PaidInfo();
				  		pi.lid = atoi(strColumns[0]);
				  		pi.paid = atoi(strColumns[1]);
				  		pdInfos.add(pi);
					}
				}
			  }
		      // Both outcomes build the page; without a paid list every item counts as unpaid.
		      getInfo();
			  initData();
			}
			public void onDataFailed()
			{	
				System.out.println("onDataFailed");
				// A failed request is treated as an expired session; clearing it makes boxOut send
				// the user to LoginActivity.
				if(Configure.session!=null)
				{
					Configure.session=null;
					Toast.makeText(BuyActivity.this, R.string.login_out_date, Toast.LENGTH_SHORT).show();
				}
				getInfo();
				initData();
			}
		});
		task.execute();
	}
	
	/***
	 * 装入信息
	 */
	private void getInfo(){
		
		// Reads the cached config and falls back to the bundled asset of the same para1 suffix.
		String content=tools.dm_readString("fileDatas",FilePath.BuyActivitynew+para1,this);
		if (content.equals("") || content == null ){
				content = PPostManager.getFromAssets(this, "BuyActivitynew"+para1+".ini");
		}

		// Lines starting with # or @ are skipped; an "item" line is followed by count item lines,
		// and a "checkBox" line by exactly nine lines joined into strCheckBox.
		String strLines[] = content.split("\n");	
		
		for(int i=0;i<strLines.length;i++)
		{
			if(!strLines[i].equals("\n") && !strLines[i].equals("")  )
			{
				String sTemp = strLines[i].substring(0, 1);
				if (!sTemp.equals("#") && !sTemp.equals("@"))
				{
					String strColumns[] = strLines[i].split(",");
					if (strColumns[0].equals("item"))
					{
						int count = atoi(strColumns[1]);//个数
						listX = atoi(strColumns[2]);//列表框坐标
						listY = atoi(strColumns[3]);
						listW = atoi(strColumns[4]);
						listH = atoi(strColumns[5]);
						// Column 6 of the "item" line is not read.
						numScrollR=atoi(strColumns[7]);
						i++;
						for(int j=0;j<count;j++)
						{
							strColumns = strLines[i].split(",");

							BuyInfos bi= new BuyInfos();
							bi.x=atoi(strColumns[1]);
							bi.y=atoi(strColumns[2]);
							bi.res_nor=strColumns[3];
							bi.res_paid=strColumns[4];
							bi.tag=atoi(strColumns[5]);
							bi.cindexL=atoi(strColumns[6]);
							bi.cindexR=atoi(strColumns[7]);
							bi.cindexU=atoi(strColumns[8]);
							bi.cindexD=atoi(strColumns[9]);
							
							// Column 10 holds the page for moving left and column 11 the page for
							// moving right; column 0 of an item line is not read.
							bi.neednxpg=atoi(strColumns[11]);
							bi.needftpg=atoi(strColumns[10]);
							bi.checkBoxW=atoi(strColumns[12]);
							bi.checkBoxH=atoi(strColumns[13]);
							bi.lid=atoi(strColumns[14]);
							bi.jpLid=atoi(strColumns[15]);
							
							infos.add(bi);
							i++;
						}
					}else if(strColumns[0].equals("checkBox"))
					{
						strCheckRes=strColumns[1];
						i++;
						for(int j=0;j<9;j++)
						{
							strCheckBox+=strLines[i];
							strCheckBox+="\n";
							i++;
						}
					}
				}
			}
		}
	}

	/**
	 * Shows a no-network toast, then after 5 seconds closes the activity and stops this activity's
	 * image loads.
	 */
	public void AlertNoLink()
   	{
   		Toast.makeText(BuyActivity.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
   		handler.postDelayed(new Runnable() {				
				@Override
				public void run() {
					finish();
					PImageLoader pi = PImageLoader.getInstance();
					pi.setStop(cild);
				}
			}, 5000);
		
   	}

	private void updateCheck(){
		
		
		// Marks the dot of curPage with dot1 and all others with dot0.
		if( numScrollR>1)
		{
			for(int i=0;i<numScrollR;i++)
			{
				ImageView v=(ImageView) findViewById(10001+i);
				
				if (v!=null)
				{
					if (curPage==i+1)
					{
						tools.changePic(v, dot1);
					}else
					{
						tools.changePic(v, dot0);
					}
				}
			}
		}
		
		
		
		if (cindex>0){
			BuyInfos bi= infos.get(cindex-1);
			View v = findViewById(bi.tag);
			
			if (lastCheck!=cindex)
			{
				// On the first call the previous tile is the new one, so it is reset and enlarged
				// in one pass.
				if (lastCheck==-1)
				{
					lastCheck=cindex;					
				}
				
				BuyInfos bi2= infos.get(lastCheck-1);
				View v2 = findViewById(bi2.tag);
				// A tile whose image has not loaded has no view yet; hiding the highlight and
				// resetting lastCheck lets the cild callback retry once the focused tile's image
				// arrives.
				if(v==null || v2==null)
				{
					lastCheck=-1;
					if (checkBox9!=null)
					{
						checkBox9.setVisibility(View.INVISIBLE);
					}
					return;
				}
				v2.setScaleX(1.0f);
				v2.setScaleY(1.0f);
				
				
					v.setScaleX(1.05f);
					v.setScaleY(1.05f);				
				v.bringToFront();	
				
				lastCheck=cindex;
			}
			
			if (checkBox9!=null)
			{
				// Sizes the highlight to the item's box size, places it relative to the tile and
				// scales it by 1.05 to match the enlarged tile.
				checkBox9.setSize(bi.checkBoxW, bi.checkBoxH);
				tools.changeToViewPosSpec(checkBox9, v,bi.checkBoxW, bi.checkBoxH);
				checkBox9.invalidate();
				checkBox9.setScaleX(1.05f);
				checkBox9.setScaleY(1.05f);
				checkBox9.bringToFront();
				checkBox9.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Image loader callback; each load also records resVer under the file name.
	 */
	public czImgLoader cild = new czImgLoader() {
		
		@Override
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> type) {
			tools.dm_writeInt("txDatas", value, resVer,BuyActivity.this);
			if(type != null)
			{
				for(int i=0;i<type.size();i++)
				{
					// Type 1 is a tile image: it is added through addPicF on the UI thread when
					// data.ctx is set, otherwise through compareAddPic after 10 ms, and if the new
					// view is the focused tile the highlight is refreshed.
					if(type.get(i) == 1 && obj != null)
					{
						
						czImgLoader.czImgLoaderData data1 = ((czImgLoader.czImgLoaderData)obj);
						if(data1.ctx != null)
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("EEEEEEEEEE","down success and load:"+value);
									czImgLoader.czImgLoaderData data = ((czImgLoader.czImgLoaderData)obj);
									ImageView img = new ImageView(BuyActivity.this);
									if (data.bmp!=null && data.layer!=null)
										img=tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);	
									
									
									
									if (cindex > infos.size())// down before func 6 answers: no item's
										return;
									BuyInfos bi= infos.get(cindex-1);
									View v = findViewById(bi.tag);
									
									if (img==v)
									{
										updateCheck();
									}
								}
							});
						}else{
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									czImgLoader.czImgLoaderData data = ((czImgLoader.czImgLoaderData)obj);
									ImageView img = data.img;
									tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
									
									// a picture down before func 6 answers (getInfo fills infos then) is no item's
									if (cindex > infos.size())
										return;
									BuyInfos bi= infos.get(cindex-1);
									View v = findViewById(bi.tag);
									
									if (img==v)
									{
										updateCheck();
									}
									
								}
							},10);
						}
					}else if(type.get(i) == 2)
					{
						if(value.equals("dot0.png"))
						{
							dot0=tools.streamLoadBmp(FilePath.saveDirFile+"dot0.png");
						}else if(value.equals("dot1.png"))
						{
							dot1=tools.streamLoadBmp(FilePath.saveDirFile+"dot1.png");
						}
					}
				}
			}
		}
		
		@Override
		public void onLoadFail(String value, int type) {
		}
	};
	
	private void boxOut(int pg,int cix){
		buywords.clearAnimation();
		// (-1,-1) only hides the pay box; any other arguments try to open it.
		if(pg==-1 && cix==-1){
			buybg.setVisibility(View.INVISIBLE);
			buywords.setVisibility(View.INVISIBLE);
			buybcode.setVisibility(View.INVISIBLE);
		}
		else{
			if(Configure.session==null){
				Intent intent = new Intent();
		         //启动界面
		         intent.setClass(BuyActivity.this, LoginActivity.class);
		         startActivity(intent);
			}else{
				isShowBox=true;
				BuyInfos bi= infos.get(cindex-1);
				if (!tools.isNetworkConnected(this)) {
					Toast.makeText(BuyActivity.this, R.string.payfail, Toast.LENGTH_LONG).show();
					return;
				}
				// Bitmaps are cached in imgBuffer under "pagebg" and "lbuyword_"+lid; a missing
				// one is queued and read again, and if still null it is fetched directly from the
				// server root.
				Bitmap bg=imgBuffer.getBmp("pagebg");
				Bitmap word=imgBuffer.getBmp("lbuyword_"+bi.lid);
				if(Configure.isOpenLanbedorPay==true){
					if(bg==null)
					{
						String id="catbuybg_new.png";
						imgBuffer.appendBmp("pagebg", id, BuyActivity.this, cild,3, resVer);
						bg=imgBuffer.getBmp("pagebg");
					}
					
					if(word==null)
					{
						String id="catbuyword_"+bi.lid+".png";
						imgBuffer.appendBmp("lbuyword_"+bi.lid, id, BuyActivity.this, cild,3, resVer);
						word=imgBuffer.getBmp("lbuyword_"+bi.lid);
					}
					if (bg!=null)
						buybg.setImageBitmap(bg);
					else
						new MyBitmapTask(buybg,PImageLoader.serverRoot+"catbuybg_new.png").execute();			
					if (word!=null)
						buywords.setImageBitmap(word);
					else
						new MyBitmapTask(buywords,PImageLoader.serverRoot+"catbuyword_"+bi.lid+".png").execute();
					// The code image is fetched per session and lid.
					new MyBitmapTask(buybcode,"http://www.app.example/apiv3.aspx?func=12&se="+Configure.session+"&lid="+bi.lid).execute();
					
					
					// Any earlier timer is cancelled so only one poll runs, first after 5 seconds
					// and then every 5 seconds.
					check_pay_lid=bi.lid;
					if (timer != null)
						timer.cancel();
					timer = new Timer();
			        timer.schedule(new TimerTask() {    
				         public void run() {
				        	 check_pay();
				         }
			        }, 5000, 5000);  
				}
				else{
					
					if(bg==null)
					{
						String id="catbuybg_sdk.png";
						imgBuffer.appendBmp("pagebg", id, BuyActivity.this, cild,3, resVer);
						bg=imgBuffer.getBmp("pagebg");
					}
					
					if(word==null)
					{
						String id="catbuyword_sdk_"+bi.lid+".png";
						imgBuffer.appendBmp("lbuyword_"+bi.lid, id, BuyActivity.this, cild,3, resVer);
						word=imgBuffer.getBmp("lbuyword_"+bi.lid);
					}
					if (bg!=null)
						buybg.setImageBitmap(bg);
					else
						new MyBitmapTask(buybg,PImageLoader.serverRoot+"catbuybg_sdk.png").execute();
					if (word!=null)
						buywords.setImageBitmap(word);
					else
						new MyBitmapTask(buywords,PImageLoader.serverRoot+"catbuyword_sdk_"+bi.lid+".png").execute();
				}
				buybg.setVisibility(View.VISIBLE);
				buywords.setVisibility(View.VISIBLE);
				buybcode.setVisibility(View.VISIBLE);
				
				// Records a statistics event only on the ipvm platform.
				if (Configure.platform.equals("ipvm")  )
					MiStatInterface.recordCountEvent("Buy","OpenPaidBox");				
			}
		}
	}
	
	/**
	 * Called on the timer thread; it parses the same brace format as getPayInfo and posts -1000 so
	 * the activity closes on the UI thread.
	 */
	public void check_pay(){
		MyTask task = new MyTask("http://www.app.example/apiv3.aspx?func=6&se="+Configure.session);
		task.setOnDataFinishedListener(new OnDataFinishedListener()
		{
			public void onDataSuccessfully(String returnStr)
			{
			  if (returnStr!=null)
			  {
				  	String strLines[]=returnStr.split("[{}]+");
				  	for(int i=1;i<strLines.length;i++)
					{
				  		if (!strLines[i].equals(","))
						{
					  		String strRes = strLines[i];
					  		String strColumns[] = strRes.split(",");						  		
					  		if (atoi(strColumns[0]) == check_pay_lid)
								handler.sendEmptyMessage(-1000);
						}
					}
			    
				}
			}
			
			
			public void onDataFailed()
			{	
			}
		});
		
		task.execute();
	}

	public void sdk_pay(int lid){
		MyTask task = new MyTask("http://www.app.example/apiv3.aspx?func=15&se="+Configure.session+"&lid="+lid);
		task.execute();
		task.setOnDataFinishedListener(new OnDataFinishedListener()
		{
			public void onDataSuccessfully(String returnStr)
			{
			 if (returnStr!=null)
			 {
				 // Pieces at odd indices are "key:value"; "{order:A1},{desp:B},{price:6}" splits
				 // into "", "order:A1", ",", "desp:B", ",", "price:6", so the loop reads indices
				 // 1, 3 and 5.
				 String strColumns0[]=returnStr.split("[{}]+");

				 String order = null;
				 String desp = null;
				 String price = null;
				 for(int i=0;i<strColumns0.length/2;i++)
				 {
			 		 String strColumns[] = strColumns0[i*2+1].split(":");
			 		 if(strColumns[0].equals("order")){
			 			order = strColumns[1];
			 		 }else if(strColumns[0].equals("desp")){
			 			desp = strColumns[1];
			 		 }else if(strColumns[0].equals("price")){
			 			price = strColumns[1];
			 		 }
				}
				
				// If any of the three fields is missing, no payment call is made.
				if(order==null || desp==null || price==null){
					Toast.makeText(BuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();	 
					return;
				}
				// The order goes to the SDK_pay call for Configure.platform; platforms not listed
				// do nothing.
				if(Configure.platform.equals("ipvm"))
				{
					SDK_pay.xiaomi_pay(BuyActivity.this, order, desp, price, handler);
				}else if(Configure.platform.equals("ipvbst"))
				{
					SDK_pay.ibst_pay(BuyActivity.this, order, desp, price, handler);
				}else if(Configure.platform.equals("ipvqt19"))
				{
					SDK_pay.dangbei_pay(BuyActivity.this, order, desp, price, lid);
				}else if(Configure.platform.equals("ipvqt30"))
				{
					SDK_pay.safa_pay(BuyActivity.this, order, desp, price, lid,handler);
				}else if(Configure.platform.equals("ipvh2"))
				{
					SDK_pay.ih_pay(BuyActivity.this, order, desp, price, lid,handler,mHuanPayManager);
				}else if(Configure.platform.equals("ipvh1"))
				{
					SDK_pay.ih_pay(BuyActivity.this, order, desp, price, lid,handler,mHuanPayManager);
				}else if(Configure.platform.equals("ipvcw2"))
				{
					SDK_pay.icw2_pay(BuyActivity.this, order, desp, price,handler);
				}else if(Configure.platform.equals("ipvj"))
				{
					SDK_pay.js_pay(BuyActivity.this, order, desp, price);
				}
				
			 }else{
				 	Toast.makeText(BuyActivity.this, R.string.goods_fail, Toast.LENGTH_LONG).show();	   
		        }
			}
			
			public void onDataFailed()
			{	
				Toast.makeText(BuyActivity.this, R.string.goods_bought, Toast.LENGTH_LONG).show();	 
			}
		});
	
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			// Sent by check_pay once the item appears in the paid list; the poll stops and the
			// activity closes.
			case -1000:
				if (timer != null)
					timer.cancel();
				finish();			
				break;
			// Messages 3 and 4 remove the m_dn overlay so keys work again.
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
	};
	
	


	
	public  boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		// Plays the click sound for every key, even ones that are then ignored.
		if (Configure.btnPlayer!=null)
			Configure.btnPlayer.play(Configure.btnvo, 1, 1, 0, 0, 1.0f);
		
		if (m_dn!=null)
			return false;
		
		// Arrow and OK keys are handled first; back then closes the pay box if it is open,
		// otherwise clears the image buffer, stops loads and closes the activity.
		proKeyCode1(keyCode);
		
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{

			if (isShowBox)
			{
					isShowBox=false;
				    boxOut(-1,-1);
					if (timer != null)
						timer.cancel();
			}else
			{
				imgBuffer.clearObjs();
				PImageLoader pi = PImageLoader.getInstance();
				pi.setStop(cild);
				finish();
			}
							
			
		}

		return false;
	 
	} 
	
	
	private void proKeyCode1(int keyCode){
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			onKeyPressUp();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onKeyPressRight();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onKeyPressDown();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onKeyPressLeft();
			break;
		}
	}

	
	
		  
		  private void initCheckpg()
		  {
			  	 
			    // Page 1 needs no scroll, because the scroll view starts at x 0.
			    if (curPage>1)
				{
			    	handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							int sx=listW*tools.mScreenWidth/1280*(curPage-1);
					    	scv.smoothScrollTo(sx, 0);
						}
					},200);
				}
		  }
	
	
	
	/**
	 * 确定
	 */
	private void onKeyPressOK(){
		// With the box open, OK closes it and requests an order for the focused item.
		if (isShowBox)
		{
			Log.v("BuyActivity", "isShowBox") ;
			isShowBox=false;
				
			boxOut(-1,-1);
			BuyInfos bi= infos.get(cindex-1);
			sdk_pay(bi.lid);
			
		}else
		{			
			// A paid item opens CatActivity with its jpLid; an unpaid one opens the pay box only
			// when its lid is not negative.
			if (getPaid(infos.get(cindex-1).lid)==1)
			{
				int theLid=infos.get(cindex-1).jpLid;
				Intent intent = new Intent();
				intent.setClass(BuyActivity.this, CatActivity.class);
				intent.putExtra("lid",theLid);
				intent.putExtra("right",1);
				startActivity(intent);
			}else
			{
				if (infos.get(cindex-1).lid>=0)
					boxOut(pageindex,cindex);	
			}
		}
	}
	
	/**
	 * 右
	 */
	private void onKeyPressRight(){
		if (!isShowBox)
		{
			if (cindex>0)
			{
				BuyInfos bi= infos.get(cindex-1);
				if (bi.cindexR>0)
				{
					cindex=bi.cindexR;
					// Scrolls only when the item names a page, e.g. page 2 with listW 1280 on a
					// 1280 screen scrolls to x 1280.
					if (bi.neednxpg>0)
					{
						curPage=bi.neednxpg;
						int sx=listW*tools.mScreenWidth/1280*(bi.neednxpg-1);
				    	scv.smoothScrollTo(sx, 0);
					}
					
					updateCheck();
				}
			}
		}
	}

	/**
	 * 左
	 */
	private void onKeyPressLeft(){
		if (!isShowBox)
		{		
			if (cindex>0)
			{
				BuyInfos bi= infos.get(cindex-1);
				if (bi.cindexL>0)
				{
					cindex=bi.cindexL;	
					if (bi.needftpg>0)
					{
						curPage=bi.needftpg;
						int sx=listW*tools.mScreenWidth/1280*(bi.needftpg-1);
				    	scv.smoothScrollTo(sx, 0);
					}
					
					updateCheck();
				}
			}
		}	
	}

	/**
	 * 下
	 */
	private void onKeyPressDown(){
		if (!isShowBox)
		{
			if (cindex>0)
			{
				BuyInfos bi= infos.get(cindex-1);
				if (bi.cindexD>0)
				{
					// Up and down only change focus; they never change the page.
					cindex=bi.cindexD;
					updateCheck();
				}
			}
		}
	}

	/**
	 * 上
	 */
	private void onKeyPressUp(){
		if (!isShowBox)
		{
			if (cindex>0)
			{
				BuyInfos bi= infos.get(cindex-1);
				if (bi.cindexU>0)
				{
					cindex=bi.cindexU;
					updateCheck();
				}
			}
		}
	}
	
	/***
	 * 是否已购买
	 */
	private int getPaid(int lid){
		// Linear search where the first match wins; returns 0 when the lid is absent or the list
		// is empty.
		if (pdInfos.size()>0){
    		for(int i=0;i<pdInfos.size();i++)
    		{
    			if(pdInfos.get(i).lid==lid)
    			{
    				return	pdInfos.get(i).paid;		
    			}
    		}
		}
		return 0;
	}
	


	/*****
	 * 处理数字
	 */
	public static int atoi(String str) {
		// Both checks run before trimming, so " " trims to "" and parseInt then throws
		// NumberFormatException, as any non-numeric text does; " 5" gives 5.
		if (str.equals("") || str.equals("0"))
			return 0;
		return Integer.parseInt(str.trim());
	}

	/**
	 * 处理resume
	 */
	protected void onResume() {
		super.onResume();	
		// Configure.NewSDK triggers one paid-list check on return from a payment screen and is
		// then cleared.
		if(Configure.NewSDK){
			Configure.NewSDK=false;
			check_pay();
        }
		
		if(mHuanPayManager!=null){
			mHuanPayManager.onResume();
		}
		// Resumes the loader only if onStop suspended it.
		if (isThStop) {
			isThStop = false;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setResume(cild);
		}
	}
	
	protected void onStop() {
		super.onStop();
		if (!isThStop) {
			isThStop = true;
			PImageLoader pi = PImageLoader.getInstance();
			pi.setSuspend(cild);
		}
	}

	/**
	 * Null except on the ipvh1 and ipvh2 platforms.
	 */
	HuanPayManager mHuanPayManager;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops polling after the activity is gone.
		if (timer != null)
			timer.cancel();
		if(mHuanPayManager!=null){
			mHuanPayManager.destory();
		}
		
	}
	


	
	
}
