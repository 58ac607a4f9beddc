/*
 * Each success callback starts the next request, so the steps always run in one order: token, user
 * info, session, then the VIP and purchase requests, started back to back. The fragment closes
 * only in upBuySuccess. The VIP answer only sets Constants.vipDay, and it may arrive before or
 * after the page has closed.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;

import cn.lanbedor.ibst.Bean.Access_token;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.LoginPresenter;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.LoginPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DeviceUtils;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Event;

import java.util.List;

/**
 * 网页页面（登录、帮助、活动）：与 Html5Ali2WxFragment 同一个 WebView 和 JS 接口，
 * 登录页交回 code 后依次取 access_token、用户信息、session，再取 VIP 和已购，最后发出登录事件并关闭
 */
public class Html5Fragment extends Html5Ali2WxFragment implements VipView, OrderView {

    private LoginPresenter loginPresenter;
    private VipPresenter vipPresenter;
    private OrderPresenter orderPresenter;
    /**
     * Kept between callbacks because onUserInfoSuccess needs its openid; it is null until
     * onAccesstokenSuccess has run.
     */
    private Access_token accessToken;

    /**
     * The one-argument form always shows loading.
     */
    public static Html5Fragment newInstance(String url) {
        return newInstance(url, true);
    }

    public static Html5Fragment newInstance(String url, boolean showLoading) {
        Html5Fragment fragment = new Html5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showLoading", showLoading);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        // Created after super.initData, and each presenter is given this fragment, so all their
        // results come back to the callbacks below.
        loginPresenter = new LoginPresenterImpl(this);
        vipPresenter = new VipPresenterImpl(this);
        orderPresenter = new OrderPresenterImpl(this);
    }

    @Override
    public void onAccesstokenSuccess(Access_token access_token) {
        accessToken = access_token;
        loginPresenter.getUserInfo(access_token);
    }

    @Override
    public void onUserInfoSuccess(User user) {
        PreferencesUtility.getInstance(getHoldingActivity()).setLoginUser(user);
        // The device id from DeviceUtils is made and stored on its first use, so the same id goes
        // with every later login from this install.
        loginPresenter.getSession(accessToken.getOpenid(), DeviceUtils.getInstance().runCheckUUID(getContext()), Constants.platform);
    }

    @Override
    public void onSessionSuccess(String session) {
        // The session is stored before the VIP and purchase requests start, so it is already saved
        // if either of them fails.
        PreferencesUtility.getInstance(getContext()).registerLogin(session);
        vipPresenter.getVip(session);
        orderPresenter.updateBuy(session);
    }

    @Override
    public void onVipSuccess(int day) {
        Constants.vipDay = day;
    }

    @Override
    public void onVipUnOpen() {
        // Resets to 0, so a VIP day count from an earlier login does not stay in place.
        Constants.vipDay = 0;
    }

    @Override
    public void upBuySuccess(List<BuyInfo> buyInfos) {
        // The login event is posted before the page is removed, and closing follows the purchase
        // answer alone, not the VIP answer.
        EventUtil.sendEvent(new Event.LoginEvent());
        removeFragment();
    }

    @Override
    public void showOrder(String orderNo, int lid) {
    }

    @Override
    public void showError(String error) {
        MToast.shortToast(error);
    }

    @Override
    public void onAli2WxSuccess(String data) {
    }
}
