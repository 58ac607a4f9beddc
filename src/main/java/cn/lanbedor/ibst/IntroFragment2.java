/*
 * Shows the second page of an introduction screen: six selectable tiles plus a left-edge view,
 * built for D-pad focus navigation. Focusing a tile enlarges it, and focus reaching the left-edge
 * view replaces this page with IntroFragment1. Clicking a tile first removes this page, then acts
 * on the holding activity. In MainActivity it writes a "choose" menu id into the fragment given to
 * newInstance; in NavActivity it starts MainActivity with "subpage"/"type" extras. The VIP tile
 * also checks login first and offers a login dialog when the user is not logged in.
 */
package cn.lanbedor.ibst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;

public class IntroFragment2 extends UIFragment {
    private static final String TAG = IntroFragment2.class.getSimpleName();
    private View contentView;
    private View focusView;
    /**
     * Fragment supplied at creation; tile clicks hand their "choose" arguments to it, and it is
     * passed on to IntroFragment1 when moving left. It stays null when the no-argument newInstance
     * is used.
     */
    private Fragment mFromFragment;

    public static IntroFragment2 newInstance(Fragment fromFragment) {
        IntroFragment2 fragment = new IntroFragment2();
        fragment.mFromFragment = fromFragment;
        return fragment;
    }

    public static IntroFragment2 newInstance() {
        IntroFragment2 fragment = new IntroFragment2();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        contentView = view;
        bindPageView();
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        // Only binds ButterKnife; the tiles themselves are looked up by id in bindPageView.
        ButterKnife.bind(this, v);
    }

    void bindPageView() {
        // getLayoutId must inflate a layout holding all seven ids, otherwise a lookup returns null
        // and the listener setup below fails.
        View goLeft_view = contentView.findViewById(R.id.go_left);
        View yw1_view = contentView.findViewById(R.id.introduce_yw1);
        View yw2_view = contentView.findViewById(R.id.introduce_yw2);
        View sx1_view = contentView.findViewById(R.id.introduce_sx1);
        View sx2_view = contentView.findViewById(R.id.introduce_sx2);
        View yy_view = contentView.findViewById(R.id.introduce_yy);
        View vip_view = contentView.findViewById(R.id.introduce_vip);

        // Only the six tiles get the scale-on-focus behaviour; the left-edge view is left out
        // because gaining focus there navigates away instead.
        View[] views = new View[]{yw1_view, yw2_view, sx1_view, sx2_view, yy_view, vip_view};
        for (int i = 0; i < views.length; i++) {
            views[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ViewUtils.scaleFocus(v, hasFocus, 1.05f);
                }
            });
        }
        goLeft_view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus arrives, so losing focus on this view does nothing; the 3
                // is passed to IntroFragment1 unchanged.
                if(hasFocus){
                    removeFragment();
                    addFragment(IntroFragment1.newInstance(mFromFragment, 3));
                }
            }
        });
        // Requested after the focus listeners are attached, so the first tile is scaled as soon as
        // the page shows and D-pad movement starts from it.
        yw1_view.requestFocus();


        yw1_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is removed before the activity check, so it closes in every case; if
                // the holding activity is neither MainActivity nor NavActivity the click does
                // nothing else.
                removeFragment();
                if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                    Bundle args = new Bundle();
                    args.putBoolean("intro2", true);//二次跳转
                    args.putInt("choose", EnumMenu.MENU_CHINESE.getId());

                    // The arguments reach mFromFragment only when it is a MainFragment; otherwise
                    // the bundle is built and dropped.
                    if (mFromFragment != null && (mFromFragment instanceof MainFragment)) {
                        mFromFragment.setArguments(args);
                    }

                } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {
                    // Tile-to-value mapping used by all five subject tiles: both Chinese tiles
                    // send type "1" and MENU_CHINESE, both math tiles "2" and MENU_MATH, the
                    // English tile "3" and MENU_ENGLISH.
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "1");
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
        // Behaves exactly like the first Chinese tile, so both lead to the same menu and type.
        yw2_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                    Bundle args = new Bundle();
                    args.putBoolean("intro2", true);//二次跳转
                    args.putInt("choose", EnumMenu.MENU_CHINESE.getId());

                    if (mFromFragment != null && (mFromFragment instanceof MainFragment)) {
                        mFromFragment.setArguments(args);
                    }

                } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "1");
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        });
        // Math tile; the second math tile below repeats this handler exactly.
        sx1_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                    Bundle args = new Bundle();
                    args.putBoolean("intro2", true);//二次跳转
                    args.putInt("choose", EnumMenu.MENU_MATH.getId());

                    if (mFromFragment != null && (mFromFragment instanceof MainFragment)) {
                        mFromFragment.setArguments(args);
                    }

                } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "1");
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
        sx2_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                    Bundle args = new Bundle();
                    args.putBoolean("intro2", true);//二次跳转
                    args.putInt("choose", EnumMenu.MENU_MATH.getId());

                    if (mFromFragment != null && (mFromFragment instanceof MainFragment)) {
                        mFromFragment.setArguments(args);
                    }

                } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "1");
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
        // English tile; same steps as the others with the English menu id and type "3".
        yy_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
                if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                    Bundle args = new Bundle();
                    args.putBoolean("intro2", true);//二次跳转
                    args.putInt("choose", EnumMenu.MENU_ENGLISH.getId());

                    if (mFromFragment != null && (mFromFragment instanceof MainFragment)) {
                        mFromFragment.setArguments(args);
                    }

                } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "1");
                    intent.putExtra("type", "3");
                    startActivity(intent);
                }
            }
        });
        vip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the subject tiles, the page is removed before the login check, so it is
                // gone whether or not the user is logged in.
                removeFragment();
                if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                    if (getHoldingActivity().getClass().equals(MainActivity.class)) {
                        // Inside MainActivity the VIP page opens in place; from NavActivity,
                        // MainActivity is started with subpage "7" and no "type" extra.
                        addFragment(new VIPFragment());
                    } else if (getHoldingActivity().getClass().equals(NavActivity.class)) {

                        Intent i7 = new Intent(getContext(), MainActivity.class);
                        i7.putExtra("subpage", "7");
                        startActivity(i7);
                    }
                } else {
                    // When not logged in, a login dialog is shown; its callback opens the login
                    // web page in an Html5Fragment with the flag set to false.
                    DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                        @Override
                        public void onclick() {
                            String url = "http://app.example/inis4.2/login/index.html";
                            addFragment(Html5Fragment.newInstance(url, false));
                        }
                    });

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_intro2;
    }

    @Override
    protected void initData() {

    }

    /**
     * This override, saveStateToArguments and onStop only delegate to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Focus is restored to focusView, when one is held, before the base class resume runs.
        if (focusView != null) {
            focusView.requestFocus();
        }
        super.onResume();
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
