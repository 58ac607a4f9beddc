/*
 * Hosts the app's entry screen. It reads launch URI parameters into fields, picks the first
 * fragment from a subpage code, and on early use starts background loads whose results come back
 * through the SplashView and VipView callbacks at the bottom. getFirstFragment assigns subpage and
 * lid itself, so the course detail page for lesson 2 opens. Leaving the app goes through onExit,
 * which relaunches this activity with an exit flag that onNewIntent turns into finish(). Key
 * presses closer together than DIFF milliseconds are swallowed.
 */
package cn.lanbedor.ibst;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.SplashView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.SplashPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DeviceUtils;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.AppActivity;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.List;

@SuppressWarnings("rawtypes")
public class MainActivityBackup extends AppActivity implements SplashView,VipView {

    private static final String TAG = MainActivityBackup.class.getSimpleName();

    // 退出app，退出操作在Activity中执行
    public static final String TAG_EXIT = "exit";

    /**
     * Set from the launch URI's query parameters in handleIntent; each may be null when its
     * parameter is absent.
     */
    private String subpage;
    private String url;
    private String lid;
    private String cid;

    /**
     * Tab index given to MainFragment on the HOME route; stays 0 unless the URI carries a type
     * parameter.
     */
    private int main_choose = 0;

    /**
     * Static, so every instance of this activity shares one debounce window.
     */
    private static long lastClickTime = 0L;

    //当子页面的值为以下值时，则直接跳转到相应界面。
    //为空时，跳转到主页面
    public static final String HOME = "1";
    public static final String DETAIL = "2";
    public static final String USER_CENTER = "3";
    public static final String BUY = "4";
    public static final String PLAYER = "5";
    public static final String SETTING = "6";
    public static final String VIP = "7";
    public static final String HELP = "8";
    public static final String BOUGHT = "9";
    public static final String ACTIVE = "10";

    //直接跳转到url为指定网页的Html5Fragment
    private final String HTML = "11";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.platform.equals("ipv");
    }

    @Override
    protected UIFragment getFirstFragment() {

        //固定进入课程详情页
        subpage = DETAIL;
        // With the subpage assignment above, this replaces whatever handleIntent parsed, so the
        // emptiness check below always passes and the switch takes the DETAIL branch with lesson
        // id 2.
        lid = "2";


        if(!TextUtils.isEmpty(subpage)){

            // Preloading runs only when lastUse() reports zero or less; the presenters answer
            // through this activity's callbacks such as showActive and onVipSuccess, not through
            // return values.
            if(PreferencesUtility.getInstance(this).lastUse() <= 0 ){

                SplashPresenter presenter = new SplashPresenterImpl(this);
                VipPresenter pre = new VipPresenterImpl(this);

                //加载启动画面倒计时图片
                presenter.loadActive();
                //加载极简科目
                presenter.loadSubject();

                //加载免费列表
                presenter.loadFreeList();
                //加载已购、未购列表
                presenter.loadPrice(PreferencesUtility.getInstance(this).getSession());
                pre.getVip(PreferencesUtility.getInstance(this).getSession());
                //上报版本信息
                String uuid = DeviceUtils.getInstance().runCheckUUID(this);
                presenter.statisticsVer(uuid);
            }


            switch (subpage){
                case HOME:
                    return MainFragment.newInstance(main_choose);

                case BUY:
                    return new SoldFragment();

                case DETAIL:
                    // Integer.valueOf throws NumberFormatException if lid is not a decimal
                    // integer; an empty lid calls onExit but still returns a main fragment, since
                    // a fragment must be returned.
                    if(!TextUtils.isEmpty(lid)){
                        //进入课程详情页
                        return DetailFragment.newInstance(Integer.valueOf(lid));

                    }else{
                        onExit(this);
                        return MainFragment.newInstance(main_choose);
                    }
                case USER_CENTER:
                    // Without a logged-in user, USER_CENTER and BOUGHT both show a toast and fall
                    // back to tab 0, ignoring main_choose.
                    if(PreferencesUtility.getInstance(this).checkUserLogin()){

                        return new UserCenterFragment();
                    }else{
                        MToast.shortToast(R.string.unLogin);
                        return MainFragment.newInstance(0);
                    }
                case HTML:
                    // With an empty url, onExit runs and nothing is returned here, so execution
                    // continues into the SETTING case and a SettingFragment is returned.
                    if(!TextUtils.isEmpty(url)){

                        //进入html
                        return Html5Fragment.newInstance(url);
                    }else{
                        onExit(this);
                    }
                case SETTING:
                    return new SettingFragment();
                case VIP:
                    return new VIPFragment();
                case HELP:
                    return Html5Fragment.newInstance("http://app-help.example/inis4.2/help/index.html");
                case PLAYER:
                    // If url is empty and lid or cid is missing, nothing is returned here, so
                    // execution continues into the BOUGHT case and its login check picks the
                    // fragment.
                    if(!TextUtils.isEmpty(url)){
                        //进入player页面
                        return PlayFragment.newInstance(url);

                    }else if(!TextUtils.isEmpty(lid) && !TextUtils.isEmpty(cid)){
                        return PlayFragment.newInstance(Integer.valueOf(lid),Integer.valueOf(cid));
                    }
                case BOUGHT:
                    if(PreferencesUtility.getInstance(this).checkUserLogin()){

                        return new BoughtFragment();
                    }else{
                        MToast.shortToast(R.string.unLogin);
                        return MainFragment.newInstance(0);
                    }

                // Uses the Active object last saved by showActive, so the page shown depends on
                // what was stored before this runs.
                case ACTIVE:
                    //活动界面
                    return Html5Fragment.newInstance(PreferencesUtility.getInstance(this).getActive().getWeb_url());

            }

        }

        return new MainFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent whose exit extra is true, as built by onExit, closes the activity.
        if (intent != null && intent.getBooleanExtra(TAG_EXIT, false)) {
           finish();
        }
    }

    //解析启动Intent中的参数
    @Override
    protected void handleIntent(Intent intent) {

        if(intent != null){

            Uri uri = intent.getData();

            if(uri == null){
                return;
            }

            subpage = uri.getQueryParameter("subpage");
            url = uri.getQueryParameter("url");
            lid = uri.getQueryParameter("lid");
            cid = uri.getQueryParameter("cid");
            if(!TextUtils.isEmpty(uri.getQueryParameter("type"))){

                // A non-numeric type parameter makes Integer.valueOf throw NumberFormatException.
                main_choose = Integer.valueOf(uri.getQueryParameter("type"));
            }

            Log.v(TAG,"subpage="+subpage);
            Log.v(TAG,"main_choose="+main_choose);
            Log.v(TAG,"url="+url);
        }
    }

    @Override
    protected void setupWindowAnimations() {
        super.setupWindowAnimations();
    }

    @Override
    protected void onBackTopFragment() {

        /**
         * subpage为空时显示退出对话框
         * 否则直接退出
         */
        if(TextUtils.isEmpty(subpage)){

            // A confirm dialog appears only when no subpage was given; its click callback exits
            // through the same onExit path.
            DialogUtils.getInstance(this).showExitAppDialog(new ClickListener() {
                @Override
                public void onclick() {
                    MainActivityBackup.onExit(MainActivityBackup.this);
                }

            });
        }else{
            onExit(this);
        }
    }

    /**
     * Exits by sending this activity a new intent with TAG_EXIT set; the finish itself happens in
     * onNewIntent when that intent reaches an existing instance.
     */
    public static void onExit(Context context){

        Intent intent = new Intent(context, MainActivityBackup.class);
        intent.putExtra(TAG_EXIT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.platform.equals("ipv");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are recorded only on the ipvm platform; recordPageStart here and
        // recordPageEnd in onPause must stay paired.
        if (Constants.platform.equals("ipvm")) {
            MiStatInterface.recordPageStart( this, "\u4e3b\u754c\u9762" );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.platform.equals("ipvm")) {
            MiStatInterface.recordPageEnd();
        }
    }

    private static long DIFF = 300;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        // With DIFF 300, a key at 1000 ms passes and is stored; one at 1200 ms is consumed by
        // returning true without updating lastClickTime; one at 1350 ms passes because 350 ms have
        // gone by since 1000.
        if (lastClickTime > 0 && currentTime - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = currentTime;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Log.v(TAG, "onKeyLongPress keyCode=" + keyCode);
        return super.onKeyLongPress(keyCode, event);
    }


    @Override
    public void showActive(Active active) {
        // Saved so the ACTIVE route in getFirstFragment can read its web URL.
        PreferencesUtility.getInstance(this).setActive(active);
    }

    @Override
    public void showError(String error) {

        MToast.shortToast(error);
    }

    @Override
    public void onPriceLoaded() {

    }

    @Override
    public void onFreeListLoaded() {

    }

    @Override
    public void onSubjectSuccess(List<SubjectList> subject) {

    }

    @Override
    public void onVipSuccess(int vip_day) {

        // Kept in a global constant that onVipUnOpen resets to 0.
        Constants.vipDay = vip_day;
    }

    @Override
    public void onVipUnOpen() {

        Constants.vipDay = 0;
    }
}
