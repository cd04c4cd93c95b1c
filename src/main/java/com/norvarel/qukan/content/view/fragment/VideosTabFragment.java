/*
 * Shows the video list for one channel (a MenuModel) inside MainActivity's video tab, with
 * pull-to-refresh and load-more. NewsListPresenter does the loading; the fragment implements its
 * view callbacks and shares one newsList instance with both the presenter and VideoAdapter, so all
 * three see the same rows. Taps and item actions lead to the detail page, comments, favorite
 * requests, sharing, reporting or dislike. Favorite replies come back through onResponse, keyed by
 * request id. Viewing time is measured from resume or becoming visible until pause or hiding, then
 * sent to StatReporter.
 */
package com.norvarel.qukan.content.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.VideoAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.CommentActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailBaseActivity;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.event.AnimationEvent;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.presenter.NewsListPresenter;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.DividerDecoration;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.FixBugLinearLayoutManager;
import com.norvarel.qukan.widgets.SelectTypefaceSizePopWindow;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class VideosTabFragment extends BaseFragment implements ShareToolFragment.ToolsListener,
        FragmentCallback, NewsListPresenter.NewsListView, RequestManager.ResponseListener {
    /**
     * Last visibility seen by onResume or setUserVisibleHint; onPause reports channel duration
     * only while this is true.
     */
    public boolean visibleToUser;
    public static final int MAX_ALPHA = 255;
    /**
     * Row positions that get a divider; recomputed in notifyDataChanged every time the list
     * changes.
     */
    DividerDecoration divider;
    /**
     * Matched in onActivityResult so that only results from the video detail page update the list.
     */
    private static final int REQUEST_CODE_DETAIL = 100;
    private ShareToolFragment shareFragment;
    private AdvancedRecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Created in onCreateView and handed to both presenter and adapter, so any removal made here
     * must be followed by a recycler notify.
     */
    private List<NewsItemModel> newsList;
    private MenuModel menu;
    private LinearLayout emptyView;

    private NewsListPresenter presenter;
    /**
     * Time of the last list tap, used to drop repeated taps within one second.
     */
    private long lastClickTime;
    /**
     * Item targeted by the latest favorite, comment or share action; favorite response handlers
     * and openReport read it later, after the user or network answers.
     */
    private NewsItemModel selectedNews;
    /**
     * List index (adapter position minus the header row) of the item last shared; the dislike
     * callback removes the row at this index.
     */
    private int clickedPosition;
    private VideoAdapter.VideoViewHolder clickedHolder;

    /**
     * Start of the open viewing interval in elapsedRealtime; zero means no interval is open, so
     * nothing is reported.
     */
    long resumeStartTime;
    /**
     * Server clock value taken at the same moment as resumeStartTime; both are passed to
     * reportChannelDuration.
     */
    long resumeStartValue;
    private DislikePopupWindow dislikePopWindow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so font events still arrive while
        // the view is torn down and rebuilt; the handler checks for a missing view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent fontSizeEvent) {
        // Reads the saved font level (default 1) and converts it to a scale; recyclerView and
        // adapter are both set in initViews, so checking one covers the other before the view
        // exists.
        int selectedSize = (int) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1);
        float factor = AppUtils.getFontSizeForLevel(selectedSize);
        if (recyclerView != null) {
            adapter.setFontScale(factor);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing menu argument falls back to channel id 0.
        menu = bundle.getParcelable("field_menu");
        if (menu == null) {
            menu = new MenuModel();
            menu.id = 0;
        }
        // A fresh list is made on every view creation, and the presenter and adapter below receive
        // this new reference.
        newsList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_videos_tab, null);

        // The presenter field outlives the view, so a recreated view rebinds the existing
        // presenter through withView instead of building a new one.
        if (presenter != null) {
            presenter = NewsListPresenter.withView(presenter, this);
        } else {
            presenter = NewsListPresenter.create(this, true);
        }

        // Must run before initViews, because the adapter is built with this presenter and menu.
        presenter.setNewsList(newsList);
        presenter.setMenu(menu);
        initViews(view);
        setListeners();

        return view;
    }

    private void initViews(View view) {
        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.fv_recycler_view);
        LinearLayoutManager linearLayoutManager = new FixBugLinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        divider = new DividerDecoration(getContext(), R.drawable.video_tab_recycler_divider);
        // Only row 0 gets a divider until notifyDataChanged computes positions from the loaded
        // items.
        divider.setPositions(new int[]{0});
        recyclerView.getRecyclerView().addItemDecoration(divider);

        adapter = new VideoAdapter(getContext(), menu, newsList, presenter);
        recyclerView.setAdapter(adapter);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_video_err);
    }

    private void setListeners() {
        // The presenter itself handles both pull-to-refresh and load-more.
        recyclerView.setOnRefreshListener(presenter);
        recyclerView.setOnLoadMoreListener(presenter);
        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap is ignored if it comes less than 1000 ms after the previous one, and
                // lastClickTime is updated even for ignored taps. Taps at 0, 600 and 1300 ms all
                // fail after the first, because the last one is only 700 ms after the second.
                long currentTimeMillis = System.currentTimeMillis();
                long dt = currentTimeMillis - lastClickTime;
                lastClickTime = currentTimeMillis;
                if (dt < 1000L) {
                    return;
                }

                // Adapter position 0 is the header row, so list items start at position 1;
                // position 3 maps to newsList index 2.
                if (position <= 0)
                    return;
                NewsItemModel news = newsList.get(position -1);
                StatReporter.reportEvent6(2001, 2002, news.getId());
                // "-10086" is the id of the "last watched" marker entry
                if ("-10086".equals(news.getId())) {
                    StatReporter.reportEvent(2001, 301, String.valueOf(menu.id), "last_watch");
                    // The marker row starts ReportService with refresh 0 and type 1 and shows the
                    // refresh spinner instead of opening a detail page.
                    Intent intent = new Intent(getContext(), ReportService.class);
                    intent.putExtra("field_report_refresh", 0);
                    intent.putExtra("field_report_type", 1);
                    AppUtils.startServiceSafely(getContext(), intent);
                    showRefreshing();
                } else {

                    // The shared list item is stamped with read state and refresh context (last
                    // operation, page count, tapped adapter position, channel) before it is
                    // parceled, so the row in this list is marked too.
                    Bundle bundle = new Bundle();
                    news.setRead(true);
                    news.refreshOp = presenter.getLastOpType();
                    news.refreshTimes = presenter.getTotalPages();
                    news.refreshPosition = position;
                    news.channelId = menu.id;
                    news.fromPage = "home_video";
                    news.fromPvId = presenter.getPvId();
                    news.fp = 2;
                    bundle.putParcelable("field_news_item", news);
                    bundle.putInt("field_news_from", NewsDetailBaseActivity.FROM_VIDEO);
                    // The detail page's result comes back to onActivityResult under
                    // REQUEST_CODE_DETAIL.
                    openActivityForResult(VideoNewsDetailActivity.class, REQUEST_CODE_DETAIL, bundle);
                }
            }
        });

        adapter.setOnVideoActionListener(new VideoAdapter.OnVideoActionListener() {
            @Override
            public void onAction(int type, int position, VideoAdapter.VideoViewHolder holder) {
                // Positions are passed on unchanged: shareVideo subtracts one for the header,
                // while toggleFavoriteAt and openComment use the value as a list index. Type 3
                // also opens sharing, and any other type opens comments.
                switch (type) {
                    case VideoAdapter.ACTION_FAVORITE:
                        toggleFavoriteAt(position);
                        break;
                    case VideoAdapter.ACTION_SHARE:
                        shareVideo(position, holder);
                        break;
                    case 3:
                        shareVideo(position, holder);
                        break;
                    default:
                        openComment(position);
                }
            }
        });

        // Tapping the recycler's empty view starts a presenter refresh.
        recyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    @Override
    protected void saveState(Bundle outState) {
        // Presenter state is saved first, then the first visible row under "news_position", which
        // restoreState scrolls back to.
        presenter.saveState(outState);
        recyclerView.notifyDataSetChanged();
        RecyclerView.LayoutManager layoutManager = recyclerView.getRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            outState.putInt("news_position", position);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Returns early when called before onCreateView has created the list.
        if (savedInstanceState == null || newsList == null) {
            return;
        }

        presenter.restoreState(savedInstanceState);
        if (recyclerView != null) {
            recyclerView.notifyDataSetChanged();
            if (savedInstanceState.containsKey("news_position")) {
                int position = savedInstanceState.getInt("news_position");
                recyclerView.getRecyclerView().scrollToPosition(position);
            }
        }
    }

    @Override
    public void onResume()  {
        super.onResume();

        // Does nothing unless MainActivity's current tab is the video tab; isVideoTabSelected
        // casts the host, so this fragment must live in MainActivity.
        if (!isVideoTabSelected()) {
            return;
        }
        visibleToUser = getUserVisibleHint();
        if (visibleToUser) {
            DebugUtils.Logger.d("menuTab", "当前页面onResume："+ menu.name);
            // A viewing interval starts only when the page is actually visible.
            recordStartTime();
        }
        updateVisibility(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        DebugUtils.Logger.d("menuTab", "视频tab onPause");
        super.onPause();

        // Reports only an open interval (resumeStartTime > 0), then zeroes both values so a second
        // pause, such as one forced by setUserVisibleHint, cannot report the same time twice.
        if (visibleToUser && isVideoTabSelected()) {
            if (menu != null && resumeStartTime > 0) {
                DebugUtils.Logger.d("menuTab", "当前页面onPause:"+ menu.name);
                StatReporter.reportChannelDuration(2001, resumeStartTime, resumeStartValue, String.valueOf(menu.id));
                resumeStartTime = 0;
                resumeStartValue = 0;
            }
        }

        // Open share and dislike popups are closed when the page pauses.
        if (shareFragment != null && shareFragment.isVisible()) {
            shareFragment.dismiss();
        }

        if (dislikePopWindow != null && dislikePopWindow.isShowing()) {
            dislikePopWindow.dismiss();
        }

    }

    /**
     * Starts a new interval without reporting the time since the previous start.
     */
    public void resetTime() {
        DebugUtils.Logger.d("resetTimeForStart", "videosTabFragment接受重置时间");
        recordStartTime();
    }

    private void recordStartTime() {
        resumeStartTime = SystemClock.elapsedRealtime();
        resumeStartValue = ServerTimeManager.getInstance().currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On a visible-to-hidden change, onPause runs while visibleToUser is still true so the
        // duration gets flushed; that is why the assignment comes after it.
        if (visibleToUser && !isVisibleToUser) {
            DebugUtils.Logger.d("menuTab", "当前页:"+ (menu != null ? menu.name : "menu is null") + "onPause");
            onPause();
        }
        visibleToUser = isVisibleToUser;
        if (visibleToUser) {
            DebugUtils.Logger.d("menuTab", "当前可见，重置时间：" + (menu != null ? menu.name : "menu is null"));
            recordStartTime();
        }
        // Runs for both directions of the change: showing starts the presenter, hiding refreshes
        // the rows.
        updateVisibility(isVisibleToUser);
    }

    @Override
    protected int getLayoutId() {return 0;}
    @Override
    protected void initData() {}
    @Override
    protected void initViews() {}

    private void updateVisibility(boolean visible) {
        // Both are null until onCreateView, and visibility hints can arrive before that.
        if (presenter == null || recyclerView == null) {
            return;
        }

        if (visible) {
            presenter.onStart();
        } else {
            recyclerView.notifyDataSetChanged();
        }
    }

    private boolean isVideoTabSelected() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Compares MainActivity's current tab against MainTabManager.VIDEO_INDEX.
        return mainActivity.getCurrentTab() == MainTabManager.VIDEO_INDEX;
    }

    public boolean isPageVisible() {
        return getUserVisibleHint();
    }

    public void onTabReselect() {

    }

    public void showRefreshing() {
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    public void resetAndLoad() {
        // The adapter is notified right after the reset so it never binds rows the presenter just
        // removed, and only then is the network load started.
        presenter.resetData();
        recyclerView.notifyDataSetChanged();
        presenter.loadFromNetwork();
    }

    @Override
    public void setLoadingState(boolean first) {
        // Runs only while the activity is alive and the views exist. It shows the spinner, hides
        // the error panel and sends a VIDEO AnimationEvent with true; only the first load is
        // tracked as a refresh.
        if (ActivityUtils.isActivityAlive(activity) && recyclerView != null && emptyView != null) {
            recyclerView.setRefreshing(true);
            emptyView.setVisibility(View.GONE);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onEventMainThread(new AnimationEvent(AnimationEvent.VIDEO, true));
            if (first) {
                trackRefresh("video");
            }
        }
    }

    public void reload() {
        presenter.onRefresh();
    }

    private void openComment(int position) {
        // Uses position directly as a newsList index; out-of-range values are ignored.
        if (position < 0 || position >= newsList.size()) {
            return;
        }

        selectedNews = newsList.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("key_pvid", AppUtils.getPvId(selectedNews.getUrl()));
        bundle.putParcelable("field_news_item", selectedNews);
        openActivity(CommentActivity.class, bundle);
    }

    private void toggleFavoriteAt(int position) {
        if (position < 0 || position >= newsList.size()) {
            return;
        }

        toggleFavorite(newsList.get(position));
    }

    private void toggleFavorite(NewsItemModel news) {
        if (news == null) {
            return;
        }

        // The request is chosen by the current favorite flag, and the flag itself is flipped only
        // when the server reply succeeds in onAddFavoriteResponse or onRemoveFavoriteResponse.
        selectedNews = news;
        if (selectedNews.isFavorite()) {
            requestRemoveFavorite();
        } else {
            requestAddFavorite();
        }
    }

    public void shareVideo(int position, VideoAdapter.VideoViewHolder holder) {
        if (position < 0 || position > newsList.size()) {
            return;
        }
        // The position counts the header row, so the item is at position - 1; that index is kept
        // in clickedPosition for a later dislike.
        clickedPosition = position - 1;
        clickedHolder = holder;
        selectedNews = newsList.get(position - 1);
        StatReporter.reportEvent6(2001, 8005, selectedNews.getId());
        Bundle bundle = new Bundle();
        bundle.putString("field_content_id", selectedNews.getId());

        ShareItem shareItem = new ShareItem();
        shareItem.setType(3);
        shareItem.setPlatform(selectedNews.getTitle());
        shareItem.setTitle(selectedNews.getCover() != null && selectedNews.getCover().length > 0 ? selectedNews.getCover()[0] : null);
        shareItem.setText(selectedNews.getIntroduction());
        String shareUrl = selectedNews.getShareUrl();
        // Falls back to the item's own URL when it has no share URL.
        shareItem.setImageUrl(TextUtils.isEmpty(shareUrl) ? selectedNews.getUrl() : shareUrl);
        shareItem.setExtras(bundle);
        // Marks the item as selected when the system share method is in use.
        if (AppUtils.isSysShareWay()) {
            shareItem.setSelected(true);
        }
        SparseArray<ShareItem> shareItems = new SparseArray<>();
        // Shown in fv_content under tag "1" and kept in shareFragment so onPause can dismiss it;
        // the floating window is hidden while sharing.
        shareFragment = ShareToolFragment.newInstance(shareItems, shareItem, selectedNews.getShareType() == 3, selectedNews.getId())
                .setToolsListener(this)
                .show(R.id.fv_content, getChildFragmentManager(), "1");
        FloatingWindowManager.getInstance().hide();
    }

    private void requestAddFavorite() {
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(getContext()))
                .add("content_id", selectedNews.getId());
        // Request id 19 with token and content id; the reply is routed by onResponse to
        // onAddFavoriteResponse.
        RequestManager.postDataWithDialog(getContext(), 19, params.getPairs(), this, true);
    }

    private void requestRemoveFavorite() {
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(getContext()))
                .add("content_id", selectedNews.getId());
        // Request id 20; the reply is routed by onResponse to onRemoveFavoriteResponse.
        RequestManager.postDataWithDialog(getContext(), 20, params.getPairs(), this, true);
    }

    @Override
    public void showLoading() {
        // Reverse of setLoadingState: sends the VIDEO AnimationEvent with false and stops the
        // refresh spinner.
        if (recyclerView != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.onEventMainThread(new AnimationEvent(AnimationEvent.VIDEO, false));
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onLoadFinished(boolean enableLoadMore) {
        // With rows present, the footer shows no-more only when load-more is disabled. With no
        // rows, the empty state shows, and the error panel also shows if the network is down.
        if (!newsList.isEmpty()) {
            if (!enableLoadMore) {
                recyclerView.showNoMore();
            }
        } else {
            if (!DeviceUtils.isNetworkAvailable(getContext())) {
                emptyView.setVisibility(View.VISIBLE);
            }
            recyclerView.showEmpty();
        }
    }

    @Override
    public void showMessage(final String countStr) {
        // Waits 200 ms, then sets header text with type 1 and redraws row 0, the header; showTip
        // does the same with type 0.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setHeaderMessage(countStr, 1);
                    adapter.notifyItemChanged(0);
                }
            }
        }, 200L);
    }

    @Override
    public void showTip(final String countStr) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setHeaderMessage(countStr, 0);
                adapter.notifyItemChanged(0);
            }
        }, 200L);
    }

    @Override
    public void notifyDataChanged(boolean reportExposure) {
        // Row 0 always gets a divider, each ad or last_watch item adds its following index, and
        // last_watch also adds its own. For [news, ad, news, last_watch, news] the result is [0,
        // 2, 3, 4].
        List<Integer> dividerIndexes = new ArrayList<>();
        dividerIndexes.add(0);
        int total = newsList.size();
        for (int i = 0; i < total; i++) {
            NewsItemModel news = newsList.get(i);
            if ("ad".equals(news.getType()) || "last_watch".equals(news.getType())) {
                if ("last_watch".equals(news.getType()))
                    dividerIndexes.add(i);
                dividerIndexes.add(i + 1);
            }
        }
        // Copied into an int[] because setPositions takes a primitive array.
        int[] indexesArray = new int[dividerIndexes.size()];
        for (int i = 0; i < dividerIndexes.size(); i++) {
            indexesArray[i] = dividerIndexes.get(i);
        }

        divider.setPositions(indexesArray);
        // Exposure is reported before the recycler is notified of the new data.
        if (reportExposure) {
            recyclerView.reportExposure();
        }
        recyclerView.notifyDataSetChanged();
    }

    public void onLoadError() {
        recyclerView.showError();
    }

    @Override
    public void hideRefreshHeader() {
        adapter.hideHeader();
    }

    @Override
    public void showPlaceholder() {
        recyclerView.showLoading();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onToolsClick(ShareToolFragment.ToolType tool) {
        // Only Report and Unlike are handled; any other tool is ignored.
        if (tool == ShareToolFragment.ToolType.Report) {
            StatReporter.reportEvent(2001, 5011);
            openReport();
        } else if (tool == ShareToolFragment.ToolType.Unlike) {
            StatReporter.reportEvent(2001, 8004);
            showDislikePopup();
        }

    }

    private void showDislikePopup() {
        // Dislike reasons come from a JSON list stored in prefs; with nothing stored, no popup is
        // shown.
        String jsonStr = (String) PrefsHelper.getValue(getContext(), "key_dislike_video_list", "");

        if (!TextUtils.isEmpty(jsonStr)) {
            List<NewDisLikeModel> dislikeList = JsonUtils.fromJsonList(jsonStr, NewDisLikeModel.class);
            dislikePopWindow = new DislikePopupWindow();
            dislikePopWindow.setAnimationStyle(R.style.popwindow_anim_bottom);
            dislikePopWindow.setReasonCallback(new DislikeSelectListener())
                    .init(getContext())
                    .setBackgroundAlpha(0.65f)
                    .setData(dislikeList).showAtLocation(recyclerView,
                    Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Acts on clickedPosition, which shareVideo set, since the Unlike tool is reached from the
     * share sheet.
     */
    private class DislikeSelectListener implements DislikePopupWindow.DislikeReasonCallback {
        @Override
        public void onReasonSelected(String reason) {
            MobclickAgent.onEvent(getContext(), "video_list_unlike_click");
            if (clickedPosition < 0 || clickedPosition >= newsList.size()) {
                return;
            }

            // Rows without a URL are skipped because the pv id is parsed from the URL (first
            // element of getPvAndContentIds).
            NewsItemModel targetNews = newsList.get(clickedPosition);
            if (TextUtils.isEmpty(targetNews.getUrl()))
                return;
            String pvId = AppUtils.getPvAndContentIds(targetNews.getUrl())[0];
            Intent intent = new Intent(getContext(), ContentUnlikeService.class);
            intent.putExtra("key_report_dislike_selected", reason);
            intent.putExtra("field_news_from", 3);
            intent.putExtra("key_pvid", pvId);
            intent.putExtra("field_content_id", targetNews.getId());
            AppUtils.startServiceSafely(getContext(), intent);
            // The row is removed at once after the service starts, without waiting for any reply.
            newsList.remove(clickedPosition);
            recyclerView.notifyDataSetChanged();
        }
    }

    private void reportDislike(String contentId, String reason) {
        String token = DeviceUtils.getToken(getContext());
        ParamsBuilder params = ParamsBuilder.create()
                .add("reason", reason)
                .add("content_id", contentId)
                .add("from", 1);
        if (!TextUtils.isEmpty(token))
            params.add("token", token);
        RequestManager.postDataSimple(getContext(), 49, params.getPairs(), this);
    }

    private void showFontSizePopup() {
        int selectedPosition = (int) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1);
        SelectTypefaceSizePopWindow sizeSelectPopupWindow = new SelectTypefaceSizePopWindow(getActivity(), selectedPosition);
        sizeSelectPopupWindow.setOnSizeSelectedListener(new SelectTypefaceSizePopWindow.OnSizeSelectedListener() {
            @Override
            public void onSizeSelected(int positionType) {
                setFontSize(positionType);
                EventBus.getDefault().post(new FontSizeEvent());
            }
        });
        sizeSelectPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, AndroidUtils.dpToPx(getContext(), 50));
    }

    private void openReport() {
        if (!AppUtils.checkLogin(getContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            String url = UrlConfig.getUrl(getContext(), UrlConfig.UrlType.REPORT, false);
            String resultUrl = UrlConfig.buildUrlWithParams(getContext(), url, new String[]{"content_id", "video"}, new String[]{selectedNews.getId(), "1"});
            Bundle bundle = new Bundle();
            bundle.putString("field_url", resultUrl);
            openActivity(WebActivity.class, bundle);
        }
    }

    @Override
    public void onResponse(boolean success, int code, int requestId, String response, Object userTag) {
        // Dispatches by the request id given when the request was posted: 19 add favorite, 20
        // remove favorite, 49 dislike.
        if (requestId == 19) {
            onAddFavoriteResponse(success, code);
        } else if (requestId == 20) {
            onRemoveFavoriteResponse(success, code);
        } else if (requestId == 49) {
            onDislikeResponse(success, code, response);
        }
    }

    private void onDislikeResponse(boolean success, int code, String response) {
        if (success && code == 0) {
            DislikeResponseModel responseModel = JsonUtils.fromJson(response, DislikeResponseModel.class);
            if (responseModel != null && !TextUtils.isEmpty(responseModel.getTips())) {
                ToastUtils.showToast(QKApp.getInstance(), responseModel.getTips());
            }
            newsList.remove(clickedPosition);
            recyclerView.notifyItemRemoved(clickedHolder.getAdapterPosition());
        }
    }

    private void onRemoveFavoriteResponse(boolean success, int code) {
        // Needs both transport success and server code 0; the row is then located with indexOf,
        // which matches by equals, and redrawn.
        if (success && code == 0) {
            Context applicationContext = getContext().getApplicationContext();
            ToastUtils.showToast(applicationContext, "已取消");
            if (selectedNews != null) {
                selectedNews.setIsFavorite(false);
                recyclerView.notifyItemChanged(newsList.indexOf(selectedNews));
            }
        }
    }

    private void onAddFavoriteResponse(boolean success, int code) {
        // Same success rule as removal; only then is the item marked favorite and its row redrawn.
        if (success && code == 0) {
            Context applicationContext = getContext().getApplicationContext();
            ToastUtils.showToast(applicationContext, "已收藏");
            if (selectedNews != null) {
                selectedNews.setIsFavorite(true);
                recyclerView.notifyItemChanged(newsList.indexOf(selectedNews));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on detail-page results that carry an item. The item is matched to its row with
        // indexOf; an unliked item is removed, otherwise four fields (favorite, comment count,
        // follow, like count) are copied onto the existing row object.
        if (requestCode == REQUEST_CODE_DETAIL && data != null && data.hasExtra("field_news_item")) {
            NewsItemModel result = data.getParcelableExtra("field_news_item");
            if (newsList == null || newsList.isEmpty() || result == null)
                return;
            int position = newsList.indexOf(result);
            if (position >= 0) {
                if (result.isUnlike()) {
                    newsList.remove(position);
                }else {
                    NewsItemModel origin = newsList.get(position);
                    origin.setIsFavorite(result.isFavorite());
                    origin.setCommentCount(result.getCommentCount());
                    origin.setIsFollow(result.isFollow());
                    origin.setLikeNumShow(result.getLikeNumShow());
                }
                recyclerView.notifyDataSetChanged();
            }
        }
    }

    public void setFontSize(int selectedPosition) {
        // Applies the scale to the adapter, then saves the level so restoreFontSize and font
        // events read the same value later (default 1).
        float factor = AppUtils.getFontSizeForLevel(selectedPosition);
        adapter.setFontScale(factor);
        PrefsHelper.putValue(getContext(), "field_home_page_font_size", selectedPosition);
    }

    public void setMenu(MenuModel menu) {
        // Compares ids before replacing the menu, so this.menu must already be set by
        // onCreateView. Only a real channel change clears the list, notifies and refreshes;
        // same-id updates only pass the new object to the presenter.
        boolean menuChanged = this.menu.id != menu.id;
        this.menu = menu;
        presenter.setMenu(menu);
        if (menuChanged) {
            presenter.resetData();
            recyclerView.notifyDataSetChanged();
            presenter.onRefresh();
        }
    }

    public void restoreFontSize() {
        int selectedSize = (int) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1);
        setFontSize(selectedSize);
    }

    public MenuModel getMenu() {
        return menu;
    }

    public static final String VIDEO_TAB_TYPE = "3";

    public void refreshData() {
        // Only sets the presenter's clean-refresh flag; no load starts here.
        presenter.setCleanRefresh(true);
    }
}
