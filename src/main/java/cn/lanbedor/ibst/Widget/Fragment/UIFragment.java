/*
 * Each instance inflates its view and runs initView only once, and returns that same view whenever
 * the fragment comes back. initData also runs only once per instance. When the view is destroyed,
 * saveStateToArguments marks the state as saved. The next onViewCreated clears that mark and posts
 * restoreState, so it runs after layout.
 */
package cn.lanbedor.ibst.Widget.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanbedor.ibst.Widget.AppActivity;

/**
 * A screen of an AppActivity. Its view comes from getLayoutId, then initView and initData run.
 * When another fragment covers it, saveStateToArguments records what it needs; when it comes back
 * on top (its kept view shown again), restoreState runs once the view is laid out.
 */
public abstract class UIFragment extends Fragment {

    private AppActivity mActivity;
    private boolean mStateSaved;
    private View mRootView;
    private boolean mDataLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws ClassCastException if the host is not an AppActivity.
        mActivity = (AppActivity) context;
    }

    protected AppActivity getHoldingActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept while another fragment covers this one, so the screen comes back as it was left.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView(mRootView, savedInstanceState);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A kept view goes through onViewCreated again, and this flag stops initData from running
        // twice.
        if (!mDataLoaded) {
            mDataLoaded = true;
            initData();
        }
        if (mStateSaved) {
            mStateSaved = false;
            // Posting waits until the view has been laid out, and the getView check skips the
            // restore if the view was destroyed before the post ran.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        restoreState();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        saveStateToArguments();
        super.onDestroyView();
    }

    /** Records into the arguments what restoreState needs when this fragment comes back. */
    protected void saveStateToArguments() {
        // setArguments is not allowed once the fragment's state is saved, so an empty Bundle is
        // attached only before that. An override that skips super leaves mStateSaved false, so
        // restoreState never runs.
        if (getArguments() == null && !isStateSaved()) {
            setArguments(new Bundle());
        }
        mStateSaved = true;
    }

    protected void restoreState() {
    }

    protected void addFragment(UIFragment fragment) {
        // A null fragment is ignored, just as it is in AppActivity.addFragment.
        if (fragment != null) {
            getHoldingActivity().addFragment(fragment);
        }
    }

    protected void removeFragment() {
        // When this is the last fragment, the activity finishes.
        getHoldingActivity().removeFragment();
    }

    /** @return true when this fragment handled the back key itself */
    public boolean onBackPressed() {
        return false;
    }
}
