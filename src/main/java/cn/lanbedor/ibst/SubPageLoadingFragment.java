/*
 * Works as a loading page that sends seven preload requests through three presenters and opens a
 * destination page only after six named load points have all reported back. newInstance packs the
 * destination code, lid, cid, url and main_choose into arguments, and initData reads them back
 * before loadAppData resets the points and sends the requests. Each presenter callback marks its
 * point through loadPointEndAndGoPage, and the last one to arrive builds the destination in
 * getSubPage and adds it. isGoToSubpage stays true after that, so a later onResume replaces the
 * page with a MainFragment, while any reported error closes the whole activity.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import cn.lanbedor.ibst.Utils.NetUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import java.util.HashMap;
import java.util.List;

/**
 * 预加载页面
 */

public class SubPageLoadingFragment extends UIFragment implements SplashView,PhoneView,VipView {

    private static final String TAG = SubPageLoadingFragment.class.getSimpleName() ;

    /**
     * Destination codes passed as the "subpage" argument and matched as strings by the switch in
     * getSubPage.
     */
    public static final String HOME = "1" ; //首页
    public static final String DETAIL ="2"; //详情
    public static final String USER_CENTER ="3"; //个人信息
    public static final String BUY= "4"; //购买
    public static final String PLAYER ="5"; //点播
    public static final String SETTING= "6"; //设置
    public static final String VIP = "7" ; //VIP
    public static final String HELP = "8" ; //帮助
    public static final String BOUGHT = "9" ; //已购买
    public static final String ACTIVE = "10" ; //参加活动
    public static final String HTML = "11" ; //直接跳WEB

    /**
     * Load point name mapped to 0 while its request is pending and 1 once its callback has run;
     * navigation waits until every value is 1.
     */
    private HashMap<String, Integer> loadPointSet = new HashMap<>();
    private SplashPresenter loadPresenter ;
    private PhonePresenter phonePresenter ;
    private VipPresenter vipPresenter ;
    private String lid ,cid,url,subpage;
    /**
     * Tab index handed to MainFragment for HOME and for DETAIL without a lid; it stays 0 when the
     * argument is absent.
     */
    private int main_choose = 0 ;

    /**
     * The bundle keys here must match the ones initData reads back.
     */
    public static SubPageLoadingFragment newInstance(String subpage ,String lid , String cid ,String url ,int main_choose) {
        SubPageLoadingFragment fragment = new SubPageLoadingFragment() ;
        Bundle args = new Bundle();
        args.putString("subpage" , subpage);
        args.putString("lid" , lid);
        args.putString("cid" , cid);
        args.putString("url" , url);
        args.putInt("main_choose" , main_choose);
        fragment.setArguments(args);
        return fragment ;
    }

    /**
     * Set when the destination is built and cleared in initData; onResume reads it to tell a
     * return from the first show.
     */
    private boolean isGoToSubpage = false ;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subpageload ;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this ,view);
    }

    /**
     * 网络不可用时提示并移除本页面，参数为空时不加载
     */
    @Override
    protected void initData() {
        // With no network the dialog's click removes this page, and no request is sent.
        if(!NetUtils.isNetworkAvailable(getContext())){
            DialogUtils.getInstance(getContext()).showMesageDialog(R.string.networkerror, new ClickListener() {
                @Override
                public void onclick() {
                    removeFragment();
                }
            });
            return;
        }

        // Without arguments nothing loads, so the page stays on screen with no callbacks to move
        // it on.
        if(getArguments() == null){
            return ;
        }

        isGoToSubpage = false ;
        subpage = getArguments().getString("subpage");
        lid = getArguments().getString("lid");
        cid = getArguments().getString("cid");
        url = getArguments().getString("url") ;
        main_choose = getArguments().getInt("main_choose") ;
        loadAppData();
    }

    private void loadAppData() {
        //预请求数据

        loadPresenter = new SplashPresenterImpl(this) ;
        phonePresenter = new PhonePresenterImpl(this) ;
        vipPresenter = new VipPresenterImpl(this) ;
        // All six points are set back to 0 before any request goes out, so a callback from this
        // round cannot be overwritten by the reset.
        loadPointSet.put("active" , 0) ;
        loadPointSet.put("subject" , 0) ;
        loadPointSet.put("freelist" , 0) ;
        loadPointSet.put("price" , 0) ;
        loadPointSet.put("vip" , 0) ;
        loadPointSet.put("phone" , 0) ;
        loadPresenter.loadActive();
        loadPresenter.loadSubject();
        loadPresenter.loadFreeList();
        // statisticsVer has no load point, so its result never holds back navigation.
        loadPresenter.statisticsVer(DeviceUtils.getInstance().runCheckUUID(getContext())) ;
        loadPresenter.loadPrice(PreferencesUtility.getInstance(getContext()).getSession());
        vipPresenter.getVip(PreferencesUtility.getInstance(getContext()).getSession());
        phonePresenter.getPhone(PreferencesUtility.getInstance(getContext()).getSession());
    }

    @Override
    public void showActive(Active active) {
        loadPointEndAndGoPage("active");
    }

    @Override
    public void onSubjectSuccess(List<SubjectList> subjectLists) {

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

    /**
     * 点端控制页面跳转 如果没有加载完成 不会添加fragment
     * @param what
     */
    private void loadPointEndAndGoPage(String what) {
        // Example: after active, subject, freelist, price and vip are 1, the phone callback sets
        // the last one, the loop finds no 0, and the destination is added. Any name outside the
        // six is simply added with 1.
        loadPointSet.put(what,1) ;
        boolean isGo = true ;
        for(String key:loadPointSet.keySet()){
            if(loadPointSet.get(key) == 0){
                isGo = false ;
                break ;
            }
        }
        if(!isGo){
            return ;
        }

        UIFragment fragment = getSubPage() ;

        addFragment(fragment);

    }

    /**
     * 跳转到子页面
     */
    private UIFragment getSubPage() {
        UIFragment fragment = null ;
        isGoToSubpage = true;
        // Pops the top entry of the activity's back stack before the destination is chosen and
        // added.
        getActivity().getSupportFragmentManager().popBackStack();

        // subpage must be non-null here, because a switch on a null String throws
        // NullPointerException. An unmatched code leaves fragment null.
        switch (subpage){
            case ACTIVE : //活动
                // Uses the web address of the Active stored in preferences, not the one passed to
                // showActive.
                fragment = Html5Fragment.newInstance(PreferencesUtility.getInstance(getContext()).getActive().getWeb_url());
                break;
            case PLAYER:
                // A url takes priority over lid and cid. Both ids go through Integer.valueOf, so
                // non-numeric text throws NumberFormatException.
                if(!TextUtils.isEmpty(url)) {
                    fragment = PlayFragment.newInstance(url);
                    break;
                }else if(!TextUtils.isEmpty(lid)&&!TextUtils.isEmpty(cid)){
                    fragment = PlayFragment.newInstance(Integer.valueOf(lid),Integer.valueOf(cid));
                    break;
                }
                // 无播放参数时按已购买处理
            case BOUGHT:
                // Also reached from PLAYER. Example: subpage "5" with an empty url and an empty
                // cid falls through to here.
                if(PreferencesUtility.getInstance(getContext()).checkUserLogin()){
                    fragment = new BoughtFragment();
                }else{
                    MToast.shortToast(R.string.unLogin);
                    fragment = MainFragment.newInstance(0) ;
                }
                break;
            case BUY:
                fragment = new SoldFragment();
                break;
            case HELP:
                fragment = Html5Fragment.newInstance("http://h5.vendor.example/inis4.2/help/index.html");
                break;
            case DETAIL:
                // An empty lid sends the user to the main page with main_choose instead of a
                // detail page.
                if(TextUtils.isEmpty(lid)){
                    fragment = MainFragment.newInstance(main_choose) ;
                    break;
                }
                fragment = DetailFragment.newInstance(Integer.valueOf(lid));
                break;
            case HOME:
                fragment = MainFragment.newInstance(main_choose) ;
                break;
            case HTML:
                if(!TextUtils.isEmpty(url)){
                    fragment = Html5Fragment.newInstance(url);
                    break;
                }
                // 无地址时进入设置页
            case SETTING:
                // Also reached from HTML when url is empty.
                fragment = new SettingFragment() ;
                break ;
            case USER_CENTER:
                if(PreferencesUtility.getInstance(getContext()).checkUserLogin()){
                    fragment = new UserCenterFragment();
                }else{
                    MToast.shortToast(R.string.unLogin);
                    fragment = Html5Fragment.newInstance("http://h5.vendor.example/inis4.2/login/index.html" ,false) ;
                }
                break;
            case VIP:
                if(PreferencesUtility.getInstance(getContext()).checkUserLogin()){
                    fragment = new VIPFragment();
                }else{
                    MToast.shortToast(R.string.unLogin);
                    fragment = MainFragment.newInstance(0) ;
                }
                break;
        }

        return fragment ;
    }

    @Override
    public void onSessionOutDate() {
        // An expired session still counts as the phone point, so navigation goes on.
        loadPointEndAndGoPage("phone");
    }

    @Override
    public void showPhone(String phone) {
        loadPointEndAndGoPage("phone");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isGoToSubpage) {
            // On coming back after the destination was shown, pops the top entry again and shows a
            // fresh MainFragment.
            getActivity().getSupportFragmentManager().popBackStack();
            addFragment(new MainFragment());
        }

    }

    @Override
    public void showError(String error) {
        // A single failed request ends loading for good: the toast is shown and the hosting
        // activity is finished.
        MToast.longToast(error+" 请重启应用");
        getActivity().finish();
    }

    @Override
    public void onVipSuccess(int remain) {
        // Constants.vipDay is shared state that UserCenterFragment also writes.
        Constants.vipDay = remain ;
        loadPointEndAndGoPage("vip");
    }

    @Override
    public void bindPhoneSuccess(String phone) {

    }

    @Override
    public void onVipUnOpen() {
        // An unopened VIP still completes the vip point, with the day count set to 0.
        Constants.vipDay = 0 ;
        loadPointEndAndGoPage("vip");
    }
}
