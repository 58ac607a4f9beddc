/*
 * Shows the logged-in user's profile: avatar, nickname, bound phone, a QR image, total VIP days,
 * and remaining days for three lines. initData checks the login first. It then fills the values
 * kept in preferences at once and puts "加载中" in the four VIP labels. Three presenter requests are
 * sent with the session, and their callbacks replace the placeholders. A user who is not logged in
 * only sees a toast, and the page is removed.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.PhoneView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.PhonePresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.PhonePresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DateUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import java.util.List;

public class UserCenterFragment extends UIFragment implements PhoneView,VipView ,OrderView{

    /**
     * The view fields are filled by ButterKnife.bind in initView through
     * UserCenterFragment_ViewBinding, and unbind sets them back to null.
     */
    @BindView(R.id.head)
    ImageView head ;
    @BindView(R.id.name)
    StretchTextView name ;
    @BindView(R.id.vip)
    StretchTextView vip ;
    @BindView(R.id.vip1)
    StretchTextView vip1 ;
    @BindView(R.id.vip2)
    StretchTextView vip2 ;
    @BindView(R.id.vip3)
    StretchTextView vip3 ;
    /**
     * Bound to R.id.phone even though the field is named boundPhone.
     */
    @BindView(R.id.phone)
    StretchTextView boundPhone ;
    @BindView(R.id.boundQrCode)
    ImageView boundQrCode ;


    private PhonePresenter phonePresenter ;
    private VipPresenter vipPresenter ;
    private OrderPresenter orderPresenter ;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center ;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this ,view);
    }

    @Override
    protected void initData() {

        phonePresenter = new PhonePresenterImpl(this) ;
        vipPresenter = new VipPresenterImpl(this) ;
        orderPresenter = new OrderPresenterImpl(this) ;

        // Every request and view update depends on this check, so no call is made with a missing
        // session.
        if( PreferencesUtility.getInstance(getContext()).checkUserLogin()){
            phonePresenter.getPhone(PreferencesUtility.getInstance(getContext()).getSession());
            vipPresenter.getVip(PreferencesUtility.getInstance(getContext()).getSession());
            orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            String url = PreferencesUtility.getInstance(getContext()).getLoginUser().getHeadimgurl();
            // An empty or null avatar address falls back to the bundled head drawable.
            if(TextUtils.isEmpty(url)){
                GlideUtils.getInstance(getContext()).loadImageView(R.drawable.head,head);
            }else {
                GlideUtils.getInstance(getContext()).loadImageView(url,head);
            }
            name.setText(PreferencesUtility.getInstance(getContext()).getLoginUser().getNickname());
            // The QR image address carries the current session, so the image follows the logged-in
            // session.
            GlideUtils.getInstance(getContext()).loadImageView("http://www.vendor.example/apiv3.aspx?func=2&se=" + PreferencesUtility.getInstance(getContext()).getSession() ,boundQrCode);
            // The placeholders stay until onVipSuccess, onVipUnOpen or upBuySuccess replace them;
            // on an error they remain.
            vip.setText("加载中");
            vip1.setText("加载中");
            vip2.setText("加载中");
            vip3.setText("加载中");

        }else{
            MToast.shortToast(R.string.unLogin);
            removeFragment();
        }
    }

    @Override
    public void showPhone(String phone) {
        // TextUtils.isEmpty also covers null, so a missing phone shows the unbound text.
        if(TextUtils.isEmpty(phone)){
            boundPhone.setText(R.string.unbound);
        }else{
            boundPhone.setText(phone);
        }
    }

    @Override
    public void onSessionOutDate() {
        // Only clears the login in preferences; the views already filled stay as they are.
        PreferencesUtility.getInstance(getHoldingActivity()).userLogout();

    }

    @Override
    public void onVipSuccess(int remain) {
        // Writes the same global day count the loading page sets.
        Constants.vipDay = remain ;
        vip.setText("剩余"+remain+"天");
    }

    @Override
    public void bindPhoneSuccess(String phone) {

    }

    @Override
    public void showError(String error) {
        MToast.shortToast(error);
    }

    @Override
    public void showOrder(String orderNo, int result) {

    }

    @Override
    public void upBuySuccess(List<BuyInfo> list ) {

        // Each counter starts at 0 and only lids 1, 4 and 6 set one of them. A later entry with
        // the same lid overwrites an earlier one, and any other lid is ignored. list must be
        // non-null for the loop.
        int price2233 = 0 ;
        int price4455 = 0 ;
        int price8877 = 0 ;
        for(BuyInfo info : list){
            if(info.getLid() == 1){
                price2233= DateUtil.getRemainDayByTS(info.getViptill());
            }
            if(info.getLid() == 4){
                price4455=DateUtil.getRemainDayByTS(info.getViptill());
            }
            if(info.getLid() == 6){
                price8877=DateUtil.getRemainDayByTS(info.getViptill());
            }

        }

        // Example: a list holding only lid 4, whose viptill gives 12 days, shows "剩余12天" in vip2
        // and the unopen text in vip1 and vip3. Any count of 0 or below counts as unopened.
        if(price2233>0){
            vip1.setText("剩余"+price2233+"天");
        }else{
            vip1.setText(R.string.vip_unopen);
        }

        if(price4455>0){
            vip2.setText("剩余"+price4455+"天");
        }else{
            vip2.setText(R.string.vip_unopen);
        }

        if(price8877>0){
            vip3.setText("剩余"+price8877+"天");
        }else{
            vip3.setText(R.string.vip_unopen);
        }
    }

    @Override
    public void onVipUnOpen() {
        Constants.vipDay = 0 ;
        vip.setText(R.string.vip_unopen);
    }
}
