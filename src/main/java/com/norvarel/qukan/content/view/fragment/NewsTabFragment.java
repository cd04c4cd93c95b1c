/*
 * Shows one channel's news list inside the main activity and relays the list's data state between
 * a NewsListPresenter and an AdvancedRecyclerView. The fragment, presenter and adapter all share
 * one newsList instance, so any removal done here shows up directly in the adapter. Item clicks
 * open a detail screen for a result. The close button runs a scroll, action-popup and
 * dislike-popup sequence that ends in reportUnlike. Lifecycle and visibility callbacks time how
 * long the channel was viewed and how long items stayed exposed, and report both through
 * StatReporter.
 */
package com.norvarel.qukan.content.view.fragment;

import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.MenuAdapter;
import com.norvarel.qukan.adapter.NewsAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.NewsDetailBaseActivity;
import com.norvarel.qukan.event.AnimationEvent;
import com.norvarel.qukan.event.BaseEventMessage;
import com.norvarel.qukan.event.DeleteNewsItemEvent;
import com.norvarel.qukan.event.NewsTabEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.presenter.NewsListPresenter;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AnimationHelper;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.ActionPopup;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.FixBugLinearLayoutManager;
import com.norvarel.qukan.widgets.TipPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the presenter's view, so the presenter drives the refresh, tip and empty-state
 * callbacks below.
 */
public class NewsTabFragment extends BaseFragment implements FragmentCallback, NewsListPresenter.NewsListView {
    /**
     * Request code for detail screens; onActivityResult only merges results that carry this code.
     */
    public static final int REQUEST_NEWS_DETAIL = 100;
    public static final String KEY_NEWS_LIST = "news_list";
    public static final String KEY_NEWS_MODEL = "news_model";
    public static final String KEY_PAGE_DOWN = "page_down";
    public static final String KEY_PAGE_UP = "page_up";
    public static final String KEY_MAX_TIME = "max_time";
    public static final String KEY_MIN_TIME = "min_time";
    public static final String KEY_SHOW_TIME = "show_time";
    public static final String KEY_NEWS_USER = "news_user";
    public static final String KEY_NEWS_POSITION = "news_position";
    public static final String KEY_NEWS_IS_VIDEO = "news_is_video";

    /**
     * Built in initViews and set to null in onDestroy, so delayed callbacks that run after
     * destruction must check it.
     */
    NewsAdapter newsAdapter;
    AdvancedRecyclerView newsRecyclerView;
    /**
     * Set when the close button starts the dislike flow; the item scroll listener shows the popup
     * only while this is true.
     */
    boolean pendingItemClick = false;
    /**
     * Becomes true on the first scroll-state change after a close click; when still false right
     * after the scroll starts, the popup is shown at once.
     */
    boolean scrolledAfterClick = false;
    /**
     * Lets the scroll listener show the popup only once per close click; resetClickState sets it
     * back to true.
     */
    boolean allowScrollAction = true;
    ActionPopup actionPopup;
    ///不喜欢弹框
    DislikePopupWindow dislikePopup;

    /**
     * Channel shown by this tab; holds id 0 when the arguments carry none, and is null after
     * onDestroy.
     */
    private MenuModel menu;
    private TipPopupWindow menuPopup;
    /**
     * Unused in this code.
     */
    private boolean isPendingRefresh;
    private LinearLayout errorView;

    /**
     * The same list instance is handed to the presenter and the adapter, so it must be cleared and
     * refilled in place, never replaced, while the view is alive.
     */
    private List<NewsItemModel> newsList; // 新闻列表
    private NewsListPresenter presenter;
    public boolean visibleToUser;
    private boolean showSearch = true;
    /**
     * Only one item scroll listener stays attached; smoothScrollToItem removes the old one before
     * adding a new one.
     */
    private RecyclerView.OnScrollListener itemScrollListener;

    /**
     * Cleared after the first launch-duration report, so this fragment instance reports at most
     * once.
     */
    private boolean shouldReportStart = true;
    /**
     * Wall-clock time of the last tap, including rejected taps, used for the one-second debounce.
     */
    private long lastClickTime;//最后一次点击列表时间
    /**
     * Zero means no viewing period is being timed; onPause reports only when this is above zero.
     */
    long pageStartElapsed; // SystemClock.elapsedRealtime()
    long pageStartTimestamp; // 服务器同步时间

    /**
     * Server time of the last pause or hide, used by refreshExposure to work out how long the list
     * was away.
     */
    long pauseTimestamp = 0;
    /**
     * Last computed pause length; it is not reset after use.
     */
    long pausedDuration = 0;

    @Override
    protected int getLayoutId() {
        // The layout is inflated directly in onCreateView, so no id is supplied here.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is undone in onDestroyView, so each created view registers once.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        menu = bundle.getParcelable("field_menu");
        if (menu == null) {
            menu = new MenuModel();
            menu.id = 0;
        }

        // Clears the old list before replacing it, so an adapter still bound to that old instance
        // sees no stale rows.
        if (newsList != null) {
            newsList.clear();
        }
        newsList = new ArrayList<>();

        View view = inflater.inflate(R.layout.fragment_news_tab, null);
        // A presenter that survived a view rebuild is rebound to this view instead of being
        // created again, which keeps its paging state.
        if (presenter != null) {
            presenter = NewsListPresenter.withView(presenter, this);
        } else {
            presenter = NewsListPresenter.create(this, false);
        }
        // The presenter must receive the list and menu before initViews, because the adapter built
        // there takes the same list and presenter.
        presenter.setNewsList(newsList);
        presenter.setMenu(menu); // 仅设置渠道
        initViews(view);
        setListeners();
        afterInit();

        return view;
    }

    private void afterInit() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Maps the level to a scale, applies it to the adapter, and saves the level so restoreFontSize
     * can apply it again later.
     */
    public void applyFontSize(int fontLevel) {
        float fontScale = AppUtils.getFontSizeForLevel(fontLevel);
        newsAdapter.setFontScale(fontScale);
        PrefsHelper.putValue(getContext(), "field_home_page_font_size", fontLevel);
    }

    @Override
    protected void lazyLoad() {
    }

    private void initViews(View view) {
        newsRecyclerView = (AdvancedRecyclerView) view
                .findViewById(R.id.fnt_recycler_view);
        View linSearch = view.findViewById(R.id.fnt_lin_search);

        LinearLayoutManager layoutManager = new FixBugLinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(getContext(), menu, newsList, presenter);
        // The stored flag defaults to 1, so the search bar counts as enabled until it is turned
        // off.
        showSearch = (int) PrefsHelper.getValue(getContext(), "key_show_search", 1) == 1;
        if (!isSearchVisible()) {
            linSearch.setVisibility(View.GONE);
        }

        newsRecyclerView.setAdapter(newsAdapter);
        errorView = (LinearLayout) view.findViewById(R.id.ll_news_err);
    }

    private void setListeners() {
        // The presenter handles both pull-to-refresh and load-more.
        newsRecyclerView.setOnRefreshListener(presenter);
        newsRecyclerView.setOnLoadMoreListener(presenter);
        newsRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rejected taps still update lastClickTime, so quick taps keep blocking each
                // other: with taps at 0, 600 and 1300 ms, the second gap is 600 and the third is
                // 700, so both later taps are ignored.
                long curClickTime = System.currentTimeMillis();
                long timeOffset = curClickTime - lastClickTime;
                lastClickTime = curClickTime;
                if (timeOffset < 1000) {
                    return;
                }

                // Position 0 is a header and is never opened; with two headers, position 1 is
                // skipped too.
                if (position <= 0 || newsAdapter.getHeaderCount() == 2 && position == 1) {
                    return;
                }
                Context context = getContext();
                // The adapter position includes headers, so the list index is position minus
                // header count; with one header, position 3 is list index 2.
                NewsItemModel model = newsAdapter.getModel(position);
                // An item with this id is not opened; it is reported, removed from the list and
                // the adapter, and then a report service run and a refresh spinner follow.
                if ("-10086".equals(model.getId())) {
                    StatReporter.reportEvent3(1001, 301, String.valueOf(menu.id), "last_watch");
                    newsList.remove(position - newsAdapter.getHeaderCount());
                    newsAdapter.notifyItemRemoved(position);

                    Intent intent = new Intent(context, ReportService.class);
                    intent.putExtra("field_report_refresh", 0);
                    intent.putExtra("field_report_type", 1);
                    AppUtils.startServiceSafely(context, intent);
                    showRefreshing();
                } else if (!"11".equals(model.getCoverShowType())) {
                    Bundle bundle = new Bundle();
                    model.setRead(true);
                    // Tags the model with paging, position, channel and page context before it is
                    // sent as a parcel to the detail screen.
                    model.refreshOp = presenter.getLastOpType();
                    model.refreshTimes = presenter.getTotalPages();
                    model.refreshPosition = position;
                    model.channelId = menu.id;
                    model.fromPage = "home_news";
                    model.fromPvId = presenter.getPvId();
                    model.fp = 1;
                    bundle.putParcelable("field_news_item", model);
                    bundle.putInt("field_news_from", NewsDetailBaseActivity.FROM_NEWS);
                    // Starts the detail screen with REQUEST_NEWS_DETAIL so that onActivityResult
                    // can merge changes back into the list.
                    Router.build(AppUtils.getDetailPath(model)).with(bundle).requestCode(REQUEST_NEWS_DETAIL).go(NewsTabFragment.this);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventMessage(1));
                }
            }
        });
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set from the latest large scroll but not read in this code.
            boolean scrollingUp; // 是否正在往上滚动

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state closes the menu popup.
                dismissMenuPopup();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Movements of 5 px or less are ignored; larger ones in either direction post
                // NewsTabEvent(1), but only when the search bar applies.
                if (isSearchVisible() && (dy > 5 || dy < -5)) {
                    scrollingUp = dy < 0;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new NewsTabEvent(1));
                }
            }
        });
        newsAdapter.setOnItemCloseListener(new NewsAdapter.OnItemCloseListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Here the position is used directly as a newsList index, with no header offset,
                // and it is bounds-checked before use.
                if (position >= 0 && position < newsList.size()) {
                    StatReporter.reportEvent3(1001, 206, newsList.get(position).getId());
                    if (!DeviceUtils.isNetworkAvailable(getContext())) {
                        ToastUtils.showToast(getContext(), "当前没有网络", ToastUtils.ToastType.WARNING);
                        return;
                    }
                    pendingItemClick = true;
                    // Scrolls toward the item after the closed one, or toward the closed one
                    // itself when it is last in the list.
                    smoothScrollToItem(newsRecyclerView.getRecyclerView(), holder, position, position < newsList.size() - 1 ? position + 1 : position);
                    // When no scroll state has changed yet, the popup opens now; otherwise the
                    // item scroll listener opens it once scrolling stops.
                    if (!scrolledAfterClick) {
                        showDislikePopup(holder, position);
                    }
                }
            }
        });

        newsRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries through a normal refresh.
                presenter.onRefresh();
            }
        });
    }

    /**
     * Attaches a listener that opens the dislike popup when the scroll settles, then scrolls so
     * that newPosition ends up at or near the top.
     */
    private void smoothScrollToItem(RecyclerView recyclerView, final RecyclerView.ViewHolder holder, final int position, int newPosition) {
        if (itemScrollListener != null) {
            recyclerView.removeOnScrollListener(itemScrollListener);
        }
        itemScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state change counts as scrolling for the close-click logic.
                scrolledAfterClick = true;
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // allowScrollAction is cleared first, so later idle states from the same click
                    // do not open a second popup.
                    if (pendingItemClick && allowScrollAction) {
                        allowScrollAction = false;
                        showDislikePopup(holder, position);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(itemScrollListener);

        // These are the layout positions of the first and last attached children, which are
        // roughly the visible range.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // Targets above the visible range, or below it, are reached with smoothScrollToPosition.
        if (newPosition < firstItem) {
            recyclerView.smoothScrollToPosition(newPosition);
        } else if (newPosition <= lastItem) {
            // A visible target is scrolled by its own top offset so that it lines up with the top;
            // with firstItem 4 and newPosition 6, child index 2 is used.
            int movePosition = newPosition - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(newPosition);
        }
    }

    /**
     * Clears the reference after dismissing, so a later call does nothing until a new popup is
     * assigned.
     */
    private void dismissMenuPopup() {
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            menuPopup = null;
        }
    }

    /**
     * The search bar is shown only on the default channel, and only when the stored flag allows
     * it.
     */
    private boolean isSearchVisible() {
        return menu.id == MenuAdapter.DEFAULT_MENU_ID && showSearch;
    }

    private boolean isVideoChannel() {
        return menu.id == MenuAdapter.DEFAULT_MENU_ID;
    }


    @Override
    protected void saveState(Bundle savedState) {
        // The presenter saves its data first; the first visible position is then saved so
        // restoreState can scroll back to it.
        presenter.saveState(savedState);
        newsRecyclerView.notifyDataSetChanged();
        RecyclerView.LayoutManager layoutManager = newsRecyclerView.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            savedState.putInt(KEY_NEWS_POSITION, ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition());
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Runs only once the list exists, that is after onCreateView; the scroll is skipped when
        // no position was saved.
        if (savedState != null && newsList != null) {
            presenter.restoreState(savedState);
            if (newsRecyclerView != null && savedState.containsKey(KEY_NEWS_POSITION)) {
                int scrollPosition = savedState.getInt(KEY_NEWS_POSITION);
                newsRecyclerView.getRecyclerView().scrollToPosition(scrollPosition);
            }
        }
    }

    public boolean isPageVisible() {
        return getUserVisibleHint();
    }

    public void showRefreshing() {
        newsRecyclerView.setRefreshing(true);
    }

    /**
     * The presenter clears its data, the emptied list is redrawn, and then a fresh load starts.
     */
    public void resetAndRefresh() {
        presenter.resetData();
        newsRecyclerView.notifyDataSetChanged();
        presenter.onRefresh();
    }

    @Override
    public void setLoadingState(boolean isFullScreen) {
        // Hides the network error view before the new load starts.
        errorView.setVisibility(View.GONE);
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).onEventMainThread(new AnimationEvent(AnimationEvent.NEWS, true));
        // Turns refreshing on only if it is off, so an existing refresh is not started twice.
        if (!newsRecyclerView.isRefreshing()) {
            newsRecyclerView.setRefreshing(true);
        }
        if (isFullScreen) {
            newsRecyclerView.showContent();
        }
    }

    @Override
    public void showPlaceholder() {
        newsRecyclerView.showLoading();
    }

    public void cleanRefresh() {
        // Only sets a flag on the presenter; the next refresh acts on it.
        presenter.setCleanRefresh(true);
    }

    public void switchMenu(MenuModel menu, boolean refresh) {
        // Before onCreateView has run, only the menu is stored; onCreateView later reads its menu
        // from the arguments bundle.
        if (this.menu == null || presenter == null) {
            this.menu = menu;
            return;
        }

        // Switching to the same channel id only updates the presenter's menu and header; the data
        // stays as it is.
        boolean refreshData = this.menu.id != menu.id;
        presenter.setMenu(menu); // 记录新渠道
        if (!(menu.id == MenuAdapter.DEFAULT_MENU_ID && showSearch)) {
            newsAdapter.hideHeader(); // 隐藏刷新头部
        }
        if (refreshData) {
            // Puts the new menu in the arguments so a rebuilt view starts on this channel.
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.remove("field_menu");
                bundle.putParcelable("field_menu", menu);
            }
            // Cancels in-flight requests tagged 15 so that late responses for the old channel are
            // not added to the cleared list.
            RequestManager.cancelByTag(Integer.valueOf(15));
            this.menu = menu;
            newsList.clear();
            presenter.resetData();
            newsRecyclerView.notifyDataSetChanged();
            if (refresh) {
                presenter.requestFirstPage();
            }
        }
    }

    public MenuModel getMenu() {
        return menu;
    }

    @Override
    public void showLoading() {
        // Despite its name, this ends loading: it tells MainActivity to stop the news animation
        // and turns refreshing off; it does nothing once the view or activity is gone.
        if (newsRecyclerView == null || newsRecyclerView == null || getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).onEventMainThread(new AnimationEvent(AnimationEvent.NEWS, false));
        newsRecyclerView.setRefreshing(false);
    }

    @Override
    public void hideRefreshHeader() {
        // The header is kept while the list is empty.
        if (!newsList.isEmpty()) {
            newsAdapter.hideHeader();
        }
    }

    @Override
    public void onLoadFinished(boolean isRefresh) {
        // After a load-more, the load-more footer is reset; after a refresh, nothing is reset.
        if (!newsList.isEmpty()) {
            if (!isRefresh) {
                newsRecyclerView.resetLoadMore();
            }
        } else {
            // An empty list always shows the empty view; the network error view is added only when
            // no network is available.
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                errorView.setVisibility(View.VISIBLE);
                newsRecyclerView.showEmpty();
            } else {
                newsRecyclerView.showEmpty();
            }
        }
    }

    @Override
    public void showMessage(final String msg) {
        // The header message is set 200 ms later, and skipped if the adapter has been released by
        // then.
        newsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newsAdapter != null) {
                    hideRefreshHeader();
                    // Messages use mode 1 in header row 0, while showTip below uses mode 0.
                    newsAdapter.setHeaderMessage(msg, 1);
                    newsAdapter.notifyItemChanged(0);
                }
            }
        }, 200);
    }

    @Override
    public void showTip(final String tip) {
        newsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                newsAdapter.setHeaderMessage(tip, 0);
                newsAdapter.notifyItemChanged(0);
            }
        }, 200);
    }

    @Override
    public void notifyDataChanged(boolean isRefresh) {
        // Refreshing is turned off only for refresh results; load-more results leave it as it is.
        if (isRefresh) {
            newsRecyclerView.setRefreshing(false);
        }

        newsRecyclerView.notifyDataSetChanged();

        // Launch time is reported only on the first non-empty data, and only when the app's launch
        // tracker has launch info.
        if (shouldReportStart && newsList != null && newsList.size() > 0 && QKApp.getInstance().getLaunchTracker() != null && QKApp.getInstance().getLaunchTracker().getLaunchInfo() != null) {
            if (ActivityUtils.isActivityAlive(getActivity()) && getActivity().getIntent() != null) {
                String startMode = getActivity().getIntent().getStringExtra("start_mode");
                long startTimeStamp = getActivity().getIntent().getLongExtra("start_timestamp", -1);
                // Both extras are removed before reporting, so the same start intent is never
                // measured twice.
                if (!TextUtils.isEmpty(startMode) && startTimeStamp > 0) {

                    getActivity().getIntent().removeExtra("start_mode");
                    getActivity().getIntent().removeExtra("start_timestamp");
                    shouldReportStart = false; // 内存置位

                    // 只上报每个startMode的一次打开
                    long activityDuration = getActivity().getIntent().getLongExtra("start_activity_duration", 0);
                    long nowTimestamp = SystemClock.elapsedRealtime();

                    // 启动耗时等于执行结束的时间减去首次开启app的时间，再减去启动Main的前面的activity的耗时
                    long duration = nowTimestamp - startTimeStamp - activityDuration;
                    // start_timestamp has to be on the elapsedRealtime clock; for example, start
                    // 10000, now 12500 and prior-activity time 800 give a duration of 1700 ms.
                    QKApp.getInstance().getLaunchTracker().reportLaunchDuration(startMode, duration);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NEWS_DETAIL && data != null && data.hasExtra("field_news_item")) {
            // The returned item is matched to the list through indexOf, which relies on
            // NewsItemModel equality.
            NewsItemModel user = data.getParcelableExtra("field_news_item");
            if (newsList != null && !newsList.isEmpty() && user != null) {
                int index = newsList.indexOf(user);
                if (index >= 0) {
                    // An item marked unlike on the detail screen is removed; otherwise only
                    // favorite, comment count, follow and like count are copied into the list's
                    // own instance.
                    if (user.isUnlike()) {
                        newsList.remove(index);
                    } else {
                        NewsItemModel model = newsList.get(index);
                        model.setIsFavorite(user.isFavorite());
                        model.setCommentCount(user.getCommentCount());
                        model.setIsFollow(user.isFollow());
                        model.setLikeNumShow(user.getLikeNumShow());
                    }
                    if (newsRecyclerView != null) {
                        newsRecyclerView.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Keeps the holder and list position from the moment the popup was built, and passes them to
     * reportUnlike with the chosen reason.
     */
    class DislikeReasonCallback implements DislikePopupWindow.DislikeReasonCallback {
        RecyclerView.ViewHolder holder;
        int position;

        DislikeReasonCallback(RecyclerView.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onReasonSelected(String reason) {
            reportUnlike(reason, holder, position);
        }
    }

    public void restoreFontSize() {
        // When nothing is stored, level 1 is used.
        applyFontSize((int) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1));
    }


    @Override
    public void onResume() {
        super.onResume();

        // Exposure timing restarts before the tab check, so items left on screen start a new
        // 2-second window after the pause.
        refreshExposure();
        // Viewing time starts only when the news main tab is the one showing and this page is the
        // visible one.
        if (isMainTabSelected()) {
            visibleToUser = getUserVisibleHint();

            // 当前在前台
            if (visibleToUser) {
                DebugUtils.Logger.d("menuTab", "当前页面onResume：" + menu.name);
                // 记录统计进入时间
                recordStartTime();
            }
            // The presenter is started or the list redrawn according to the current visibility
            // hint.
            updateRefreshState(getUserVisibleHint());
        }

    }

    /**
     * Starts a new viewing period without reporting the one that came before.
     */
    public void resetStartTime() {
        DebugUtils.Logger.d("resetTimeForStart", "newsTabFragment接受重置时间");
        recordStartTime();
    }

    private void recordStartTime() {
        // Elapsed time is used for the length of the period, and server time marks when it began.
        pageStartElapsed = SystemClock.elapsedRealtime();
        pageStartTimestamp = ServerTimeManager.getInstance().currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports viewing time only for a visible page on the news main tab; the start values are
        // then zeroed, so a second onPause with no new start reports nothing.
        if (visibleToUser && isMainTabSelected()) {
            if (menu != null && pageStartElapsed > 0) {
                DebugUtils.Logger.d("menuTab", "当前页面onPause:" + menu.name);
                StatReporter.reportChannelDuration(1001, pageStartElapsed, pageStartTimestamp, menu.id + "");
                pageStartElapsed = 0;
                pageStartTimestamp = 0;
            }

        }
        // Stored even when no time was reported, so refreshExposure can later take off the time
        // the page was away.
        pauseTimestamp = ServerTimeManager.getInstance().currentTimeMillis();

        dismissMenuPopup();
        // An open dislike popup is closed and the click state reset, so the flow does not continue
        // across a pause.
        if (dislikePopup != null && dislikePopup.isShowing()) {
            dislikePopup.dismiss();
            resetClickState();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            DebugUtils.Logger.d("menuTab", "文章tab隐藏:" + menu.name);
        } else {
            DebugUtils.Logger.d("menuTab", "文章tab显示" + menu.name);
        }
        dismissMenuPopup();
    }

    private boolean isMainTabSelected() {
        // Needs the host to be a MainActivity; a null activity counts as not selected.
        return (MainActivity) getActivity() != null && ((MainActivity) getActivity()).getCurrentTab() == MainTabManager.NEWS_INDEX;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Losing visibility calls onPause directly, so paging between channels reports viewing
        // time the way leaving the screen does.
        if (visibleToUser && !isVisibleToUser) {
            DebugUtils.Logger.d("menuTab", "当前页:" + menu.name + "，即将onPause");
            onPause();
        }

        visibleToUser = isVisibleToUser;

        if (visibleToUser) {
            DebugUtils.Logger.d("menuTab", "当前可见，重置时间：" + ((menu != null) ? menu.name : "menu is null"));
            recordStartTime();
        }

        // Channel id 255 alone also tracks exposure pauses through visibility: hiding stores the
        // pause time and showing again restarts exposure timing.
        if (menu != null && menu.id == 255) {
            if (!isVisibleToUser) {
                pauseTimestamp = ServerTimeManager.getInstance().currentTimeMillis();
            } else {
                refreshExposure();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);

        // Requests tagged 15 are cancelled once the page is hidden.
        if (!isVisibleToUser) {
            RequestManager.cancelByTag(Integer.valueOf(15));
        }
        updateRefreshState(isVisibleToUser);
    }

    private void updateRefreshState(boolean visible) {
        // Does nothing before the view exists or after destruction.
        if (presenter == null || newsRecyclerView == null) {
            return;
        }
        if (visible) {
            presenter.onStart();
        } else {
            newsRecyclerView.notifyDataSetChanged();
        }
    }

    // 绑定不足2秒的条目重新计时
    private void refreshExposure() {
        // Nothing happens when the adapter has no exposed items, including after
        // reportFinalExposure has cleared them.
        if (newsAdapter == null || newsAdapter.exposedItems == null || newsAdapter.exposedItems.size() <= 0) {
            return;
        }

        final long now = ServerTimeManager.getInstance().currentTimeMillis();

        // The pause length comes from the last pause or hide, measured in server time.
        if (pauseTimestamp > 0) {
            pausedDuration = now - pauseTimestamp;
        }

        // Each exposed item that still counts as too recent gets its bind time set to now.
        Observable.fromIterable(newsAdapter.exposedItems)
                .filter(model -> isExposureTooRecent(now, model))
                .subscribe(model -> setBindViewTime(now, model), Throwable::printStackTrace);
    }

    /**
     * For example, now 10000, bind time 9000 and pause 500 give 500 ms, which is under 2000, so
     * the item's timer restarts.
     */
    final boolean isExposureTooRecent(long now, NewsItemModel user) throws Exception {
        long finalDuration = now - user.bindViewTime - pausedDuration;
        return finalDuration < 2 * 1000;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onDeleteNewsItemEvent(DeleteNewsItemEvent event) {
        // Ignores events before the list has data, and events that carry no model.
        if (newsList == null || newsList.isEmpty() || event == null || event.getModel() == null) {
            return;
        }
        NewsItemModel model = event.getModel();

        int index = newsList.indexOf(model);
        if (index >= 0) {
            // Only items marked unlike are removed; a matching item that is not unlike just causes
            // a redraw.
            if (model.isUnlike()) {
                newsList.remove(index);
            }
            if (newsRecyclerView != null) {
                newsRecyclerView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checks first, because unregistering an object that is not registered raises an error in
        // EventBus.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before the adapter is released and the fields are set to null, because it reads the
        // adapter's exposed items.
        reportFinalExposure();
        super.onDestroy();
        if (newsAdapter != null) {
            newsAdapter.release();
        }
        if (presenter != null) {
            presenter.onStop();
        }

        // Fields are set to null so late callbacks can find them gone, as showMessage and
        // showLoading check.
        newsAdapter = null;
        presenter = null;
        newsRecyclerView = null;
        menuPopup = null;
        errorView = null;
        actionPopup = null;
        dislikePopup = null;

        menu = null;
    }

    // 上报展示满2秒的条目，完成后清空数据源
    private void reportFinalExposure() {
        // Returns early when nothing is left to report, which also happens after a previous run
        // has cleared the items.
        if (newsAdapter == null || newsAdapter.exposedItems == null || newsAdapter.exposedItems.size() <= 0) {
            return;
        }

        final long now = ServerTimeManager.getInstance().currentTimeMillis();
        // Items shown for at least 2 s are reported once per id; when the stream completes, the
        // adapter's exposed items are cleared, and the subscription callback does nothing.
        Observable.fromIterable(newsAdapter.exposedItems)
                .filter(model -> isExposureValid(now, model))
                .distinct(NewsItemModel::getId)
                .subscribe(NewsTabFragment::reportItemShown,
                        Throwable::printStackTrace,
                        this::clearAdapterData,
                        NewsTabFragment::onEventEmpty);
    }

    static void setBindViewTime(long now, NewsItemModel user) throws Exception {
        user.bindViewTime = now;
    }

    /**
     * No pause time is taken off here, unlike isExposureTooRecent; a bind time of 17500 with now
     * at 20000 gives 2500, so the item qualifies.
     */
    static boolean isExposureValid(long now, NewsItemModel user) throws Exception {
        long nowForExposure = now - user.bindViewTime;
        return nowForExposure >= 2 * 1000;
    }

    /**
     * Reports event 604 with the item's data type and id.
     */
    static void reportItemShown(NewsItemModel user) throws Exception {
        String reportDataType = user.reportDataType;
        StatReporter.reportEvent4(1001, 604, reportDataType, user.getId(), null);
    }

    static void onEventEmpty(io.reactivex.disposables.Disposable d) throws Exception {
    }

    /**
     * Sets the field to null rather than emptying it, so both exposure methods return early from
     * then on.
     */
    final void clearAdapterData() throws Exception {
        newsAdapter.exposedItems = null;
    }

    public void requestRefresh() {
        presenter.onRefresh();
    }

    private void showDislikePopup(RecyclerView.ViewHolder holder, int position) {
        // With no stored reason list, the popup is not shown and the click state is left as it is.
        String jsonString = (String) PrefsHelper.getValue(getContext(), "key_dislike_article_list", "");
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        final List<NewDisLikeModel> newlist = JsonUtils.parseList(jsonString, NewDisLikeModel.class);
        // Cover type "11" items replace the stored reasons with two fixed ones, values 11 and 12.
        if (newsList.get(position) != null && "11".equals(newsList.get(position).getCoverShowType())) {
            NewDisLikeModel qualityReason = new NewDisLikeModel();
            qualityReason.reason = "内容质量差/不喜欢";
            qualityReason.value = 11;

            NewDisLikeModel smallVideoReason = new NewDisLikeModel();
            smallVideoReason.reason = "不喜欢小视频类型";
            smallVideoReason.value = 12;
            newlist.clear();
            newlist.add(qualityReason);
            newlist.add(smallVideoReason);
        }


        // The action popup shows a bitmap snapshot of the row anchored on it; the dislike popup is
        // only built once this one is showing.
        actionPopup = ActionPopup.Builder.create(getContext())
                .setAnchorView(holder.itemView)
                .setSnapshot(AndroidUtils.getViewBitmap(holder.itemView))
                .setClickListener(new ActionPopup.ActionClickListener() {
                    @Override
                    public void onClick() {
                        DebugUtils.Logger.d("TAG", "mBuild click");
                    }
                })
                .build();
        actionPopup.setOnShowListener(new ActionPopup.ActionShowListener() {
            @Override
            public void onShow() {
                View bottomDividingView = holder.itemView.findViewById(R.id.view_bottom_dividing);
                DislikePopupWindow.DislikeReasonCallback reasonCallback = new DislikeReasonCallback(holder, position);
                // The popup comes from a shared getInstance, so it is set up again with this
                // holder's callback and reasons each time.
                dislikePopup = DislikePopupWindow.getInstance();
                dislikePopup.setReasonCallback(reasonCallback).init(getContext()).setData(newlist);
                DebugUtils.Logger.d("TAG", "模式-->" + newsAdapter.getShowMode(position));
                // Measuring with 0 for both specs, which is UNSPECIFIED, gives the content's
                // natural height before it is shown.
                dislikePopup.getContentView().measure(0, 0);
                int popupWindowHeight = dislikePopup.getContentView().getMeasuredHeight();
                int totalHeight = popupWindowHeight + holder.itemView.getHeight();

                // If the row and popup together are taller than the list plus 55 dp, no popup is
                // shown: the click state is reset and the item is reported as disliked with an
                // empty reason.
                if (holder.itemView.getHeight() + popupWindowHeight > newsRecyclerView.getHeight() + AndroidUtils.dpToPx(getContext(), 55.0F)) {
                    DebugUtils.Logger.d("TAG", "弹窗大于RecyclerView");
                    DebugUtils.Logger.d("TAG", "popWindow 高度 -->" + popupWindowHeight
                            + "viewHolder高度：" + holder.itemView.getHeight() + "高亮view总高度:" + totalHeight);

                    DebugUtils.Logger.d("TAG", "recyclerView 高度:" + newsRecyclerView.getHeight());
                    DebugUtils.Logger.d("TAG", "屏幕的高度："
                            + AndroidUtils.getScreenHeight(getContext()));
                    pendingItemClick = false;
                    scrolledAfterClick = false;
                    allowScrollAction = true;
                    if (actionPopup != null) {
                        actionPopup.dismissPopup();
                    }

                    reportUnlike("", holder, position);
                } else {
                    dislikePopup.setFocusable(true);
                    dislikePopup.setOutsideTouchable(true);
                    // Slides in from minus the combined height of row and popup, so the popup
                    // appears to come out of the row.
                    dislikePopup.startAnimation(0.0F, 0.0F, -totalHeight, 0.0F);
                    dislikePopup.setOnDismissListener(() -> onPopupDismissed(holder));
                    // When the popup is shown, it drops down below the row's bottom divider.
                    dislikePopup.setDislikeListener(popup -> showPopupAsDropDown(bottomDividingView, popup));
                    // The popup is shown through DialogManager rather than directly.
                    DialogManager.addDialog(getContext(), dislikePopup);
                }
            }

            // Dismissing the popup starts a slide-out the height of the row and resets the click
            // state, so the next close click starts fresh.
            final void onPopupDismissed(RecyclerView.ViewHolder holder) {
                int distance = holder.itemView.getHeight();
                AnimationHelper.createSlideOutAnimation(getContext(), distance);
                resetClickState();
            }
        });
        actionPopup.showPopup();
    }

    static void showPopupAsDropDown(View view, DislikePopupWindow popupWindow) {
        // The y offset of -1 overlaps the divider by one pixel.
        popupWindow.showAsDropDown(view, 0, -1);
    }

    /**
     * Puts the three dislike-flow flags back to their starting values and closes the action popup
     * if there is one.
     */
    final void resetClickState() {
        pendingItemClick = false;
        scrolledAfterClick = false;
        allowScrollAction = true;
        if (actionPopup != null) {
            actionPopup.dismissPopup();
        }
    }

    private void reportUnlike(String reason, RecyclerView.ViewHolder holder, int position) {
        // The click is counted before validation, so rejected positions are still counted.
        MobclickAgent.onEvent(getContext(), "news_list_unlike_click");
        // Here the position is a raw list index; an out-of-range position, or an item without a
        // URL, is neither reported nor removed.
        if (position >= 0 && position < newsList.size()) {
            NewsItemModel module = newsList.get(position);
            if (!TextUtils.isEmpty(module.getUrl())) {
                String[] pvAndContentIds;
                String pvId;
                // The pv id is the first value taken from the item's URL.
                pvAndContentIds = AppUtils.getPvAndContentIds(module.getUrl());
                pvId = pvAndContentIds[0];
                Intent intent = new Intent(getContext(), ContentUnlikeService.class);
                intent.putExtra("key_report_dislike_selected", reason);
                // Source 5 marks cover type "11" items, and 1 marks all others.
                intent.putExtra("field_news_from", "11".equals(module.getCoverShowType()) ? 5 : 1);
                intent.putExtra("key_pvid", pvId);
                intent.putExtra("field_content_id", module.getId());
                AppUtils.startServiceSafely(getContext(), intent);
                newsList.remove(position);
                // The removal is notified at the holder's adapter position, which includes
                // headers, while the list removal uses the raw index.
                newsRecyclerView.notifyItemRemoved(holder.getAdapterPosition());
            }
        }
    }
}
