/*
 * Runs the home screen: it builds an absolute-positioned layout of button images, moves a
 * highlight across a three-row grid with the D-pad, and opens the matching activity on OK. Images
 * come partly from bundled raw resources and partly from a downloader, whose callback cild adds
 * views and swaps highlight bitmaps as files arrive. On start and on every later resume, it checks
 * the stored session with the server. The result sets the remaining VIP days, and a pending
 * conversion code is redeemed. A version file fetched in initData may raise an update overlay.
 * That overlay captures keys until Back dismisses it or the APK download finishes, and download
 * progress arrives as handler messages.
 */
package cn.lanbedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanbedor.iqt.R;
import cn.lanbedor.utils.Configure;
import cn.lanbedor.utils.CzDownActivity;
import cn.lanbedor.utils.CzDownLoadManager;
import cn.lanbedor.utils.FilePath;
import cn.lanbedor.utils.FileTask;
import cn.lanbedor.utils.MyBitmapTask;
import cn.lanbedor.utils.MyTask;
import cn.lanbedor.utils.OnDataFinishedListener;
import cn.lanbedor.utils.PImageLoader;
import cn.lanbedor.utils.PPostManager;
import cn.lanbedor.utils.czImgLoader;
import cn.lanbedor.utils.czProgress2;
import cn.lanbedor.utils.struct_catltype;
import cn.lanbedor.utils.tools;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import contentProvider.ProviderUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面activity
 */
@SuppressLint({"NewApi", "DefaultLocale" })
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    // Layers stacked on mianLayout in this order. page holds the top-row buttons and banners,
    // lgbox holds the login background (tag 2), and checkLayer holds the login button, nickname
    // and highlight. Images are found by tag within one layer, so tag 3 in page and tag 3 in
    // checkLayer are different views.
    private AbsoluteLayout page, lgbox, mianLayout, uilayer, checkLayer;
    ImageView user_bg, user_login;
    private ImageView checkBox;
    private ImageView upBg, upBtn;

    private TextView tv;

    private czProgress2 progress;

    // isFirstGo stays true only if onCreate found no network. isNeedUpdate is true while the
    // update overlay is up and routes keys to it. isUpdating becomes true once the APK download
    // has been started.
    private boolean isFirstGo = true, isNeedUpdate = false, isUpdating = false;

    // Normal (1) and focused (2) bitmaps for each top-row button and for the login button, which
    // updateCheck swaps in by tag.
    private Bitmap btnBuy1, btnSet1, btnLogin1, btnConver1;
    private Bitmap btnBuy2, btnSet2, btnLogin2, btnConver2;

    private Bitmap loginBg, unLoginBg;

    private HorizontalScrollView scv;
    // 当前视频是否有授权
    public boolean mCurVideoBought = false;
    public boolean mBuyout = false;

    public boolean mPrepared = false;

    // 直播的包月频道
    public int mcid, mlid;

    private TextView txView;
    private CzDownLoadManager dm;
    private CzDownActivity downActivity;

    private int backKeyCount = 0;
    // Focus position. rindex is the row (1 to 3). cindex is the column in row 1: 1 buy, 2
    // settings, 3 conversion. cindex2 is the column shared by rows 2 and 3: 1 login or activity, 2
    // free, 3 classic. The key handlers keep each value within 1..3.
    private int cindex = 1, cindex2 = 1, rindex = 1;

    private String serApkAdress, serApkName;
    private int serVersionCode = 0;

    // While true, onKeyDown ignores keys. A -1 or 2 handler message clears it and rebuilds the
    // screen through initData.
    private boolean isDownloading = false;// 是否有canv正在下载。

    // Resource version passed with each downloaded asset name; cild writes it under the asset's
    // name on every successful load.
    private int resVer = 0;

    // Focused-state highlight images: index 0 is the activity banner, 1 the free button and 2 the
    // classic button. initData fills them first, and cild replaces them when download types 10 to
    // 12 finish.
    private Bitmap[] mMidrects = new Bitmap[6];

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (Thread.currentThread().isInterrupted()) {
	    	return;
	    }
	    switch (msg.what) {
	    //下载有网络但是下载失败
	    case -1:
	    	// A failed download still rebuilds the home screen. If it was the APK update, the
	    	// no-network toast shows and the process exits after five seconds.
	    	if (isDownloading) {
	    		isDownloading = false;
	    		mianLayout.removeAllViews();
	    		initData();
	    	}
	    	if (isUpdating) {
	    		AlertNoLink();
			}
	    	break;
	    // 更新更新UI
		case 1:
			if (!isUpdating) {
				return;
			}
			// Integer percent, for example arg1 512 and arg2 2048 gives 51200 / 2048 = 25. arg2
			// must be non-zero.
			progress.m_nProgress = msg.arg1 * 100 / msg.arg2;
			progress.invalidate();
			break;
		// 下载完成
		case 2:
			if (isDownloading) {
	    		isDownloading = false;
	    		mianLayout.removeAllViews();
	    		initData();
	    	}
			// Completion is ignored once Back has dismissed the overlay, since isUpdating is then
			// false.
			if (!isUpdating) {
				return;
			}
			isUpdating = false;
			isNeedUpdate = false;
			// Hide and detach all three overlay views so uilayer stops covering the screen; with
			// isNeedUpdate false, keys go back to the grid.
			upBg.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);
			upBtn.setVisibility(View.INVISIBLE);
			uilayer.removeView(upBg);
			uilayer.removeView(progress);
			uilayer.removeView(upBtn);
			break;
		// Codes 3 and 4 only detach the download view; onKeyDown ignores keys until downActivity
		// is null.
		case 3:
			mianLayout.removeView(downActivity);
			downActivity = null;
			break;
	    case 4:
			mianLayout.removeView(downActivity);
			downActivity = null;
			break;
	    }
	}
    };

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface" })
    public void onCreate(Bundle savedInstanceState) {
	Log.v("Activity", "MainActivity");
	super.onCreate(savedInstanceState);
	Log.v(TAG, "onCreate");
	Point size = new Point();
	Display display = this.getWindowManager().getDefaultDisplay();
	display.getRealSize(size);

	// Start with a fresh shared lid/ltype list before getcatltype fills it, so a recreated
	// activity does not append the entries twice.
	tools.g_aLidWithLtype = new ArrayList<struct_catltype>();
	mianLayout = new AbsoluteLayout(this);
	page = new AbsoluteLayout(this);
	lgbox = new AbsoluteLayout(this);
	checkLayer = new AbsoluteLayout(this);
	
	
	setContentView(mianLayout);
	scv = new HorizontalScrollView(this);
	scv.setVerticalScrollBarEnabled(false);
	scv.setHorizontalScrollBarEnabled(false);
	scv.setFocusable(false);
	// Keep the display on while this screen is showing.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	// Without a network nothing is built; the toast shows and the process exits after five
	// seconds.
	if (!tools.isNetworkConnected(this)) {
	    AlertNoLink();
	} else {
	    // Runs before initData and updateCheck, which both branch on Configure.session.
	    ProviderUtils.selectionData(this);
	    if (Configure.platform.equals("ipvm")) {
		MiStatInterface.recordNumericPropertyEvent("ActiveInner",
			"hasinner", 1L);
	    }
	    getcatltype();
	    resVer = PPostManager.getUiVersion(0);
	    // Label for the remaining VIP days, filled by the func=9 callback in onResume.
	    txView = tools.addLabel(this, "", 951, 69, -1, page, 30,
		    Color.parseColor("blue"));
	    tools.addPicF_dlnative(this,cild, 0, 0, "main_bg_new.jpg", -1, mianLayout, 0.0, 0.0, resVer);
	    if (Configure.platform.equals("ipvm")) {
		tools.addPicF_dlnative(this, cild, 660, 20, "mi_bg.jpg", -1,
			mianLayout, 0.0, 0.0, resVer);
	    }
	    // Added in this order, so checkLayer draws above lgbox and page; the update overlay is
	    // added later, above all three.
	    mianLayout.addView(page);
	    mianLayout.addView(lgbox);
	    mianLayout.addView(checkLayer);
	    // initData must run before updateCheck, because it creates user_login and loads the
	    // bitmaps that updateCheck swaps in.
	    initData();
	    isFirstGo = false;
	    updateCheck();
	}
    }

    // Also used after a failed update download. finish() followed by System.exit(0) ends the whole
    // process, not just this screen, five seconds after the toast.
    private void AlertNoLink() {
	Toast.makeText(MainActivity.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	handler.postDelayed(new Runnable() {
	    public void run() {
		MainActivity.this.finish();
		System.exit(0);
	    }
	}, 5000);
    }

    // Builds every home-screen view, loads both states of each button, then starts the version
    // check. It is called from onCreate and again from the handler after a download ends.
    private void initData() {
	Log.v(TAG, "initData");
	// Tag 1 is the highlight frame; cild keeps the view it creates for tag 1 as checkBox.
	tools.addPicF_dl2(this, cild, 110, 151, "main_login2.png", 1, checkLayer,
		0, 0);
	user_login = tools.addPicF(this, 376, 148, R.raw.main_gologin1, 3,
		checkLayer, 0, 0);
	// The visibility set here is provisional; updateCheck sets the final value from the session.
	user_login.setVisibility(View.INVISIBLE);
	if (Configure.session != null) {
	    // With a session, the row 2/3 column starts at 2 (free) instead of 1.
	    if (cindex2 == 1) {
		cindex2 = 2;
	    }
	    user_bg = tools.addPicF(this, 100, 151, R.raw.main_login_bg, 2,
		    lgbox, 0, 0);
	    user_login.setVisibility(View.VISIBLE);
	} else {
	    user_bg = tools.addPicF(this, 100, 151, R.raw.main_unlogin_bg, 2,
		    lgbox, 0, 0);
	    user_login.setVisibility(View.INVISIBLE);
	}

	tv = tools.addLabel(this, "", 335, 172, -1, checkLayer, 30, Color.WHITE);
	// TextView applies its filters in setText too, so the nickname is cut to 11 characters; the
	// ellipsis appears only if that still overflows one line.
	tv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	tv.setEllipsize(TextUtils.TruncateAt.END);
	tv.setSingleLine(true);

	// Tags 3, 4 and 11 identify the buy, settings and conversion buttons that updateCheck swaps
	// within page.
	tools.addPicF(this, 67, 54, R.raw.main_buybtn_new, 3, page, 0, 0);
	tools.addPicF(this, 220, 54, R.raw.main_setbtn1_new, 4, page, 0, 0);
	tools.addPicF(this, 370, 54, R.raw.main_conversion1, 11, page, 0, 0);
	tools.addPicF_dl2(this, cild, 587, 152, "main_freebtn1_new.png", 6, page, 0,
		0);
	tools.addPicF_dl2(this, cild, 898, 152, "main_classbtn1_new.png", 7, page, 0,
		0);
	// Activity banner area, filled asynchronously from the image server.
	ImageView im3 = tools.addBankF(this, 100, 250, 460, 350, page, 0, 0);
	MyBitmapTask task3 = new MyBitmapTask(im3, PImageLoader.serverRoot
		+ "main_jchd1.png");
	task3.execute();
	tools.addPicF_dlnative(this, cild, 1280, 720, "main_notice_1_new.jpg", 10,
			page, 1, 1, resVer);
		// The trailing 10 to 12 are the type codes cild receives when each download completes,
		// which reload these same slots from PImageLoader.saveDir.
		mMidrects[0] = tools.streamLoadBmp(this, cild, "main_jchd2.png", 10,
			resVer);
		mMidrects[1] = tools.streamLoadBmp(this, cild, "main_freebtn2_new.png",
			11, resVer);
		mMidrects[2] = tools.streamLoadBmp(this, cild, "main_classbtn2_new.png",
			12, resVer);

	btnBuy1 = tools.streamLoadBmp(this, R.raw.main_buybtn_new);
	btnBuy2 = tools.streamLoadBmp(this, R.raw.main_buybtn2_new);
	btnSet1 = tools.streamLoadBmp(this, R.raw.main_setbtn1_new);
	btnSet2 = tools.streamLoadBmp(this, R.raw.main_setbtn2_new);

	loginBg = tools.streamLoadBmp(this, R.raw.main_login_bg);
	unLoginBg = tools.streamLoadBmp(this, R.raw.main_unlogin_bg);
	btnLogin1 = tools.streamLoadBmp(this, R.raw.main_gologin1);
	btnLogin2 = tools.streamLoadBmp(this, R.raw.main_gologin2);
	btnConver1 = tools.streamLoadBmp(this, R.raw.main_conversion1);
	btnConver2 = tools.streamLoadBmp(this, R.raw.main_conversion2);

	// Fetch the version file. Only a successful reply can raise the overlay; a failure is ignored.
	FileTask task1 = new FileTask(
		"http://updateapk.app-service.example/updateAPK.json");
	task1.setOnDataFinishedListener(new OnDataFinishedListener() {

	    public void onDataSuccessfully(String returnStr) {
			getUpdate(returnStr);
			// serVersionCode stays 0 when getUpdate could not parse the first reply, so the
			// comparison fails and no overlay is built.
			if (serVersionCode > FilePath.getVersionCode(MainActivity.this)) {
			    // The overlay layer is added last to mianLayout, so it draws above every other
			    // layer.
			    uilayer = new AbsoluteLayout(MainActivity.this);
			    mianLayout.addView(uilayer);
			    upBg = tools.addBankF(MainActivity.this, 0, 0, 1280, 720,
				    uilayer, 0, 0);
			    upBtn = tools.addBankF(MainActivity.this, 566, 515, 344,
				    114, uilayer, 0, 0);
			    MyBitmapTask task2 = new MyBitmapTask(upBg,
				    PImageLoader.serverRoot + "updatedlgbg.png");
			    task2.execute();
			    task2 = new MyBitmapTask(upBtn, PImageLoader.serverRoot
				    + "updatebtn.png");
			    task2.execute();
			    progress = new czProgress2(MainActivity.this);
			    // getBitmap does blocking network I/O, so both progress images are fetched on a
			    // worker thread and handed to the view on the UI thread.
			    new Thread(new Runnable() {
				public void run() {
				    final Bitmap bg = getBitmap(PImageLoader.serverRoot
					    + "updateprogress.png");
				    final Bitmap fg = getBitmap(PImageLoader.serverRoot
					    + "updateprogressbar.png");
				    runOnUiThread(new Runnable() {
					public void run() {
					    progress.setBmps(bg, fg, tools.streamLoadBmp(""));
					}
				    });
				}
			    }).start();
			    progress.setPosition(566, 525);
			    uilayer.addView(progress);
			    // The bar stays hidden until OK starts the download in onKeyDown.
			    progress.setVisibility(View.INVISIBLE);
			    progress.m_nProgress = 0;
			    // From here on, onKeyDown sends keys to the overlay instead of the grid.
			    isNeedUpdate = true;
			}
	    }

	    @Override
	    public void onDataFailed() {
	    }
	});
	task1.execute();
    }

    // Reads a whole asset as one string with the line breaks dropped, so two lines "a" and "b"
    // become "ab". On an IOException it logs and returns whatever was read before the failure,
    // possibly an empty string.
    public static String getJson(Context context, String fileName) {
	StringBuilder stringBuilder = new StringBuilder();
	try {
	    AssetManager assetManager = context.getAssets();
	    BufferedReader bf = new BufferedReader(new InputStreamReader(
		    assetManager.open(fileName)));
	    String line;
	    while ((line = bf.readLine()) != null) {
		stringBuilder.append(line);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return stringBuilder.toString();
    }

    // Expects one JSON object per platform name, each holding versionCode, apkAdress and apkName;
    // only the entry for Configure.platform is read. Bad JSON or a missing key logs the error.
    // Fields set before the failing key keep their new values, and the rest keep their old ones.
    private void getUpdate(String strResult) {
	try {
	    JSONObject jsonObj = new JSONObject(strResult)
		    .getJSONObject(Configure.platform);

	    serVersionCode = jsonObj.getInt("versionCode");
	    serApkAdress = jsonObj.getString("apkAdress");
	    serApkName = jsonObj.getString("apkName");
	} catch (JSONException e) {
	    System.out.println("Jsons parse error !");
	    e.printStackTrace();
	}
    }

    // Blocking download decoded into a Bitmap. Any exception, or a stream BitmapFactory cannot
    // decode, yields null. It is called from a worker thread because the main thread may not do
    // network I/O.
    public Bitmap getBitmap(String url) {
	Bitmap bitmap = null;
	try {
	    URL myFileURL = new URL(url);
	    HttpURLConnection conn = (HttpURLConnection) myFileURL
		    .openConnection();
	    conn.setDoInput(true);
	    conn.connect();
	    InputStream input = conn.getInputStream();
	    bitmap = BitmapFactory.decodeStream(input);
	    input.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return bitmap;
    }

    // Redraws the focus from rindex, cindex and cindex2. Every button gets its normal bitmap
    // except the focused one. In row 1 the focused button gets its second image; in rows 2 and 3
    // the checkBox highlight is moved over it with changePicF. Called after each focus move and
    // after cild creates checkBox.
    private void updateCheck() {
	if (Configure.session != null) {
	    tools.changePic(2, loginBg, lgbox);
	    user_login.setVisibility(View.INVISIBLE);
	} else {
	    tools.changePic(2, unLoginBg, lgbox);
	    user_login.setVisibility(View.VISIBLE);
	}

	// Row 1 marks focus with the button's own second bitmap, so checkBox is hidden.
	if (rindex == 1) { // 第一行
	    if (checkBox != null) {
		checkBox.setVisibility(View.INVISIBLE);
	    }
	    if (Configure.session == null) {
		tools.changePic(3, btnLogin1, checkLayer);
	    }
	    if (cindex == 1) { // 购买
		tools.changePic(3, btnBuy2, page);
		tools.changePic(4, btnSet1, page);
		tools.changePic(11, btnConver1, page);
	    } else if (cindex == 2) { // 设置
		tools.changePic(3, btnBuy1, page);
		tools.changePic(4, btnSet2, page);
		tools.changePic(11, btnConver1, page);
	    } else if (cindex == 3) { // 兑换
		tools.changePic(3, btnBuy1, page);
		tools.changePic(4, btnSet1, page);
		tools.changePic(11, btnConver2, page);
	    }
	} else if (rindex == 2) { // 第二行
	    if (checkBox != null) {
		if (cindex2 == 1) {
		    checkBox.setVisibility(View.INVISIBLE);
		} else {
		    checkBox.setVisibility(View.VISIBLE);
		}
	    }
	    tools.changePic(3, btnBuy1, page);
	    tools.changePic(4, btnSet1, page);
	    tools.changePic(11, btnConver1, page);
	    if (Configure.session == null) {
		tools.changePic(3, btnLogin1, checkLayer);
	    }
	    if (cindex2 == 1) { // 登陆
		tools.changePic(3, btnLogin2, checkLayer);
	    } else if (cindex2 == 2) { // 免费
		// Stop the focus sound still playing before starting the new one. g_lastVoice holds the id
		// returned by play, and -1 means none.
		if (Configure.g_lastVoice != -1) {
		    if (Configure.btnPlayer != null) {
			Configure.btnPlayer.stop(Configure.g_lastVoice);
		    }
		    Configure.g_lastVoice = -1;
		}
		if (Configure.btnPlayer != null) {
		    Configure.g_lastVoice = Configure.btnPlayer.play(
			    Configure.g_voiceIds[0], 1.0f,
			    1.0f, 0, 0, 1);
		}
		// Moves checkBox to 569,127 with the free highlight; mMidrects[1] stays the initData copy
		// until cild reloads it.
		tools.changePicF(mMidrects[1], checkBox, 569, 127, 6, 0, 0);// 免费按钮闪光
	    } else if (cindex2 == 3) { // 经典
		if (Configure.g_lastVoice != -1) {
		    if (Configure.btnPlayer != null) {
			Configure.btnPlayer.stop(Configure.g_lastVoice);
		    }
		    Configure.g_lastVoice = -1;
		}
		if (Configure.btnPlayer != null) {
		    Configure.g_lastVoice = Configure.btnPlayer.play(
			    Configure.g_voiceIds[4], 1.0f,
			    1.0f, 0, 0, 1);
		}
		tools.changePicF(mMidrects[2], checkBox, 880, 127, 7, 0, 0);// 经典按钮闪光
	    }
	} else if (rindex == 3) {
	    if (checkBox != null) {
		checkBox.setVisibility(View.VISIBLE);
	    }
	    tools.changePic(3, btnBuy1, page);
	    tools.changePic(4, btnSet1, page);
	    tools.changePic(11, btnConver1, page);
	    if (Configure.session == null) {
		tools.changePic(3, btnLogin1, checkLayer);
	    }
	    if (cindex2 == 1) { // 活动
		// Column 1 in row 3 is the activity banner, which plays no focus sound.
		tools.changePicF(mMidrects[0], checkBox, 75, 230, 8, 0, 0);// 活动按钮闪光
	    } else if (cindex2 == 2) { // 免费
		if (Configure.g_lastVoice != -1) {
		    if (Configure.btnPlayer != null) {
			Configure.btnPlayer.stop(Configure.g_lastVoice);
		    }
		    Configure.g_lastVoice = -1;
		}
		if (Configure.btnPlayer != null) {
		    Configure.g_lastVoice = Configure.btnPlayer.play(
			    Configure.g_voiceIds[0], 1.0f,
			    1.0f, 0, 0, 1);
		}
		tools.changePicF(mMidrects[1], checkBox, 569, 127, 6, 0, 0);// 免费按钮闪光
	    } else if (cindex2 == 3) { // 经典
		if (Configure.g_lastVoice != -1) {
		    if (Configure.btnPlayer != null) {
			Configure.btnPlayer.stop(Configure.g_lastVoice);
		    }
		    Configure.g_lastVoice = -1;
		}
		if (Configure.btnPlayer != null) {
		    Configure.g_lastVoice = Configure.btnPlayer.play(
			    Configure.g_voiceIds[4], 1.0f,
			    1.0f, 0, 0, 1);
		}
		tools.changePicF(mMidrects[2], checkBox, 880, 127, 7, 0, 0);// 经典按钮闪光
	    }
	}
	// Drop any fade-in still running on checkBox so the highlight appears at once in its new
	// place.
	if (checkBox != null && checkBox.getAnimation() != null) {
	    checkBox.clearAnimation();
	}
    }

    // Logs connection and disconnection only.
    class MyServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    Log.e("info", "Service Connection Success");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	    Log.e("info", "Service Connection Filed");
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    // isFirstGo is cleared at the end of onCreate's connected path, so this block also runs on the
    // first resume and on every return from a child activity. It is skipped only when onCreate
    // found no network.
    @Override
    public void onResume() {
	super.onResume();
	if (!isFirstGo) {
	    // A pending conversion code is redeemed here. FilePath.post returns a reply of the form
	    // "status: detail", for example "succ: 30" opens CodeActivity with VipDay 30.
	    if (Configure.convertCode != null) {
		Log.v(TAG, "convertCode=" + Configure.convertCode);
		if (Configure.session == null) {
		    Toast.makeText(this, R.string.code_unlogin,
			    Toast.LENGTH_LONG).show();
		} else {
		    String result = FilePath.post("http://www.app-service.example/apiv3.aspx?"
			    + "func=18&se=" + Configure.session + "&code="
			    + Configure.convertCode);
		    if (result.split(":")[0].trim().equals("err")) {
			String err = result.split(":")[1].trim();
			if (err.equals("noexist or dup")) {
			    Toast
				    .makeText(this, R.string.code_dup,
					    Toast.LENGTH_LONG).show();
			    // Only an invalid or already-used code is cleared; after "miss para" the code
			    // stays and is sent again on the next resume.
			    Configure.convertCode = null;
			} else if (err.equals("miss para")) {
			    Toast.makeText(this, R.string.misspara,
				    Toast.LENGTH_LONG).show();
			}
		    } else if (result.split(":")[0].trim().equals("succ")) {
			String succ = result.split(":")[1].trim();
			Intent intent = new Intent();
			intent.setClass(this, CodeActivity.class);
			intent
				.putExtra("VipDay", Integer.parseInt(succ));
			startActivity(intent);
		    } else {
			Toast.makeText(this, R.string.retuenerr,
				Toast.LENGTH_LONG).show();
		    }
		}
	    }
	    Log.v(TAG, "session=" + Configure.session);
	    // Ask for the VIP expiry of the current session; string concatenation sends a null session
	    // as the text "null". The reply drives both the day count and the logged-in or logged-out
	    // display.
	    MyTask task1 = new MyTask("http://www.app-service.example/apiv3.aspx?" + "func=9&se="
		    + Configure.session);
	    task1.setOnDataFinishedListener(new OnDataFinishedListener() {
		@Override
		public void onDataSuccessfully(String returnStr) {

		    if (returnStr != null) {
			// The reply must be a plain integer expiry in epoch seconds. Days left = (expiry -
			// now) / 86400, truncated and clamped to 0..999, for example an expiry 300000 s away
			// gives 3.
			long viptime = Long.parseLong(returnStr.trim());
			long viplong = viptime
				- System.currentTimeMillis() / 1000;
			long viplast = viplong / (24 * 60 * 60);
			if (viplast > 999) {
			    viplast = 999;
			}
			if (viplast < 0) {
			    viplast = 0;
			}
			Configure.g_vipLast = (int) viplast;
		    }
		    // With a null reply, g_vipLast keeps its previous value.
		    if (Configure.g_vipLast > 0) {
			txView.setText(Configure.viplast + Configure.g_vipLast
				+ Configure.day);
		    } else {
			txView.setText("");
		    }
		    tools.changePic(2, loginBg, lgbox);
		    tv.setText(Configure.nickname);
		    user_login.setVisibility(View.INVISIBLE);
		    // Raise checkLayer to the top, except while the update overlay must stay above it.
		    if (!isNeedUpdate) {
			checkLayer.bringToFront();
		    }
		}

		@Override
		public void onDataFailed() {
		    System.out.println("onDataFailed");
		    if (Configure.session != null) {
			Toast.makeText(MainActivity.this,
				R.string.login_out_date, Toast.LENGTH_LONG)
				.show();
		    }
		    Configure.session = null;
		    ProviderUtils.deleteData(MainActivity.this);
		    txView.setText("");
		    tools.changePic(2, unLoginBg, lgbox);
		    user_login.setVisibility(View.VISIBLE);
		    if (!isNeedUpdate) {
			checkLayer.bringToFront();
		    }
		}
	    });
	    task1.execute();
	}
    }

    // Every key plays the click sound, and keys do nothing while a download view exists or
    // isDownloading is set. Otherwise keys go to the grid, or to the update overlay when
    // isNeedUpdate is set. Back is checked after that, so it either dismisses the overlay or asks
    // to quit; the method always returns false.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (Configure.btnPlayer != null) {
	    Configure.btnPlayer.play(Configure.btnvo, 1.0f,
		    1.0f, 0, 0, 1);
	}
	if (isDownloading || downActivity != null) {// 正在下载
	    return false;
	}

	if (!isNeedUpdate) {
	    proKeyCode1(keyCode);
	} else {
	    // 23 is the D-pad center key. A second press once isUpdating is set starts nothing new.
	    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 23)) {
		if (!isUpdating) {
		    isUpdating = true;
		    upBtn.setVisibility(View.INVISIBLE);
		    progress.setVisibility(View.VISIBLE);
		    dm = new CzDownLoadManager(this);
		    // Progress, completion and failure come back as handler messages 1, 2 and -1.
		    dm.setDownLoadMsgHandle(handler);
		    Log.v(TAG, "serApkAdress=" + serApkAdress);
		    Log.v(TAG, "serApkName=" + serApkName);
		    dm.downFileByName(serApkAdress, serApkName);
		}
	    }
	}
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Leaving the update drops the overlay. Later progress and completion messages from the
	    // download return early, because isUpdating is now false.
	    if (isNeedUpdate) {
		isUpdating = false;
		isNeedUpdate = false;
		upBg.setVisibility(View.INVISIBLE);
		progress.setVisibility(View.INVISIBLE);
		upBtn.setVisibility(View.INVISIBLE);
		uilayer.removeView(upBg);
		uilayer.removeView(progress);
		uilayer.removeView(upBtn);
	    } else {
		AlertOut();
	    }
	}
	return false;
    }

    // Asks before quitting. Confirming finishes and ends the whole process; cancel just closes the
    // dialog.
    private void AlertOut() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage(R.string.exit_message);
	builder.setPositiveButton(R.string.sure,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			MainActivity.this.finish();
			System.exit(0);
		    }
		});
	builder.setNegativeButton(R.string.cancel, null);
	builder.show();
    }

    // Keys not listed, including Back, do nothing here; onKeyDown handles Back separately.
    private void proKeyCode1(int keyCode) {
	switch (keyCode) {
	case 19:// up
	    onKeyPressUp();
	    break;
	case 20:// down
	    onKeyPressDown();
	    break;
	case 21:// left
	    onKeyPressLeft();
	    break;
	case 22:// right
	    onKeyPressRight();
	    break;
	case 23:// center
	case 66:// enter
	    onKeyPressOK();
	    break;
	}
    }

    // Opens the activity under the current focus. Row 2 column 1 does nothing when already logged
    // in, and rows 2 and 3 share the free and classic targets.
    private void onKeyPressOK() {
	if (rindex == 1) {
	    if (cindex == 1) {// 购买
			Intent intent = new Intent();
			intent.setClass(this, PreBuyActivity.class);
			startActivity(intent);
	    } else if (cindex == 2) {// 设置
			Intent intent = new Intent();
			intent.setClass(this, SetActivity2.class);
			startActivity(intent);
	    } else if (cindex == 3) {// 兑换
		Intent intent = new Intent();
		intent.setClass(this, ConversionActivity.class);
		startActivity(intent);
	    }
	} else if (rindex == 2) {
	    if (cindex2 == 1) {// 登陆
		if (Configure.session == null) {
		    Intent intent = new Intent();
		    intent.setClass(this, LoginActivity.class);
		    startActivity(intent);
		}
	    } else if (cindex2 == 2) {// 免费
		Intent intent = new Intent();
		intent.setClass(this, FreeActivity2.class);
		startActivity(intent);
	    } else if (cindex2 == 3) {// 经典
		Intent intent = new Intent();
		intent.setClass(this, ListActivity.class);
		startActivity(intent);
	    }
	} else if (rindex == 3) {
	    if (cindex2 == 1) {// 活动
		Intent intent = new Intent();
		intent.setClass(this, ActiveActivity.class);
		startActivity(intent);
	    } else if (cindex2 == 2) {// 免费
		Intent intent = new Intent();
		intent.setClass(this, FreeActivity2.class);
		startActivity(intent);
	    } else if (cindex2 == 3) {// 经典
		Intent intent = new Intent();
		intent.setClass(this, ListActivity.class);
		startActivity(intent);
	    }
	}
    }

    // Moves right within the current row and stops at column 3; at the edge nothing is redrawn.
    private void onKeyPressRight() {
	switch (rindex) {
	case 1:
	    if (cindex < 3) {
		cindex++;
		updateCheck();
	    }
	    break;
	case 2:
	    if (cindex2 < 3) {
		cindex2++;
		updateCheck();
	    }
	    break;
	case 3:
	    if (cindex2 < 3) {
		cindex2++;
		updateCheck();
	    }
	    break;
	}
    }

    // Moves left and stops at column 1, but always redraws. With a session, a left press in row 2
    // also moves the focus to row 3, since Up and Down skip row 2 in that case.
    private void onKeyPressLeft() {
	switch (rindex) {
	case 1:
	    if (cindex > 1) {
		cindex--;
	    }
	    updateCheck();
	    break;
	case 2:
	    if (cindex2 > 1) {
		cindex2--;
	    }
	    if (Configure.session != null) {
		rindex = 3;
	    }
	    updateCheck();
	    break;
	case 3:
	    if (cindex2 > 1) {
		cindex2--;
	    }
	    updateCheck();
	    break;
	}
    }

    // Without a session Down steps through rows 1, 2 and 3; with one, Down from row 1 lands on row
    // 3. Row 3 is the bottom.
    private void onKeyPressDown() {
	if (rindex < 3) {
	    rindex++;
	    if (Configure.session != null && rindex == 2) {
		rindex = 3;
	    }
	    updateCheck();
	}
    }

    // Mirrors Down: with a session, Up from row 3 goes straight to row 1.
    private void onKeyPressUp() {
	if (rindex > 1) {
	    rindex--;
	    if (Configure.session != null && rindex == 2) {
		rindex = 1;
	    }
	    updateCheck();
	}
    }

    // Download callback used by every dl and dlnative call above. It records the resource version
    // for the loaded name, then acts on each type code. Type 1 creates or updates an image view,
    // 10 to 12 reload the matching highlight from saveDir, and other codes are ignored. View work
    // is moved to the UI thread.
    public czImgLoader cild = new czImgLoader() {
	public void onLoadSuccess(Object obj, final String value,
		ArrayList<Integer> type) {
	    // Written even when type is null, before the early return.
	    tools.dm_writeInt("txDatas", value, resVer, MainActivity.this);
	    if (type == null) {
		return;
	    }
	    for (int x = 0; x < type.size(); x++) {
		if (type.get(x) == 1) {// 创建一个view
		    final czImgLoaderData czid = (czImgLoaderData) obj;
		    // Data that carries a context needs a new view built from its bitmap and layout
		    // params. Data without one updates its existing img through compareAddPic, posted 10
		    // ms later on the handler.
		    if (czid.ctx != null) {
			runOnUiThread(new Runnable() {
			    public void run() {
				Log.e("EEEEEEEEEE", "down success and load:"
					+ value);
				final czImgLoaderData czid = (czImgLoaderData) obj;
				ImageView image = new ImageView(
					MainActivity.this);
				if (czid.bmp != null && czid.layer != null) {
				    image = tools.addPicF(czid.ctx, czid.bmp,
					    czid.tag, czid.layoutparams,
					    czid.layer);
				}
				// The tag 1 view becomes the highlight, which updateCheck then positions.
				if (czid.tag == 1) {// check
				    checkBox = image;
				}
				// Views that start hidden skip the fade-in.
				if (image.getVisibility() == View.INVISIBLE) {
				    return;
				}
				// Fade from transparent to opaque over 500 ms. For the highlight, the updateCheck
				// call below clears this animation at once.
				image.startAnimation(tools.createAlphaAni(0.0f,
					1.0f, 0, 500));
				if (image == checkBox) {
				    updateCheck();
				}
			    }
			});
		    } else {
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
				czImgLoaderData czid = (czImgLoaderData) obj;

				ImageView image = czid.img;
				tools.compareAddPic(image, czid.x, czid.y,
					value, czid.tag, czid.layer, czid.aX,
					czid.aY, czid.sX, czid.sY);
				image.startAnimation(tools.createAlphaAni(0.0f,
					1.0f, 0, 500));
				if (image == checkBox) {
				    updateCheck();
				}
			    }
			}, 10);
		    }
		} else if (type.get(x) > 9 && type.get(x) < 22) {
		    switch (type.get(x)) {
		    case 10:
			mMidrects[0] = tools.streamLoadBmp(PImageLoader.saveDir
			    + "main_jchd2.png");
			break;
		    case 11:
			mMidrects[1] = tools.streamLoadBmp(PImageLoader.saveDir
				+ "main_freebtn2_new.png");
			break;
		    case 12:
			mMidrects[2] = tools.streamLoadBmp(PImageLoader.saveDir
				+ "main_classbtn2_new.png");
			break;
		    default:
			break;
		    }
		}
	    }
	}

	public void onLoadFail(String value, int error_code) {
	    Log.e(TAG, "down fail:" + value + ".error code:" + error_code);
	}
    };

    // Sends message id to the handler immediately and then every period milliseconds from a daemon
    // timer thread. The caller must cancel the returned Timer to stop it.
    public Timer scheduleTimer(int id, int period) {
	final int msgId = id;
	TimerTask task = new TimerTask() {
	    public void run() {
		Message message = new Message();
		message.what = msgId;
		handler.sendMessage(message);
	    }
	};
	Timer timer = new Timer(true);
	timer.schedule(task, 0, period);
	return timer;
    }

    // Fills tools.g_aLidWithLtype from the cached catwithltype text, or from the bundled
    // catwithltype.ini asset when the cache is empty. Each line must hold at least three
    // comma-separated fields, for example "12,3,40" adds lid 12, ltype 3 and classcount 40.
    private void getcatltype() {
	String ss = tools.dm_readString("fileDatas", FilePath.catwithltype,
		this);
	if (ss.equals("")) {
	    ss = PPostManager.getFromAssets(this, "catwithltype.ini");
	}
	String[] sss = ss.trim().split("\n");
	for (int i = 0; i < sss.length; i++) {
	    String[] s = sss[i].split(",");
	    struct_catltype catl = new struct_catltype();
	    catl.lid = tools.atoi(s[0]);
	    catl.ltype = tools.atoi(s[1]);
	    catl.classcount = tools.atoi(s[2].trim());
	    tools.g_aLidWithLtype.add(catl);
	}
    }
}
