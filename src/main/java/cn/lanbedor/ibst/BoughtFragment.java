/*
 * Lists purchased subjects in a five-column grid and opens a DetailFragment for the clicked one.
 * initData takes the list from DM.queryBought, drops later entries whose lid was already seen, and
 * hands the result to the adapter. The first real item gets focus on the first layout pass.
 * saveStateToArguments and restoreState share state through the fragment arguments: they store the
 * focused item's adapter position and the first visible position, so focus returns to the same
 * child when the fragment comes back.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.BoughtAdapter;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.SJ.DM;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.AutoLayoutManager;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoughtFragment extends UIFragment {


    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    boolean isFirstDraw = true;
    private View focusView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bought;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        AutoLayoutManager layoutManager = new AutoLayoutManager(getHoldingActivity(), 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusable(false);
        // The first spacing argument uses the edge value and the second the item value.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace),
                DensityUtil.getInstance().getXpx(getContext(), R.integer.mSpace)));
    }

    @Override
    protected void initData() {
        BoughtAdapter adapter = new BoughtAdapter();

        List<Subject> subjects = DM.getInstance().queryBought();
        // set.add returns false for an lid already seen, so the first occurrence is kept and order
        // is preserved; lids A, B, A become A, B.
        Set<Object> set = new HashSet<>();
        List<Subject> subjectsUniq = new ArrayList<>();
        for (Subject s : subjects) {
            if (set.add(s.getLid())) {
                subjectsUniq.add(s);
            }
        }

        adapter.addDatas(subjectsUniq);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Subject>() {
            @Override
            public void onItemClick(View view, int posion, Subject message) {
                addFragment(DetailFragment.newInstance(message.getLid()));
            }
        });
        adapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int i, Object message) {
                if (b) {
                    focusView = view;
                }
                ViewUtils.scaleFocus(view, b);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // When the adapter has a header, it takes child 0, so the first real item is child 1.
        final int focusPosition = adapter.haveHeaderView() ? 1 : 0;

        // This listener stays registered; isFirstDraw together with the null check makes it
        // request focus once, when the target child first exists.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = mRecyclerView.getLayoutManager().getChildAt(focusPosition);
                if (view != null && isFirstDraw) {
                    view.requestFocus();
                    isFirstDraw = false;
                }
            }
        });
    }

    @Override
    protected void restoreState() {

        View view = null;
        if (getArguments() != null) {
            int id = getArguments().getInt("ID");
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition");
            // getChildAt indexes the laid-out children rather than adapter positions, so the first
            // visible position is subtracted; a saved ID of 12 with first visible 10 gives child
            // 2. Missing keys read as 0.
            view = mRecyclerView.getLayoutManager().getChildAt(id - firstVisibleItemPosition);
        }
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        if (getArguments() != null) {
            // Saves only when the remembered view is a direct child of this list, so a stale or
            // foreign view is skipped.
            if (focusView != null && focusView.getParent() == mRecyclerView) {
                RecyclerView parentView = (RecyclerView) focusView.getParent();
                int position = parentView.getLayoutManager().getPosition(focusView);
                // The cast requires the layout manager to be a GridLayoutManager.
                int firstVisibleItemPosition = ((GridLayoutManager) parentView.getLayoutManager()).findFirstVisibleItemPosition();
                getArguments().putInt("ID", position);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
            }

        }
    }

}
