/*
 * Sells VIP packages on a TV-style screen and starts payment for the one the user picks. It first
 * loads prices, and only then creates the VIP, sold-list and order presenters and requests the
 * sold list, which comes back through showBuyList as a one-row horizontal list. Clicking an item
 * creates an order if the user is logged in, or shows a login dialog if not. The order result
 * starts payment through PayUtils. The payment outcome arrives either through OnPayCallback or
 * through onActivityResult, depending on the channel, and every success path shows a result dialog
 * and refreshes VIP and purchase data. The focus listener keeps focusView current, and
 * saveStateToArguments and restoreState use it to put focus back on the same item.
 */
package cn.lanbedor.ibst;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.VIPAdapter;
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
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.SoldPresenter;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SoldPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SplashPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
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

import com.selnolix.tvpay.KKPayClient;

import java.util.List;

import org.json.JSONObject;

public class VIPFragment extends UIFragment implements SoldView, VipView, OrderView, SplashView {

    @BindView(R.id.recycleView)
    RecyclerView mRecycleView;

    /**
     * Last item view that gained focus. Set only by the adapter's focus listener and read by
     * saveStateToArguments; losing focus does not clear it.
     */
    private View focusView;
    private SplashPresenter loadPresenter;
    /**
     * These three stay null until onPriceLoaded runs, yet item clicks and payment results
     * dereference them.
     */
    private VipPresenter vipPresenter;
    private SoldPresenter buyPresenter;
    private OrderPresenter orderPresenter;

    /**
     * Makes the global layout listener one-shot, so only the first layout that has a child grabs
     * focus and later relayouts don't move it.
     */
    boolean isFirstDraw = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    String vipbg_url;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId(); the result is checked for null before the
        // background image is looked up in it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        vipbg_url = "http://ipdl.vendor.example/tvpics/iqt/vip_bg_net_60.jpg";
        if (contentView != null) {
            final ImageView vipbg_view = (ImageView) contentView.findViewById(R.id.vip_bg);
            GlideUtils.getInstance(getContext()).loadImageView(vipbg_url, vipbg_view);
        }
       return contentView;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // A span count of 1 with HORIZONTAL orientation gives a single row that scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHoldingActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(gridLayoutManager);
        // The list itself takes no focus, so D-pad focus goes straight to its items.
        mRecycleView.setFocusable(false);
        // Horizontal and vertical spacing both come from R.integer.zeros, converted to pixels by
        // DensityUtil.
        mRecycleView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance()
                .getXpx(getContext(), R.integer.zeros), DensityUtil.getInstance().getXpx(getContext(), R.integer.zeros)));
    }

    @Override
    protected void initData() {
        loadPresenter = new SplashPresenterImpl(this);
        // Starts the load chain: the price result calls onPriceLoaded, which requests the sold
        // list.
        loadPresenter.loadPrice(PreferencesUtility.getInstance(getContext()).getSession());
        //首次布局完成后让第一项获取焦点
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // There is no child until showBuyList sets an adapter and a layout pass runs, so
                // earlier passes see null and leave the flag set.
                View child = mRecycleView.getLayoutManager().getChildAt(0);
                if (child != null && isFirstDraw) {
                    child.requestFocus();
                    isFirstDraw = false;
                }
            }
        });
    }

    @Override
    protected void restoreState() {
        View childAt = null;
        if(getArguments() != null) {
            int open = getArguments().getInt("ID");
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition");
            // Attached children are indexed from the first visible item, so the saved adapter
            // position minus the saved first-visible position gives the child index. For example,
            // ID 5 with first visible 3 gives getChildAt(2). Missing keys read as 0, which gives
            // index 0. An index outside the attached children returns null, and nothing gets
            // focus.
            childAt = mRecycleView.getLayoutManager().getChildAt(open - firstVisibleItemPosition);
        }
        if(childAt != null)
            childAt.requestFocus();
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        // Saves only when the focused view is a direct child of this list. The parent check also
        // guarantees the cast on the next line succeeds.
        if(getArguments() != null && focusView != null && focusView.getParent() == mRecycleView) {
            RecyclerView f = (RecyclerView) focusView.getParent();
            int focusId = f.getLayoutManager().getPosition(focusView);
            // Stored next to the position so restoreState can turn the adapter position into a
            // child index.
            int firstVisibleItemPosition = ((GridLayoutManager)f.getLayoutManager()).findFirstVisibleItemPosition();
            getArguments().putInt("ID",focusId);
            getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
        }
    }

    @Override
    public void onPriceLoaded() {
        // Runs once prices are known; loadSold's result is delivered to showBuyList.
        vipPresenter = new VipPresenterImpl(this);
        buyPresenter = new SoldPresenterImpl(this);
        orderPresenter = new OrderPresenterImpl(this);
        buyPresenter.loadSold(PreferencesUtility.getInstance(getContext()).getSession());
    }

    @Override
    public void showBuyList(List<SoldList> lists) {
        // Each call builds a fresh adapter that replaces the previous one when set on the list.
        VIPAdapter recycleAdapter = new VIPAdapter();
        for (SoldList datum : lists) {
            // Only lists whose type matches the VIP menu contribute. Several matches are appended
            // in order, and no match leaves the list empty.
            if (datum.getTypeId() == EnumMenu.MENU_VIP.getType()) {
                recycleAdapter.addDatas(datum.getSoldBuyInfoList());
            }
        }
        recycleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Pair<Sold, BuyInfo>>() {//购买项目点击
            @Override
            public void onItemClick(View itemView, int position, Pair<Sold, BuyInfo> data) {
                if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                    // Opens the payment SDK dialog before the order request; showOrder, the
                    // payment callbacks and onResume close it later.
                    PayUtils.openSDKDialog(getContext());
                    // The lid of the clicked BuyInfo identifies which package the order is for.
                    orderPresenter.createOrder(PreferencesUtility.getInstance(getHoldingActivity()).getSession(), data.second.getLid());
                } else {
                    DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                        @Override
                        public void onclick() {
                            // Either branch opens the login page in an Html5Fragment with false as
                            // its second argument.
                            if (Constants.platform.equals("ipv"))
                                addFragment(Html5Fragment.newInstance("http://iqt.vendor.example/inis4.2/login/index.html", false));
                            else {
                                addFragment(Html5Fragment.newInstance("http://iqt.vendor.example/inis4.2/login/index.html", false));
                            }
                        }
                    });
                }
            }
        });
        recycleAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View itemView, boolean hasFocus, int position, Object data) {
                // Each item layout must contain these ids, since the casts and color changes
                // assume them.
                StretchTextView priceText = (StretchTextView) itemView.findViewById(R.id.price);
                StretchTextView title = (StretchTextView) itemView.findViewById(R.id.vip_title);
                StretchTextView oriPrice = (StretchTextView) itemView.findViewById(R.id.ori_price);
                PercentFrameLayout content = (PercentFrameLayout) itemView.findViewById(R.id.item_vip);
                if (hasFocus) {
                    // Only gaining focus updates focusView, which the saved state later relies on.
                    focusView = itemView;
                    content.setSelected(true);
                    priceText.setTextColor(Color.parseColor("#FFFFFF"));
                    title.setTextColor(Color.parseColor("#226F38"));
                    oriPrice.setTextColor(Color.parseColor("#fee031"));
                } else {
                    content.setSelected(false);
                    priceText.setTextColor(Color.parseColor("#ff4343"));
                    title.setTextColor(Color.parseColor("#3954AC"));
                    oriPrice.setTextColor(Color.parseColor("#3954AC"));
                }
                // Scales the item by 1.05, with hasFocus passed so ViewUtils can tell gain from
                // loss.
                ViewUtils.scaleFocus(itemView, hasFocus, 1.05f);
            }
        });
        mRecycleView.setAdapter(recycleAdapter);
    }

    @Override
    public void showActive(Active active) {

    }

    @Override
    public void showOrder(String order, int from) {//创建订单返回
        // A response containing "err:DUP" counts as already purchased: a toast is shown, the
        // dialog is closed and no payment starts.
        if (order.contains("err:DUP")) {
            MToast.shortToast("您已购买过该课程 可重新进入应用刷新");
            PayUtils.closeSDKDialog();
        } else {
            // Otherwise the order string becomes the payment data and from becomes the lid, along
            // with the current session, and pay() hands off to the payment flow.
            PayUtils p = new PayUtils.Builder().setContext(getContext()).
                    setActivity(getHoldingActivity())
                    .setFragmet(VIPFragment.this).
                            setData(order).setLid(from).
                            setSession(PreferencesUtility.getInstance(getContext()).getSession()).
                            setPayListener(new OnPayCallback() {
                                @Override
                                public void onPaySuccess() {
                                    // Success waits 1500 ms on the main looper, then closes the
                                    // SDK dialog, shows the result and refreshes VIP and purchase
                                    // data. Those answers arrive in onVipSuccess and upBuySuccess.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayUtils.closeSDKDialog();
                                            PayUtils.openPayResultDialog(getContext());
                                            vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                                            orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                                        }
                                    }, 1500);
                                }

                                @Override
                                public void onPayError(final String msg) {
                                    // Posting to the main looper lets the dialog and toast run on
                                    // the UI thread, whichever thread calls onPayError.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayUtils.closeSDKDialog();
                                            MToast.shortToast(msg);
                                        }
                                    });
                                }
                            }).build();
            p.pay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(VIPFragment.class.getSimpleName(), "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // The request code tells which payment channel returned. Every success branch below runs
        // the same three steps: result dialog, getVip and updateBuy.
        if (requestCode == 1) {
            // The extra holds JSON with code and message fields. "N000000" means success; any
            // other code shows the message, and a parse failure is only logged, with nothing shown
            // to the user.
            String result_msg = data.getStringExtra("payCashResult");
            String msg = "";
            String code = "";
            try {
                JSONObject result_obj = new JSONObject(result_msg);
                code = result_obj.getString("code");
                msg = result_obj.getString("message");
                if (code.equals("N000000")) {
                    PayUtils.openPayResultDialog(getContext(),"开通时间可在个人中心查看哦！");
                    vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                } else {
                    MToast.shortToast(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(Constants.platform.equals("ipvkj") && requestCode == 0) {
            new KKPayClient.KKPayResult(requestCode, requestCode, data) {
                @Override
                public void onPaySucceed(String s, String s1) {
                    Log.i("onActivityResult", "onPaySucceed");
                    PayUtils.openPayResultDialog(getContext(),"开通时间可在个人中心查看哦！");
                    vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }//支付

                @Override
                public void onPayFailure(String s, String s1) {
                    Log.i("onActivityResult", "onPayFailure");
                }//失败

                @Override
                public void onPayCancel(String s, String s1) {
                    Log.i("onActivityResult", "onPayCancel");
                }//取消
            };
        } else if(requestCode == 4 && resultCode == -1){
            if(data.getExtras().getInt("back") == 1){
                PayUtils.openPayResultDialog(getContext(),"开通时间可在个人中心查看哦！");
                vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            }
        } else if(requestCode == 2 && resultCode == -1){
            if(data.getExtras().getInt("back") == 1){
                PayUtils.openPayResultDialog(getContext(),"开通时间可在个人中心查看哦！");
                vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            }
        } else if(requestCode == 3 && resultCode == -1){
            // A missing "state" extra reads as 0, so only a non-zero state counts as a successful
            // transaction.
            int transactionState = data.getIntExtra("state", 0);
            if (transactionState != 0) {
                PayUtils.openPayResultDialog(getContext(),"开通时间可在个人中心查看哦！");
                vipPresenter.getVip(PreferencesUtility.getInstance(getHoldingActivity()).getSession());
                orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            }
        }
    }

    @Override
    public void onVipSuccess(int day) {
        // Stores the day count in the static Constants.vipDay so other screens can read it;
        // onVipUnOpen resets it to 0.
        Constants.vipDay = day;
        MToast.longToast("VIP时间可在【我的—个人中心】查看");
    }

    @Override
    public void upBuySuccess(List<BuyInfo> data) {
        // Shows the same toast as onVipSuccess, so after a payment, when both refreshes succeed,
        // the message appears twice.
        MToast.longToast("VIP时间可在【我的—个人中心】查看");
    }

    @Override
    public void onVipUnOpen() {
        Constants.vipDay = 0;
    }

    @Override
    public void onResume() {
        // On the "ipvbst" platform, BstPay.OVER is set to true on every resume.
        switch (Constants.platform) {
            case "ipvbst":
                BstPay.OVER = true;
                break;
            default:
                break;
        }
        // Any SDK dialog still open when the screen comes back, for example after an external
        // payment activity, is closed 1000 ms after resume.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PayUtils.closeSDKDialog();
            }
        }, 1000);
        super.onResume();
    }

    @Override
    public void showError(String error) {
        // The error callback shared by the presenters; every error is shown as a short toast.
        MToast.shortToast(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Required by the presenter interfaces; this screen does nothing with the subject list.
     */
    @Override
    public void onSubjectSuccess(List<SubjectList> data) {

    }

    /**
     * Also required by the presenter interfaces and left empty here.
     */
    @Override
    public void onFreeListLoaded() {

    }
}
