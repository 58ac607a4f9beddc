/*
 * Runs the app's startup screen. It reads the screen size and checks for a network, and with no
 * network it shows a toast and exits after five seconds. Otherwise it sets up shared
 * configuration, queues background downloads of server ini files into local storage, and checks
 * whether the main screen's layout file needs an update. On the "ipvqt19" platform a randomly
 * chosen splash or video ad leads on to MainActivity. On other platforms a progress dialog shows
 * while specPlat, then active_flash, then initData pick and show an activity picture or the
 * built-in one before MainActivity starts.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CustomProgressDialog;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.CzDownLoadList;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.Platconst;
import cn.lanbedor.utils.SoundPoolAsyncTask;
import cn.lanbedor.utils.UuidTools;
import cn.lanbedor.utils.tools;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dangbei.ad.AdSystem;
import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.SplashAd;
import com.dangbei.ad.type.VideoAd;

import contentProvider.ProviderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends Activity {
	protected static final String TAG = "FlashActivity";
	RequestQueue mQueue;
	CustomProgressDialog customProgressDialog;
	/**
	 * Name of the server ini file that active_flash() reads for the activity flag and picture
	 * name; specPlat replaces this default with the platform's "actflash" entry when the server
	 * JSON has one.
	 */
	String active_flash = "active_flash.ini";
	/**
	 * Name of the ini file whose body active_flash() stores under FilePath.activelist; specPlat
	 * may replace it with the platform's "active_4" entry.
	 */
	String active_4 = "active_4.ini";
	/**
	 * Root view built in code instead of from a layout; every splash picture is added here, and
	 * handler cases -1 and 2 clear it before anything new is drawn.
	 */
	private AbsoluteLayout mianLayout;// 父部件
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			Log.v(TAG,"handler--"+message.what);
			if (!Thread.currentThread().isInterrupted()) {
				switch (message.what) {
				case -1:
					mianLayout.removeAllViews();
					break;
				case 4:// 无网络
					AlertNoLink();
					break;
				case 5:
					active_flash();
					break;
				case 1:// the activity picture failed to download: the built-in one shows
					Configure.isActive = 0;
				// Case 1 has no break, so a failed picture download first resets the flag to 0 and
				// then clears the layout and runs initData exactly as a success does; the reset
				// makes initData fall back to the built-in picture.
				case 2:
					mianLayout.removeAllViews();
					initData();
					break;
				case 3:
					finish();
					break;
				}
			}
		}
	};
	/**
	 * Picture file name taken from the second field of the active_flash body; initData appends it
	 * to FilePath.saveDirFile only when Configure.isActive is above zero.
	 */
	private String strAct;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tools.mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		tools.mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// A 1280-wide display is always treated as 1280x720, whatever height the display reports.
		if(tools.mScreenWidth==1280){
			tools.mScreenHeight=720;
		}
		tools.g_nDensity = getResources().getDisplayMetrics().density;
		mianLayout = new AbsoluteLayout(this);
		setContentView(mianLayout);
		// Without a network none of the setup below runs, so mQueue and customProgressDialog stay
		// null and only the delayed exit in AlertNoLink follows.
		if (!tools.isNetworkConnected(this)) {
			AlertNoLink();
		}else{
			FilePath.getSaveDir(this);
			Platconst.initConfige();
			Configure.myuuid = UuidTools.runCheckUUID(FlashActivity.this);
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Bundle.getString returns null when the launch intent has no "promo_code" extra, so
			// Configure.convertCode can become null here.
			if (null != bundle) {
				Configure.convertCode = bundle.getString("promo_code");
			}
			ProviderUtils.selectionData(this);
			PPostManager.getInstance(getApplicationContext());
			SoundPoolAsyncTask tt = new SoundPoolAsyncTask(this);
			tt.execute();
			FilePath.post("http://www.app.example/apiv3.aspx?func=17&uuid=" + Configure.myuuid + "&ver="
					+ Configure.ver);
			// The queue must exist before specPlat and inilaod, since both add requests to it at
			// once.
			mQueue = Volley.newRequestQueue(this);	
			specPlat();
			inilaod();
			refersh_ui_version();
			// initData does nothing on "ipvqt19", so there the ad callbacks alone decide when
			// MainActivity starts. The progress dialog is created only on other platforms, after
			// specPlat is queued. Volley delivers responses on the main thread, which is busy
			// until onCreate returns, so the dialog exists before initData dismisses it.
			if(Configure.platform.equals("ipvqt19")){
				initDangbeiAd();
			}else {
				customProgressDialog = CustomProgressDialog.createDialog(this);
				customProgressDialog.show();
			}
		}
	}
	/**
	 * Reads a JSON object keyed by platform name, e.g.
	 * {"ipvcw2":{"actflash":"a.ini","active_4":"b.ini"}}. Every outcome, success, parse failure or
	 * network error, sends message 5, so active_flash always runs next. If "actflash" is read but
	 * "active_4" is missing, the first name changes and the second keeps its default.
	 */
	public void specPlat() {
		StringRequest stringRequest = new StringRequest(Configure.serAdres
				+ "inis/specPlat.ini", new Response.Listener<String>() {
			@Override
			public void onResponse(String text) {
				Log.v(TAG,"specPlat");
				try {
					JSONObject jsonObjs = new JSONObject(text);
					JSONObject jsonObj = jsonObjs
							.getJSONObject(Configure.platform);
					active_flash = jsonObj.getString("actflash");
					active_4 = jsonObj.getString("active_4");

					handler.sendEmptyMessage(5);
				} catch (JSONException e) {
					Log.v(TAG,"JSONException");
					handler.sendEmptyMessage(5);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				handler.sendEmptyMessage(5);
			}
		});
		mQueue.add(stringRequest);
	}
	/**
	 * 初始化当贝广告
	 */
	public void initDangbeiAd(){
		Log.v(TAG,"initDangbeiAd"+ Math.random()*2);
		if(Math.random()*2<1){
			SplashAd();
		}else{
			VideoAd();
		}
	}

	/**
	 * 视频广告
	 */
	private void VideoAd() {
		VideoAd videoAd = new VideoAd(this);
		videoAd.setmListener(new AdListener() {
			@Override
			public void onAdOpened(boolean isSuccess) {
				Log.v(TAG, "VideoAd---onAdOpened"+isSuccess);
				if (isSuccess) {
					Log.v(TAG, "成功打开");
				} else {
					Log.v(TAG, "打开失败");
					adOpenedFail();
				}
			}

			@Override
			public void onAdOkPressed(String params) {
				Log.v(TAG, "VideoAd---onAdOkPressed"+params);
				AdSystem.launchApp(FlashActivity.this, params);//执行
			}
			
			@Override
			public void onAdError(int errorCode, String msg) {
				// Errors are only logged; leaving this screen depends on the opened, closed or
				// back callbacks firing.
				Log.v(TAG, "VideoAd---onAdError"+errorCode+":"+msg);
				
			}
			
			@Override
			public void onAdCloseed() {
				Log.v(TAG, "VideoAd---onAdCloseed");
				intentMain();
			}

			@Override
			public void onAdBackPressed() {
				Log.v(TAG, "VideoAd---onAdBackPressed");
				ShowExitDialog();
			}

			
		});
		videoAd.open();
	}

	/**
	 * 开屏广告
	 */
	private void SplashAd() {
		 SplashAd splashAd = new SplashAd(this);
		 splashAd.setmListener(new AdListener() {
		  @Override
			public void onAdOpened(boolean isSuccess) {
		     Log.v(TAG, "SplashAd--onAdOpened:"+isSuccess);
				if (isSuccess) {
					Log.v(TAG, "成功打开");
				} else {
					Log.v(TAG, "打开失败");
					adOpenedFail();
				}
		  }

			@Override
			public void onAdOkPressed(String params) {
				Log.v(TAG, "SplashAd--onAdOkPressed"+params);
				AdSystem.launchApp(FlashActivity.this, params);//执行
			}
		  
		  @Override
			public void onAdError(int errorCode, String msg) {
		     Log.v(TAG, "SplashAd--onAdError"+errorCode+":"+msg);
		  }
		  @Override
			public void onAdCloseed() {
		     Log.v(TAG, "SplashAd--onAdCloseed");
		     intentMain();
		  }

			@Override
			public void onAdBackPressed() {
				Log.v(TAG, "SplashAd--onAdBackPressed");
				ShowExitDialog();
			}

		 });
		 splashAd.open(); //打开开屏广告
	}

	/**
	 * The fallback when the ad fails to open. The built-in picture fills the layout, and
	 * intentMain runs 5000 ms later through the handler; nothing cancels that runnable.
	 */
	private void adOpenedFail() {
		tools.addPicF(this, 0, 0, R.drawable.flashpg, -1, mianLayout, 0, 0);
		
		Runnable run = new Runnable() {
			public void run() {
				intentMain();
			}
		};
		handler.postDelayed(run, 1000*5);
	}

	/**
	 * Sends two independent requests. The first decides which splash picture initData shows. The
	 * second only caches the active_4 body and never affects the flow.
	 */
	private void active_flash() {
		Log.v(TAG,"active_flash");
		StringRequest stringRequest = new StringRequest(Configure.serAdres
				+ "inis/" + active_flash,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String text) {
						String[] sda;
						try {
							String[] acti = text.split("[{}]");
							// The body must contain a "{...}" section; the first field is an integer
							// activity flag and the second is a file name. For example, "{1,act.png}"
							// gives isActive 1 and strAct "act.png". If there is no brace, no comma
							// or no numeric flag, the built-in splash picture shows instead.
							sda = acti[1].split(",");
							strAct = sda[1];
							Configure.isActive = Integer.parseInt(sda[0].trim());
						} catch (RuntimeException e) {
							Log.v(TAG, "active_flash parse failed");
							Configure.isActive = 0;
							initData();
							return;
						}
						// The downloader takes a list of names, so the single picture name is
						// wrapped in a one-element array.
						String[] ling = new String[] { sda[1] };
						// A positive flag downloads the activity image through CzDownLoadList,
						// which posts its result to this handler (2 done, 1 failed), which then
						// calls initData. A flag of zero or less goes straight to initData, which
						// shows the built-in splash picture.
						if (Configure.isActive > 0) {
							Log.v(TAG,"Configure.isActive > 0");
							CzDownLoadList dl = new CzDownLoadList(
									FlashActivity.this);
							dl.setDownLoadMsgHandle(handler);
							dl.downFileByList(ling);
						} else {
							initData();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// without the file, the built-in splash picture shows
						initData();
					}
				});
		mQueue.add(stringRequest);
		// Its result is stored under FilePath.activelist; a failure is ignored and leaves whatever
		// was stored before.
		StringRequest stringRequests = new StringRequest(Configure.serAdres
				+ "inis/" + active_4, new Response.Listener<String>() {
			@Override
			public void onResponse(String text) {
				tools.dm_writeString("fileDatas", FilePath.activelist, text,
						FlashActivity.this);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		mQueue.add(stringRequests);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process, not just this activity. Every key, Back included, returns
		// false, so no key event is marked as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
		}
		return false;
	}

	private void AlertNoLink() {
		// the progress dialog is not created yet when there is no network at startup
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
		}
		Toast.makeText(this, R.string.noNetwork,
				Toast.LENGTH_LONG).show();
		Runnable run = new Runnable() {
			public void run() {
				finish();
				System.exit(0);
			}
		};
		// The toast stays up while the 5000 ms delay runs, then the activity finishes and the
		// process exits.
		handler.postDelayed(run, 1000*5);
	}

	/**
	 * On "ipvqt19" this is a no-op. Elsewhere it draws the downloaded picture when the flag is
	 * positive, or the built-in one when it is not, then dismisses the dialog and starts
	 * MainActivity at once. The picture is therefore visible only until the next screen appears.
	 */
	private void initData() {
		Log.v(TAG,"initData");
		if(!Configure.platform.equals("ipvqt19")){
			if (Configure.isActive > 0) {
				tools.addPicF_ex(this, 0, 0, FilePath.saveDirFile + strAct, -1,
						mianLayout, 0, 0);
			} else {
				tools.addPicF(this, 0, 0, R.drawable.flashpg, -1, mianLayout, 0, 0);
			}
			customProgressDialog.dismiss();
			intentMain();
		}
	}

	/**
	 * Finishing after the start removes this screen from the back stack, so Back in MainActivity
	 * does not return here.
	 */
	private void intentMain() {
		Intent intent = new Intent(FlashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Queues requests that each save the response body in the "fileDatas" store under a FilePath
	 * key. A numbered key is paired with the file of the same number, e.g. catltype3.ini uses the
	 * catltype key with 3. Failures are only logged, and no completion is awaited before leaving
	 * this screen.
	 */
	private void inilaod() {
		Log.v(TAG,"inilaod");
		String url = Configure.serAdres + "inis/alllids2.5.ini";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.alllids,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("VIP", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest);

		// 主体
		String url1 = Configure.serAdres + "inis/catwithltype.ini";
		StringRequest stringRequest1 = new StringRequest(url1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.catwithltype,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("VIP", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest1);
		// 预购判断数据
		String url2 = Configure.serAdres + "inis/prebuy2.5.ini";
		StringRequest stringRequest2 = new StringRequest(url2,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.prebuy,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest2);
		// Both versions of vip_main are saved under the same FilePath.vip_main key; "ipvcw2"
		// fetches version 3.0 and every other platform fetches 2.5.
		if (Configure.platform.equals("ipvcw2")) {
			String url3 = Configure.serAdres + "inis/vip_main3.0.ini";
			StringRequest stringRequest3 = new StringRequest(url3,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
							tools.dm_writeString("fileDatas", FilePath.vip_main,
									content, FlashActivity.this);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e("ERR", volleyError.getMessage(), volleyError);
						}
					});
			mQueue.add(stringRequest3);
		} else {
			String url3 = Configure.serAdres + "inis/vip_main2.5.ini";
			StringRequest stringRequest3 = new StringRequest(url3,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String content) {
							tools.dm_writeString("fileDatas", FilePath.vip_main,
									content, FlashActivity.this);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e("ERR", volleyError.getMessage(), volleyError);
						}
					});
			mQueue.add(stringRequest3);
		}
		String url4 = Configure.serAdres + "inis/catltype1.ini";
		StringRequest stringRequest4 = new StringRequest(url4,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.catltype + 1,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest4);
		String url5 = Configure.serAdres + "inis/catltype2.ini";
		StringRequest stringRequest5 = new StringRequest(url5,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.catltype + 2,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest5);
		String url6 = Configure.serAdres + "inis/catltype3.ini";
		StringRequest stringRequest6 = new StringRequest(url6,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.catltype + 3,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest6);
		String url7 = Configure.serAdres + "inis/catltype4.ini";
		StringRequest stringRequest7 = new StringRequest(url7,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.catltype + 4,
								content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest7);
		String url8 = Configure.serAdres + "inis/BuyActivitynew1.ini";
		StringRequest stringRequest8 = new StringRequest(url8,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.BuyActivitynew
								+ 1, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest8);
		String url9 = Configure.serAdres + "inis/BuyActivitynew2.ini";
		StringRequest stringRequest9 = new StringRequest(url9,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.BuyActivitynew
								+ 2, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest9);

		String url10 = Configure.serAdres + "inis/BuyActivitynew3.ini";
		StringRequest stringRequest10 = new StringRequest(url10,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.BuyActivitynew
								+ 3, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest10);
		String url11 = Configure.serAdres + "inis/BuyActivitynew4.ini";
		StringRequest stringRequest11 = new StringRequest(url11,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.BuyActivitynew
								+ 4, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest11);
		String url11_1 = Configure.serAdres + "inis/CatAcitivityFree_1.ini";
		StringRequest stringRequest11_1 = new StringRequest(url11_1,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.CatActivityFree
								+ 1, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest11_1);
		String url11_2 = Configure.serAdres + "inis/CatAcitivityFree_2.ini";
		StringRequest stringRequest11_2 = new StringRequest(url11_2,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.CatActivityFree
								+ 2, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest11_2);
		String url11_3 = Configure.serAdres + "inis/CatAcitivityFree_3.ini";
		StringRequest stringRequest11_3 = new StringRequest(url11_3,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String content) {
						tools.dm_writeString("fileDatas", FilePath.CatActivityFree
								+ 3, content, FlashActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("ERR", volleyError.getMessage(), volleyError);
					}
				});
		mQueue.add(stringRequest11_3);
	}
	/**
	 * 更新缓存文件
	 */
	private void refersh_ui_version() {
		// Runs after onCreate has called PPostManager.getInstance with the application context,
		// and adds GET parameter set 1 to that shared manager.
		PPostManager ppm = PPostManager.getInstance();
		ppm.appendGetParas(1);
		String urllaunch = Configure.serAdres+"inis/MainActivity3.0.txt";
		String classname = "MainActivity";
		// A non-null array means MainActivity's layout file must be fetched; CzDownActivity then
		// loads it with flag true. Null means no update is needed.
		String[] ful = CzDownActivity.checkNeedUpate(urllaunch, classname,
				this);
		if (ful != null) {
			Log.v(TAG, "ful != null");
			CzDownActivity m_dn = new CzDownActivity(this);
			m_dn.setProper(0, ful, "", classname);
			m_dn.startLoading(true);
		}
	}
	/**
	 * 退出提示框
	 */
	private void ShowExitDialog() {
		// The positive button finishes and exits the process. A null negative listener just closes
		// the dialog and leaves the ad screen in place.
		AlertDialog.Builder builder = new AlertDialog.Builder(FlashActivity.this);
		builder.setMessage(R.string.exit_message);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						finish();
						System.exit(0);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
