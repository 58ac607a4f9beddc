/*
 * Drives a home navigation screen built for focus-based (key or remote) input. initView gives the
 * tiles focus scaling and click handlers. initData creates a NavPresenterImpl with this fragment
 * as its NavView, and showUserInfo repaints the login area from PreferencesUtility. Most tiles
 * open MainActivity with a "subpage" string extra, and login-gated tiles show a login dialog
 * first. Every click stores the clicked view in focusView so onResume can put focus back on it.
 * The banner rotates through a self-reposting Handler chain gated by TurnBanner.openTurn, which
 * onPause clears and onResume sets again.
 */
package cn.lanbedor.ibst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.NavUIData;
import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.Interface.ClickListener;
import cn.lanbedor.ibst.Interface.NavView;
import cn.lanbedor.ibst.Presenter.NavPresenter;
import cn.lanbedor.ibst.Presenter.impl.NavPresenterImpl;
import cn.lanbedor.ibst.Utils.DialogUtils;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Event;

import java.util.List;

public class NavFragment extends UIFragment implements NavView {

    private static final String TAG = NavFragment.class.getSimpleName();
    /**
     * Created in initData with this fragment as its NavView.
     */
    NavPresenter navPresenter;
    /**
     * Assigned by NavFragment_ViewBinding when ButterKnife.bind runs in initView, and set back to
     * null by its unbind; this is why the banner and subject code checks these for null before
     * using them.
     */
    ImageView bannerView,sub1View, sub2View;
    ImageView userAvaView, loginView;
    TextView userNameView;
    /**
     * Last tile the user clicked; onResume requests focus on it again so a return from
     * MainActivity or an added fragment lands on the same tile. Null until the first click.
     */
    private View focusView;
    private View contentView;

    // 首页轮播Banner和状态
    TurnBanner turnBanner;
    /**
     * Rotation state shared by showBanner, turnNavBanner, onPause and onResume. openTurn gates the
     * timer chain, curBannerIndex is the next entry to show and starts at 0, and the list is the
     * banner data handed to showBanner.
     */
    class TurnBanner {
        boolean openTurn;
        int curBannerIndex;
        List<NavUIData.NavBanner> navBannerDataList;
    }

    /**
     * Only stores position under the "choose" argument key; nothing shown in this class reads it
     * back.
     */
    public static NavFragment newInstance(int position){
        NavFragment fragment = new NavFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("choose",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // ButterKnife.bind fills the ImageView and TextView fields; showUserInfo dereferences
        // userAvaView, userNameView and loginView without null checks, so it relies on this
        // binding having run.
        ButterKnife.bind(this, view);
        contentView = view;
        // Tiles that react to focus; an id missing from the layout is skipped by the null check
        // below instead of failing.
        int[] focusIds = { R.id.index_user, R.id.index_introduce, R.id.index_introduce, R.id.index_all, R.id.index_banner, R.id.subject1, R.id.subject2 };
        View obtainingFocusView = null;
        for(int i = 0 ;i < focusIds.length; i++) {
            obtainingFocusView = view.findViewById(focusIds[i]);
            if(obtainingFocusView != null){
                obtainingFocusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Every listed tile passes its focus state with the same 1.08 factor to
                        // ViewUtils.scaleFocus, so they all react to focus alike.
                        ViewUtils.scaleFocus(view, hasFocus, 1.08f);
                    }
                });
            }
        }

        // Gives the remote a starting point: the user tile holds focus when the screen first
        // appears.
        obtainingFocusView = view.findViewById(R.id.index_user);
        if(obtainingFocusView != null){
            obtainingFocusView.requestFocus();
        }
        // Unlike the focus loop, these lookups are not null-checked, so every id must exist in
        // fragment_nav or the setOnClickListener calls below throw NullPointerException.
        View loginbtn = view.findViewById(R.id.index_btn_login);
        View userbtn = view.findViewById(R.id.index_user);
        View ywbtn = view.findViewById(R.id.index_btn_yw);
        View sxbtn = view.findViewById(R.id.index_btn_sx);
        View yybtn = view.findViewById(R.id.index_btn_yy);
        View hbbtn = view.findViewById(R.id.index_btn_hb);
        View freebtn = view.findViewById(R.id.index_btn_free);
        View allbtn = view.findViewById(R.id.index_all);
        View vipbtn = view.findViewById(R.id.index_btn_vip);
        View bannerbtn = view.findViewById(R.id.index_banner);
        View introbtn = view.findViewById(R.id.index_introduce);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler below follows the same pattern: remember the view for onResume,
                // take focus, then navigate.
                focusView = view;
                view.requestFocus();
                // Toggles the session. A logged-in user is logged out, a LoginExitEvent is posted
                // and the login area is repainted at once. Otherwise the Html5Fragment login page
                // is added.
                if(PreferencesUtility.getInstance(getContext()).checkUserLogin()) {
                    PreferencesUtility.getInstance(getContext()).userLogout();
                    EventUtil.sendEvent(new Event.LoginExitEvent());
                    showUserInfo();
                }
                else {
                    addFragment(Html5Fragment.newInstance("http://login.example/inis4.2/login/index.html",false));
                }
            }
        });

        introbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                addFragment(new IntroFragment1());
            }
        });

        // bannerView is bound to the same index_banner id, so turnNavBanner replaces this listener
        // with a gotoType-based one on its first tick.
        bannerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "10");
                startActivity(intent);
            }
        });

        userbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                // The profile subpage "3" opens only for a logged-in user; otherwise the dialog's
                // onclick callback opens the login page.
                if(PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "3");
                    startActivity(intent);
                }
                else {
                    DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {

                        @Override
                        public void onclick() {
                            addFragment(Html5Fragment.newInstance("http://login.example/inis4.2/login/index.html",false));
                        }
                    });
                }
            }
        });

        ywbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                // The subject tiles all open subpage "1" and differ only in the "type" extra: 1,
                // 2, 3 and 4 here and in the next three handlers, then 6 for the free tile and 7
                // for the all tile.
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        sxbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        yybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });

        hbbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "4");
                startActivity(intent);
            }
        });

        freebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "6");
                startActivity(intent);
            }
        });

        allbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("subpage", "1");
                intent.putExtra("type", "7");
                startActivity(intent);
            }
        });

        vipbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focusView = view;
                view.requestFocus();
                // Same login gate as the user tile, leading to subpage "7".
                if(PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("subpage", "7");
                    startActivity(intent);
                }
                else {
                    DialogUtils.getInstance(getContext()).showLoginDialog(new ClickListener() {
                        @Override
                        public void onclick() {
                            addFragment(Html5Fragment.newInstance("http://login.example/inis4.2/login/index.html",false));
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        navPresenter = new NavPresenterImpl(this);
        // NavView, which this class implements, is how the presenter reaches showBanner,
        // showSubject1, showSubject2 and showError.
        navPresenter.fetchNavConfig();
        // Paints the login area straight away, without waiting for the navigation fetch.
        showUserInfo();
    }

    @Override
    public void onPause() {
        // Clearing the flag ends the rotation: the pending Runnable sees openTurn false and
        // returns without posting another.
        if(turnBanner != null) {
            turnBanner.openTurn = false;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(turnBanner != null) {
            // Re-enables rotation and starts a new posted chain; turnNavBanner returns at once if
            // the banner list is still empty.
            turnBanner.openTurn = true;
            turnNavBanner();
        }
        if(focusView != null) {
            focusView.requestFocus();
        }
        // Repaints the login area so any login or logout done while this fragment was paused shows
        // up.
        showUserInfo();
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

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nav;
    }

    @Override
    public void showError(String error) {
        MToast.shortToast(error);
    }

    @Override
    public void showUserInfo() {
        // A logged-in state with no stored User leaves the avatar and name as they were, but the
        // button still switches to the logout image.
        boolean isUserLogin = PreferencesUtility.getInstance(getContext()).checkUserLogin();
        if(isUserLogin) {
            User user = PreferencesUtility.getInstance(getContext()).getLoginUser();
            if(user != null) {
                String headUrl = user.getHeadimgurl();
                // An empty head image URL falls back to the default avatar drawable, drawn through
                // the same bordered circle loader.
                if (TextUtils.isEmpty(headUrl)) {
                    GlideUtils.getInstance(getContext()).loadBorderCircleImageView(R.drawable.index_usertx, userAvaView);
                } else {
                    GlideUtils.getInstance(getContext()).loadBorderCircleImageView(headUrl, userAvaView);
                }
                userNameView.setText(user.getNickname());
            }

            loginView.setImageResource(R.drawable.index_btn_logout);
        } else {
            userAvaView.setImageResource(R.drawable.index_usertx);
            // Logged-out placeholder name, paired with the default avatar and the login button
            // image.
            userNameView.setText("未登录");

            loginView.setImageResource(R.drawable.index_btn_login);
        }
    }

    /// banner控制轮播
    void turnNavBanner() {
        // Each call posts one Runnable that runs 3800 ms later. The Runnable shows the current
        // entry, advances the index and calls this method again, so the chain reposts itself until
        // openTurn is cleared. The first image therefore appears only after the first delay. It
        // returns early when there is no state, rotation is off, or the list is empty.
        if(turnBanner == null || !turnBanner.openTurn) {
            return;
        }
        if(turnBanner.navBannerDataList == null || turnBanner.navBannerDataList.size() <= 0) {
            return ;
        }
        // new Handler() takes the looper of the calling thread, so the posted Runnable runs on
        // that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because onPause may have cleared the flag during the 3800 ms wait.
                if(!turnBanner.openTurn) {
                    return;
                }
                // Captured as final so the click listener made on this tick acts on this entry's
                // gotoType until the next tick replaces it.
                final NavUIData.NavBanner navBanner = turnBanner.navBannerDataList.get(turnBanner.curBannerIndex);
                if(bannerView != null) {
                    GlideUtils.getInstance(getContext()).loadImageView(navBanner.picUrl, bannerView);

                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only gotoType "7" and "10" navigate; any other value leaves the
                            // click with no effect.
                            if(navBanner.gotoType.equals("7")) {
                                focusView = view;
                                view.requestFocus();
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.putExtra("subpage", "7");
                                startActivity(intent);
                            }
                            else if(navBanner.gotoType.equals("10")) {
                                focusView = view;
                                view.requestFocus();
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.putExtra("subpage", "10");
                                startActivity(intent);
                            }
                        }
                    });
                }

                // Wraps around the current list size; with 3 banners the index goes 0, 1, 2, 0,
                // giving one image every 3800 ms.
                turnBanner.curBannerIndex = (turnBanner.curBannerIndex + 1) % turnBanner.navBannerDataList.size();
                turnNavBanner();
            }
        }, 3800);

    }

    @Override
    public void showBanner(List<NavUIData.NavBanner> navBannerDataList) {
        // A null list keeps any existing rotation unchanged. An empty list creates state, but
        // turnNavBanner stops at its size check. Every call replaces the state, so the index
        // restarts at 0.
        if(navBannerDataList != null) {
            turnBanner = new TurnBanner();
            turnBanner.openTurn = true;
            turnBanner.navBannerDataList = navBannerDataList;

            turnNavBanner();
        }
    }

    @Override
    public void showSubject1(final NavUIData.NavSubject navSubject) {
        // Loads the subject image and routes clicks to subpage "2" with that subject's lid. A null
        // subject or unbound view leaves the tile's earlier image and listener in place.
        if(navSubject != null) {
            if(sub1View != null) {
                GlideUtils.getInstance(getContext()).loadImageView(navSubject.picUrl, sub1View);
                sub1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        focusView = view;
                        view.requestFocus();

                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.putExtra("subpage", "2");
                        intent.putExtra("lid", navSubject.lid);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void showSubject2(final NavUIData.NavSubject navSubject) {
        // Same flow as showSubject1, applied to the second subject tile.
        if(navSubject != null) {
            if(sub2View != null) {
                GlideUtils.getInstance(getContext()).loadImageView(navSubject.picUrl, sub2View);
                sub2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        focusView = view;
                        view.requestFocus();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.putExtra("subpage", "2");
                        intent.putExtra("lid", navSubject.lid);
                        startActivity(intent);
                    }
                });
            }
        }

    }
}
