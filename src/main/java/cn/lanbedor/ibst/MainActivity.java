/*
 * Works out which fragment opens first from the launching Intent. handleIntent fills subpage, url,
 * lid, cid and main_choose, first from the data URI's query and then from string extras, which
 * override it. getFirstFragment reads those fields. It also runs hooks for some Constants.platform
 * values, swallows key presses that come within 300 ms of the last accepted one, and finishes when
 * it receives the exit extra.
 */
package cn.lanbedor.ibst;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.lanbedor.ibst.Widget.AppActivity;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.common.Constants;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.yunos.tv.apppaysdk.business.AppPaySDK;

public class MainActivity extends AppActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; 0 means no key has been accepted yet.
     */
    private static long lastClickTime = 0;
    private static long DIFF = 300; //连点300毫秒以内无效
    public static final String TAG_EXIT = "exit";
    /**
     * String codes carried in "subpage"; IntroFragment2 sends HOME and VIP.
     */
    public static final String HOME = "1";
    public static final String DETAIL = "2";
    public static final String USER_CENTER = "3";
    public static final String BUY = "4";//我要选课
    public static final String PLAYER = "5";
    public static final String SETTING = "6";
    public static final String VIP = "7";
    private final String HTML = "11";
    public static final String HELP = "8";//帮助
    public static final String BOUGHT = "9";//已购课程
    public static final String ACTIVE = "10";//升级后页面
    /**
     * Parsed from "type"; 0 is the default and is also forced by getFirstFragment's splash branch.
     */
    private int main_choose = 0;//主页居中
    private String subpage;//哪个页面
    private String url;//只有html加载此参数
    private String lid;//从第一页到章节
    private String cid;//从已购到章节


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constants.platform.equals("ipv")) {
        }
        // The update check result code is only logged.
        if (Constants.platform.equals("ipvqt75")) {//华为爸爸升级75寸
            HMSAgent.checkUpdate(this, new CheckUpdateHandler() {
                @Override
                public void onResult(int i) {
                    Log.d(TAG, "check app update :" + i);
                }
            });
        }
    }

    @Override
    protected UIFragment getFirstFragment() {
        // A non-empty subpage always goes to SubPageLoadingFragment. Otherwise the static
        // SplashFragment.isSplashFinish flag picks either MainFragment directly or a loading page
        // for HOME.
        if (!TextUtils.isEmpty(subpage)) {
            return SubPageLoadingFragment.newInstance(subpage, lid, cid, url, main_choose);
        } else {
            if (SplashFragment.isSplashFinish) {//开屏画面结束
                return new MainFragment();//首页
            } else {
                // Overwrites any type read by handleIntent, so main_choose is always 0 on this
                // path.
                subpage = HOME;//首页
                main_choose = 0;
                return SubPageLoadingFragment.newInstance(subpage, lid, cid, url, main_choose);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean exit = false;
        // Only the TAG_EXIT boolean is read here; every other extra on a new Intent is ignored.
        if (intent != null) {
            exit = intent.getBooleanExtra(TAG_EXIT, false);
        }
        if (exit) {
            finish();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A non-numeric "type", from either the query or the extras, makes Integer.valueOf throw
        // NumberFormatException. A missing query value or extra leaves the field's earlier value
        // in place.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                subpage = data.getQueryParameter("subpage");
                url = data.getQueryParameter("url");
                lid = data.getQueryParameter("lid");//从第一页到html5
                cid = data.getQueryParameter("cid");
                String t = data.getQueryParameter("type");
                if (!TextUtils.isEmpty(t)) {
                    main_choose = Integer.valueOf(t);
                }
                Log.v(TAG, "subpage=" + subpage);
                Log.v(TAG, "main_choose=" + main_choose);
                Log.v(TAG, "url=" + url);
            }

            if (intent.getStringExtra("subpage") != null) {
                subpage = intent.getStringExtra("subpage");
            }

            if (intent.getStringExtra("lid") != null) {//从第一页
                lid = intent.getStringExtra("lid");
            }
            if (intent.getStringExtra("cid") != null) {//从已购买到html5
                cid = intent.getStringExtra("cid");
            }
            if (intent.getStringExtra("url") != null) {
                url = intent.getStringExtra("url");
            }
            // TextUtils.isEmpty already covers null, so this skips only null or empty strings.
            if (intent.getStringExtra("type") != null && !TextUtils.isEmpty(intent.getStringExtra("type"))) {
                main_choose = Integer.valueOf(intent.getStringExtra("type"));
            }


        }
    }

    @Override
    protected void setupWindowAnimations() {
        super.setupWindowAnimations();
    }

    @Override
    protected void onBackTopFragment() {
        // Leaving the last fragment closes the activity.
        finish();
    }

    /**
     * Sends TAG_EXIT = true to MainActivity; when it reaches onNewIntent, the activity finishes.
     */
    public static void onExit(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAG_EXIT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pay SDK is released only on the "ipv" platform, and only when getInstance returns
        // non-null.
        if (Constants.platform.equals("ipv")) {
            if (AppPaySDK.getInstance() != null)
                AppPaySDK.getInstance().destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // recordPageStart here is paired with recordPageEnd in onPause, both only on "ipvm".
        if (Constants.platform.equals("ipvm")) {
            MiStatInterface.recordPageStart(this, "主界面");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.platform.equals("ipvm")) {
            MiStatInterface.recordPageEnd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*取它两次DOWN的时间差，如果小于300ms忽略，*/
        long now = System.currentTimeMillis();
        // lastClickTime moves only when a key is accepted. For example, keys at 1000, 1200 and
        // 1350 ms: 1200 is swallowed (200 < 300), and 1350 passes (350 ≥ 300). This applies to
        // every key code.
        if (lastClickTime > 0 && now - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = now;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Only logs, then defers to the default handling.
        Log.v(TAG, "onKeyLongPress keyCode=" + keyCode);
        return super.onKeyLongPress(keyCode, event);
    }


}
