/*
 * Runs a remote-control login flow in four stages: a welcome screen, a QR-code OAuth login page in
 * a WebView, a choice between binding and skipping, and a binding screen that polls the app
 * server. FoucsLayer records the current stage (1 to 4) and decides what the D-pad keys do, and
 * each stage brings its own layout to the front of mianLayout. The redirect page passes the
 * authorization code through a JavaScript alert. That starts a chain of HTTP requests on worker
 * threads, each reporting back to MyHandler by message code; each step stores tokens in Configure
 * and sends the next request. The chain ends with an app-server session, which is saved through
 * ProviderUtils and checked for an existing binding.
 */
package cn.lanbedor.iqt;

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

import contentProvider.ProviderUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.Configure;
import utils.FilePath;
import utils.MyBitmapTask;
import utils.MyTask;
import utils.OnDataFinishedListener;
import utils.PPostManager;
import utils.czImgLoader;
import utils.tools;

public class LoginActivity extends  Activity
{

	/**
	 * mianLayout is the content view; the other three are stacked children of it, and one is
	 * brought to the front per stage.
	 */
	private AbsoluteLayout loginLayout,chooseBoundLayout,boundLayout,mianLayout;
	/**
	 * cindex is the selected button on the bind-choice screen (1 bind, 2 skip); resVer is the UI
	 * resource version passed to every image loader.
	 */
	private  int cindex=1,resVer=0; 
	/**
	 * Index 0 is the login button, 1 bind and 2 unbind; ulive holds the unfocused bitmaps and
	 * livec the focused ones.
	 */
	private  Bitmap ulive[]=new Bitmap[3],livec[]=new Bitmap[3];   
	
	/**
	 * Stage number: 1 welcome, 2 login page, 3 bind choice, 4 binding.
	 */
	private int FoucsLayer = 1;
	private WebView webView;
	private String url ,code=null;
	/**
	 * Used by the JavaScript bridge to get back onto the UI thread.
	 */
	private Handler mHandler=new Handler();
	
	/**
	 * Message codes MyHandler dispatches on; each one says which server response is in msg.obj.
	 */
	private int access_token=200;
	private int check_access_token=201;
	private int refresh_token=202;
	private int get_userinfo=203;

	private static final String TAG = "LoginActivity";

	/**
	 * isRedirectPage only accepts alerts from pages at this host and path.
	 */
	private static final String REDIRECT_HOST = "www.appserver.example";
	private static final String REDIRECT_PATH = "/ottwx/redirect.html";
	
	private ImageView mycode ;
	private Timer timer;  
	/**
	 * Message code sent to mMainHandler once polling finds the account bound.
	 */
	private int bound_finish = 1000;
	
	private Handler mMainHandler;  

	/**
	 * General handler for delayed UI work: image callbacks and the no-network exit.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler();
	
	public LoginActivity() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.v("Activity","LoginActivity");
		this.mianLayout = new AbsoluteLayout(this);
		setContentView(this.mianLayout);
		this.loginLayout = new AbsoluteLayout(this);
		this.chooseBoundLayout =new AbsoluteLayout(this);
		this.boundLayout=new AbsoluteLayout(this);
		// Without a network the stage layouts are never added, and the activity closes itself
		// after the delay in AlertNoLink.
		if (!tools.isNetworkConnected(this)) 
			AlertNoLink();
		else
		{
			resVer=PPostManager.getUiVersion(12);
			PPostManager.getInstance();
			
			tools.addPicF_dlnative(this, cild, 0,0, "ac_guide_bg1.png", -1, mianLayout,0.0,0.0,resVer);  
			// The login button starts in its focused image, because stage 1 has only this one
			// button.
			tools.addPicF_dl2(this, cild, 618,242, "ac_login_wx2.png", 1, mianLayout,0.5,0.5); 

			// Preloads both states of each button; type-2 download callbacks in cild replace these
			// once fresher copies are saved.
			ulive[0]=tools.streamLoadBmp(this, cild, "ac_login_wx1.png", 2, resVer);
			ulive[1]=tools.streamLoadBmp(this, cild, "ac_bound1.png", 2, resVer);
			ulive[2]=tools.streamLoadBmp(this, cild, "ac_unbound1.png", 2, resVer);
			
			livec[0]=tools.streamLoadBmp(this, cild, "ac_login_wx2.png", 2, resVer);
			livec[1]=tools.streamLoadBmp(this, cild, "ac_bound2.png", 2, resVer);
			livec[2]=tools.streamLoadBmp(this, cild, "ac_unbound2.png", 2, resVer);
			
			// Added in this order, boundLayout starts on top until a stage calls bringToFront.
			mianLayout.addView(this.loginLayout);
			mianLayout.addView(this.chooseBoundLayout);
			mianLayout.addView(this.boundLayout);
		}
	}
	
	// type 1: downloaded picture is added to its layout; type 2: focus/normal button bitmaps are reloaded
	public czImgLoader cild=new czImgLoader() 
	{
		@Override
		public void onLoadSuccess(Object obj, final String value, ArrayList<Integer> type)
		{
			// The loaded name is recorded under "txDatas" with resVer before the type check, so it
			// is recorded even when type is null.
			tools.dm_writeInt("txDatas", value, resVer,LoginActivity.this);
			if (type==null) return;
			for (int i=0;i<type.size();i++)
			{
				if (type.get(i) == 1)
				{
					// With a context a new view is built on the UI thread; otherwise the existing
					// data.img is updated in place after a 10 ms delay.
					final czImgLoaderData data = (czImgLoaderData)obj;
					if (data.ctx != null)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
		    					Log.e("EEEEEEEEEE", "down success and load:"+value);
		    					ImageView img = tools.addPicF(data.ctx, data.bmp, data.tag, data.layoutparams, data.layer);
		    					// Fades in over 500 ms unless the view was placed hidden.
		    					if (img.getVisibility()!=View.INVISIBLE)
		    						img.startAnimation(tools.createAlphaAni(0, 1,0,500));
							}
						});
					}
					else
					{
						handler.postDelayed(new Runnable() 
						{
							@Override
							public void run()
							{
		    					final czImgLoaderData data = (czImgLoaderData)obj;
		    					ImageView img = data.img;
		    					tools.compareAddPic(img, data.x, data.y, value, data.tag, data.layer, data.aX, data.aY,data.sX,data.sY);
									img.startAnimation(tools.createAlphaAni(0, 1,0,500));
							}
						},10);
					}
				}
				else if (type.get(i)==2)
				{
					// Only these six names change the arrays; any other name leaves them as they
					// are but still triggers updateCheck.
					if (value.equals("ac_login_wx1.png"))
						ulive[0]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_login_wx1.png");
					else if (value.equals("ac_bound1.png"))
						ulive[1]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_bound1.png");
					else if (value.equals("ac_unbound1.png"))
						ulive[2]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_unbound1.png");
					else if (value.equals("ac_login_wx2.png"))
						livec[0]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_login_wx2.png");
					else if (value.equals("ac_bound2.png"))
						livec[1]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_bound2.png");
					else if (value.equals("ac_unbound2.png"))
						livec[2]=tools.streamLoadBmp(FilePath.saveDirFile+"ac_unbound2.png");

					// Repaints the buttons with the new bitmaps; updateCheck does nothing outside
					// stage 3.
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run()
						{
							updateCheck();
						}
					},10);
				}
			}
		}
		// Failed downloads are ignored, so the bitmap loaded earlier stays in use.
		@Override
		public void onLoadFail(String value, int type){}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	private void login()
	{
		FoucsLayer=2;
		loginLayout.bringToFront();
		url="https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3a%2f%2fwww.appserver.example%2fottwx%2fredirect.html&response_type=code&scope=snsapi_login&state=123#wechat_redirect";
		webView=tools.addWebView(this, 270, 125, 739, 420, loginLayout);
		webView.loadUrl(url);
		// Every navigation stays inside this WebView, so the redirect page loads here and its
		// alert reaches MyWebChromeClient.
		webView.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		// Without this chrome client, onJsAlert would never be called and the code would not be
		// captured.
		webView.setWebChromeClient(new MyWebChromeClient());  
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		// The background is added after the WebView.
		tools.addPicF_dlnative(this, cild, 0,0, "ac_login_wxbg.png", -1, loginLayout,0.0,0.0,resVer);
	}
	
	private void chooseBound()
	{
		// Entered after the session was created and the server reported no binding; marks the user
		// as logged in.
		FoucsLayer=3;
		chooseBoundLayout.bringToFront();
		loginLayout.removeAllViews();
		tools.dm_setBool("account","USER_LOGIN_KEY", true, this);
		tools.addPicF_dlnative(this, cild, 0,0, "ac_guide_bg2.png", -1, chooseBoundLayout,0.0,0.0,resVer);
		// The bind button starts focused and skip unfocused, matching the default cindex of 1.
		tools.addPicF_dl2(this, cild, 434,324, "ac_bound2.png", 1, chooseBoundLayout,0.5,0.5); 
		tools.addPicF_dl2(this, cild, 842,324, "ac_unbound1.png", 2, chooseBoundLayout,0.5,0.5); 
	}
	
	@SuppressLint("HandlerLeak")
	private void newBound()
	{
		// Shows the binding QR image, fetched with the current session, then polls until the
		// server reports the binding.
		FoucsLayer=4;
		boundLayout.bringToFront();
		chooseBoundLayout.removeAllViews();
		tools.addPicF_dlnative(this, cild, 0,0, "ac_bound_wxbg.png", -1, boundLayout,0.0,0.0,resVer);
		tools.addPicF_dl2(this, cild, 321,409, "ac_bound_wxbg.png", 1, boundLayout,0.5,0.5);

		mycode=tools.addBankF(this, 360,300,250,250, boundLayout,0,0);
		mycode.setVisibility(View.VISIBLE);
		new MyBitmapTask(mycode, "http://www.appserver.example/apiv3.aspx?func=2&se=" + Configure.session).execute();  
		
		// Created when newBound runs on the key-event thread, so finish is called on that thread's
		// looper.
		mMainHandler = new Handler() 
		{  
			@Override  
			public void handleMessage(Message msg) 
			{  
				Log.i(TAG, "Got an incoming message from the child thread");  
				if(msg.what == bound_finish)
				{
					// Polling is stopped before closing so no later tick posts to a finished
					// activity.
					timer.cancel();  
					finish();  
				}
			}  
		};  
		
		// poll the bound state every 5 seconds
		timer = new Timer();  
		// First check after 5 s, then every 5 s; each tick starts its own thread.
		timer.schedule(new java.util.TimerTask() 
		{  
			public void run() 
			{  
				checkBoundThread();  
			}  
		}, 5000, 5000);  
	}
	
	/**
	 * Asks the server for func=5 with the session; any non-null reply counts as bound and sends
	 * bound_finish, while null leaves polling running.
	 */
	private void checkBoundThread() 
	{
		new Thread(new Runnable()
		{
			@Override  
			public void run() 
			{  
				Log.e(TAG, "" + Thread.currentThread().getName());  
				MyTask task = new MyTask("http://www.appserver.example/apiv3.aspx?func=5&se=" + Configure.session);
				task.setOnDataFinishedListener(new OnDataFinishedListener()
				{
					@Override
					public void onDataSuccessfully(String returnStr) 
					{
						if (returnStr != null)
						{
							Message msg = mMainHandler.obtainMessage();
							msg.what = bound_finish;  
							msg.sendToTarget();
						}
					}

					@Override
					public void onDataFailed()
					{
						System.out.println("onDataFailed");
						Toast.makeText(LoginActivity.this,R.string.login_out_date, Toast.LENGTH_LONG).show();
					}
				});
				task.execute();
			}  
		}).start();  
	}

	
	@Override
	protected void onDestroy()
	{
		// timer exists only if newBound ran.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Keys go to stage handling first; returning false leaves the event unconsumed.
        proKeyCode1(keyCode);                 
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();  
		return false;
	}
	
	private void proKeyCode1(int n)
	{        
		switch(n)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:		onKeyPressLeft();	break;		
		case KeyEvent.KEYCODE_DPAD_RIGHT:		onKeyPressRight();	break;		
		case KeyEvent.KEYCODE_DPAD_DOWN:		onKeyPressDown();	break;		
		case KeyEvent.KEYCODE_DPAD_UP:			onKeyPressUp();		break;		
		// ENTER and DPAD_CENTER both act as OK.
		case KeyEvent.KEYCODE_ENTER:     		
		case KeyEvent.KEYCODE_DPAD_CENTER:		onKeyPressOK();		break;	
		}
	}

	private void onKeyPressOK()
	{
		// OK does nothing in stage 2, where the WebView handles input, or in stage 4.
		if (FoucsLayer==1)
			login();
		else if (FoucsLayer==2)
		{}
		else if (FoucsLayer==3)
		{
			if (cindex==1)
				newBound();
			else if(cindex==2)
				finish();
		}
	}
	
	private void onKeyPressRight()
	{
		if (FoucsLayer==3)
		{
			// Wraps between the two buttons: right from 2 gives 3, reset to 1; left from 1 gives
			// 0, reset to 2.
			cindex++;
			if (cindex==3) cindex=1;
		}
		updateCheck();
	}
	private void onKeyPressLeft()
	{
		if (FoucsLayer==3)
		{
			cindex--;
			if (cindex==0) cindex=2;
		}
		updateCheck();
	}
	private void onKeyPressDown()
	{

	}
	
	private void onKeyPressUp()
	{
} 
	private void updateCheck() 
	{
		if (FoucsLayer==3)
		{
    		int xPos[]=new int[2];
    		int yPos[]=new int[2];
    		xPos[0]=434;yPos[0]=324;
    		xPos[1]=842;yPos[1]=324;
    		// Button tags 1 and 2 map to array index i+1; for example cindex 2 gives tag 1
    		// ulive[1] and tag 2 livec[2].
    		for (int i=0;i<2;i++)
    		{
    			if (cindex==i+1) tools.changePic(i+1,livec[i+1], chooseBoundLayout); 
    			else 	tools.changePic(i+1,ulive[i+1], chooseBoundLayout); 
    		}
		}
	}
	
	/**
	 * Advances the token chain: 200 stores tokens then checks them (201); a passing check goes to
	 * user info (203), a failing one refreshes (202) and then goes to user info; 203 registers
	 * with the app server.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler
	{
		@Override  
		public void handleMessage(Message msg) 
		{  
			int statusCode=msg.what;
			if (statusCode==access_token)
			{
				String result=msg.obj.toString();
				parseJsonMulti(result);
				// Checks that the new access token is valid for this openid.
				String strUrl="https://api.weixin.qq.com/sns/auth?access_token="+Configure.access_token+"&openid="+Configure.openid;
				connServerForResult(strUrl,check_access_token);
			}
			else if(statusCode==check_access_token)
			{
				String result=msg.obj.toString();
				if (check_access_token(result)==true)
				{
					String strUrl="https://api.weixin.qq.com/sns/userinfo?access_token="+Configure.access_token+"&openid="+Configure.openid;
					connServerForResult(strUrl,get_userinfo);
				}
				else  
				{
					String strUrl="https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+Configure.refresh_token;
					connServerForResult(strUrl,refresh_token);
				}
			}
			else if (statusCode==refresh_token)
			{
				String result=msg.obj.toString();
				fresh_token(result);
				String strUrl="https://api.weixin.qq.com/sns/userinfo?access_token="+Configure.access_token+"&openid="+Configure.openid;
				connServerForResult(strUrl,get_userinfo);
			}
			else if (statusCode==get_userinfo)
			{
				String result=msg.obj.toString();
				get_userinfo(result);
				MyTask task;
				// The "ipvj" platform also sends ijuuid as the mac parameter.
				if (Configure.platform.equals("ipvj"))
				{
					task=new MyTask("http://www.appserver.example/apiv3.aspx?func=1&openid="+Configure.openid+"&uuid="+Configure.myuuid+"&mac="+Configure.ijuuid+"&platform="+Configure.platform);
				}
				else
				{
					task=new MyTask("http://www.appserver.example/apiv3.aspx?func=1&openid="+Configure.openid+"&uuid="+Configure.myuuid+"&platform="+Configure.platform);
				}
				task.setOnDataFinishedListener(new OnDataFinishedListener(){

					@Override
					public void onDataSuccessfully(String data) {
						Log.v(TAG,"onDataSuccessfully");
						// Assigned even when null; the null case below shows an error and closes.
						Configure.session=data;
						if (Configure.session!=null)
						{
							// Saves nickname and session so the login can be read through the
							// content provider.
							ProviderUtils.insertData(LoginActivity.this, Configure.nickname, Configure.session);
							//checkBinded
							MyTask task=new MyTask("http://www.appserver.example/apiv3.aspx?func=5&se="+Configure.session);
							task.setOnDataFinishedListener(new OnDataFinishedListener(){

								@Override
								public void onDataSuccessfully(String data) {
								
									// A null binding reply means not yet bound, so the bind choice
									// is shown; any reply, or a failure, closes the activity.
									if (data==null)
										chooseBound();
									else
										finish();
								}

								@Override
								public void onDataFailed() {
									finish();
								}
								
							});
							task.execute();
						}
						else{
							Log.v(TAG, " get session error");
							Toast.makeText(LoginActivity.this,R.string.login_err, Toast.LENGTH_LONG).show();
							
							finish();
						}
						
					}

					@Override
					public void onDataFailed() {
						
						Log.v(TAG, "onDataFailed ");
						// On failure the session is cleared and the activity stays on the login
						// page.
						Configure.session=null;
					}
					
				});
				task.execute();
				
			}			
			else
				Log.v(TAG, "MyHandler error");
			
		
		}
	}

	
	final class MyWebChromeClient extends WebChromeClient
	{

		// the redirect page reports the authorization code through an alert of the form "...=code"
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
		{	
			// Splits on "=": "code=abc" gives parts[1] "abc"; "a=b=c" gives "b". Messages without
			// "=" or from other pages are ignored.
			String[] parts = (message == null) ? new String[0] : message.split("=");
			if (isRedirectPage(url) && parts.length > 1)
			{
				code=parts[1];
				Log.d(TAG,"code received");
				// Bound to the thread running this callback; the token request is posted there
				// rather than run inline.
				Handler h=new  Handler();
				h.post(new Runnable()
				{
					@Override
					public void run() 
					{
						if(!code.isEmpty())
						{
							// The code is URL-encoded before it is put in the query.
							String strUrl="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+Uri.encode(code)+"&grant_type=authorization_code";
							connServerForResult(strUrl,access_token);

						}
					}
				
				});
			}
			// Every alert is confirmed, so the page never waits on a dialog.
			result.confirm();
			return true;
		}

		/**
		 * Needs an http or https scheme, the redirect host in any case, and the exact path; the
		 * query and fragment are not checked.
		 */
		private boolean isRedirectPage(String pageUrl)
		{
			if (pageUrl == null) return false;
			Uri uri = Uri.parse(pageUrl);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& REDIRECT_HOST.equalsIgnoreCase(uri.getHost())
					&& REDIRECT_PATH.equals(uri.getPath());
		}
		
	}
	/**
	 * clickOnAndroid is called from page JavaScript off the UI thread, so it posts to mHandler
	 * before calling back into the page.
	 */
	final  class DemoJavaScriptInterface 
	{
        @JavascriptInterface
    	public void clickOnAndroid() 
    	{
			Log.v(TAG,"clickOnAndroid");
    		mHandler.post(new Runnable() 
    		{
    			@Override
    			public void run() {
    				webView.loadUrl("javascript:Wave()");
    			}
    		});
    	}
    }

	public void get_userinfo(String strResult)
	{
		// Only the nickname is read; on a parse error Configure.nickname keeps its earlier value.
		Log.v(TAG,"get_userinfo"+strResult);
		try 
		{
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject  jsonObj = (JSONObject) jsonParser.nextValue(); 
			Configure.nickname=jsonObj.getString("nickname");
		}
		catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");  
			e.printStackTrace();  
		}
	}
	/**
	 * Sends a GET on a new thread and returns "" at once; the body arrives later as handler1
	 * message `what`. A status other than 200 or an I/O error sends no message, so the chain does
	 * not continue.
	 */
	private String connServerForResult(final String strUrl,final int what)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String strResult = "";
				HttpGet httpRequest = new HttpGet(strUrl);
				try 
				{
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);   
					if (httpResponse.getStatusLine().getStatusCode() == 200) 
					{
						strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						Message msg = handler1.obtainMessage(what,strResult);  
						msg.sendToTarget(); 				
					}
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) { 
					e.printStackTrace(); 
				}
			}
		}).start();
		return "";
	}

	/**
	 * Fields are assigned in order; if a key is missing, getString throws and the keys read before
	 * it keep their new values, e.g. without openid the two tokens are updated but openid is not.
	 */
	private void parseJsonMulti(String strResult)
	{
		Log.v(TAG,"parseJsonMulti");
		try 
		{
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject  jsonObj = (JSONObject) jsonParser.nextValue(); 
			Configure.access_token=jsonObj.getString("access_token");
			Configure.refresh_token=jsonObj.getString("refresh_token");
			Configure.openid=jsonObj.getString("openid");
			Log.v(TAG,"tools.openid="+Configure.openid);
		}
		catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");  
			e.printStackTrace();  
		}
	}
	
	/**
	 * True only when errmsg is "ok"; a missing errmsg throws, returns false and leads to the
	 * refresh path.
	 */
	public boolean check_access_token(String strResult)
	{
		Log.v(TAG,"check_access_token");
		try 
		{
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			if (jsonObj.getString("errmsg").equals("ok"))
				return true;
		} 
		catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");  
			e.printStackTrace(); 
		}
		return false;
	}
	
	/**
	 * Updates both tokens from the refresh reply; openid is left unchanged.
	 */
	public void fresh_token(String strResult)
	{
		Log.v(TAG,"fresh_token");
		try 
		{
			JSONTokener jsonParser = new JSONTokener(strResult);
			JSONObject  jsonObj = (JSONObject) jsonParser.nextValue();  
			Configure.access_token=jsonObj.getString("access_token");
			Configure.refresh_token=jsonObj.getString("refresh_token");
		}
		catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");  
			e.printStackTrace(); 
		}
	}

	/**
	 * Initialized when the activity is constructed on the main thread, so worker-thread replies
	 * are handled there.
	 */
	private  Handler handler1 = new MyHandler(); 
	
	/**
	 * Shows the no-network message, then after 5 s closes the activity and exits the process.
	 */
	private void AlertNoLink() 
	{
		Toast.makeText(this,R.string.noNetwork, Toast.LENGTH_LONG).show();
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				finish();
				System.exit(0);
			}
		}, 5000);
	}

}
