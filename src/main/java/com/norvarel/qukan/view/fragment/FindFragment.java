/*
 * Shows a paged news list with a banner header, loaded through HttpClient with results delivered
 * to onRequestComplete. page counts pages that loaded successfully, and each request asks for page
 * + 1. onRefresh sets page to 0 and raises refreshing, so the next success replaces the news and
 * banner lists; a failure puts page back from pageBackup. Stay time is reported on pause and when
 * the fragment is hidden, and the timer restarts on resume and on show, so a hidden fragment is
 * not reported again when it pauses.
 */
package com.norvarel.qukan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.FindAdapter;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.SubDotEvent;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.model.FindBannerItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.FindListModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.activity.HotDiscussListActivity;
import com.norvarel.qukan.view.fragment.callback.ChannelRefreshable;

import java.util.ArrayList;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

public class FindFragment extends BaseFragment implements FindAdapter.OnItemClickListener,
        HttpClient.RequestCallback, ChannelRefreshable, AdvancedRecyclerView.OnItemClickListener,
        AdvancedRecyclerView.OnRefreshListener {

    private FindAdapter adapter;
    private ArrayList<NewsItemModel> newsList;
    private List<FindBannerItemModel> bannerList;
    /**
     * Set by onRefresh and cleared by the first non-empty result or by restorePage. While set,
     * results replace the lists instead of being appended.
     */
    private boolean refreshing;
    private Unbinder unbinder;
    /**
     * Number of pages loaded so far; 0 before the first load and right after a refresh starts.
     */
    private int page;
    /**
     * Value of page before the current request; restorePage copies it back when a request fails.
     */
    private int pageBackup;
    private static final int REQUEST_NEWS_DETAIL = 136;
    @BindView(R.id.ffind_recycler_view)
    AdvancedRecyclerView mFfindRecyclerView;
    long resumeTime;
    long sessionId;
    List<View> viewList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view, so subscribers must
        // allow for an unbound recycler view.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Reads the stored font size mode (default 1) and applies it only while the view is bound.
        int fontSizeMode = (Integer) SpUtils
                .get(getContext(), "field_home_page_font_size", 1);
        float fontSize = StringUtils.getFontSize(fontSizeMode);
        if (mFfindRecyclerView != null) {
            adapter.setFontSize(fontSize);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, rootView);
        // initAdapter must run before initListeners, which sets a listener on the adapter that
        // initAdapter creates.
        initData();
        initAdapter();
        initListeners();
        loadInitialData();
    }

    private void initData() {
        bannerList = new ArrayList<>();
        newsList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment starts its interval in onHiddenChanged instead.
        if (!isHidden()) {
            resumeTime = SystemClock.elapsedRealtime();
            sessionId = ServerClock.getInstance().currentTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment already reported its stay time in onHiddenChanged.
        if (!isHidden()) {
            reportStayTime();
        }
    }

    private void reportStayTime() {
        StatsReporter.reportStayTime(4004, resumeTime, sessionId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding ends the interval and reports it; showing starts a new one.
        if (hidden) {
            reportStayTime();
        } else {
            resumeTime = SystemClock.elapsedRealtime();
            sessionId = ServerClock.getInstance().currentTime();
        }
    }

    private void loadInitialData() {
        requestNewsList();

    }

    private void initListeners() {
        mFfindRecyclerView.setOnItemClickListener(this);
        mFfindRecyclerView.setOnRefreshListener(this);
        // The cast chooses the FindAdapter listener type, since this class implements two
        // OnItemClickListener interfaces.
        adapter.setListener((FindAdapter.OnItemClickListener) this);

        // Tapping the empty or error view retries by refreshing.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        };

        mFfindRecyclerView.getViewEmpty().setOnClickListener(retryListener);
        mFfindRecyclerView.getViewError().setOnClickListener(retryListener);
    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        mFfindRecyclerView.setLayoutManager(layoutManager);

        adapter = new FindAdapter(getContext(), newsList, bannerList);
        adapter.setFooterEnabled(false);
        adapter.showHeader();

        mFfindRecyclerView.setAdapter(adapter);

        viewList = new ArrayList<>();

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(SubDotEvent event) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void requestNewsList() {
        // During a refresh, onRefresh has already saved pageBackup before setting page to 0, so it
        // is not overwritten with that 0 here.
        if (!refreshing) {
            pageBackup = page;
        }
        // Requests the page after the last one loaded. A first load or a refresh (page 0) asks for
        // page 1; after two loaded pages it asks for page 3.
        RequestParams params = RequestParams.create().put("page", page + 1);

        String token = DeviceUtils.getToken(getContext());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        HttpClient
                .request(getContext(), 60, params.build(), this);
    }

    @Override
    public void onRequestComplete(boolean success, int statusCode, int requestCode, String errorMsg,
                                  Object data) {
        // A result that arrives after unbind is dropped, and page stays as it was.
        if (mFfindRecyclerView != null) {
            mFfindRecyclerView.setRefreshing(false);
            // Both transport success and status 0 are required; anything else rolls page back.
            if (success && statusCode == 0) {
                // page advances even when the list comes back empty.
                page++;

                FindListModel listModel = (FindListModel) data;
                // The banner is updated before refreshing is cleared, so a refresh replaces the
                // banner list too.
                updateBanner(listModel.getBanner(), listModel.getScrollInterval());
                List<NewsItemModel> list = listModel.getList();

                if (list != null && !list.isEmpty()) {
                    if (refreshing) {
                        refreshing = false;
                        newsList.clear();
                    }
                    // Drops incoming items already shown, compared with NewsItemModel equality, so
                    // only new items are appended.
                    list.removeAll(newsList);
                    newsList.addAll(list);
                    mFfindRecyclerView.notifyDataChanged();
                } else {
                    // An empty page shows the empty view when nothing is listed, and ends paging
                    // otherwise.
                    if (newsList.isEmpty()) {
                        mFfindRecyclerView.showEmpty();
                    } else {
                        mFfindRecyclerView.showNoMore();
                        mFfindRecyclerView.notifyDataChanged();
                    }
                }
            } else {
                restorePage();
            }
        }

    }

    private void updateBanner(List<FindBannerItemModel> list, int scrollInterval) {
        // An empty or null banner keeps the banners already shown.
        if (list != null && !list.isEmpty()) {
            adapter.setScrollInterval(scrollInterval);

            if (refreshing) {
                bannerList.clear();
            }

            // When every incoming banner is already present, the redraw is skipped.
            if (bannerList.containsAll(list)) {
                return;
            }
            list.removeAll(bannerList);
            bannerList.addAll(list);
            mFfindRecyclerView.notifyDataChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        NewsItemModel newsItemModel = adapter.getItem(position);
        Bundle bundle = new Bundle();
        // The item is marked read before it is handed to the detail screen, so the list shows it
        // as read.
        newsItemModel.setRead(true);
        bundle.putParcelable("field_news_item", newsItemModel);
        openActivityForResult(StringUtils.getDetailActivityClass(newsItemModel), REQUEST_NEWS_DETAIL, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only detail results that carry an item are applied. The returned item is found with
        // indexOf, and its favorite flag and comment count are copied onto the listed entry.
        if (requestCode == REQUEST_NEWS_DETAIL && null != data && data.hasExtra("field_news_item")) {
            NewsItemModel itemModel = data.getParcelableExtra("field_news_item");
            if (newsList == null || newsList.isEmpty() || itemModel == null) {
                return;
            }
            int position = newsList.indexOf(itemModel);
            if (position >= 0) {
                NewsItemModel modelTemp = newsList.get(position);
                modelTemp.setIsFavorite(itemModel.isFavorite());
                modelTemp.setCommentCount(itemModel.getCommentCount());
                mFfindRecyclerView.notifyDataChanged();
            }
        }
    }

    @Override
    public void onHotListClick() {
        Bundle bundle = new Bundle();
        // Passes the whole loaded news list to the hot-discussion screen.
        bundle.putParcelableArrayList("field_hot_list", newsList);
        openActivity(HotDiscussListActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        pageBackup = page;
        page = 0;
        // The full-screen loading view appears only when there is nothing to show; otherwise the
        // existing items stay visible.
        if (newsList.isEmpty()) {
            mFfindRecyclerView.showLoading();
        }
        requestNewsList();
    }

    @Override
    public void onReload() {

    }

    private void restorePage() {
        // Also clears refreshing, so a failed refresh does not make the next successful page
        // replace the list.
        page = pageBackup;
        refreshing = false;
        if (newsList.isEmpty()) {
            mFfindRecyclerView.showError();
        }
    }

    @Override
    public void onManualRefresh() {
        if (mFfindRecyclerView != null) {
            RecyclerView recyclerView = mFfindRecyclerView.getRecyclerView();
            if (recyclerView != null) {
                // Scrolls to the top and shows the spinner before reloading from page 1.
                recyclerView.smoothScrollToPosition(0);//go to top
                mFfindRecyclerView.setRefreshing(true);//start refresh
                onRefresh();
            }
        }
    }
}
