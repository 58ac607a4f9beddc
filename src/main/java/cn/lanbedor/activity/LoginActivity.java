/*
 * Runs a remote-control login flow for a TV screen that stacks three layouts and switches between
 * them by the D-pad. With a network, it loads the background and button images through cild, and
 * OK on the first layer opens a WebView on the OAuth QR login page. The redirect page passes the
 * authorization code back through a JavaScript alert. That starts a chain of background GETs whose
 * replies return to MyHandler on the main thread, keyed by request codes; each step stores tokens,
 * openid or nickname in Configure and starts the next request. It ends by getting a backend
 * session, then either showing the bind/unbind chooser or finishing. FoucsLayer records which
 * layer is active and gates every key action.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.tools;

import contentProvider.ProviderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends Activity{
	private final static String TAG = "LoginActivity";	
	/**
	 * isRedirectPage compares only scheme, host, port and path against this, so a query string or
	 * fragment on the loaded page does not stop a match.
	 */
	private final static String REDIRECT_PAGE = "http://www.tvapp.example/ottwx/redirect.html";
	/**
	 * Highlighted chooser button: 1 is bind and 2 is unbind. The left and right handlers wrap it
	 * so it stays in 1..2.
	 */
	private int cindex=1;
	
	private AbsoluteLayout mianLayout;
	private AbsoluteLayout loginLayout;//登陆界面
	private AbsoluteLayout chooseBoundLayout;//选择（绑定，解绑）界面
	private AbsoluteLayout boundLayout;//绑定界面
	private WebView webView;
	private String url;	
	/**
	 * Stays 0 when there is no network. Otherwise it is set once in onCreate before any image
	 * load, because every load call passes it.
	 */
	private int resVer = 0;
	/**
	 * Slot 0 is the login button, 1 is bind and 2 is unbind. updateCheck draws livec for the
	 * highlighted button and ulive for the other.
	 */
	private Bitmap[] ulive=new Bitmap[3];
	private Bitmap[] livec=new Bitmap[3];	
	/**
	 * 1 is the start screen, 2 the login WebView, 3 the bind/unbind chooser and 4 the bind screen.
	 * Only login, chooseBound and newBound change it.
	 */
	private int FoucsLayer = 1;
	private ImageView mycode;

	private String code = null;
	private Handler mHandler = new Handler();

	/**
	 * These request codes travel as Message.what, so MyHandler can tell which reply arrived. They
	 * must stay distinct from one another.
	 */
	private int access_token = 200;
	private int check_access_token = 201;
	private int refresh_token = 202;
	private int get_userinfo = 203;	
	private int bound_finish = 1000;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler();	
	private Timer timer;
	private Handler mMainHandler;
	
	/**
	 * Always stores resVer under the loaded name in "txDatas" first, even when type is null. For
	 * each type entry, 1 shows a picture with a 500 ms fade-in and 2 refreshes a button bitmap.
	 */
	public czImgLoader cild = new czImgLoader() {
		@Override
		public void onLoadSuccess(final Object obj, final String value, ArrayList<Integer> type) {
			tools.dm_writeInt("txDatas", value, resVer, LoginActivity.this);
			if(type==null)return;
			for(int i=0;i<type.size();i++){ 
				if(type.get(i)==1){
					czImgLoader.czImgLoaderData data = (czImgLoader.czImgLoaderData)obj;
					// With a ctx, a new ImageView is added via runOnUiThread. Without one, the
					// existing data.img is updated 10 ms later through handler, which was created
					// on the main thread.
					if(data.ctx!=null){
						LoginActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								Log.e("EEEEEEEEEE", "down success and load:" +value);
								czImgLoader.czImgLoaderData data = (czImgLoader.czImgLoaderData)obj;		
								ImageView img = tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);
								if(img.getVisibility()!=View.INVISIBLE)
									img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
							}
						});
					}else{
						handler.postDelayed(new Runnable() { 
							public void run() {
								czImgLoader.czImgLoaderData data = (czImgLoader.czImgLoaderData)obj;		
								ImageView img = data.img;
								tools.compareAddPic(img, data.x, data.y, value,data.tag, data.layer, data.aX, data.aY, data.sX, data.sY);
								img.startAnimation(tools.createAlphaAni(0.0f, 1.0f, 0, 500));
							}
						}, 10);
					}
				}else if(type.get(i)==2){
					// The finished file is re-read from FilePath.saveDirFile into its matching
					// slot. Any other name leaves both arrays unchanged but still triggers the
					// redraw.
					if(value.equals("ac_login_wx1.png")){
						ulive[0]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_login_wx1.png");
					}else if(value.equals("ac_bound1.png")){
						ulive[1]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_bound1.png");
					}else if(value.equals("ac_unbound1.png")){
						ulive[2]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_unbound1.png");
					}else if(value.equals("ac_login_wx2.png")){
						livec[0]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_login_wx2.png");
					}else if(value.equals("ac_bound2.png")){
						livec[1]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_bound2.png");
					}else if(value.equals("ac_unbound2.png")){
						livec[2]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_unbound2.png");
					}
					// updateCheck does nothing unless the chooser (layer 3) is showing, so early
					// downloads only fill the arrays.
					handler.postDelayed(new Runnable() { 
						public void run() {																	
							updateCheck();
						}
					}, 10);	
				}
			}
		}
		@Override
		public void onLoadFail(String value, int type) {
		}
	};
	/**
	 * Created on the main thread along with the activity. Messages posted from the worker threads
	 * in connServerForResult are therefore handled on the main thread.
	 */
	private Handler handler1 = new MyHandler();
	  
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Activity", "LoginActivity");
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		
		loginLayout = new AbsoluteLayout(this);
		chooseBoundLayout = new AbsoluteLayout(this);
		boundLayout = new AbsoluteLayout(this);

		// With no network, nothing is loaded, the three layouts are never attached, and
		// AlertNoLink closes the app after 5 seconds.
		if(!tools.isNetworkConnected(LoginActivity.this)){
			AlertNoLink();			
		}else{
			resVer = PPostManager.getUiVersion(12);
			PPostManager.getInstance();
			tools.addPicF_dlnative(this, cild, 0, 0, "ac_guide_bg1.png", -1, mianLayout, 0, 0, resVer);
			tools.addPicF_dl2(this, cild, 618, 242, "ac_login_wx2.png", 1, mianLayout, 0.5,0.5);
			// The type 2 tag makes cild reload the slot from the saved file once its download
			// completes. The values stored here are only the initial ones.
			ulive[0]=tools.streamLoadBmp(this,cild, "ac_login_wx1.png",2, resVer);
			ulive[1]=tools.streamLoadBmp(this,cild, "ac_bound1.png",2, resVer);
			ulive[2]=tools.streamLoadBmp(this,cild, "ac_unbound1.png",2, resVer);
			livec[0]=tools.streamLoadBmp(this,cild, "ac_login_wx2.png",2, resVer);
			livec[1]=tools.streamLoadBmp(this,cild, "ac_bound2.png",2, resVer);
			livec[2]=tools.streamLoadBmp(this,cild, "ac_unbound2.png",2, resVer);
			// All three layouts share the main layout. Each step later calls bringToFront on its
			// own layout to put it on top.
			mianLayout.addView(loginLayout);
			mianLayout.addView(chooseBoundLayout);
			mianLayout.addView(boundLayout);			
		}
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void login(){	
		FoucsLayer = 2;
		loginLayout.bringToFront();
		// redirect_uri is REDIRECT_PAGE percent-encoded. That is the page that isRedirectPage
		// later recognises when its alert carries the code.
		url = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3a%2f%2fwww.tvapp.example%2fottwx%2fredirect.html&response_type=code&scope=snsapi_login&state=123#wechat_redirect";
		webView = tools.addWebView(this, 270, 125, 739, 420,loginLayout);
		webView.loadUrl(url);

		// Every navigation is loaded in this same WebView, so the redirect after the scan stays
		// here and its alert reaches MyWebChromeClient.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.addJavascriptInterface(
				new DemoJavaScriptInterface(), 
				"demo");
		tools.addPicF_dlnative(LoginActivity.this, cild, 0, 0, "ac_login_wxbg.png", -1, loginLayout, 0, 0, resVer);
	}	
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// the redirect page reports the authorization code as an alert of the form key=code
			if(!isRedirectPage(url)){
				// Alerts from any other page are confirmed without a dialog, because returning
				// true means the app handled them.
				result.confirm();
				return true;
			}
			// The limit of 2 keeps any further '=' inside the value, so "code=ab=c" yields "ab=c".
			code = message.split("=", 2)[1];
			Log.d(TAG, "code="+code);
			
			// The request is deferred through a Handler on the current thread. An empty code
			// starts nothing, and the reply reaches MyHandler as access_token.
			new Handler().post(new Runnable() {
				public void run() {
					if(!code.isEmpty()){
						String strUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";						
						connServerInBackground(strUrl, access_token);
					}
				}
			});
			result.confirm();
			
			return true;
		}
	}
	
	/**
	 * Returns false for null. A missing port is -1 on both sides, so they still match. A page
	 * without a scheme fails, because equalsIgnoreCase(null) is false.
	 */
	private static boolean isRedirectPage(String pageUrl) {
		if(pageUrl == null) return false;
		Uri page = Uri.parse(pageUrl);
		Uri expected = Uri.parse(REDIRECT_PAGE);
		return expected.getScheme().equalsIgnoreCase(page.getScheme())
				&& expected.getHost().equalsIgnoreCase(page.getHost())
				&& expected.getPort() == page.getPort()
				&& expected.getPath().equals(page.getPath());
	}
	
	/**
	 * Registered under the name "demo". Its method is called on a WebView background thread, so it
	 * posts loadUrl to mHandler, which belongs to the main thread.
	 */
	final class DemoJavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			Log.v(TAG, "clickOnAndroid");
			mHandler.post(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:Wave()");
				}
			});

		}	
	}	
	
	/**
	 * Moves to layer 3, clears the login layer and records the login flag. It draws bind
	 * highlighted and unbind plain, with tags 1 and 2 that updateCheck later swaps; this matches
	 * cindex starting at 1.
	 */
	private void chooseBound(){
		FoucsLayer = 3;	
		chooseBoundLayout.bringToFront();
		loginLayout.removeAllViews();				
		tools.dm_setBool("account", "USER_LOGIN_KEY", true, this);
		tools.addPicF_dlnative(this, cild, 0, 0, "ac_guide_bg2.png", -1, chooseBoundLayout, 0, 0, resVer);
		tools.addPicF_dl2(this, cild, 434, 324, "ac_bound2.png", 1, chooseBoundLayout, 0.5,0.5);
		tools.addPicF_dl2(this, cild, 842, 324, "ac_unbound1.png", 2, chooseBoundLayout, 0.5,0.5);
	}	
	
	@SuppressLint("HandlerLeak")
	private void newBound(){
		FoucsLayer = 4;
		boundLayout.bringToFront();
		chooseBoundLayout.removeAllViews();
		tools.addPicF_dlnative(LoginActivity.this, cild, 0, 0, "ac_bound_wxbg.png", -1, boundLayout, 0, 0, resVer);
		tools.addPicF_dl2(this, cild, 321, 409, "ac_bound_wxbg.png", 1, boundLayout, 0.5, 0.5);
	    mycode = tools.addBankF(this, 360, 300, 250, 250, boundLayout, 0, 0);
	    mycode.setVisibility(View.VISIBLE);
	    new MyBitmapTask(mycode, "http://www.tvapp.example/apiv3.aspx?func=2&se="+Configure.session).execute();	     
		
     // 实例化主线程,用于更新接收过来的消息
      mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "Got an incoming message from the child thread");
                if(msg.what == bound_finish) {
                	timer.cancel();
                	finish();
                }
            }
        };
        
        //定时器，每5秒执行一次run()
        timer = new Timer();
        // Every tick starts a new thread whether or not earlier checks have finished, so several
        // requests can be pending at once.
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
                checkBoundThread();
			}
		}, 5000, 5000);
		}
		
		/**
		 * A non-null reply means the bind is done and sends bound_finish. A null reply is ignored,
		 * so polling continues.
		 */
		private void checkBoundThread() {
      // 开启一个新线程, 在新线程里执行耗时的方法
      new Thread(new Runnable() {
          @Override
          public void run() {
              Log.e(TAG, "" + Thread.currentThread().getName());
			  MyTask task = new MyTask("http://www.tvapp.example/apiv3.aspx?func=5&se="+Configure.session);
			  task.setOnDataFinishedListener(new OnDataFinishedListener() {   
			      @Override   
			      public void onDataSuccessfully(String returnStr) {   
			    	  if(returnStr != null) {
			    		  Message msg = mMainHandler.obtainMessage();
	                      msg.what = bound_finish; // 消息(一个整型值)
	                      msg.sendToTarget();
		    		  }
			      }   
			      @Override   
			      public void onDataFailed() { 
			    	  System.out.println("onDataFailed");
			    	  Toast.makeText(LoginActivity.this, R.string.login_out_date, Toast.LENGTH_LONG).show();			    	  
			      }
			  });			  
			  task.execute();			  
          } //end run
      }).start();
	}
		
	/**
	 * Chooser tags 1 and 2 use array slots 1 and 2. For example, cindex 2 gives tag 1 ulive[1] and
	 * tag 2 livec[2].
	 */
	private void updateCheck(){
		if(FoucsLayer==3){
			int[] xs=new int[2];
			int[] ys=new int[2];
			xs[0]=434;ys[0]=324;
			xs[1]=842;ys[1]=324;
			for(int i=0;i<2;i++){
				if(cindex==i+1)
					tools.changePic(i+1,livec[i+1], chooseBoundLayout);
				else
					tools.changePic(i+1,ulive[i+1], chooseBoundLayout);
			}
		}
	}
			
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		proKeyCode1(keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The timer is null unless newBound ran. Cancelling it stops polling once the activity is
		// gone.
		if(timer != null) timer.cancel();
		super.onDestroy();
	}

	private void proKeyCode1(int keyCode) {
		switch (keyCode) {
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
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			onKeyPressOK();
			break;
		default:
			break;
		}
	}

	/**
	 * Layers 2 and 4 ignore OK. On the chooser, cindex 1 opens the bind screen and 2 just closes
	 * the activity.
	 */
	private void onKeyPressOK() {		
		if(FoucsLayer==1){
			login();
		}else if(FoucsLayer==2){
			
		}else if(FoucsLayer==3){//绑定，解绑操作处理
			if(cindex==1){//到绑定界面
				newBound();
			}else if(cindex==2){//解绑
				finish();
			}
		}else if(FoucsLayer==4){ 

		}
	}
	
	private void onKeyPressRight() {
		if(FoucsLayer==3){
			// Right steps 1 to 2 and wraps 2 to 1, while left steps 2 to 1 and wraps 1 to 2. Both
			// act only on the chooser.
			cindex++;
			if(cindex==3)cindex=1;
		}
		updateCheck();
	}

	private void onKeyPressLeft() {
		if(FoucsLayer==3){
			cindex--;
			if(cindex==0)cindex=2;
		}
		updateCheck();
	}

	private void onKeyPressDown() {
		
	}

	private void onKeyPressUp() {

	}
	
	/**
	 * Shows the toast, then after 5 seconds finishes and ends the whole process with System.exit.
	 */
	private void AlertNoLink(){
		Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();  
				System.exit(0);
			}
		},5000);		
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler { 
		// 子类必须重写此方法,接受数据  
		@Override  
		public void handleMessage(Message msg) {  
			int statusCode = msg.what;  
			if(statusCode == access_token){
				String strUrl;
				String result =  msg.obj.toString();
				parseJsonMulti(result);
				strUrl = "https://api.weixin.qq.com/sns/auth?access_token="+Configure.access_token+"&openid="+Configure.openid;
				connServerInBackground(strUrl, check_access_token);
			}else if(statusCode == check_access_token){
				String strUrl;
				String result =  msg.obj.toString();
				if(check_access_token(result)){
					strUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+Configure.access_token+"&openid="+Configure.openid;
					connServerInBackground(strUrl, get_userinfo);
				}else{
					strUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+Configure.refresh_token;		
					connServerInBackground(strUrl, get_userinfo);
				}
			}else if(statusCode == refresh_token){
				String strUrl;
				String result =  msg.obj.toString();
				fresh_token(result);
				
				strUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+Configure.access_token+"&openid="+Configure.openid;
				connServerInBackground(strUrl, check_access_token);
			}else if(statusCode == get_userinfo){
				String result =  msg.obj.toString();
				get_userinfo(result);
				MyTask task = null;
				// Only the "ipvj" platform also sends mac, taken from Configure.ijuuid.
				if(Configure.platform.equals("ipvj")){
					task = new MyTask("http://www.tvapp.example/apiv3.aspx?func=1&openid="+Configure.openid+"&uuid="+Configure.myuuid+"&mac="+Configure.ijuuid+"&platform="+Configure.platform);
				}
				else
					task = new MyTask("http://www.tvapp.example/apiv3.aspx?func=1&openid="+Configure.openid+"&uuid="+Configure.myuuid+"&platform="+Configure.platform);
				task.setOnDataFinishedListener(new OnDataFinishedListener() {   
				    @Override   
				    public void onDataSuccessfully(String data) {  
				    	Log.v(TAG, "onDataSuccessfully"+data);
			            // The session returned by the backend is saved together with the nickname.
			            // A second func=5 check decides the next screen: a null reply shows the
			            // chooser and anything else closes.
			            Configure.session = data;
			          //回调回来后判空
						if (null != Configure.session) {
							ProviderUtils.insertData(LoginActivity.this, Configure.nickname, Configure.session);
							MyTask task = new MyTask("http://www.tvapp.example/apiv3.aspx?func=5&se="+Configure.session);
							task.setOnDataFinishedListener(new OnDataFinishedListener() {   
							@Override   
							public void onDataSuccessfully(String data) {   
								if(data == null) {//弹出绑定界面
									chooseBound();
								} else {//关闭界面
									finish();
								} 
							}   
							@Override   
							public void onDataFailed() {   
								finish();
							}
							});			  
							task.execute();
						} else {
							Log.v(TAG, " get session error");
							Toast.makeText(LoginActivity.this, R.string.login_err, Toast.LENGTH_LONG).show();
							finish();
						}
				    }   
				    @Override   
				    public void onDataFailed() { 
				    	Log.v(TAG, "onDataFailed ");
				    	Configure.session = null;
				    }   
				});			  
				task.execute();				
			}else{
				Log.v(TAG, "MyHandler error");
			}
			
		}  
	} 
	
	/**
	 * Blocks, so it must run off the main thread. Only an HTTP 200 posts a message. Any other
	 * status, or an I/O error, posts nothing, and the chain stops silently.
	 */
	private String connServerForResult(String strUrl,int what) {  
		String strResult = "";  
		HttpGet httpRequest =new HttpGet(strUrl);  
		 
		try {  
			HttpClient httpClient = new DefaultHttpClient();  
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			if(httpResponse.getStatusLine().getStatusCode()==200){  
				strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");  
				Message msg = handler1.obtainMessage(what, strResult);  
				msg.sendToTarget();  
			}  
		} catch (ClientProtocolException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return strResult;  
	}  

	/**
	 * The JSON must be an object holding access_token, refresh_token and openid. If a key is
	 * missing, JSONException is caught after the earlier fields are already stored, so Configure
	 * can end up partly updated.
	 */
	private void parseJsonMulti(String strResult) {  
		Log.v(TAG, "parseJsonMulti="+strResult);
		try  
		{  
			JSONTokener jsonParser = new JSONTokener(strResult);  
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();  
			Configure.access_token = jsonObj.getString("access_token");   
			Configure.refresh_token = jsonObj.getString("refresh_token");   
			Configure.openid = jsonObj.getString("openid");   
			Log.v(TAG, "tools.openid="+Configure.openid);
		} catch (JSONException ex) {  
			System.out.println("Jsons parse error !");  
			ex.printStackTrace();  
		}  
	}  
	
	/**
	 * Each call starts its own thread, and the return value of connServerForResult is discarded.
	 * Results arrive only through handler1.
	 */
	private void connServerInBackground(final String strUrl, final int what) {
		new Thread(new Runnable() {
			public void run() {
				connServerForResult(strUrl, what);
			}
		}).start();
	}
	
	/**
	 * Returns true only when errmsg is exactly "ok". A parse error or a missing errmsg gives
	 * false.
	 */
	public boolean check_access_token(String strResult) {
		Log.v(TAG, "check_access_token");
		boolean result = false;
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			if (jsonObj.getString("errmsg").equals("ok")) {
				result = true;
			}
		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * On a parse error or a missing nickname, Configure.nickname keeps its earlier value.
	 */
	public void get_userinfo(String strResult) {
		Log.v(TAG, "get_userinfo" + strResult);
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			Configure.nickname = jsonObj.getString("nickname");
		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces both tokens but leaves Configure.openid as it was.
	 */
	public void fresh_token(String strResult) {
		Log.v(TAG, "fresh_token");
		try {
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			Configure.access_token = jsonObj.getString("access_token");
			Configure.refresh_token = jsonObj.getString("refresh_token");
		} catch (JSONException ex) {
			System.out.println("Jsons parse error !");
			ex.printStackTrace();
		}
	}

}
