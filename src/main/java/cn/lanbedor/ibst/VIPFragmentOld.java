/*
 * Lists purchasable VIP packages in a single horizontal row and handles ordering and paying for
 * them. initData creates three presenters, and the sold presenter loads packages with the stored
 * session, calling back showBuyList, which keeps only VIP-type entries. Clicking an item creates
 * an order if the user is logged in, otherwise it offers a web login page; showOrder passes the
 * order to a PayUtils payment, and a successful payment asks the VIP presenter to refresh
 * Constants.vipDay. The focused item is saved into the fragment arguments and refocused on
 * restore, and results of activity requests 1 to 3 trigger a purchase refresh through updateBuy.
 */
package cn.lanbedor.ibst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.VIPAdapter;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.OnPayCallback;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.SoldView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.SoldPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SoldPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.Pay.BstPay;
import cn.lanbedor.ibst.Utils.Pay.PayUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;

import java.util.List;

import org.json.JSONObject;

public class VIPFragmentOld extends UIFragment implements  SoldView, VipView, OrderView {

    @BindView(R.id.ry_vip)
    RecyclerView mRecycleView;

    private VipPresenter vipPresenter;
    private SoldPresenter buyPresenter;
    private OrderPresenter orderPresenter;
    /**
     * Last item view that gained focus, set by the adapter's focus listener; it may belong to
     * another RecyclerView, so saveStateToArguments checks its parent before using it.
     */
    private View focusView;
    /**
     * Lets the global layout listener focus the first item only once, although the listener fires
     * on every layout pass.
     */
    boolean isFirstDraw = true;

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        ButterKnife.bind(this, root);
        // One span with horizontal orientation makes a single row that scrolls sideways.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(getHoldingActivity(), 1);
        gridlayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(gridlayoutManager);
        // Keeps the RecyclerView itself from taking focus, so focus goes to its item views.
        mRecycleView.setFocusable(false);
        // Both spacing values come from R.integer.mEdgeSpace, converted to pixels by DensityUtil.
        mRecycleView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace), DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace)));
    }

    @Override
    protected void initData() {
        vipPresenter = new VipPresenterImpl(this);
        buyPresenter = new SoldPresenterImpl(this);
        orderPresenter = new OrderPresenterImpl(this);
        // The result comes back asynchronously through showBuyList, which sets the adapter.
        buyPresenter.loadSold(PreferencesUtility.getInstance(getContext()).getSession());
        // The listener is never removed; isFirstDraw makes it act only on the first layout that
        // has a child.
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before the adapter is set there is no child 0, so the flag stays true until a
                // later layout produces items.
                View mView = mRecycleView.getLayoutManager().getChildAt(0);
                if (mView != null) {
                    if (isFirstDraw) {
                        mView.requestFocus();
                        isFirstDraw = false;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void showBuyList(List<SoldList> listMeal) {
        // A new adapter is built on each call and replaces any previous one on the list.
        final VIPAdapter mAdapter = new VIPAdapter();
        for (SoldList ml : listMeal) {
            // Only lists whose typeId equals the VIP menu type are added; if none match, the row
            // stays empty.
            if (ml.getTypeId() == EnumMenu.MENU_VIP.getType()) {
                mAdapter.addDatas(ml.getSoldBuyInfoList());
            }
        }
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Pair<Sold, BuyInfo>>() {
            @Override
            public void onItemClick(View view, int position, Pair<Sold, BuyInfo> data) {
                // data.second is the BuyInfo of the clicked item; its lid identifies the order,
                // and the result arrives in showOrder.
                if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                    orderPresenter.createOrder(PreferencesUtility.getInstance(getHoldingActivity()).getSession(), data.second.getLid());
                } else {
                    DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                        /** 登录 */
                        @Override
                        public void onclick() {
                            addFragment(Html5Fragment.newInstance("http://login.example/inis4.2/login/index.html", false));
                        }
                    });
                }
            }
        });
        mAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus, int position, Object data) {
                // Each item layout must contain StretchTextViews with the ids price and name for
                // these casts to succeed.
                StretchTextView price = (StretchTextView) v.findViewById(R.id.price);
                StretchTextView name = (StretchTextView) v.findViewById(R.id.name);
                if (hasFocus) {
                    // Remembered so saveStateToArguments can record which position had focus.
                    focusView = v;
                    price.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    name.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                } else {
                    price.setTextColor(ContextCompat.getColor(getContext(), R.color.black_opaque));
                    name.setTextColor(ContextCompat.getColor(getContext(), R.color.black_opaque));
                }
                ViewUtils.scaleFocus(v,hasFocus);
            }
        });

        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void showOrder(String data, int lid) {
        // Hands the order data, the package lid and the current session to PayUtils; pay() starts
        // the payment and reports through the callback below.
        new PayUtils.Builder()
                .setContext(getContext())
                .setActivity(getHoldingActivity())
                .setFragmet(this)
                .setData(data)
                .setLid(lid)
                .setSession(PreferencesUtility.getInstance(getContext()).getSession())
                .setPayListener(new OnPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        // The VIP presenter answers through onVipSuccess or onVipUnOpen, which
                        // update Constants.vipDay.
                        vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                    }

                    @Override
                    public void onPayError(String msg) {
                        MToast.shortToast(msg);
                    }
                })
                .build()
                .pay();
    }

    @Override
    public void onVipSuccess(int day) {
        // Stored globally so other screens can read the remaining VIP days.
        Constants.vipDay = day;
    }

    @Override
    public void showError(String err) {
        MToast.shortToast(err);
    }

    @Override
    public void onVipUnOpen() {
        // Zero marks the user as having no VIP period.
        Constants.vipDay = 0;
    }

    @Override
    public void upBuySuccess(List<BuyInfo> data) {

    }

    /**
     * 恢复之前状态
     */
    @Override
    protected void restoreState() {
        // The saved adapter position becomes a child index by subtracting the first visible
        // position, e.g. ID 5 with first visible 3 gives child 2; if no such child is laid out,
        // nothing is focused.
        View v = null;
        if (getArguments() != null) {
            int id = getArguments().getInt("ID");
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition");
            v = mRecycleView.getLayoutManager().getChildAt(id - firstVisibleItemPosition);
        }
        if (v != null)
            v.requestFocus();
    }

    /**
     * 保存焦点状态
     */
    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        //focusView可能为其他recycleView
        if (getArguments() != null && focusView != null && focusView.getParent() == mRecycleView) {
            RecyclerView ry = ((RecyclerView) focusView.getParent());
            @SuppressWarnings("ConstantConditions")
            int id = ry.getLayoutManager().getPosition(focusView);
            int firstVisibleItemPosition = ((GridLayoutManager) ry.getLayoutManager()).findFirstVisibleItemPosition();
            getArguments().putInt("ID", id);
            getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a JSON string in the payCashResult extra with code and message fields;
        // purchases are refreshed only for the code "N000000", otherwise the message is shown, and
        // parse errors are printed and ignored.
        if (requestCode == 1) {
            String resultJson = data.getStringExtra("payCashResult");
            try {
                JSONObject result = new JSONObject(resultJson);
                String code = result.getString("code");
                String resultMessage = result.getString("message");
                if (code.equals("N000000")) {
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                } else {
                    MToast.shortToast(resultMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Request 2 refreshes purchases only when the result is OK and the back extra equals 1.
        if(requestCode == 2){
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                int back = bundle.getInt("back");
                if(back == 1){
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }
        }
        // Request 3 refreshes when the result is OK and the state extra is non-zero; a missing
        // extra reads as 0 and is skipped.
        if(requestCode == 3){
            if(resultCode == Activity.RESULT_OK){
                int state = data.getIntExtra("state",0);
                if(state != 0){
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }
        }
    }

    @Override
    public void onResume() {
        // On the "ipvbst" platform BstPay.OVER is set before the fragment resumes.
        switch (Constants.platform) {
            case "ipvbst":
                BstPay.OVER = true;
                break;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
