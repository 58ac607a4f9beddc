/*
 * Shows two items, About and Log out, in one horizontal row and gives the first item focus after
 * the first layout. The click handler goes by position: position 0 opens the about page in
 * Html5Fragment; any other position logs out after a confirmation dialog, but only if a user is
 * logged in, and otherwise shows a toast. A confirmed logout clears the login, posts
 * LoginExitEvent and closes this page.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.lanbedor.ibst.Adapter.SettingAdapter;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.DialogUtils;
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

/**
 * 设置页面：关于我们、退出登录
 */
public class SettingFragment extends UIFragment {

    RecyclerView mRecyclerView;
    /**
     * Set to false after the first item takes focus, so later layout passes do not move the focus
     * back to it.
     */
    boolean isFirstDraw = true;

    @Override
    protected int getLayoutId() {
        // Uses the purchased-courses layout; initView relies on it having a RecyclerView with the
        // mRecyclerView id.
        return R.layout.fragment_bought;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // One span with horizontal orientation puts every item in a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHoldingActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The list itself takes no focus, so focus lands on its items.
        mRecyclerView.setFocusable(false);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace),
                DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace)));
    }

    @Override
    protected void initData() {
        SettingAdapter adapter = new SettingAdapter();
        List<Pair<Integer, String>> items = new ArrayList<>();
        // The order matters: the click handler treats position 0 as About and every other position
        // as Log out.
        items.add(new Pair<>(R.drawable.setting_about, getString(R.string.about)));
        items.add(new Pair<>(R.drawable.setting_logout, getString(R.string.exit_login)));
        adapter.addDatas(items);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Pair<Integer, String>>() {
            @Override
            public void onItemClick(View view, int position, Pair<Integer, String> item) {
                if (position == 0) {
                    addFragment(Html5Fragment.newInstance(Constants.about));
                } else if (PreferencesUtility.getInstance(getContext()).checkUserLogin()) {
                    DialogUtils.getInstance(getContext()).showLoginExitDialog(new ClickListener() {
                        @Override
                        public void onclick() {
                            // The order is: clear the stored login, tell subscribers, then close
                            // the page.
                            PreferencesUtility.getInstance(getContext()).userLogout();
                            EventUtil.sendEvent(new Event.LoginExitEvent());
                            removeFragment();
                        }
                    });
                } else {
                    MToast.shortToast(R.string.unLogin);
                }
            }
        });
        adapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                ViewUtils.scaleFocus(view, hasFocus);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The listener stays registered and fires on every layout pass; isFirstDraw limits the
        // focus request to the first pass that finds a child.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Null until the adapter's first item has been laid out, so early passes do
                // nothing.
                View view = mRecyclerView.getLayoutManager().getChildAt(0);
                if (view != null && isFirstDraw) {
                    view.requestFocus();
                    isFirstDraw = false;
                }
            }
        });
    }
}
