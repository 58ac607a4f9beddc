/*
 * Shows a two-pane TV screen: a vertical menu list (ry_menu) on the left and a detail grid
 * (ry_detail) whose adapter is replaced each time a menu entry is chosen. initData creates the
 * presenter with this fragment as its view and asks for the menu. Focusing or clicking a menu
 * entry runs focusMenu, which either builds the "mine" page locally or asks the presenter for free
 * or subject lists; the MainView callbacks then build adapters from the lists they receive. Long
 * lists go into the adapter one page at a time, and a scroll listener appends more pages through
 * loadMore. Focus moves between the panes through bus events handled in messageEvent, and the last
 * focused item is written into the arguments so restoreState can focus it again.
 */
package cn.lanbedor.ibst;

import android.os.Bundle;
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

/**
 * Implements MainView so the presenter created in initData can hand back menus, item lists, play
 * URLs and error messages to this fragment.
 */
public class MainFragmentBackup extends UIFragment implements MainView {

    /**
     * Stores the menu index under "choose"; initData reads it, turns a negative value into 0, and
     * focuses that menu child on the first layout.
     */
    public static MainFragmentBackup newInstance(int choose) {
        MainFragmentBackup mainFragment = new MainFragmentBackup();
        Bundle args = new Bundle();
        args.putInt("choose", choose);
        mainFragment.setArguments(args);
        return mainFragment;
    }

    private static final String TAG = MainFragmentBackup.class.getSimpleName();

    // number of items shown per page when batch loading is on
    private static int loadPageNum = 20;

    /**
     * ry_menu and ry_detail are bound by ButterKnife in initView, so they are null until initView
     * has run.
     */
    @BindView(R.id.ry_menu)
    TvRecyclerView ry_menu;

    @BindView(R.id.ry_detail)
    TvRecyclerView ry_detail;

    @BindView(R.id.vipButton)
    ImageView vipButton;

    View backgroundView;

    private MenuAdapter mMenuAdapter;

    /**
     * Identifies which menu's content ry_detail currently shows; loadMore and the left-focus
     * handler both read it.
     */
    private EnumMenu mPresenterType;


    private MainPresenter mPresenter;

    private FreeAdapter mFreeAdapter;

    private HRVAdapter mHRVAdapter;


    private SubjectAdapter mSubjectAdapter;


    private List<Free> mFreeList;


    /**
     * Holds the whole subject list, while mSubjectAdapter holds only the pages appended so far;
     * onLoadMore copies further slices from here.
     */
    private List<Pair<Subject, BuyInfo>> mSubList;
    /**
     * The last item that gained focus in either pane; saveStateToArguments works out its position
     * from its parent views.
     */
    private View focusView;

    private MineRecyclerAdapter mineRecyclerAdapter;

    private int choose;
    // when true, the detail list is filled page by page while scrolling
    private boolean openBatchPrc = true;
    // true while a page is being appended
    private boolean isLoadingMore = false;

    /**
     * onGlobalLayout runs after every layout pass, so this flag limits the initial menu focus to
     * the first time the chosen child exists.
     */
    private boolean isFirstDraw = true;
    /**
     * Set when a LoginEvent arrives; restoreState reads and clears it to send focus to the mine
     * menu entry instead of the saved item.
     */
    private boolean loginEvent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Gives ry_menu a vertical AutoLayoutManager and spacing between entries; it also sets
     * ry_detail non-focusable, as the grid setup does too.
     */
    private void loadRecyclerViewMenuItem() {
        LinearLayoutManager linearLayoutManager = new AutoLayoutManager(getHoldingActivity(), RecyclerView.VERTICAL);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        ry_menu.setLayoutManager(linearLayoutManager);

        ry_detail.setFocusable(false);

        ry_menu.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.menuSpace)));

    }

    private void loadDataForRecyclerViewGridLayout() {

        // The manager is kept as a GridLayoutManager because the scroll listener and
        // saveStateToArguments cast ry_detail's layout manager to that type.
        GridLayoutManager gridLayoutManager = new AutoLayoutManager(getHoldingActivity(), 30);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ry_detail.setLayoutManager(gridLayoutManager);

        ry_detail.setFocusable(false);

        ry_detail.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace),
                DensityUtil.getInstance().getXpx(getContext(), R.integer.mEdgeSpace)));

        // Drives paging: when the last loaded item becomes fully visible, the next page is
        // appended.
        ry_detail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll-state changes are not passed to the base class while a page is being
                // appended.
                if (isLoadingMore) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.v(TAG, "onScrolled");
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    if (openBatchPrc) {
                        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int endCompletelyPosition = manager
                                .findLastCompletelyVisibleItemPosition();
                        Log.v(TAG, "endCompletelyPosition=" + endCompletelyPosition);
                        Log.v(TAG, "getItemCount=" + recyclerView.getAdapter().getItemCount());
                        Log.v(TAG, "isLoadingMore=" + isLoadingMore);
                        // Fires when the last adapter position is completely visible, for example
                        // position 19 of 20 loaded items. The flag is set before loadMore so
                        // further onScrolled calls during the same scroll do not start another
                        // append.
                        if (endCompletelyPosition == recyclerView.getAdapter().getItemCount() - 1 && !isLoadingMore) {
                            isLoadingMore = true;
                            loadMore();
                        }
                    }
                }
            }
        });

    }


    /**
     * Binding has to come first, because both setup methods and the listeners below use the bound
     * views.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        loadRecyclerViewMenuItem();

        loadDataForRecyclerViewGridLayout();

        vipButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ViewUtils.scaleFocus(view, b);

            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new VIPFragment());
            }
        });
        if (Constants.platform.equals("ipvm")){
            backgroundView.setBackgroundResource(R.drawable.main_bg_mi);
        }

    }

    @Override
    public void onCkAli2Wx(String url) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initData() {

        // The presenter must exist before loadMenu and before any menu focus, since focusMenu and
        // loadMore call into it.
        mPresenter = new MainPresenterImpl(this);

        mPresenter.loadMenu();

        // Registers this fragment on the event bus so that messageEvent receives focus, login and
        // filter events.
        EventUtil.register(this);

        if (getArguments() != null) {
            choose = getArguments().getInt("choose");
            if (choose < 0) choose = 0;
        }
        // Menu children only exist after layout, so focus is requested from a layout listener.
        // getChildAt(choose) returns null until that many children are attached, in which case
        // nothing happens and the next layout pass tries again.
        ry_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = ry_menu.getLayoutManager().getChildAt(choose);
                if (view != null) {
                    if (isFirstDraw) {
                        view.requestFocus();
                        isFirstDraw = false;
                    }
                }
            }
        });
        }

    /**
     * Builds a new SubjectAdapter for each call, keeps the full list in mSubList, and loads only
     * the first page when batching is on.
     */
    @Override
    public void showSubjects(final List<Pair<Subject, BuyInfo>> subjects, final int id) {

        mPresenterType = EnumMenu.getById(id);

        mSubjectAdapter = new SubjectAdapter(id);

        mSubList = subjects;

        if (openBatchPrc) {
            // Takes min(loadPageNum, size) items: a list of 45 gives items 0 to 19, and a list of
            // 12 gives all 12 without running past the end of subList.
            mSubjectAdapter.addDatas(subjects.subList(0, loadPageNum < subjects.size() ? loadPageNum : subjects.size()));
        } else {
            mSubjectAdapter.addDatas(subjects);
        }

        mSubjectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Pair<Subject, BuyInfo>>() {
            @Override
            public void onItemClick(View v, int position, Pair<Subject, BuyInfo> data) {
                // Opens the detail page for the subject in the clicked pair, identified by its
                // lid.
                addFragment(DetailFragment.newInstance(data.first.getLid()));

            }
        });

        mSubjectAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener<Pair<Subject, BuyInfo>>() {
            @Override
            public void onFocusChange(View v, boolean b, int position, Pair<Subject, BuyInfo> data) {
                if (b) {
                    focusView = v;
                }

                ViewUtils.scaleFocus(v, b);

                // Keeps the owning menu entry marked as selected while focus is inside the detail
                // grid, and clears the mark when focus leaves.
                selectMenu(EnumMenu.getById(id).getId(), b);

            }
        });

        ry_detail.setAdapter(mSubjectAdapter);

    }

    /**
     * Every menu entry reacts to both focus and click by loading its content, so moving the D-pad
     * down the menu already switches the detail pane.
     */
    @Override
    public void showMenu(List<String> menus) {
        mMenuAdapter = new MenuAdapter();

        mMenuAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int position, Object data) {
                TextView title = view.findViewById(R.id.trade_name);
                if (b) {
                    focusView = view;
                    title.setTextColor(getResources().getColor(R.color.text_selected));

                    focusMenu(position);

                    // Clears the paging flag so that the newly shown list can page even if the
                    // previous list's last append left the flag set.
                    isLoadingMore = false;

                } else {
                    title.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

        mMenuAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                focusMenu(position);
            }
        });
        mMenuAdapter.addDatas(menus);

        ry_menu.setAdapter(mMenuAdapter);
    }

    /**
     * Builds the "mine" page without the presenter. A MineAdapter holds the saved Active record
     * and nests mineRecyclerAdapter, a row of six tiles, at position 0.
     */
    private void showMine() {

        mPresenterType = EnumMenu.MENU_MINE;

        MineAdapter adapter = new MineAdapter();
        // The order of these drawables fixes the click positions below: 0 mine, 1 vip, 2 setting,
        // 3 bought, 4 help, 5 meal.
        List<Integer> datas = new ArrayList<>();
        datas.add(R.drawable.mine);
        datas.add(R.drawable.vip);
        datas.add(R.drawable.setting);
        datas.add(R.drawable.bought);
        datas.add(R.drawable.help);
        datas.add(R.drawable.meal);
        mineRecyclerAdapter = new MineRecyclerAdapter();
        mineRecyclerAdapter.addDatas(datas);


        mineRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                // Each tile position matches exactly one of these separate if blocks. Tile 0 opens
                // the user center when logged in and the login web page otherwise; tile 3 needs a
                // login and shows a toast without one.
                if (position == 0) {
                    if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                        addFragment(new UserCenterFragment());
                    } else {
                        if (Constants.platform.equals("ipv")) {
                            addFragment(Html5Fragment.newInstance("http://portal.example/inis4.2/login/index.html",false));

                        } else {
                            addFragment(Html5Fragment.newInstance("http://portal.example/inis4.2/login/index.html" ,false));

                        }
                    }
                }
                if (position == 1) {
                    addFragment(new VIPFragment());
                }
                if (position == 2) {
                    addFragment(new SettingFragment());
                }
                if (position == 5) {
                    addFragment(new SoldFragment());

                }
                if (position == 4) {
                    addFragment(Html5Fragment.newInstance("http://portal.example/inis4.2/help/index.html"));
                }
                if (position == 3) {
                    if (PreferencesUtility.getInstance(getHoldingActivity()).checkUserLogin()) {
                        addFragment(new BoughtFragment());
                    } else {
                        MToast.shortToast(R.string.unLogin);
                    }


                }
            }
        });

        mineRecyclerAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int i, Object o) {
                if (b) {

                    focusView = view;
                }

                selectMenu(EnumMenu.MENU_MINE.getId(), b);

                ViewUtils.scaleFocus(view, b);
            }
        });

        // A single entry, the Active record read from preferences, is the outer adapter's data;
        // its click opens that record's web URL.
        List data = new ArrayList<>();
        data.add(PreferencesUtility.getInstance(getHoldingActivity()).getActive());
        adapter.addDatas(data);
        adapter.addRecyclerView(0, mineRecyclerAdapter);


        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, Object o) {
                if (o instanceof Active) {
                    addFragment(Html5Fragment.newInstance(((Active) o).getWeb_url()));
                }
            }
        });

        adapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int i, Object o) {

                selectMenu(EnumMenu.MENU_MINE.getId(), b);

                // When the Active item gains focus, the method returns before scaleFocus, so that
                // item is not enlarged; losing focus still reaches scaleFocus.
                if (b) {
                    focusView = view;
                    if (o instanceof Active)
                        return;
                }

                ViewUtils.scaleFocus(view, b);
            }
        });

        ry_detail.setAdapter(adapter);


    }

    /**
     * Builds the free list: a nested row of three filter tiles (mHRVAdapter) sits at position 0 of
     * mFreeAdapter, followed by the first page of Free items.
     */
    @Override
    public void showFree(final List<Free> list) {
        this.mFreeList = list;
        mPresenterType = EnumMenu.MENU_FREE;
        mFreeAdapter = new FreeAdapter();

        List<Integer> datas = new ArrayList<>();
        datas.add(R.drawable.select03);
        datas.add(R.drawable.free35);
        datas.add(R.drawable.free46);

        // size is 3, the number of filter tiles; it is used for both the event value and the
        // redraw range.
        final int size = datas.size();
        mHRVAdapter = new HRVAdapter();

        mHRVAdapter.addDatas(datas);

        mHRVAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                // Turns the tile position into a filter type: tile 0 gives 1 and tile 2 gives 3.
                // messageEvent receives this event and passes the type to presenter.updateFree.
                EventUtil.sendEvent(new Event.FreeTypeEvent(position % size + 1));

                // Shows the selected drawable only on the clicked tile and the normal drawable on
                // the other two, then redraws all three.
                switch (position) {
                    case 0:
                        mHRVAdapter.getmDatas().set(0, R.drawable.select03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.free35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.free46);
                        break;
                    case 1:
                        mHRVAdapter.getmDatas().set(0, R.drawable.free03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.select35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.free46);
                        break;

                    case 2:
                        mHRVAdapter.getmDatas().set(0, R.drawable.free03);
                        mHRVAdapter.getmDatas().set(1, R.drawable.free35);
                        mHRVAdapter.getmDatas().set(2, R.drawable.select46);


                        break;
                }
                mHRVAdapter.notifyItemRangeChanged(0, size);
            }
        });

        mHRVAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b, int i, Object o) {
                selectMenu(EnumMenu.MENU_FREE.getId(), b);
                ViewUtils.scaleFocus(view, b);
            }
        });

        mFreeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Free>() {
            @Override
            public void onItemClick(View v, int position, Free data) {
                // Asks the presenter for the play address of the clicked item; onVideoUrl opens
                // PlayFragment with a URL it is given.
                mPresenter.getPlayUrl(data.getLid(), data.getCid());
            }
        });

        mFreeAdapter.setOnFocusChangeListener(new BaseRecyclerAdapter.OnFocusChangeListener<Free>() {
            @Override
            public void onFocusChange(View v, boolean b, int position, Free data) {

                if (b) {
                    focusView = v;
                }
                ViewUtils.scaleFocus(v, b);

                selectMenu(EnumMenu.MENU_FREE.getId(), b);

            }
        });

        if (openBatchPrc) {
            mFreeAdapter.addDatas(list.subList(0, loadPageNum < list.size() ? loadPageNum : list.size()));
        } else {
            mFreeAdapter.addDatas(list);
        }
        // Attaches the filter row as the nested view at position 0 of the free adapter.
        mFreeAdapter.addRecyclerView(0, mHRVAdapter);

        ry_detail.setAdapter(mFreeAdapter);
    }

    /**
     * Refreshes the free list after a filter change. It reuses the existing adapter, drops back to
     * the first page of the new list, and clears the paging flag.
     */
    @Override
    public void updateFree(List<Free> list) {
        Log.i(TAG, "updateFree" + list);
        isLoadingMore = false;
        this.mFreeList = list;
        if (openBatchPrc) {
            int loadItem = loadPageNum < list.size() ? loadPageNum : list.size();
            mFreeAdapter.updateData(list.subList(0, loadItem));
        } else {
            mFreeAdapter.updateData(list);
        }

    }


    @Override
    public void showError(String msg) {
        MToast.shortToast(msg);
    }

    @Override
    public void onVideoUrl(String url) {
        addFragment(PlayFragment.newInstance(url));
    }

    /**
     * Takes Object, so every event posted to the bus arrives here and is sorted with instanceof.
     * It runs on the main thread, which lets it call view methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object event) {
        if (event instanceof Event.MessageEvent) {
            Event.MessageEvent messageEvent = (Event.MessageEvent) event;
            if (messageEvent.getMessage().equals(PlayFragment.VIDEO_COMPLETION)) {

            }

        }

        if (event instanceof Event.LoginEvent) {
            Log.i(TAG, "loginEvent" + event.toString());
            loginEvent = true;

        }

        if (event instanceof Event.FreeTypeEvent) {
            Log.i(TAG, "freeTypeEvent" + ((Event.FreeTypeEvent) event).getFreeType());
            mPresenter.updateFree(((Event.FreeTypeEvent) event).getFreeType());
        }

        // leaving ry_detail to the left moves focus back to the current menu item
        if (event instanceof Event.FocusLeftEvent) {
            // A view directly inside ry_detail, or inside a row nested in ry_detail such as the
            // filter tiles or mine tiles, sends focus back to the current menu entry. Events from
            // ry_menu itself only log.
            View requestView = ((Event.FocusLeftEvent) event).getView();
            if (requestView.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
                requestMenu(mPresenterType.getId());
            } else if (requestView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
                requestMenu(mPresenterType.getId());
            } else if (requestView.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }
        }

        // moving right from ry_menu focuses the first item of ry_detail
        if (event instanceof Event.FocusRightEvent) {
            // Moving right from the menu focuses the first attached child of ry_detail, if there
            // is one. Views already inside the detail pane simply take focus.
            View requestView = ((Event.FocusRightEvent) event).getView();
            Log.v(TAG, "view=" + requestView);
            if (requestView.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
                requestView.requestFocus();
            } else if (requestView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
                requestView.requestFocus();
            } else if (requestView.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
                if (ry_detail.getChildAt(0) != null) {
                    ry_detail.getChildAt(0).requestFocus();
                }
            }
        }

        if (event instanceof Event.FocusUpEvent) {
            View requestView = ((Event.FocusUpEvent) event).getView();
            Log.v(TAG, "FocusUpEvent=" + requestView);
            if (requestView.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");
            } else if (requestView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");
            } else if (requestView.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }


        }

        if (event instanceof Event.FocusDownEvent) {
            View requestView = ((Event.FocusDownEvent) event).getView();
            Log.v(TAG, "FocusUpEvent=" + requestView);
            if (requestView.getParent() == ry_detail) {
                Log.v(TAG, "View's parent  is ry_detail");

            } else if (requestView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "View's parent is ry_detail's child");

            } else if (requestView.getParent() == ry_menu) {
                Log.v(TAG, "View's parent  is ry_menu");
            }
        }
        // Redraws the first mine tile after logout so that it reflects the new login state.
        if (event instanceof Event.LoginExitEvent){
            mineRecyclerAdapter.notifyItemChanged(0);
        }

    }

    /**
     * Uses the menu id as an index into ry_menu's currently attached children and does nothing
     * when no child is at that index.
     */
    private void requestMenu(int id) {
        View menuView = ry_menu.getChildAt(id);
        if (menuView != null) {
            menuView.requestFocus();
        }
    }


    /**
     * Uses the same id-as-child-index lookup as requestMenu and toggles the selected state used to
     * highlight the menu entry.
     */
    private void selectMenu(int id, boolean select) {
        View view = ry_menu.getChildAt(id);
        if (view != null) {
            view.setSelected(select);
        }
    }

    /**
     * Chooses what to show by comparing the position with menu ids: mine is built locally, free is
     * requested from the presenter, and any other position at or below MENU_ALL's id loads
     * subjects for that position. Positions above MENU_ALL that are neither mine nor free do
     * nothing.
     */
    private void focusMenu(int position) {


        if (EnumMenu.MENU_MINE.getId() == position) {
            showMine();

        } else if (EnumMenu.MENU_FREE.getId() == position) {

            mPresenter.loadFree();

        } else if (EnumMenu.MENU_ALL.getId() >= position) {

            mPresenter.loadSubject(position);

        }
    }


    /**
     * Refocuses the item that had focus when the state was saved.
     */
    @Override
    protected void restoreState() {
        Log.v(TAG, "restoreState");

        View refocusView = null;

        // Reads the keys written by saveStateToArguments; Bundle returns 0 or false for keys never
        // written. The saved adapter position minus the first visible position gives the index
        // among attached children: saved index 25 with first visible 20 gives child 5.
        if (getArguments() != null) {
            int position = getArguments().getInt("ID");// detail recyclerview
            int firstVisibleItemPosition = getArguments().getInt("firstVisibleItemPosition"); // detail recyclerview
            int parentId = getArguments().getInt("parentId");
            boolean nestView = getArguments().getBoolean("nestView");
            Log.v(TAG, "restoreState parentId=" + parentId);
            // In the nested case, parentId is the row's position in ry_detail and is used as a
            // child index to find the inner RecyclerView.
            if (nestView && (ry_detail.getLayoutManager().getChildAt(parentId) instanceof RecyclerView)) {
                if (ry_detail.getLayoutManager().getChildAt(parentId) instanceof RecyclerView) {
                    RecyclerView parent = (RecyclerView) ry_detail.getLayoutManager().getChildAt(parentId);
                    // A pending login moves focus to the mine menu entry instead of the saved
                    // tile, and the flag is cleared so this happens only once.
                    if (loginEvent) {
                        requestMenu(EnumMenu.MENU_MINE.getId());
                        loginEvent = false;
                    } else {
                        refocusView = parent.getLayoutManager().getChildAt(position - firstVisibleItemPosition);
                    }

                }
            } else {
                refocusView = ry_detail.getLayoutManager().getChildAt(position - firstVisibleItemPosition);

            }

        }

        if (refocusView != null) {
            refocusView.requestFocus();

        }
    }

    /**
     * Writes nothing when no item has gained focus yet. When focus was in ry_menu, neither branch
     * matches and the previous saved values stay.
     */
    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        Log.i(TAG,"saveStateToArguments");

        if (getArguments() != null&&focusView!=null) {
            // focused view sits in a recyclerview nested inside ry_detail
            if (focusView.getParent().getParent()!=null && focusView.getParent().getParent() == ry_detail) {
                Log.v(TAG, "saveStateToArguments   child recyclerview");
                RecyclerView parent = (RecyclerView) focusView.getParent();
                RecyclerView grandParent = (RecyclerView) focusView.getParent().getParent();
                int index = parent.getLayoutManager().getPosition(focusView);
                // The inner list's layout manager must be a GridLayoutManager, because the cast
                // fails on any other type.
                int firstVisibleItemPosition = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

                getArguments().putInt("ID", index);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);

                getArguments().putInt("parentId", grandParent.getLayoutManager().getPosition(parent));
                getArguments().putBoolean("nestView", true);

                Log.v(TAG, "saveStateToArguments parentId=" + grandParent.getLayoutManager().getPosition(parent));
            }

            // The focused item is a direct child of ry_detail, so only its position and the first
            // visible position are saved, with nestView set to false.
            if (focusView.getParent() != null && focusView.getParent() == ry_detail) {
                RecyclerView parent = (RecyclerView) focusView.getParent();
                int index = parent.getLayoutManager().getPosition(focusView);
                int firstVisibleItemPosition = ((GridLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();

                getArguments().putInt("ID", index);
                getArguments().putInt("firstVisibleItemPosition", firstVisibleItemPosition);
                getArguments().putBoolean("nestView", false);
            }
        }
    }



    // appends the next page of the current menu's list to ry_detail
    private void loadMore() {
        // The mine page has no paging, so it returns at once. Otherwise the full list and adapter
        // for the current menu type are chosen.
        Log.v(TAG, "loadMore");
        if (EnumMenu.MENU_MINE.getId() == mPresenterType.getId()) {
            return;
        }

        if (EnumMenu.MENU_FREE.getId() == mPresenterType.getId()) {

            onLoadMore(ry_detail, mFreeList, mFreeAdapter);

        } else if (EnumMenu.MENU_ALL.getId() >= mPresenterType.getId()) {

            onLoadMore(ry_detail, mSubList, mSubjectAdapter);

        }

    }

    /**
     * Appends the slice that follows what the adapter already shows. With 45 items: at 20 shown,
     * 40 < 45, so items 20 to 39 are added; at 40 shown, items 40 to 44 are added; at 45 shown,
     * nothing is added.
     */
    private void onLoadMore(RecyclerView rv, List mList, BaseRecyclerAdapter mAdapter) {
        int itemCount = rv.getAdapter().getItemCount();
        int wholeSize = mList.size();
        if (itemCount + loadPageNum < wholeSize) {
            mAdapter.append(mList.subList(itemCount, itemCount + loadPageNum));
            // The flag is cleared only after a full page. After the last partial page it stays set
            // until a menu item gains focus or updateFree runs, and scroll triggers are ignored
            // until then.
            isLoadingMore = false;
        } else {
            if (itemCount >= wholeSize) {
                return;
            } else {
                mAdapter.append(mList.subList(itemCount, wholeSize));
            }
        }
    }
}
