/*
 * Gates entry to the app on a set of startup loads, after first checking that the network is
 * available. initData registers each load point as pending in loadPointSet and fires the requests.
 * Every presenter callback marks its point done through loadPointEndAndGoPage, which calls goHome
 * once when no point is pending. The splash point finishes immediately when the active flag is
 * off, or else after a delay that follows the flash image load. Errors show a toast and close the
 * activity without going home.
 */
package cn.lanbedor.ibst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.PhoneView;
import cn.lanbedor.ibst.Interface.SplashView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.PhonePresenter;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.PhonePresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SplashPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DeviceUtils;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Utils.NetUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListenerAdapter;
import com.dangbei.euthenia.ui.IAdContainer;

import java.util.HashMap;
import java.util.List;

public class SplashFragment extends UIFragment implements SplashView, PhoneView, VipView{
    private static final String TAG = SplashFragment.class.getSimpleName();

    private SplashPresenter loadPresenter;
    private PhonePresenter phonePresenter;
    private VipPresenter vipPresenter;

    /**
     * Maps each load point name to 0 (pending) or 1 (done). Only names added here are tracked.
     */
    private HashMap<String, Integer> loadPointSet = new HashMap<>();

    /**
     * Static, so it is readable without an instance and persists across instances. It is false
     * while loading and becomes true when goHome is triggered.
     */
    public static boolean isSplashFinish = false;

    ImageView flash_bg;

    public static SplashFragment newInstance(){
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
    }

    /**
     * Ensures goHome runs at most once per fragment.
     */
    private boolean isRunHome = false;

    /**
     * Posts the delayed completion of the splash point. onDestroy clears it.
     */
    private final Handler flashHandler = new Handler();

    @Override
    protected void initData() {
        // Without a network the dialog removes this fragment. No points are registered and no load
        // starts.
        if(!NetUtils.isNetworkAvailable(getContext())){
            DialogUtils.getInstance(getContext()).showMesageDialog(R.string.networkerror, new ClickListener() {
                @Override
                public void onclick() {
                    removeFragment();
                }
            });
            return;
        }

        // The ad load point exists only on ipvqt19, so other platforms never wait for it.
        if(Constants.platform.equals("ipvqt19")){
            initDangbeiAD();
            loadPointSet.put("dangbei", 0);
        }

        // Reset because the static flag may still be true from an earlier splash.
        isSplashFinish = false;

        // Every point is registered before its request is issued.
        loadPointSet.put("active", 0);
        loadPointSet.put("subject", 0);
        loadPointSet.put("freelist", 0);
        loadPointSet.put("price", 0);
        loadPointSet.put("vip", 0);
        loadPointSet.put("phone", 0);
        loadPointSet.put("splash", 0);

        loadPresenter = new SplashPresenterImpl(this);
        phonePresenter = new PhonePresenterImpl(this);
        vipPresenter = new VipPresenterImpl(this);

        loadPresenter.loadActive();
        loadPresenter.loadSubject();
        loadPresenter.loadFreeList();
        loadPresenter.loadPrice(PreferencesUtility.getInstance(getContext()).getSession());
        vipPresenter.getVip(PreferencesUtility.getInstance(getContext()).getSession());
        phonePresenter.getPhone(PreferencesUtility.getInstance(getContext()).getSession());
        // statisticsVer has no load point, so going home does not wait for it.
        loadPresenter.statisticsVer(DeviceUtils.getInstance().runCheckUUID(getContext()));
    }

    // 所有加载点都完成后进入首页
    private void loadPointEndAndGoPage(String point){
        // Unregistered names are ignored. For example, ad callbacks on a platform other than
        // ipvqt19 change nothing.
        if(loadPointSet.get(point) == null){
            return;
        }
        loadPointSet.put(point , 1);

        // Repeated calls for the same point are harmless: the flag just stays at 1. goHome runs
        // only once, even if another callback arrives after all points are done.
        boolean goNext = true;
        // One pending point is enough to keep the splash waiting.
        for(String key : loadPointSet.keySet()){
            if(loadPointSet.get(key) == 0){
                goNext = false;
                break;
            }
        }
        if(goNext && !isRunHome) {
            isRunHome = true;
            isSplashFinish = true;
            goHome();
        }
    }

    @Override
    public void onVipSuccess(int daysLeft) {
        Constants.vipDay = daysLeft;
        loadPointEndAndGoPage("vip");
    }

    @Override
    public void onVipUnOpen() {
        Constants.vipDay = 0;
        loadPointEndAndGoPage("vip");
    }

    @Override
    public void showActive(Active active)
    {
        // When active is closed, the splash point completes right away and no flash image is
        // loaded.
        loadPointEndAndGoPage("active");

        if(!active.getOpen()){
            loadPointEndAndGoPage("splash");
        }

        PreferencesUtility.getInstance(getHoldingActivity()).setActive(active);
        if (active.getOpen()) {
            // After the image loads into flash_bg, the splash point waits 3000 ms. On ipvqt19 it
            // waits 8000 ms when a new splash ad container reports isBeforeDisplaying.
            GlideUtils.getInstance(this).loadNoThumbImage
                    (active.getFlash_url(), flash_bg, new Runnable() {
                        @Override
                        public void run() {
                            long waitTime;
                            waitTime = 3000;
                            if (Constants.platform.equals("ipvqt19")) {

                                IAdContainer container = DangbeiAdManager.getInstance().createSplashAdContainer(getHoldingActivity());
                                if (container.isBeforeDisplaying()) { //有当贝广告
                                    waitTime = 8000;
                                }
                            }
                            flashHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPointEndAndGoPage("splash");
                                }
                            }, waitTime);
                        }
                    });
        }
    }

        private void initDangbeiAD(){

            IAdContainer adContainer = DangbeiAdManager.getInstance().createSplashAdContainer(getHoldingActivity());

            // Triggered, skipped, closed, finished and failed each complete the ad point.
            // onDisplaying only logs and onTerminated does nothing.
            adContainer.setOnAdDisplayListener(new OnAdDisplayListenerAdapter() {

                public void onDisplaying() {
                    Log.i(TAG, "dangbei ad  onDisplaying");
                }

                public void onTriggered() {
                    Log.i(TAG, "dangbei ad onTriggered");
                    loadPointEndAndGoPage("dangbei");
                }

                public void onSkipped() {
                    Log.i(TAG, "dangbei ad onSkipped");
                    loadPointEndAndGoPage("dangbei");
                }

                public void onClosed() {
                    Log.i(TAG, "dangbei ad onClosed");
                    loadPointEndAndGoPage("dangbei");
                }

                public void onTerminated() {

                }

                public void onFinished() {
                    Log.i(TAG, "dangbei ad onFinished");
                    loadPointEndAndGoPage("dangbei");
                }

                public void onFailed(Throwable throwable) {
                    Log.i(TAG, "dangbei ad onFailed -- " + throwable.getMessage());
                    loadPointEndAndGoPage("dangbei");
                }
            });

            if(adContainer != null) {

                adContainer.open();
            }
        }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void showError(String errorMsg) {
        // No load point is marked. The host activity finishes instead.
        MToast.longToast(errorMsg + " 请重启应用");
        getActivity().finish();
    }

    @Override
    public void onSubjectSuccess(List<SubjectList> subjectLists)
    {
        loadPointEndAndGoPage("subject");
    }

    @Override
    public void onFreeListLoaded() {
        loadPointEndAndGoPage("freelist");
    }

    @Override
    public void onPriceLoaded() {
        loadPointEndAndGoPage("price");
    }

    @Override
    public void onSessionOutDate() {
        // An expired session logs the user out but still completes the phone point, so startup
        // continues.
        PreferencesUtility mPreferencesUtility = PreferencesUtility.getInstance(getHoldingActivity());
        mPreferencesUtility.userLogout();
        loadPointEndAndGoPage("phone");
    }

    @Override
    public void showPhone(String phone)
    {
        //未登录也需要进入
        loadPointEndAndGoPage("phone");
    }

    @Override
    public void bindPhoneSuccess(String bindPhoneSuccess)
    {

    }

    @Override
    public void onDestroy() {
        // Removes a pending splash runnable so it cannot mark a point after destroy.
        flashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goHome() {
        // Records the last-use time, starts NavActivity, and finishes the host so back does not
        // return to the splash.
        PreferencesUtility.getInstance(getContext()).setLastUseTime();
        startActivity(new Intent(getHoldingActivity(), NavActivity.class));
        getHoldingActivity().finish();
    }
}
