/*
 * Shows a horizontal single-row list of two entries ("login" and "unlogin") and acts as the view
 * for three presenters that finish a login once a session arrives. When onSessionSuccess gets a
 * session, it asks the VIP presenter for membership and the order presenter to update purchases,
 * then records the login in preferences. The VIP callbacks write the day count into the shared
 * static Constants.vipDay. A successful purchase update broadcasts a LoginEvent and closes the
 * fragment. Focus goes to the first list item once, on the first layout pass that has a child.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.AliLoginAdapter;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.LoginAliView;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Presenter.LoginAliPresenter;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Presenter.VipPresenter;
import cn.lanbedor.ibst.Presenter.impl.LoginAliPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.OrderPresenterImpl;
import cn.lanbedor.ibst.Presenter.impl.VipPresenterImpl;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Event;

import java.util.ArrayList;
import java.util.List;

public class ALiLoginFragment extends UIFragment implements LoginAliView, VipView, OrderView {


    RecyclerView mRecycleView;
    /**
     * Limits the global layout listener to a single focus request; the listener itself stays
     * registered and runs on every layout pass.
     */
    boolean isFirstDraw = true;
    /**
     * Holds the item view that most recently gained focus; it is updated only on gain, never
     * cleared on loss.
     */
    private View focusView;
    private LoginAliPresenter mLoginPresenter;
    private OrderPresenter orderPresenter;
    private VipPresenter mVipPresenter;
    private AlertDialog alertDialog;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // A span count of 1 with horizontal orientation lays the items out as one row that scrolls
        // sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHoldingActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.setFocusable(false);
        mRecycleView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace),
                DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace)));
    }

    private String TAG = ALiLoginFragment.class.getSimpleName();

    @Override
    protected void initData() {
        // Each presenter gets this fragment as its view, so their results come back through the
        // callbacks below.
        mLoginPresenter = new LoginAliPresenterImpl(this);
        mVipPresenter = new VipPresenterImpl(this);
        orderPresenter = new OrderPresenterImpl(this);
        mRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The null check waits until the adapter has laid out at least one child; layouts
                // before that leave isFirstDraw true.
                View view = mRecycleView.getLayoutManager().getChildAt(0);
                if (view != null && isFirstDraw) {
                    view.requestFocus();
                    isFirstDraw = false;
                }
            }
        });
        setAdapter();
    }

    private void setAdapter() {
        AliLoginAdapter aliLoginAdapter = new AliLoginAdapter();
        List<String> aliLoginDatas = new ArrayList<>();
        // List order sets the positions the click handler switches on: index 0 is "login", index 1
        // is "unlogin", so clicking the second item closes the fragment.
        aliLoginDatas.add("login");
        aliLoginDatas.add("unlogin");
        aliLoginAdapter.addDatas(aliLoginDatas);
        aliLoginAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int posion, String message) {
                switch (posion) {
                    case 0:


                        break;
                    case 1:
                        removeFragment();
                        break;
                }
            }
        });
        aliLoginAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int i, Object o) {
                if (b) {
                    focusView = view;
                }
                // Called for both gain and loss, so the item's scale follows the focus state
                // either way.
                ViewUtils.scaleFocus(view, b);
            }
        });

        mRecycleView.setAdapter(aliLoginAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alilogin;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onVipSuccess(int day) {
        // Stored in a static shared across the app rather than in this fragment.
        Constants.vipDay = day;

    }


    @Override
    public void showError(String messgae) {
        MToast.shortToast(messgae);

    }

    @Override
    public void onVipUnOpen() {
        // A user without an active VIP is recorded as having 0 days.
        Constants.vipDay = 0;

    }

    @Override
    public void upBuySuccess(List<BuyInfo> buyInfos) {
        // The purchase list is not read; success alone triggers the login broadcast and then
        // closes the fragment.
        EventUtil.sendEvent(new Event.LoginEvent());
        removeFragment();
    }

    @Override
    public void onSessionSuccess(String session) {
        // The same session token feeds both presenter requests and is then saved via
        // registerLogin.
        mVipPresenter.getVip(session);
        orderPresenter.updateBuy(session);
        PreferencesUtility.getInstance(getContext()).registerLogin(session);

    }

    @Override
    public void onUserInfoSuccess(User userInfo) {
        PreferencesUtility.getInstance(getHoldingActivity()).setLoginUser(userInfo);
    }

    @Override
    public void showOrder(String orderNo, int totalAmount) {

    }
}
