/*
 * Shows one course's lesson grid, locks lessons behind purchase or VIP status, and runs the order
 * and payment flow. The course id passed in through the newInstance arguments is queried through
 * the detail presenter. showSubjectBuyInfo stores the Subject and BuyInfo pair that every later
 * step reads, unlocks all lessons when the course is bought or VIP is active, and builds or
 * refreshes the adapter. Clicking an open lesson asks the video presenter for a URL and opens the
 * player. A locked lesson leads to login or to the buy dialog, then createOrder, showOrder, the
 * payment, and updateBuy, whose result in upBuySuccess opens the lessons. Event-bus messages and
 * saved arguments carry focus and auto-play state across visits to the player.
 */
package cn.lanbedor.ibst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.DetailAdapter;
import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Bean.SubjectList;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.DetailView;
import cn.lanbedor.ibst.Interface.OnPayCallback;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.SplashView;
import cn.lanbedor.ibst.Interface.VideoUrlView;
import cn.lanbedor.ibst.Presenter.DetailPresenter;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.SplashPresenter;
import cn.lanbedor.ibst.Presenter.VideoPresenter;
import cn.lanbedor.ibst.Presenter.impl.DetailPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.SplashPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VideoPresenterImpl;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Utils.Pay.BstPay;
import cn.lanbedor.ibst.Utils.Pay.PayUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Event;

import com.selnolix.tvpay.KKPayClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DetailFragment extends UIFragment implements VideoUrlView, DetailView, OrderView, SplashView {
    /**
     * Argument key for the course id; initData, onPriceLoaded and the login event all read it back
     * to query buy info.
     */
    public static final String DETAIL_LID = "detail_lid";
    private static final String TAG = DetailFragment.class.getSimpleName();

    /**
     * Bound by ButterKnife in initView; classPic shows the focused lesson's image and
     * subjectInfoPic the course introduction image.
     */
    RecyclerView mRecyclerView;
    ImageView classPic;
    ImageView subjectInfoPic;

    private VideoPresenter videoPresenter;
    private DetailPresenter detailPresenter;
    private OrderPresenter orderPresenter;
    private SplashPresenter loadPresenter;

    /**
     * Set only in showSubjectBuyInfo; the buy dialog, the click and focus handlers, upBuySuccess
     * and restoreState all read it, so they rely on buy info having arrived. Its open count is how
     * many lessons, counted from the first, can be played.
     */
    private Subject mSelectedSubject;
    private BuyInfo mBuyInfo;

    /**
     * Gate the global layout listener: focus goes to the first grid cell once after the first
     * layout and once after each login event, then the flag is cleared.
     */
    private boolean isFirstDraw = true;
    private boolean newLogin = false;
    /**
     * Set by the video-completion event and consumed in restoreState to move focus to the next
     * lesson and auto-play it.
     */
    private boolean fromPlayBack = false;
    private boolean gotoVipUI = false;
    /**
     * Last grid cell that gained focus; saveStateToArguments turns it into a position for
     * restoreState.
     */
    private View focusView;
    private DetailAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail;
    }

    /**
     * Stores the course id in arguments; initData removes the fragment when arguments are absent,
     * so instances must be created here.
     */
    public static DetailFragment newInstance(int lid) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(DETAIL_LID, lid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Binding must come before initGridView and the focusable calls, which use the bound
        // views.
        ButterKnife.bind(this, root);
        initGridView();
        // The two images only display content and are kept out of focus, so key focus moves only
        // among grid cells.
        subjectInfoPic.setFocusable(false);
        classPic.setFocusable(false);


        // Each presenter gets this fragment as its view, so results arrive through the callback
        // methods below.
        videoPresenter = new VideoPresenterImpl(this);
        detailPresenter = new DetailPresenterImpl(this);
        orderPresenter = new OrderPresenterImpl(this);
        loadPresenter = new SplashPresenterImpl(this);


    }


    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Registered only when arguments exist, since the event handler reads the course id
            // from them.
            EventUtil.register(this);
            // Loading the price leads to onPriceLoaded, which queries the buy info again; the
            // query on the next line does not wait for it.
            loadPresenter.loadPrice(PreferencesUtility.getInstance(getContext()).getSession());
            detailPresenter.queerySubjectBuyInfo(getArguments().getInt(DETAIL_LID));
            // The listener stays attached and runs on every layout pass; the flags make it act
            // only on the first layout that has a child and on the first one after a login.
            // Example: after a LoginEvent the buy info is queried again, the adapter refreshes,
            // and the next layout focuses cell 0.
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View firstView = mRecyclerView.getLayoutManager().getChildAt(0);

                    if (firstView != null && (isFirstDraw || newLogin)) {
                        firstView.requestFocus();
                        if (isFirstDraw)
                            isFirstDraw = false;
                        if (newLogin) {
                            newLogin = false;
                        }
                    }


                }
            });
        } else {
            // Without a course id nothing can be loaded, so the fragment removes itself.
            removeFragment();
            return;
        }


    }

    @Override
    public void onPriceLoaded() {
        // Queries again once prices are known, so showSubjectBuyInfo runs again and refreshes the
        // adapter's open count.
        detailPresenter.queerySubjectBuyInfo(getArguments().getInt(DETAIL_LID));

    }


    @Override
    public void onFreeListLoaded() {

    }

    @Override
    public void onSubjectSuccess(List<SubjectList> list) {

    }

    @Override
    public void showActive(Active active) {

    }

    private void initGridView() {
        // Eight columns per row; the RecyclerView itself is not focusable, so focus lands on its
        // cells.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getHoldingActivity(), 8));
        mRecyclerView.setFocusable(false);
        // The same spacing, converted from the mSpace integer resource, is passed for both
        // decoration arguments.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mSpace), DensityUtil.getInstance().getXpx(getContext(), R.integer.mSpace)));
    }


    /**
     * Needs mSelectedSubject and mBuyInfo from showSubjectBuyInfo. The first listener opens the
     * payment SDK dialog and creates an order, whose reply comes back in showOrder; the second
     * opens the VIP screen.
     */
    private void showBuyDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.buy_dialog_layout, null, false);
        ImageView goodsPic = (ImageView) dialogView.findViewById(R.id.goods_pic);
        TextView name = (TextView) dialogView.findViewById(R.id.goods_name);
        TextView description = (TextView) dialogView.findViewById(R.id.goods_info);
        TextView price = (TextView) dialogView.findViewById(R.id.goods_price);

        GlideUtils.getInstance(this).loadImageView(mSelectedSubject.getPic_url(), goodsPic);
        name.setText(mSelectedSubject.getName());
        description.setText(mSelectedSubject.getIntroduce());

        // Only the price number inside the label is enlarged and coloured, and indexOf finds its
        // range. Example: a price of 30 gives the string 30, so both spans cover those two
        // characters and draw them at twice the size.
        String priceString = String.valueOf(mBuyInfo.getPrice());
        String priceTxt = "单品售价： " + priceString + " 元";
        SpannableString priceSpan = new SpannableString(priceTxt);
        priceSpan.setSpan(new RelativeSizeSpan(2f), priceTxt.indexOf(priceString), priceTxt.indexOf(priceString) + priceString.length(), 0);
        priceSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.price_color2)), priceTxt.indexOf(priceString), priceTxt.indexOf(priceString) + priceString.length(), 0);
        price.setText(priceSpan);

        DialogUtils.getInstance(getContext()).showViewDialog(dialogView, new ClickListener() {
            @Override
            public void onclick() {
                PayUtils.openSDKDialog(DetailFragment.this.getActivity());
                orderPresenter.createOrder(PreferencesUtility.getInstance(DetailFragment.this.getContext()).getSession(), mSelectedSubject.getLid());
            }
        }, new ClickListener() {
            @Override
            public void onclick() {
                // Records that the VIP screen was opened from this dialog.
                gotoVipUI = true;
                addFragment(new VIPFragment());
            }
        });


    }


    /**
     * Builds the cell labels 1 to total; a total of 5 gives 1, 2, 3, 4, 5, and a total of zero
     * gives an empty grid.
     */
    private ArrayList<String> getData() {
        ArrayList<String> nums = new ArrayList<String>();
        for (int i = 0; i < mSelectedSubject.getTotal(); i++) {
            nums.add(String.valueOf(i + 1));
        }
        return nums;
    }

    @Override
    public void showOrder(String orderResult, int lid) {
        Log.i(TAG, "showOrder " + orderResult);
        // A reply containing err:DUP means this course is already bought, so the SDK dialog is
        // closed and no payment starts.
        if (orderResult.contains("err:DUP")) {
            MToast.shortToast("您已购买过该课程 可重新进入应用刷新");
            PayUtils.closeSDKDialog();
            return;
        }
        // Any other reply is the order data handed to PayUtils, which pays with the session and
        // course id. Success closes the dialog, shows the result dialog and calls updateBuy, whose
        // list comes back in upBuySuccess; failure closes the dialog and shows the message.
        new PayUtils.Builder()
                .setContext(getContext())
                .setActivity(getHoldingActivity())
                .setFragmet(this)
                .setData(orderResult)
                .setLid(lid)
                .setSession(PreferencesUtility.getInstance(getContext()).getSession())
                .setPayListener(new OnPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        PayUtils.closeSDKDialog();
                        PayUtils.openPayResultDialog(getContext());
                        orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                    }


                    @Override
                    public void onPayError(String string) {
                        PayUtils.closeSDKDialog();
                        MToast.shortToast(string);
                    }
                }).build()
                .pay();
    }

    @Override
    public void showVideoUrl(String url) {

        // Each URL opens a new player fragment on top of this one.
        addFragment(PlayFragment.newInstance(url));
    }

    @Override
    public void showError(String error) {
        MToast.shortToast(error);
    }

    /**
     * Scans the updated purchase list; an entry marked bought (buy == 1) whose lid matches this
     * course opens every lesson and redraws the grid so the adapter uses the new open count.
     */
    @Override
    public void upBuySuccess(List<BuyInfo> list) {
        for (BuyInfo buyInfo : list) {
            if (buyInfo.getBuy() == 1)
                if (buyInfo.getLid() == mSelectedSubject.getLid()) {
                    mSelectedSubject.setOpen(mSelectedSubject.getTotal());
                    mAdapter.setOpen(mSelectedSubject.getOpen());
                    mAdapter.notifyDataSetChanged();
                }
        }
    }


    @Override
    public void showSubjectBuyInfo(Pair<Subject, BuyInfo> pair) {
        // Replaces the stored pair on every call; this is the only place either field is set.
        mSelectedSubject = pair.first;
        mBuyInfo = pair.second;

        GlideUtils.getInstance(this).loadImageView(mSelectedSubject.getIntroduce_pic(), subjectInfoPic);

        // Bought, VIP days left or VIP not yet expired: unlock every lesson
        if (mBuyInfo.getBuy() == 1 || Constants.vipDay > 0 || mBuyInfo.getViptill() > System.currentTimeMillis() / 1000) {
            // Open is set to the total, so a total of 12 makes every position below 12 playable.
            mSelectedSubject.setOpen(mSelectedSubject.getTotal());

        }


        // The adapter and its listeners are built once; later calls, such as after a login or a
        // price reload, only push the new open count.
        if (mAdapter == null) {
            mAdapter = new DetailAdapter();


            mAdapter.setOpen(mSelectedSubject.getOpen());

            mAdapter.addDatas(getData());

            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(View itemView, int position, String s) {
                    // Positions are zero-based and lessons one-based: with open 3, positions 0 to
                    // 2 play lessons 1 to 3, and position 3 leads to login or buying.
                    if (mSelectedSubject.getOpen() > position) {
                        String session = PreferencesUtility.getInstance(getContext()).getSession();
                        videoPresenter.getVideoUrl(Constants.platform, mSelectedSubject.getLid(), position + 1, session);

                    } else {
                        // A logged-in user goes straight to the buy dialog; otherwise a login
                        // dialog appears, and confirming it opens the login page in a web
                        // fragment.
                        boolean checkLogined = PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin();
                        if (checkLogined) {
                            showBuyDialog();
                        } else {
                            DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                                @Override
                                public void onclick() {
                                    if (Constants.platform.equals("ipv")) {
                                        addFragment(Html5Fragment.newInstance("http://app.example/inis4.2/login/index.html", false));
                                    } else {
                                        addFragment(Html5Fragment.newInstance("http://app.example/inis4.2/login/index.html", false));
                                    }

                                }
                            });

                        }
                    }
                }
            });

            mAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View item, boolean hasFocus, int pos, Object obj) {
                    TextView textView = (TextView) item.findViewById(R.id.id_num);
                    if (hasFocus) {
                        // Without a context it returns early, leaving the text colour and scale
                        // unchanged.
                        if (getContext() == null) {
                            return;
                        }
                        // The preview URL is the subject's single_url plus the one-based lesson
                        // number and .png; focus on position 0 loads image 1.
                        GlideUtils.getInstance(getContext()).loadImageView(mSelectedSubject.getSingle_url() + (pos + 1) + ".png", classPic);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        // Kept for saveStateToArguments; losing focus does not clear it.
                        focusView = item;
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.text_blue));
                    }
                    ViewUtils.scaleFocus(item, hasFocus);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // The existing adapter keeps its cells and listeners; only the open count changes.
            mAdapter.setOpen(mSelectedSubject.getOpen());
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Puts focus back on the saved cell. The child index is the saved position minus the first
     * visible position, because getChildAt counts only laid-out children. Example: after a
     * finished video, saved position 4 with firstVisible 0 and a total of 10 becomes 5, so child 5
     * gets focus and lesson 6 plays.
     */
    @Override
    protected void restoreState() {
        Log.v(TAG, "restoreState");

        View item = null;
        int pos = 0;

        if (getArguments() != null) {
            pos = getArguments().getInt("id");

            // The last lesson has no successor, so at pos == total - 1 the auto-play flag is
            // cleared and focus returns to the same cell.
            if (fromPlayBack && pos < (mSelectedSubject.getTotal() - 1)) {
                pos += 1;
            } else {
                fromPlayBack = false;
            }

            int firstVisible = getArguments().getInt("firstVisible");

            item = mRecyclerView.getLayoutManager().getChildAt(pos - firstVisible);
        }

        if (item != null) {
            item.requestFocus();
            // After a video finished, start the next lesson automatically
            if (fromPlayBack) {
                fromPlayBack = false;
                // myLid is a one-based lesson number passed as the lesson argument; the course id
                // comes from mSelectedSubject.
                int myLid = pos + 1;
                // A separate thread waits one second before asking for the next lesson's URL.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            String session = PreferencesUtility.getInstance(getContext()).getSession();
                            videoPresenter.getVideoUrl(Constants.platform, mSelectedSubject.getLid(), myLid, session);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();

        Log.i(TAG, "saveStateToArguments");

        // Only cells that are direct children of the grid are saved; the positions go into
        // arguments because restoreState reads them from there.
        if (getArguments() != null && focusView != null && mRecyclerView != null) {
            if (focusView != null && focusView.getParent() == mRecyclerView) {
                Log.v(TAG, "saveStateToArguments   child recyclerView");
                RecyclerView parent = (RecyclerView) focusView.getParent();
                int pos = parent.getLayoutManager().getPosition(focusView);
                int firstVisible = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

                getArguments().putInt("id", pos);
                getArguments().putInt("firstVisible", firstVisible);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult " + requestCode);
        // Request code 0 on the ipvkj platform goes to a KKPayClient result object, whose success
        // callback shows the result dialog and refreshes purchases.
        if (Constants.platform.equals("ipvkj") && requestCode == 0) {
            new KKPayClient.KKPayResult(requestCode, requestCode, data) {
                @Override
                public void onPaySucceed(String s, String s1) {
                    Log.i("onActivityResult", "onPaySucceed");
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }

                @Override
                public void onPayFailure(String s, String s1) {
                    Log.i("onActivityResult", "onPayFailure");
                }

                @Override
                public void onPayCancel(String s, String s1) {
                    Log.i("onActivityResult", "onPayCancel");
                }
            };
        }
        // Code 1 carries a JSON string; only the code N000000 counts as success, any other code
        // shows the returned message, and a parse error is only logged.
        if (requestCode == 1) {
            String cashPayResult = data.getStringExtra("payCashResult");
            try {
                JSONObject jsonObject = new JSONObject(cashPayResult);
                String resultcode = jsonObject.getString("code");
                String message = jsonObject.getString("message");

                if (resultcode.equals("N000000")) {
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                } else {
                    MToast.shortToast(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Codes 2 and 4 need RESULT_OK and a back extra of 1 before purchases are refreshed.
            Bundle extras = data.getExtras();
            int back = extras.getInt("back");
            if (back == 1) {

                PayUtils.openPayResultDialog(getContext());

                orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            }

        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            int back = extras.getInt("back");
            if (back == 1) {
                PayUtils.openPayResultDialog(getContext());
                orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
            }

        } else {
            // Code 3 treats any non-zero state extra as success; a missing extra defaults to 0 and
            // does nothing.
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                int state = data.getIntExtra("state", 0);
                if (state != 0) {
                    PayUtils.openPayResultDialog(getContext());
                    orderPresenter.updateBuy(PreferencesUtility.getInstance(getContext()).getSession());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        // Every resume closes the payment SDK dialog, after the platform check below.
        String platformJudge = Constants.platform;
        int flag2 = -1;
        // The hash case only narrows the match and equals confirms it, so only the exact platform
        // ipvbst sets BstPay.OVER.
        switch (platformJudge.hashCode()) {
            case -1181858892:
                if (platformJudge.equals("ipvbst")) {
                    flag2 = 0;
                    break;
                }
                break;
        }
        switch (flag2) {
            case 0:
                BstPay.OVER = true;
                break;
        }
        PayUtils.closeSDKDialog();
        super.onResume();
    }

    /**
     * Delivered on the main thread. A video-completion message only sets fromPlayBack, which
     * restoreState acts on; a login event sets newLogin and queries buy info again, so the grid
     * refreshes and the first cell is refocused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object event) {
        if (event instanceof Event.MessageEvent) {
            if (((Event.MessageEvent) event).getMessage().equals(PlayFragment.VIDEO_COMPLETION)) {
                fromPlayBack = true;
            }
        }
        if (event instanceof Event.LoginEvent) {
            newLogin = true;
            detailPresenter.queerySubjectBuyInfo(getArguments().getInt(DETAIL_LID));
        }
    }
}
