/*
 * Drives a two-column TV screen: a menu list in ry_menu and a content grid in ry_detail. The
 * grid's adapter is swapped for the subject, free or mine page as menu rows gain focus or are
 * clicked. initView sets up both lists, then initData builds MainPresenterImpl with this fragment
 * as its MainView, asks it for the menu and registers for EventBus events; the MainView methods
 * below install the new adapters. Focus listeners record the focused row in focusView and mark the
 * matching menu row, while messageEvent moves focus between the lists. saveStateToArguments stores
 * the focused item's position in the arguments Bundle, and restoreState reads it back to refocus
 * that item.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Adapter.FreeAdapter;
import cn.lanbedor.ibst.Adapter.HRVAdapter;
import cn.lanbedor.ibst.Adapter.MenuAdapter;
import cn.lanbedor.ibst.Adapter.MineAdapter;
import cn.lanbedor.ibst.Adapter.MineRecyclerAdapter;
import cn.lanbedor.ibst.Adapter.SubjectAdapter;
import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.Interface.MainView;
import cn.lanbedor.ibst.Presenter.MainPresenter;
import cn.lanbedor.ibst.Presenter.impl.MainPresenterImpl;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.EventUtil;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Utils.ViewUtils;
import cn.lanbedor.ibst.Widget.Fragment.UIFragment;
import cn.lanbedor.ibst.Widget.RecyclerView.AutoLayoutManager;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.RecyclerView.TvRecyclerView;
import cn.lanbedor.ibst.Widget.Toast.MToast;
import cn.lanbedor.ibst.common.Constants;
import cn.lanbedor.ibst.common.Event;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends UIFragment implements MainView {

    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Menu column. requestMenu and selectMenu find a menu row by treating its child index as the
     * menu id.
     */
    @BindView(R.id.ry_menu)
    TvRecyclerView ry_menu;

    /**
     * Content grid. showSubjects, showMine and showFree each give it a fresh adapter, so whatever
     * it held before is dropped.
     */
    @BindView(R.id.ry_detail)
    TvRecyclerView ry_detail;

    @BindView(R.id.vip_btn)
    ImageView vipButton;

    @BindView(R.id.background)
    View backgroundView;

    /**
     * One adapter per page kind, rebuilt each time its page is shown. updateFree and loadMore
     * reuse mFreeAdapter, and the logout event reuses mineRecyclerAdapter, so those pages must
     * have been shown at least once first.
     */
    private SubjectAdapter mSubjectAdapter;
    private FreeAdapter mFreeAdapter;
    private MenuAdapter mMenuAdapter;
    private HRVAdapter mHRVAdapter;
    private MineRecyclerAdapter mineRecyclerAdapter;
    public  MainPresenter mPresenter;

    /**
     * Full lists from the last showFree and showSubjects calls. The adapters may hold only a first
     * page, so onLoadMore slices further pages from these.
     */
    private List<Free> mFreeList;
    private List<Pair<Subject, BuyInfo>> mSubList;

    /**
     * Page now in ry_detail, set by showSubjects, showMine and showFree. loadMore and the
     * left-focus event read it to pick the matching menu row.
     */
    private EnumMenu mPresenterType;

    /**
     * Last row that gained focus in either list. saveStateToArguments reads it before this
     * fragment is covered.
     */
    private View focusView;

    /**
     * Menu row index that the first layout pass focuses; initData overwrites it from the "choose"
     * argument.
     */
    private int choose;

    /**
     * When false, every page gets its whole list at once and the scroll listener never appends.
     */
    private boolean openBatchPrc = false;//分页加载
    /**
     * Page size for both the first page and each appended page. It is static, so all instances
     * share it.
     */
    private static int loadPageNum = 20;
    /**
     * Stops onScrolled from starting a second append while one is handled. Focusing a menu row,
     * updateFree, or an append that leaves items still to come clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Lets the global layout listener in initData focus the chosen menu row just once, although it
     * runs on every layout.
     */
    private boolean isFirstDraw = true;

    /**
     * Set by a LoginEvent and cleared by restoreState, which then sends focus to the mine menu row
     * instead of the saved item.
     */
    private boolean loginEvent = false;

    /**
     * restoreState calls this when returning from the intro screen with a menu row to jump to.
     */
    public void setChoose(int choose) {
        this.choose = choose;
    }

    /**
     * The index goes into the arguments Bundle under "choose"; initData reads it and turns
     * negative values into 0. The same Bundle later receives the keys written by
     * saveStateToArguments.
     */
    public static MainFragment newInstance(int choose) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt("choose", choose);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a single-column vertical layout for the menu. Row spacing comes from the menuSpace
     * resource, converted to pixels by DensityUtil.
     */
    private void loadRecyclerViewMenuItem() {
        AutoLayoutManager gridLayoutManager = new AutoLayoutManager(getHoldingActivity(), 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ry_menu.setLayoutManager(gridLayoutManager);
        ry_detail.setFocusable(false);
        ry_menu.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.menuSpace)));
    }

    /**
     * Builds the detail grid with 30 spans and equal edge spacing from the mEdgeSpace resource,
     * then adds the listener that appends pages.
     */
    private void loadDataForRecyclerViewGridLayout() {
        AutoLayoutManager gridLayoutManager = new AutoLayoutManager(getHoldingActivity(), 30);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ry_detail.setLayoutManager(gridLayoutManager);
        ry_detail.setFocusable(false);
        ry_detail.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace),
                DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace)));

        ry_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While an append is in progress, scroll-state changes are not passed on to the
                // base listener.
                if (isLoadingMore) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.v(TAG, "onScrolled");

                super.onScrolled(recyclerView, dx, dy);
                // Runs only with paging on and a GridLayoutManager, because
                // findLastCompletelyVisibleItemPosition belongs to that class.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager && openBatchPrc) {
                    int completelyVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    Log.v(TAG, "endCompletelyPosition=" + completelyVisibleItemPosition);
                    Log.v(TAG, "getItemCount=" + recyclerView.getAdapter().getItemCount());
                    Log.v(TAG, "isLoadingMore=" + isLoadingMore);
                    // Fires when the final adapter item is fully on screen. For example, with 20
                    // items shown, position 19 coming fully into view starts loadMore. The flag is
                    // set first so that further scroll callbacks during the append are ignored.
                    if (completelyVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1 && !isLoadingMore) {
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }
        });
    }


    /**
     * ButterKnife.bind must come first, because the setup calls after it use the bound list and
     * button fields.
     */
    @Override
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        loadRecyclerViewMenuItem();
        loadDataForRecyclerViewGridLayout();

        // The VIP button grows while focused and opens VIPFragment when clicked.
        vipButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ViewUtils.scaleFocus(v, hasFocus);
            }
        });

        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new VIPFragment());
            }
        });

        // Only the "ipvm" platform value gets the alternate main background; other values keep the
        // layout's own background.
        if (Constants.platform.equals("ipvm")) {
            backgroundView.setBackgroundResource(R.drawable.main_bg_mi);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The menu is requested before the "choose" argument is read. This works because choose is
     * used only later, by the layout listener, once menu rows exist.
     */
    @Override
    protected void initData() {
        mPresenter = new MainPresenterImpl(this);
        mPresenter.loadMenu();

        // Registration lets messageEvent receive focus, login and free-type events posted
        // elsewhere.
        EventUtil.register(this);

        if (getArguments() != null) {
            choose = getArguments().getInt("choose");
            if (choose < 0) {
                choose = 0;
            }
        }

        // Menu rows exist only after the menu adapter is set and laid out, so focus waits for a
        // layout pass where row choose is present. isFirstDraw then stops later layouts from
        // pulling focus back.
        ry_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View chooseView = ry_menu.getLayoutManager().getChildAt(choose);
                if (chooseView != null && isFirstDraw) {
                    chooseView.requestFocus();
                    isFirstDraw = false;
                }
            }
        });

        //检测阿里的

        if (Constants.platform.equals("ipv") && PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
            // Only for the "ipv" platform and a logged-in user: the stored session goes to
            // mPresenter.ckali2wx, and onCkAli2Wx handles the status string.
            String session = PreferencesUtility.getInstance(getContext()).getSession();
            mPresenter.ckali2wx(session);
        }

    }

    /**
     * id selects the menu entry: it keys the new SubjectAdapter and decides which menu row stays
     * marked while a subject has focus. The whole list is added at once even with paging on;
     * mSubList is kept for loadMore.
     */
    @Override
    public void showSubjects(List<Pair<Subject, BuyInfo>> subList, final int id) {
        mPresenterType = EnumMenu.getById(id);
        mSubjectAdapter = new SubjectAdapter(id);
        mSubjectAdapter.setFragment(this);
        mSubList = subList;
        mSubjectAdapter.addDatas(subList);
        mSubjectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Pair<Subject, BuyInfo>>() {
            @Override
            public void onItemClick(View view, int position, Pair<Subject, BuyInfo> item) {
                // Clicking opens DetailFragment for the subject's lid; the BuyInfo half of the
                // pair is not used here.
                addFragment(DetailFragment.newInstance(item.first.getLid()));
            }
        });
        mSubjectAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener<Pair<Subject, BuyInfo>>() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Pair<Subject, BuyInfo> data) {
                if (hasFocus) {
                    focusView = view;
                }
                ViewUtils.scaleFocus(view, hasFocus);
                // Keeps the owning menu row selected while focus is inside the grid and clears it
                // when focus leaves the item.
                selectMenu(EnumMenu.getById(id).getId(), hasFocus);
            }
        });

        ry_detail.setAdapter(mSubjectAdapter);
    }

    /**
     * Focusing a menu row is enough to load its page, so moving the remote's cursor down the menu
     * switches pages without a click.
     */
    @Override
    public void showMenu(final List<String> menu) {
        mMenuAdapter = new MenuAdapter();
        mMenuAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                TextView tv = view.findViewById(R.id.trade_name);
                if (hasFocus) {
                    focusView = view;
                    tv.setTextColor(getResources().getColor(R.color.menu_text_selected));
                    focusMenu(position);
                    // A new page starts with no append pending, so paging on it can begin.
                    isLoadingMore = false;
                } else {
                    tv.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        mMenuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Clicking reloads the same page through focusMenu, as focus gaining already did.
                focusMenu(position);
            }
        });
        mMenuAdapter.addDatas(menu);
        ry_menu.setAdapter(mMenuAdapter);
    }


    /**
     * The mine page is built locally from six fixed icons and the stored Active entry; no
     * presenter request is made.
     */
    private void showMine() {
        mPresenterType = EnumMenu.MENU_MINE;
        MineAdapter mineAdapter = new MineAdapter();
        // Icon order sets the click positions below: 0 account, 1 VIP, 2 settings, 3 intro, 4
        // bought, 5 help.
        List<Integer> mineRecyclerItems = new ArrayList<>();
        mineRecyclerItems.add(R.drawable.mine);
        mineRecyclerItems.add(R.drawable.vip);
        mineRecyclerItems.add(R.drawable.setting);
        mineRecyclerItems.add(R.drawable.introduce);
        mineRecyclerItems.add(R.drawable.bought);
        mineRecyclerItems.add(R.drawable.help);


        mineRecyclerAdapter = new MineRecyclerAdapter();
        mineRecyclerAdapter.addDatas(mineRecyclerItems);
        mineRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Logged-in users go to the user center, others to the login web page (opened with
                // the extra false flag).
                if (position == 0) {
                    //登录
                    //去用户中心
                    if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                        addFragment(new UserCenterFragment());
                    } else {
                        addFragment(Html5Fragment.newInstance("https://tvapp.example/inis4.2/login/index.html", false));
                    }
                }
                if (position == 1) {
                    //去vip
                    addFragment(new VIPFragment());
                }
                if (position == 2) {
                    //去设置

                    addFragment(new SettingFragment());
                }
                if (position == 3) {
                    //去简介
                    addFragment(IntroFragment1.newInstance(MainFragment.this));

                }
                // The bought list needs a login; without one, only a toast is shown.
                if (position == 4) {
                    //去已购
                    if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                        addFragment(new BoughtFragment());
                    } else {
                        //alert请登录
                        MToast.shortToast(R.string.unLogin);
                    }
                }

                if (position == 5) {
                    //去帮助页，html5
                    addFragment(Html5Fragment.newInstance("https://tvapp.example/inis4.2/help/index.html"));
                }
            }
        });
        mineRecyclerAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                if (hasFocus) {
                    focusView = view;
                }
                selectMenu(EnumMenu.MENU_MINE.getId(), hasFocus);
                ViewUtils.scaleFocus(view, hasFocus);
            }
        });

        // A raw list holding the single Active entry from preferences. The outer adapter receives
        // it, with mineRecyclerAdapter handed over under index 0.
        List userCenterList = new ArrayList();
        userCenterList.add(PreferencesUtility.getInstance(getHoldingActivity()).getActive());

        mineAdapter.addDatas(userCenterList);
        mineAdapter.addRecyclerView(0, mineRecyclerAdapter);

        mineAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                //去活动html5

                if (data instanceof Active) {
                    Active active = (Active) data;
                    addFragment(Html5Fragment.newInstance(active.getWeb_url()));
                }
            }
        });
        mineAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                // The menu row is updated before the early return below, so it is marked even when
                // the Active card takes focus.
                selectMenu(EnumMenu.MENU_MINE.getId(), hasFocus);

                if (hasFocus) {
                    focusView = view;
                    // A focused Active card is not enlarged; it still gets scaleFocus(false) when
                    // it loses focus.
                    if (data instanceof Active) {
                        return;
                    }
                }
                ViewUtils.scaleFocus(view, hasFocus);
            }
        });
        ry_detail.setAdapter(mineAdapter);
    }

    /**
     * The page has a row of three free-type tabs, mHRVAdapter, handed to mFreeAdapter under index
     * 0, and the free items, which open playback when clicked.
     */
    @Override
    public void showFree(List<Free> freeList) {
        mFreeList = freeList;
        mPresenterType = EnumMenu.MENU_FREE;
        mFreeAdapter = new FreeAdapter();

        List<Integer> hrv_items = new ArrayList<>();
        hrv_items.add(R.drawable.select03);
        hrv_items.add(R.drawable.free35);
        hrv_items.add(R.drawable.free46);

        final int size = hrv_items.size();

        mHRVAdapter = new HRVAdapter();
        mHRVAdapter.addDatas(hrv_items);
        mHRVAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                //触发update事件 freetype为index+1

                EventUtil.sendEvent(new Event.FreeTypeEvent(position % size + 1));
                // Each case swaps in the "select" image for the clicked tab and the plain image
                // for the other two. The notify call after the switch redraws all three.
                switch (position) {
                    case 0: {
                        mHRVAdapter.getmDatas().set(0, R.drawable.select03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.free35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.free46);

                        break;
                    }
                    case 1: {
                        mHRVAdapter.getmDatas().set(0, R.drawable.free03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.select35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.free46);
                        break;
                    }
                    case 2: {
                        mHRVAdapter.getmDatas().set(0, R.drawable.free03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.free35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.select46);
                        break;
                    }
                }
                mHRVAdapter.notifyItemRangeChanged(0, size);
            }
        });

        mHRVAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                selectMenu(EnumMenu.MENU_FREE.getId(), hasFocus);
                ViewUtils.scaleFocus(view, hasFocus);
            }
        });

        mFreeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Free>() {
            @Override
            public void onItemClick(View view, int position, Free item) {
                // Asks the presenter for a play URL from the item's lid and cid; onVideoUrl then
                // opens the player.
                mPresenter.getPlayUrl(item.getLid(), item.getCid());
            }
        });
        // Free items record focusView, scale, and mark the free menu row; the tab row above does
        // not set focusView.
        mFreeAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus, int position, Object data) {
                if (hasFocus) {
                    focusView = view;
                }
                ViewUtils.scaleFocus(view, hasFocus);
                selectMenu(EnumMenu.MENU_FREE.getId(), hasFocus);
            }
        });

        // With paging on, only the first page goes in: 45 items give 20, while 12 items give all
        // 12.
        if (openBatchPrc) {
            int pageNum = loadPageNum < freeList.size() ? loadPageNum : freeList.size();
            mFreeAdapter.addDatas(freeList.subList(0, pageNum));
        } else {
            mFreeAdapter.addDatas(freeList);
        }

        mFreeAdapter.addRecyclerView(0, mHRVAdapter);
        ry_detail.setAdapter(mFreeAdapter);
    }


    /**
     * Refills the existing mFreeAdapter instead of rebuilding the page, so the tab row keeps its
     * selected image. The same first-page rule as showFree applies.
     */
    @Override
    public void updateFree(List<Free> freeList) {
        Log.i(TAG, "updateFree" + freeList);
        isLoadingMore = false;
        mFreeList = freeList;
        if (openBatchPrc) {
            int pageNum = loadPageNum < freeList.size() ? loadPageNum : freeList.size();
            mFreeAdapter.updateData(freeList.subList(0, pageNum));
        } else {
            mFreeAdapter.updateData(freeList);
        }
    }

    @Override
    public void showError(String msg) {
        MToast.shortToast(msg);
    }

    /**
     * Result of the getPlayUrl call made when a free item is clicked.
     */
    @Override
    public void onVideoUrl(String videoUrl) {
        addFragment(PlayFragment.newInstance(videoUrl));
    }

    /**
     * Status values returned for the ckali2wx check.
     */
    private static final String ALI2WX_SUCCESS = "0";
    private static final String ALI2WX_NO_NEED = "1";

    @Override
    public void onCkAli2Wx(String status) {
        // Any status containing "err" is only logged. "0" opens AliRecoverFragment, and "1" leaves
        // the screen as it is.
        if (status.contains("err")) {
            Log.i(TAG, status);
            return;
        }

        if (status.equals(ALI2WX_SUCCESS)) {
            addFragment(new AliRecoverFragment());
        } else if (status.equals(ALI2WX_NO_NEED)) {

        }
    }

    /**
     * Delivered on the main thread because it touches views. The parameter is Object, so every
     * posted event arrives here and is sorted by the independent instanceof checks below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object event) {

        if (event instanceof Event.MessageEvent) {
            if (((Event.MessageEvent) event).getMessage().equals(PlayFragment.VIDEO_COMPLETION)) {

            }

        }
        if (event instanceof Event.LoginEvent) {
            Log.i(TAG, "loginEvent" + event.toString());
            // Only a flag is set here; restoreState acts on it when this fragment is shown again.
            loginEvent = true;
        }

        //freetype改变之后刷新页面
        if (event instanceof Event.FreeTypeEvent) {
            Log.i(TAG, "freeTypeEvent" + ((Event.FreeTypeEvent) event).getFreeType());
            // Reloads the free items for the chosen tab; the result comes back through updateFree.
            mPresenter.updateFree(((Event.FreeTypeEvent) event).getFreeType());
        }


        // Pressing left from an item in the grid, or from an item in a list nested one level
        // inside it, sends focus to the menu row of the current page.
        if (event instanceof Event.FocusLeftEvent) {
            View view = ((Event.FocusLeftEvent) event).getView();
            if (view.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
                requestMenu(mPresenterType.getId());
            } else if (view.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
                requestMenu(mPresenterType.getId());
            } else if (view.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }
        }

        // An item in the grid or in a nested list refocuses itself. From the menu, focus moves to
        // the first visible child of ry_detail, if it exists.
        if (event instanceof Event.FocusRightEvent) {
            View view = ((Event.FocusRightEvent) event).getView();
            Log.v(TAG, "view=" + view);
            if (view.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
                view.requestFocus();
            } else if (view.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
                view.requestFocus();
            } else if (view.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
                if (ry_detail.getChildAt(0) != null) {
                    ry_detail.getChildAt(0).requestFocus();
                }
            }
        }

        // Up and down events only log which list holds the view; focus is not changed here.
        if (event instanceof Event.FocusUpEvent) {
            View view = ((Event.FocusUpEvent) event).getView();
            Log.v(TAG, "FocusUpEvent=" + view);
            if (view.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
            } else if (view.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
            } else if (view.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }
        }

        if (event instanceof Event.FocusDownEvent) {
            View view = ((Event.FocusDownEvent) event).getView();
            Log.v(TAG, "FocusUpEvent=" + view);
            if (view.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
            } else if (view.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
            } else if (view.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }
        }

        //退出登陆
        if (event instanceof Event.LoginExitEvent) {
            mineRecyclerAdapter.notifyItemChanged(0);
        }


    }

    /**
     * Focuses the visible menu child whose index equals menuId. Nothing happens if no such child
     * exists.
     */
    private void requestMenu(int menuId) {
        View menuView = ry_menu.getChildAt(menuId);
        if (menuView != null) {
            menuView.requestFocus();
        }
    }

    /**
     * The row's selected state follows the focus passed in, so the menu shows which page owns the
     * focused grid item.
     */
    public void selectMenu(int menuId, boolean hasFocus) {
        View menuView = ry_menu.getChildAt(menuId);
        if (menuView != null) {
            menuView.setSelected(hasFocus);
        }
    }

    /**
     * The checks run in order: mine, then free, then any id no greater than MENU_ALL's id loads
     * that subject list. Other ids do nothing.
     */
    public void focusMenu(int id) {
        if (EnumMenu.MENU_MINE.getId() == id) {
            showMine();
        } else if (EnumMenu.MENU_FREE.getId() == id) {
            mPresenter.loadFree();
        } else if (EnumMenu.MENU_ALL.getId() >= id) {
            mPresenter.loadSubject(id);
        }
    }

    /**
     * Reads the keys written by saveStateToArguments; any missing int reads as 0. The focus target
     * is counted from the first visible item. For example, saved ID 14 with first visible 10 gives
     * child index 4.
     */
    @Override
    protected void restoreState() {

        Log.v(TAG, "restoreState");

        View view = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            int id = getArguments().getInt("ID");
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition");
            int parentId = getArguments().getInt("parentId");
            boolean nestView = getArguments().getBoolean("nestView");

            Log.v(TAG, "restoreState parentId=" + parentId);


            //设置了intro2时，跳转到对应的choose上
            if (getArguments().getBoolean("intro2")) {
                // Returning from the intro screen sends focus to the given menu row instead of a
                // grid item.
                int choose = getArguments().getInt("choose");
                setChoose(choose);
                requestMenu(choose);
            } else {
                // Nested case: the grid child at parentId must be a RecyclerView. A pending login
                // event instead sends focus to the mine menu row and clears the flag.
                if (nestView && ry_detail.getLayoutManager().getChildAt(parentId) instanceof RecyclerView) {
                    RecyclerView parentRecyclerView = (RecyclerView) ry_detail.getLayoutManager().getChildAt(parentId);
                    if (loginEvent) {
                        requestMenu(EnumMenu.MENU_MINE.getId());
                        loginEvent = false;
                    } else {
                        view = parentRecyclerView.getLayoutManager().getChildAt(id - firstVisibleItemPosition);
                    }
                } else {
                    view = ry_detail.getLayoutManager().getChildAt(id - firstVisibleItemPosition);
                }
            }

        }
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();

        Log.i(TAG, "saveStateToArguments");
        // The nested check and the direct check cannot both match one view. If focusView is a menu
        // row, neither runs, and the previously saved keys stay.
        if (getArguments() != null && focusView != null) {
            if (focusView.getParent().getParent() != null && focusView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "saveStateToArguments   child recyclerview");

                // focusView sits in a list that is itself an item of ry_detail. Both its position
                // in that list and that list's position in the grid are stored, so restoreState
                // can find it again.
                RecyclerView childRecyclerView = (RecyclerView) focusView.getParent();
                RecyclerView parentRecyclerView = (RecyclerView) focusView.getParent().getParent();

                int ID = childRecyclerView.getLayoutManager().getPosition(focusView);
                int firstVisibleItemPosition = ((GridLayoutManager) childRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                getArguments().putInt("ID", ID);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
                getArguments().putInt("parentId", parentRecyclerView.getLayoutManager().getPosition(childRecyclerView));

                getArguments().putBoolean("nestView", true);

                Log.v(TAG, "saveStateToArguments parentId=" + parentRecyclerView.getLayoutManager().getPosition(childRecyclerView));
            }

            // focusView is a direct grid item, so only its position and the grid's first visible
            // position are stored.
            if (focusView.getParent() != null && focusView.getParent() == ry_detail) {
                RecyclerView parentRecyclerView = (RecyclerView) focusView.getParent();
                int ID = parentRecyclerView.getLayoutManager().getPosition(focusView);
                int firstVisibleItemPosition = ((GridLayoutManager) parentRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                getArguments().putInt("ID", ID);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
                getArguments().putBoolean("nestView", false);
            }
        }

    }

    /**
     * The mine page has no paging. Free and subject pages append from the full lists kept by
     * showFree and showSubjects.
     */
    private void loadMore() {
        Log.v(TAG, "loadMore");
        if (EnumMenu.MENU_MINE.getId() == mPresenterType.getId()) {
            return;
        } else if (EnumMenu.MENU_FREE.getId() == mPresenterType.getId()) {
            onLoadMore(ry_detail, mFreeList, mFreeAdapter);
        } else if (EnumMenu.MENU_ALL.getId() >= mPresenterType.getId()) {
            onLoadMore(ry_detail, mSubList, mSubjectAdapter);
        }
    }

    /**
     * The next slice starts at the current item count. For example, with 45 items and 20 shown,
     * positions 20 to 39 are added and the flag clears. With 40 shown, the last 5 are added. With
     * 45 shown, nothing happens. In both of these last two cases the flag stays set until a menu
     * row gains focus or updateFree runs.
     */
    private void onLoadMore(RecyclerView recyclerView, List list, BaseRecyclerAdapter adapter) {
        int getItemTotal = recyclerView.getAdapter().getItemCount();
        int listSize = list.size();
        if (getItemTotal + loadPageNum < listSize) {
            adapter.append(list.subList(getItemTotal, getItemTotal + loadPageNum));
            isLoadingMore = false;
        } else if (getItemTotal >= listSize) {
            return;
        } else if (getItemTotal + loadPageNum >= listSize) {
            adapter.append(list.subList(getItemTotal, listSize));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

}
