/*
 * Lists the purchasable items other than VIP in a three-column grid and runs their purchase flow.
 * Loading happens in a chain: initData asks SplashPresenter for prices, and only onPriceLoaded
 * creates the presenter that fills the grid and the order presenter that later orders and purchase
 * refreshes use. For a logged-in user, a click on an unbought item opens a detail dialog whose
 * confirm creates an order. showOrder passes the order to PayUtils. The pay callback and
 * onActivityResult then refresh purchase state and redraw the grid on success.
 */
package cn.lanbedor.ibst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.BuyAdapter;
import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.OnPayCallback;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.SoldView;
import cn.lanbedor.ibst.Interface.SplashView;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.SoldPresenter;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SoldPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SplashPresenterImpl;
import cn.lanbedor.ibst.Utils.BitmapUtils;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.Pay.BstPay;
import cn.lanbedor.ibst.Utils.Pay.PayUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import com.selnolix.tvpay.KKPayClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SoldFragment extends UIFragment implements SoldView, OrderView, SplashView {

    /**
     * The grid is configured in loadDataForRecyclerViewGridLayout and is also read when focus is
     * saved and restored.
     */
    RecyclerView mRecycleView;

    private SoldPresenter mPresenter;

    /**
     * Created only in onPriceLoaded. The detail dialog, the pay callbacks and onActivityResult all
     * call it, so they depend on prices having loaded first.
     */
    private OrderPresenter orderPresenter;
    /**
     * Created by the first showBuyList that finds it null. Later calls keep the existing adapter
     * and its list.
     */
    private BuyAdapter mAdapter;

    private SplashPresenter loadPresenter;

    /**
     * The grid item that most recently gained focus. The adapter focus listener sets it and
     * saveStateToArguments reads it.
     */
    private View focusView;

    /**
     * The global layout listener runs on every layout pass, so this flag limits the initial focus
     * request to one.
     */
    boolean isFirstDraw = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        loadDataForRecyclerViewGridLayout();
    }

    private void loadDataForRecyclerViewGridLayout() {
        /*
        * 第二个参数为显示列数
        *
        * */
        RecyclerView.LayoutManager manager = new GridLayoutManager(getHoldingActivity(), 3);
        ((GridLayoutManager) manager).setOrientation(GridLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        // The grid itself does not take focus, so focus requests go to its item views.
        mRecycleView.setFocusable(false);

        // Both spacing arguments use the same density-scaled mBuyEdgeSpace value.
        mRecycleView.addItemDecoration(
                new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mBuyEdgeSpace), DensityUtil.getInstance().getXpx(getContext(), R.integer.mBuyEdgeSpace)));

        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getChildAt indexes the attached children, so this is the second laid-out item.
                // Nothing happens until at least two items are attached, and later passes stop
                // after the first focus request.
                View itemView = mRecycleView.getLayoutManager().getChildAt(1);
                if(itemView != null) {
                    if (isFirstDraw) {
                        itemView.requestFocus();
                        isFirstDraw = false;
                    }
                }
            }
        });
    }




    @Override
    protected void initData() {
        loadPresenter = new SplashPresenterImpl(this);
        // The grid is requested only after this price load reports back through onPriceLoaded.
        loadPresenter.loadPrice(PreferencesUtility.getInstance(getContext()).getSession());
    }


    @Override
    public void onPriceLoaded() {
        mPresenter = new SoldPresenterImpl(this);
        mPresenter.loadSold(PreferencesUtility.getInstance(getContext()).getSession());
        orderPresenter = new OrderPresenterImpl(this);
    }


    @Override
    public void showBuyList(List<SoldList> buyListList) {

        // VIP entries are dropped by comparing typeId with the MENU_VIP type. An empty input gives
        // an empty list and an empty grid.
        List<SoldList> buyListListNoVip = new ArrayList<>();
        for (SoldList soldList : buyListList){
            if (soldList.getTypeId() != EnumMenu.MENU_VIP.getType()){
                buyListListNoVip.add(soldList);
            }
        }

        if (mAdapter == null) {
            mAdapter = new BuyAdapter();
            mAdapter.setList(buyListListNoVip);
            mAdapter.setOnItemClickListener(new BuyAdapter.OnItemClickListener<Pair<Sold, BuyInfo>>() {
                @Override
                public void onItemClick(View view, Pair<Sold, BuyInfo> soldAndBuyPair) {
                        // If the user is not logged in, the login dialog opens. If getBuy() is 1,
                        // the already-bought message is shown. Otherwise the detail dialog with a
                        // confirm action opens.
                        if(PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()){
                            if(soldAndBuyPair.second.getBuy() == 1){
                                DialogUtils.getInstance(getContext()).showMesageDialog(R.string.hasbuy);
                            }else {
                                showSoldBuyInfo(soldAndBuyPair);
                            }
                        }else{
                            showLoginDialog();
                        }
                }
            });
            mAdapter.setOnFocusChangeListener(new BuyAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus, Object data) {
                    final LinearLayout shadow = (LinearLayout) v.findViewById(R.id.shadow);
                    final ImageView buyPic = (ImageView) v.findViewById(R.id.buy_pic);

                    if (hasFocus) {
                        // Stored so saveStateToArguments can record the position of this item.
                        focusView = v;

                        // Palette works asynchronously on a bitmap taken from the item image. The
                        // shadow gets the dominant color, or buy_selected when there is no
                        // dominant swatch.
                        Palette.from(BitmapUtils.getBitmapFromView(buyPic)).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                Palette.Swatch swatch = palette.getDominantSwatch();
                                if(swatch != null){
                                    shadow.setBackgroundColor(swatch.getRgb());
                                }else{
                                    shadow.setBackgroundColor(shadow.getResources().getColor(R.color.buy_selected));
                                }
                            }
                        });
                    } else {
                            // Losing focus resets the shadow to shadow_normal and does not wait
                            // for a palette.
                            shadow.setBackgroundColor(shadow.getResources().getColor(R.color.shadow_normal));
                    }
                    // Called on both gain and loss with the current focus state.
                    ViewUtils.scaleFocus(v, hasFocus);
                }
            });
            mRecycleView.setAdapter(mAdapter);
        }
    }

    private void showLoginDialog() {
            // Confirming the login dialog adds an Html5Fragment for the login page, with false as
            // its second argument.
            DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                @Override
                public void onclick() {

                    if(Constants.platform.equals("ipv")) {
                        addFragment(Html5Fragment.newInstance("http://app.example/inis4.2/login/index.html", false));
                    }else{
                        addFragment(Html5Fragment.newInstance("http://app.example/inis4.2/login/index.html",false));
                    }
                }
            });
    }

    @Override
    public void showOrder(final String bstOrder, int lid) {

        // A reply containing err:DUP ends the flow with the already-bought toast. It also closes
        // the SDK dialog opened in showSoldBuyInfo, because no payment follows.
        if (bstOrder.contains("err:DUP")){
            MToast.shortToast("您已购买过该课程 可重新进入应用刷新");
            PayUtils.closeSDKDialog();
             return;
        }

        // The builder collects the context, the host activity, this fragment, the raw order data,
        // the lid and the session, then starts payment.
        new PayUtils.Builder()
                .setContext(getContext())
                .setActivity(getHoldingActivity())
                .setFragmet(this)
                .setData(bstOrder)
                .setLid(lid)
                .setSession(PreferencesUtility.getInstance(getContext()).getSession())
                .setPayListener(new OnPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        // Closes the SDK dialog, shows the result dialog, and asks the server for
                        // fresh purchase state. upBuySuccess then redraws the grid.
                        PayUtils.closeSDKDialog();
                        PayUtils.openPayResultDialog(getContext());
                        orderPresenter.updateBuy(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                    }

                    @Override
                    public void onPayError(String message) {
                        // A failure only closes the SDK dialog and shows the message. No refresh
                        // is requested.
                        PayUtils.closeSDKDialog();
                        MToast.shortToast(message);
                    }
                })
                .build()
                .pay();

    }


    @Override
    public void showError(String errorMsg) {
        MToast.shortToast(errorMsg);
    }

    @Override
    public void upBuySuccess(List<BuyInfo> buyInfos) {
        // The returned list is not read here. Every position from 0 to the item count is marked
        // changed so the adapter rebinds the bought state.
        mAdapter.notifyItemRangeChanged(0,mAdapter.getItemCount());
    }

    @Override
    public void showActive(Active active)
    {

    }

    @Override
    public void onFreeListLoaded() {
    }

    @Override
    public void onSubjectSuccess(List<SubjectList> subjectLists) {

    }

    public void showSoldBuyInfo(final Pair<Sold, BuyInfo> data) {

        // Inflated with no parent because the dialog hosts the view.
        View buyInfo = LayoutInflater.from(getContext()).inflate(R.layout.sold_dialog_layout, null, false);

        TextView goods_name = (TextView) buyInfo.findViewById(R.id.goods_name);
        TextView goods_info = (TextView) buyInfo.findViewById(R.id.goods_info);
        TextView goods_price = (TextView) buyInfo.findViewById(R.id.goods_price);

        goods_name.setText(data.first.getName());
        goods_info.setText(data.first.getIntroduce());

        // For a price of 30, info becomes "售价： 30 元". The label holds no digits, so indexOf finds
        // the price, and both spans cover exactly "30": double size and price_color2.
        String priceString = String.valueOf(data.second.getPrice());
        String info = "售价： " + priceString + " 元";

        SpannableString priceText = new SpannableString(info);
        priceText.setSpan(new RelativeSizeSpan(2f), info.indexOf(priceString), info.indexOf(priceString) + priceString.length(), 0);
        priceText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_color2)), info.indexOf(priceString), info.indexOf(priceString) + priceString.length(), 0);

        goods_price.setText(priceText);

        // Confirming opens the SDK dialog and then creates the order. The reply arrives in
        // showOrder, or in showError.
        DialogUtils.getInstance(getContext()).showViewDialog(buyInfo, new ClickListener() {
            @Override
            public void onclick() {

                PayUtils.openSDKDialog(getContext());

                orderPresenter.createOrder
                        (PreferencesUtility.getInstance(getHoldingActivity()).getSession(), data.second.getLid());
            }
        });

    }

    @Override
    protected void restoreState() {
        // This local shadows the focusView field.
        View focusView;
        if (getArguments() != null) {
            int id = getArguments().getInt("ID");
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition");
            // getChildAt counts attached children, so the saved adapter position minus the first
            // visible position gives the child index. For example, ID 7 with first visible 3
            // selects child 4. With nothing saved, Bundle.getInt returns 0 for both, which selects
            // child 0.
            focusView =mRecycleView.getLayoutManager().getChildAt(id - firstVisibleItemPosition);
        } else {
            focusView = null;
        }
        if (null != focusView) {
            focusView.requestFocus();
        }
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        if (null != getArguments() && null != focusView) {
            // Only a view still attached directly to the grid is recorded. Otherwise the arguments
            // keep any earlier values.
            if (focusView.getParent() == mRecycleView) {
                RecyclerView recyclerView = (RecyclerView) focusView.getParent();
                int id = recyclerView.getLayoutManager().getPosition(focusView);
                int firstVisibleItemPosition = ((GridLayoutManager) recyclerView .getLayoutManager()).findFirstVisibleItemPosition();

                getArguments().putInt("ID", id);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is handled only on the ipvkj platform. The anonymous KKPayResult receives
        // the returned intent and reports through the callbacks below.
        if (Constants.platform.equals("ipvkj") && requestCode == 0) {
            new KKPayClient.KKPayResult(requestCode, requestCode, data){
                @Override
                public void onPaySucceed(String orderId, String prepayId) {
                    // 支付成功

                    Log.i("onActivityResult", "onPaySucceed");

                    PayUtils.openPayResultDialog(getContext());

                    // Same success path as the PayUtils callback: result dialog, then a
                    // purchase-state refresh.
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }


                // 以下两种情况都是出现在支付未完成或者取消时调用的。
                @Override
                public void onPayFailure(String orderId, String prepayId) {
                    Log.i("onActivityResult", "onPayFailure");
                }

                @Override
                public void onPayCancel(String orderId, String prepayId) {
                    Log.i("onActivityResult", "onPayCancel");
                }
            };
        }


        // Each request code has its own if, and no code matches more than one of them.
        if (requestCode == 1) {

            try {
                // A missing extra, malformed JSON or an absent code or message field throws. The
                // exception is only printed, and no toast is shown.
                String result = data.getStringExtra("payCashResult");
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("message");
                if(code.equals("N000000")){//交易成功
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
                else {
                    // Any other code shows the server message.
                    MToast.shortToast(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        if (requestCode == 2) {

            // Only RESULT_OK together with back equal to 1 counts as paid. Anything else does
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                int retCode = data.getExtras().getInt("back"); // 1为成功
                if (retCode == 1) {
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }
        }

        // Handled the same way as request code 2.
        if (requestCode == 4) {

            if (resultCode == Activity.RESULT_OK) {
                int retCode = data.getExtras().getInt("back"); // 1为成功
                if (retCode == 1) {
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }
        }

        if (requestCode == 3) {

            if (resultCode == Activity.RESULT_OK) {
                // A missing state extra defaults to 0 and so counts as unpaid.
                int state = data.getIntExtra("state", 0);
                // 非0视为支付成功
                if (state != 0) {
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }

        }
    }


    @Override
    public void onResume() {
        // A single-case switch: only the ipvbst platform sets BstPay.OVER.
        switch (Constants.platform) {
            case "ipvbst": {
                BstPay.OVER = true;
            }
        }
        // Runs on every resume, including the return from an activity started for a payment
        // result.
        PayUtils.closeSDKDialog();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
