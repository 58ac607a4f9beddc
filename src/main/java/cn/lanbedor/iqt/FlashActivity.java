/*
 * Runs the launch screen: it records screen metrics, sets up shared configuration, shows a splash
 * picture or a third-party splash or video ad, and then opens MainActivity. A single Volley queue
 * fetches a per-platform config first, then the activity-picture record, and in parallel caches a
 * set of ini files into local storage for later screens. Asynchronous results come back to the
 * main-thread handler as message codes. Code 5 starts the picture flow, and codes 1 and 2 draw the
 * splash and move on. The "ipvqt19" platform goes through the ad SDK callbacks instead, and every
 * other platform shows a progress dialog until initData runs.
 */
package cn.lanbedor.iqt;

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

import java.io.File;
import java.io.IOException;

import utils.Configure;
import utils.CustomProgressDialog;
import utils.CzDownLoadList;
import utils.FilePath;
import utils.PPostManager;
import utils.Platconst;
import utils.SoundPoolAsyncTask;
import utils.UuidTools;
import utils.tools;

public class FlashActivity extends Activity {
    protected static final String TAG = "FlashActivity";
    /**
     * Default names of the activity-picture record and the activity list on the server; specPlat
     * replaces both with the values listed under the current platform.
     */
    String active_flash="active_flash.ini";
    String active_4="active_4.ini";
    /* 用来呈现主界面图层 */
    private AbsoluteLayout mianLayout;
    /**
     * Name of the downloaded activity picture, relative to FilePath.saveDirFile; active_flash sets
     * it and initData reads it when isActive is above zero.
     */
    private String strAct;

    /**
     * Shared by specPlat, inilaod and active_flash, so it must exist before any of them run;
     * onCreate creates it right before calling them.
     */
    RequestQueue mQueue;
    /**
     * Only created on platforms other than "ipvqt19"; AlertNoLink checks it for null, while
     * initData only dismisses it on that same non-"ipvqt19" branch.
     */
    CustomProgressDialog customProgressDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG,"handler--"+msg.what);
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        mianLayout.removeAllViews();
                        break;
                    case 1:// the activity picture failed to download: the built-in one shows
                        // Zeroing isActive before falling through into case 2 makes initData draw
                        // the bundled drawable instead of the file that failed to arrive.
                        Configure.isActive = 0;
                    case 2:
                        mianLayout.removeAllViews();
                        initData();
                        break;
                    // Only closes this activity; unlike the back key and AlertNoLink, it does not
                    // end the process.
                    case 3:
                        finish();
                        break;
                    case 4:
                        AlertNoLink();
                        break;
                    // specPlat sends this code whether its request succeeds, fails to parse or
                    // errors, so the picture flow always starts once.
                    case 5:
                        active_flash();
                        break;
                }
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size and density go into static fields on tools, where the layout helpers such as
        // addPicF read them.
        tools.mScreenWidth = this.getWindowManager().getDefaultDisplay()
                .getWidth();
        tools.mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // The height is forced to 720 whenever the width is 1280, whatever height the display
        // reports.
        if(tools.mScreenWidth==1280){//解决zz 1280 720的问题
            tools.mScreenHeight=720;
        }
        tools.g_nDensity = getResources().getDisplayMetrics().density;

        mianLayout = new AbsoluteLayout(this);
        setContentView(mianLayout);
        // Without a network nothing else is set up or requested; AlertNoLink shows a toast and
        // ends the process five seconds later.
        if (!tools.isNetworkConnected(this)) {// 如果没有网络
            AlertNoLink();
        } else {
            // Directories, platform constants and the device id are set first, because the request
            // URLs below embed Configure values such as myuuid and serAdres.
            FilePath.getSaveDir(FlashActivity.this);
            Platconst.initConfige();
            Configure.myuuid=UuidTools.runCheckUUID(this);
            Intent intent    = getIntent();
            final Bundle bundle  = intent.getExtras();
            // An optional "promo_code" extra from the launching intent is stored globally in
            // Configure.convertCode.
            if (null != bundle){
                Configure.convertCode = bundle.getString("promo_code");
            }
            ProviderUtils.selectionData(this);
            PPostManager ppm = PPostManager.getInstance();
            SoundPoolAsyncTask mSoundPoolTask = new SoundPoolAsyncTask(this);
            mSoundPoolTask.execute();
            FilePath.post("http://www.app.example/apiv3.aspx?func=17&uuid="+Configure.myuuid +"&ver="+Configure.ver);
            // 在主线程中请求RequestQueue，当请求处于ADD状态后，请求会一直处于运行状态，除非你执行了cancelAll();
            mQueue = Volley.newRequestQueue(FlashActivity.this);
            // specPlat drives the splash flow, inilaod only fills the local cache, and
            // refersh_ui_version may start an update download; none waits for the others.
            specPlat();
            inilaod();
            refersh_ui_version();
            // The ad platform never shows the progress dialog; its flow ends when an ad callback
            // calls intentMain.
            if(Configure.platform.equals("ipvqt19")){
                initDangbeiAd();
            }else {
                customProgressDialog = CustomProgressDialog.createDialog(this);
                customProgressDialog.show();
            }
        }
    }
    /**
     * Reads the file names for the current platform from a JSON object keyed by platform name,
     * e.g. {"ipvcw2":{"actflash":"a.ini","active_4":"b.ini"}}.
     */
    public void specPlat(){
        StringRequest request = new StringRequest(Configure.serAdres + "inis/specPlat.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, "specPlat");
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getJSONObject throws JSONException when the platform key is missing,
                            // so the default file names stay in place.
                            JSONObject jsonObj =obj.getJSONObject(Configure.platform);
                            active_flash=jsonObj.getString("actflash");
                            active_4=jsonObj.getString("active_4");
                            handler.sendEmptyMessage(5);
                        } catch (JSONException e) {
                            Log.v(TAG, "JSONException");
                            handler.sendEmptyMessage(5);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(5);
            }
        });
        mQueue.add(request);
    }
    /**
     * Math.random()*2 falls in [0,2), so each launch has an even chance of the splash ad or the
     * video ad.
     */
    public void initDangbeiAd(){
        Log.v(TAG,"initDangbeiAd"+Math.random()*2);
        if((Math.random()*2)<1){
            SplashAd();
        }else{
            VideoAd();
        }

    }


    /**
     * Back during the ad asks whether to exit, closing the ad opens MainActivity, and a failed
     * open falls back to the bundled picture.
     */
    private void VideoAd(){
        VideoAd videoAd = new VideoAd(FlashActivity.this);
        videoAd.setmListener(new AdListener() {
            @Override
            public void onAdError(int i, String s) {
                Log.v(TAG,"VideoAd---onAdError"+i+":"+s);
            }

            @Override
            public void onAdBackPressed() {
                Log.v(TAG,"VideoAd---onAdBackPressed");
                //显示 退出dialog
                ShowExitDialog();
            }

            @Override
            public void onAdCloseed() {
                Log.v(TAG,"VideoAd---onAdCloseed");
                // 跳转到主界面
                intentMain();
            }

            @Override
            public void onAdOpened(boolean opened) {
                Log.v(TAG,"VideoAd---onAdOpened"+opened);
                if ( opened ){
                    Log.v(TAG,"成功打开");
                }else{
                    Log.v(TAG,"打开失败");
                    // A false open flag is the only callback here that leads to the bundled
                    // splash; onAdError only logs, so it does not move the screen on.
                    adOpenedFail();
                }
            }

            @Override
            public void onAdOkPressed(String pkg) {
                Log.v(TAG,"VideoAd---onAdOkPressed"+pkg);
                // The ad's OK button hands the package name to the SDK to launch; this activity
                // stays open.
                AdSystem.launchApp(FlashActivity.this,pkg);
            }
        });
        videoAd.open();
    }
    /**
     * Wires the same callbacks the same way as VideoAd, only for the splash ad type.
     */
    private void SplashAd(){
        SplashAd splashAd = new SplashAd(FlashActivity.this);
        splashAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean opened) {
                Log.v(TAG,"SplashAd--onAdOpened:"+opened);
                if ( opened ){
                    Log.v(TAG,"成功打开");
                }else{
                    Log.v(TAG,"打开失败");
                    adOpenedFail();
                }
            }

            @Override
            public void onAdError(int i, String s) {
                // 错误 code, error.
                Log.v(TAG,"SplashAd--onAdError"+i+":"+s);
            }

            @Override
            public void onAdCloseed() {
                // 广告播放完毕 ，可以跳转了
                Log.v(TAG,"SplashAd--onAdCloseed");
                intentMain();
            }

            @Override
            public void onAdBackPressed() {
                Log.v(TAG,"SplashAd--onAdBackPressed");
                //显示 退出dialog
                ShowExitDialog();
            }

            @Override
            public void onAdOkPressed(String pkg) {
                // 当前广告有跳转入口。
                Log.v(TAG,"SplashAd--onAdOkPressed"+pkg);
                AdSystem.launchApp(FlashActivity.this,pkg);
            }
        });
        splashAd.open();
    }
    /**
     * 打开第三方启动页失败
     *
     */
    private void adOpenedFail(){
        // Draws the bundled flashpg drawable over the whole layout, then waits five seconds before
        // opening MainActivity.
        tools.addPicF(FlashActivity.this, 0, 0, R.drawable.flashpg, -1, mianLayout,
                0.0, 0.0);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                intentMain();
            }
        }, 5000);
    }
    /**
     * Fetches the activity-picture record and the activity list at the same time; only the first
     * one decides what the splash shows next.
     */
    private void active_flash(){
        Log.v(TAG, "active_flash");
        // The record is expected as "{flag,fileName}"; the flag goes to Configure.isActive and the
        // name to strAct.
        StringRequest stringRequest = new StringRequest(Configure.serAdres + "inis/"+active_flash,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String[] proData;
                        try {
                            // Example: "{1,act.jpg}" splits on braces into ["", "1,act.jpg"], then
                            // on commas into ["1", "act.jpg"], giving isActive 1 and strAct
                            // "act.jpg".
                            String[] splist =  response.split("[{}]");
                            proData = splist[1].split(",");
                            strAct = proData[1];
                            // A missing piece raises ArrayIndexOutOfBoundsException and a
                            // non-number flag raises NumberFormatException; both are
                            // RuntimeExceptions, so the catch below handles them.
                            Configure.isActive = Integer.parseInt(proData[0]);
                        } catch (RuntimeException e) {
                            // without such a record, the bundled picture shows
                            Configure.isActive = 0;
                            initData();
                            return;
                        }
                        // A name whose canonical path leaves the save directory, e.g. "../x.jpg",
                        // turns the activity picture off and the bundled one is shown.
                        if (!isInsideSaveDir(strAct)) {
                            Configure.isActive = 0;
                        }
                        String[] str = {proData[1]};
                        if (Configure.isActive>0) {
                            Log.v(TAG, "Configure.isActive > 0");
                            // The downloader reports back through handler; codes 1 and 2 both end
                            // in initData, with code 1 clearing isActive first.
                            CzDownLoadList dl = new CzDownLoadList(FlashActivity.this);
                            dl.setDownLoadMsgHandle(handler);
                            dl.downFileByList(str);
                        } else {
                            initData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the bundled picture is drawn and the flow goes on to
                // MainActivity.
                Configure.isActive = 0;
                initData();
            }
        });
        mQueue.add(stringRequest);

        StringRequest stringRequest1 = new StringRequest(Configure.serAdres + "inis/"+active_4,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            // The activity list is only cached under FilePath.activelist; failures
                            // are ignored and nothing here waits for it.
                            tools.dm_writeString("fileDatas",FilePath.activelist,response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mQueue.add(stringRequest1);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process, not just this screen; other keys return false, so they are
        // not consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.finish();
            System.exit(0);
        }
        return false;
    }

    /**
     * Dismisses the progress dialog if it exists, shows the no-network toast, then ends the
     * process after five seconds.
     */
    private void AlertNoLink() {
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
        Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                System.exit(0);
            }
        }, 5000);

    }

    /*
     * 显示启动图并跳转主界面
     */
    private void initData() {
        Log.v(TAG,"initData");
        // On "ipvqt19" this does nothing, because the ad callbacks open MainActivity themselves.
        if ( !Configure.platform.equals("ipvqt19") ){
            if (Configure.isActive > 0) {
                // Draws the downloaded file at saveDirFile + strAct full screen; isActive above
                // zero means active_flash found it and the download path was taken.
                tools.addPicF_ex(FlashActivity.this, 0, 0, FilePath.saveDirFile
                        + strAct, -1, mianLayout, 0.0, 0.0);
            } else {
                tools.addPicF(FlashActivity.this, 0, 0, R.drawable.flashpg, -1,
                        mianLayout, 0.0, 0.0);
            }
            // Opening MainActivity right after drawing means the splash is only seen for the
            // moment before the next screen takes over.
            customProgressDialog.dismiss();
            intentMain();
        }
    }

    /**
     * Returns true only when saveDirFile + name resolves to a path strictly under the save
     * directory; a null name or a failed resolve returns false.
     */
    private static boolean isInsideSaveDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(FilePath.saveDirFile + "").getCanonicalPath();
            String target = new File(FilePath.saveDirFile + name).getCanonicalPath();
            // The separator is appended so that a sibling such as "/data/saveX/a" does not pass as
            // being under "/data/save".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finishing after starting MainActivity takes the launch screen off the back stack.
     */
    private void intentMain(){
        Intent intent = new Intent(FlashActivity.this, MainActivity.class);
        startActivity(intent);
        FlashActivity.this.finish();
    }

    /**
     * 数据请求
     */
    private void inilaod(){
        // Each response is written as-is into the "fileDatas" store under its FilePath key; errors
        // are only logged and nothing waits for these requests.
        Log.v(TAG, "inilaod");
        StringRequest stringRequest = new StringRequest(Configure.serAdres + "inis/alllids2.5.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.alllids,response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VIP", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest);

        StringRequest stringRequest1 = new StringRequest(Configure.serAdres + "inis/catwithltype.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.catwithltype,response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VIP", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest1);

        StringRequest stringRequest2 = new StringRequest(Configure.serAdres + "inis/prebuy2.5.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.prebuy,response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest2);

        // Both branches write to the same FilePath.vip_main key; "ipvcw2" takes the 3.0 file and
        // every other platform the 2.5 file.
        if(Configure.platform.equals("ipvcw2")){
            StringRequest stringRequest3 = new StringRequest(Configure.serAdres + "inis/vip_main3.0.ini",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            tools.dm_writeString("fileDatas",FilePath.vip_main,response,FlashActivity.this);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERR", error.getMessage(), error);
                }
            });
            mQueue.add(stringRequest3);
        }else{
            StringRequest stringRequest3 = new StringRequest(Configure.serAdres + "inis/vip_main2.5.ini",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            tools.dm_writeString("fileDatas",FilePath.vip_main,response,FlashActivity.this);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERR", error.getMessage(), error);
                }
            });
            mQueue.add(stringRequest3);
        }



        // The four category files are stored under FilePath.catltype with the suffix 1 to 4,
        // matching the number in the server file name.
        StringRequest stringRequest4 = new StringRequest(Configure.serAdres + "inis/catltype1.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.catltype+"1",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest4);

        StringRequest stringRequest5 = new StringRequest(Configure.serAdres + "inis/catltype2.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.catltype+"2",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest5);

        StringRequest stringRequest6 = new StringRequest(Configure.serAdres + "inis/catltype3.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.catltype+"3",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest6);

        StringRequest stringRequest7 = new StringRequest(Configure.serAdres + "inis/catltype4.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.catltype+"4",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest7);

        // Stored under FilePath.BuyActivitynew with the suffix 1 to 4, one entry per server file.
        StringRequest stringRequest8 = new StringRequest(Configure.serAdres + "inis/BuyActivitynew1.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.BuyActivitynew+"1",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest8);


        StringRequest stringRequest9 = new StringRequest(Configure.serAdres + "inis/BuyActivitynew2.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.BuyActivitynew+"2",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest9);


        StringRequest stringRequest10 = new StringRequest(Configure.serAdres + "inis/BuyActivitynew3.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.BuyActivitynew+"3",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest10);


        StringRequest stringRequest11 = new StringRequest(Configure.serAdres + "inis/BuyActivitynew4.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.BuyActivitynew+"4",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest11);

        // The server names these CatAcitivityFree_N, but they are stored under
        // FilePath.CatActivityFree with the suffix N.
        StringRequest stringRequest12 = new StringRequest(Configure.serAdres + "inis/CatAcitivityFree_1.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.CatActivityFree+"1",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest12);
        StringRequest stringRequest13 = new StringRequest(Configure.serAdres + "inis/CatAcitivityFree_2.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas",FilePath.CatActivityFree+"2",response,FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest13);
        StringRequest stringRequest14 = new StringRequest(
                Configure.serAdres + "inis/CatAcitivityFree_3.ini",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tools.dm_writeString("fileDatas", FilePath.CatActivityFree + "3", response, FlashActivity.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERR", error.getMessage(), error);
            }
        });
        mQueue.add(stringRequest14);
    }
    /**版本更新*/
    private void refersh_ui_version() {
        // checkNeedUpate compares the "MainActivity" entry of the remote list and returns null
        // when there is nothing to fetch.
        PPostManager ppm = PPostManager.getInstance();
        ppm.appendGetParas(1);
        String[] ful = CzDownActivity.checkNeedUpate(
                Configure.serAdres + "inis/MainActivity3.0.txt", "MainActivity", this);
        // A non-null result is handed to CzDownActivity, which starts loading at once; the splash
        // flow carries on without waiting for it.
        if (ful != null) {
            Log.v(TAG,"ful != null");
            CzDownActivity m_dn = new CzDownActivity(FlashActivity.this);
            m_dn.setProper(0, ful, "", "MainActivity");
            m_dn.startLoading(true);
        }
    }

    /**
     * Yes ends the whole process; No has no listener, so it only closes the dialog and the ad
     * stays where it was.
     */
    private void ShowExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_message);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FlashActivity.this.finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
