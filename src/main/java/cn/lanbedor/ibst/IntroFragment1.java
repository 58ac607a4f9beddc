/*
 * Runs a three-page intro as a focus-driven slideshow, then hands off to IntroFragment2. One view
 * shows the image for the current page. Focus landing on the left or right edge view steps the
 * page back or forward, and resetPage redraws and moves focus back to the middle. Stepping past
 * page three removes this fragment and adds IntroFragment2, passing the same originating fragment.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Widget.Fragment.UIFragment;

public class IntroFragment1 extends UIFragment {
  private static final String TAG = IntroFragment1.class.getSimpleName();
  private View contentView;

  private Fragment mFromFragment;

  private int currentPageNo = 1;//当前页面序号1-3，4时进入下一介绍页

  public static IntroFragment1 newInstance(Fragment fromFragment) {
    IntroFragment1 fragment = new IntroFragment1();
    fragment.mFromFragment = fromFragment;
    return fragment;
  }

  /**
   * A pageNo outside 1..4 shows no image and binds no listeners. A pageNo of 4 swaps straight to
   * IntroFragment2 as soon as the view is created.
   */
  public static IntroFragment1 newInstance(Fragment fromFragment, int pageNo) {
    IntroFragment1 fragment = new IntroFragment1();
    fragment.mFromFragment = fromFragment;
    fragment.currentPageNo = pageNo;
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_intro1;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    contentView = view;
    resetPage();
    bindPageView();
  }

  @Override protected void initView(View rootView, Bundle savedInstanceState) {
    ButterKnife.bind(this, rootView);
  }

  @Override protected void initData() {
  }

  void bindPageView() {
    if (currentPageNo < 1 || currentPageNo > 3) {
      return;
    }
    View leftView = contentView.findViewById(R.id.go_left);
    View rightView = contentView.findViewById(R.id.go_right);
    // Each time focus reaches the left edge it goes back one page. resetPage then returns focus to
    // middle_block, so the next left move lands on the edge again and fires once more.
    leftView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          if (currentPageNo <= 1) {
            return;
          }
          currentPageNo--;
          resetPage();
        }
      }
    });
    rightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // The bound is 4 rather than 3 so that page 3 can step to 4, which triggers the handoff
          // in resetPage.
          if (currentPageNo >= 4) {
            return;
          }
          currentPageNo++;
          resetPage();
        }
      }
    });
  }

  /**
   * 根据当前页码切换页面
   */
  void resetPage() {
    if (currentPageNo < 1 || currentPageNo > 3) {
      // Only 4 causes the handoff. Any other out-of-range value returns without changing the
      // screen.
      if (currentPageNo == 4) {
        removeFragment();
        addFragment(IntroFragment2.newInstance(mFromFragment));
      }
      return;
    }

    View pageContentView = contentView.findViewById(R.id.introduce1);
    int[] ids = {
        R.drawable.introduce1, R.drawable.introduce2, R.drawable.introduce3
    };
    // Page numbers start at 1 and the array at 0, so page 2 maps to index 1, which is introduce2.
    int index = currentPageNo - 1;
    pageContentView.setBackgroundResource(ids[index]);

    // focus
    contentView.findViewById(R.id.middle_block).requestFocus();
  }

  @Override public void onPause() {
    super.onPause();
  }

  private View focusView;

  @Override public void onResume() {
    if (focusView != null) {
      focusView.requestFocus();
    }
    super.onResume();
  }

  @Override protected void saveStateToArguments() {
    super.saveStateToArguments();
  }

  @Override public void onStop() {
    super.onStop();
  }
}
