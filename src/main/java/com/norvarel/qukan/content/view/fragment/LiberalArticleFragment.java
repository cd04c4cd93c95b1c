/*
 * Shows one channel's news or video items as a paged list, keeping them in newsList, which the
 * adapter shares. onCreateView reads the channel id and content type, then wires the view. The
 * first visible resume, pull-to-refresh, the empty-view tap and load-more all go through
 * requestPage, and its result arrives in onResponse. A refresh puts new items at the top and a
 * load-more adds them at the bottom, and the list is redrawn only after the items are marked read
 * locally. Visibility changes call onPause and onResume so that stay time is reported only while
 * the fragment is shown, and results from the detail screen update the matching item.
 */
package com.norvarel.qukan.content.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.LiberalMediaAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.LiberalMediaListModel;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号文章fragment
 *
 */

public class LiberalArticleFragment extends BaseFragment implements FragmentCallback, RequestManager.ResponseListener,
        AdvancedRecyclerView.OnLoadMoreListener, AdvancedRecyclerView.OnRefreshAndLoadMoreListener{

    /**
     * Values of contentType. Every ternary below compares only against TYPE_NEWS, so any other
     * value is handled as video (feature 72, stat code 2002, label "video").
     */
    public static final int TYPE_NEWS  = 0x0000;
    public static final int TYPE_VIDEO = 0x0001;

    /**
     * Passed to the router when opening a detail screen; onActivityResult ignores results that do
     * not carry this code.
     */
    private static final int    REQUEST_CODE_DETAIL     = 0x0064;

    private LiberalMediaAdapter     adapter;
    private AdvancedRecyclerView    recyclerView;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * reassigned after onCreateView. Every change needs a notify call before it shows on screen.
     */
    private List<NewsItemModel>     newsList;
    public  int                     contentType;    //新闻还是视频

    //当前已经加载的页数
    private int     currentPage = 1;

    /**
     * Taken from the last successful response. Zero means no page count is known yet, which turns
     * off the end-of-list check in requestPage.
     */
    private int     totalPages;     //总页数
    /**
     * Zero-based page index used by refresh requests. It is only ever set to 0 (in resetList and
     * after a refreshed response), so a refresh always asks the server for page 1.
     */
    private int     pageOffset;

    /**
     * Blocks a second load-more while one is in flight; onResponse clears it whatever the outcome.
     */
    private boolean loadingMore;
    /**
     * Set by loadData so that onResponse inserts items at the top. It is cleared once a non-empty
     * refresh is merged, or by stopLoading.
     */
    private boolean isRefreshing;

    public  long    channelId;
    private long    lastClickTime;
    private int     requestType;    //1.加载更多 2.刷新

    private LiberalMediaListModel   listModel;

    /**
     * Mirrors the user-visible hint; onPause reports stay time only while this is true.
     */
    public  boolean userVisible;
    /**
     * Start of the visible period in elapsedRealtime, paired with sessionId (server time) in
     * reportStayTime.
     */
    long    resumedAt;
    long    sessionId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before initRecyclerView because the adapter is built on this list.
        newsList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_liberal_article, null);
        // Arguments must be set before the view is created. "id" defaults to 0 and "type" to
        // TYPE_NEWS; the later steps need the recycler view that initRecyclerView assigns.
        readArguments();
        initRecyclerView(view);
        setListeners();
        initPresenter();
        return view;
    }

    /**
     * 更新关注状态
     */
    public void setFollowStatus(boolean followed) {
        // Only flips the flag on items already loaded and skips null entries. It does not notify
        // the adapter, so rows redraw at the next refresh of the list.
        if (null == newsList || newsList.size() == 0)   return;
        for(NewsItemModel item : newsList) {
            if (null == item) continue;
            item.setIsFollow(followed);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        channelId = bundle.getLong("id");
        contentType = bundle.getInt("type", 0);
    }

    private void initPresenter() {

    }

    private void initRecyclerView(View view) {
        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.lm_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets this fragment as its callback.
        adapter = new LiberalMediaAdapter(getContext(), this, newsList);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Debounce. lastClickTime moves on every tap, even ignored ones: after a tap at
                // 5000 ms opens an item, a tap at 5600 is dropped and becomes the new mark, so a
                // tap at 6400 is dropped too. Position 0 is ignored.
                long currentTime = System.currentTimeMillis();
                long timeSpan = currentTime - lastClickTime;
                lastClickTime = currentTime;
                if (timeSpan < 1000 || position <= 0) return;

                Context context = getContext();
                NewsItemModel item = adapter.getNewsItem(position);

                // An item whose id is the "-10086" marker is not opened. It is removed from the
                // list at position minus the header count and from the adapter at position, a
                // report service is started, and a refresh is shown.
                if ("-10086".equals(item.getId())) {
                    newsList.remove(position - adapter.getHeaderCount());
                    adapter.notifyItemRemoved(position);
                    Intent intent = new Intent(context, ReportService.class);
                    intent.putExtra("field_report_refresh", 0);
                    intent.putExtra("field_report_type", 1);
                    AppUtils.startServiceSafely(context, intent);
                    startRefresh();
                    return;
                }
                // Logs the open with a code and label chosen by content type before the item is
                // sent on.
                StatReporter.reportEvent4(4008,
                        contentType == TYPE_NEWS ? 1002 : 2002, contentType == TYPE_NEWS ? "news" : "video", item.getId());
                Bundle bundle = new Bundle();
                // The item is marked read and tagged with source page, adapter position,
                // totalPages and fp before it is parcelled, so the detail screen receives these
                // values.
                item.setRead(true);
                item.fromPage = "wemedia";
                item.refreshPosition = position;
                item.refreshTimes = totalPages;
                item.refreshOp = 2;
                item.fp = contentType == TYPE_NEWS ? 5 : 6;
                bundle.putParcelable("field_news_item", item);
                // The detail path depends on the item. The result comes back to onActivityResult
                // under REQUEST_CODE_DETAIL.
                Router.build(AppUtils.getDetailPath(item))
                        .requestCode(REQUEST_CODE_DETAIL)
                        .with(bundle)
                        .go(LiberalArticleFragment.this);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrollingUp;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Moves of 5 px or less are ignored, so small jitter does not flip the direction
                // flag.
                if (dy > 5 || dy < -5) {
                    scrollingUp = dy < 0;
                }
            }
        });

        recyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view retries the load.
                loadData();
            }
        });
    }

    /**
     * 更新字号
     */
    public void updateFontSize() {
        // The stored level defaults to 1 and is mapped to a pixel size by AppUtils before the
        // adapter gets it.
        int fontLevel = (int) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1);
        float fontSize = AppUtils.getFontSizeForLevel(fontLevel);
        adapter.setFontSize(fontSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stay-time window starts only when the fragment is actually visible, not on every
        // resume.
        userVisible = getUserVisibleHint();
        if (userVisible) {
            resumedAt = SystemClock.elapsedRealtime();
            sessionId = ServerTimeManager.getInstance().currentTimeMillis();
        }
        // Loads only when the list is still empty and visible, so later resumes keep the current
        // content.
        if (newsList.isEmpty() && getUserVisibleHint())
            loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumedAt > 0 ensures a start time was recorded before a duration is reported.
        if (userVisible && resumedAt > 0) {
            reportStayTime();
        }
    }

    private void reportStayTime() {
        StatReporter.reportChannelDuration(4008, resumedAt, sessionId, contentType == TYPE_NEWS ? "news" : "video");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Going from visible to hidden runs onPause to close the stay-time window. onResume runs
        // only after the view exists, since the hint can be set before onCreateView. The super
        // call comes first because onResume reads getUserVisibleHint.
        if(userVisible && !isVisibleToUser) {
            onPause();
        }
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && null != recyclerView) {
            onResume();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        // Only turns the refresh indicator on; no request is made here.
        recyclerView.setRefreshing(true);
    }

    /**
     * 下拉刷新后加载数据
     */
    @Override
    public void onRefresh() {
        // Clears the list and paging first so the response is merged as a fresh first page.
        resetList();
        recyclerView.notifyDataSetChanged();
        loadData();
    }

    /**
     * 一键刷新后加载数据
     */
    public void loadData() {
        // Skipped while the recycler reports a load in progress. isRefreshing makes the response
        // go to the top; on an empty list the paging is reset and the loading view shown.
        if (recyclerView.isLoading()) return;
        isRefreshing = true;
        if (newsList.isEmpty()) {
            resetList();
            recyclerView.showLoading();
        }
        requestPage(2);
    }

    @Override
    public void onLoadMore() {
        if (loadingMore) return;
        loadingMore = true;
        requestPage(1);
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * 请求数据
     */
    private void requestPage(int requestType) {
        // Stored for getRequestType: 1 is load-more, 2 is refresh.
        this.requestType = requestType;
        StatReporter.reportEvent2(4008, contentType == TYPE_NEWS ? 301 : 302, requestType == 2);
        // Load-more uses currentPage, the last page number the server returned; refresh uses
        // pageOffset (0). The request sends page + 1, so after a response with page 3 a load-more
        // asks for 4 and a refresh asks for 1.
        int page = requestType == 1 ? currentPage : pageOffset;
        String udid = DeviceUtils.getToken(getContext());

        // 当前页超过总页数，不再请求数据
        if(0 != totalPages && page >= totalPages) {
            // stop animation
            stopLoading();
            return;
        }

        // Reached when totalPages is 0 or page < totalPages. For example, with totalPages 5,
        // currentPage 4 fetches page 5 while currentPage 5 stops.
        ParamsBuilder builder = ParamsBuilder.create().add("id", channelId).add("page", page + 1);
        if(!TextUtils.isEmpty(udid)) {
            builder.add("token", udid);
        }

        // Feature 71 fetches news and 72 fetches video; the result is delivered to onResponse.
        RequestManager.fetchData(getContext(), contentType == TYPE_NEWS ? 71 : 72, builder.getPairs(), this);
    }

    /**
     * 停止正在进行动画
     */
    private void stopLoading() {
        // With items present, the no-more footer is shown only for a load-more, not a refresh.
        // With no items, the empty view is shown.
        if (!newsList.isEmpty()) {
            if(!isRefreshing)
                recyclerView.showNoMore();
        } else {
            recyclerView.showEmpty();
        }
        isRefreshing = false;
    }

    /**
     * 重置页数
     */
    private void resetList() {
        // Does not reset totalPages and does not notify the adapter; the callers redraw.
        newsList.clear();
        listModel = null;
        currentPage = 1;
        pageOffset = 0;
    }

    /**
     * 获取下页的page值
     */
    public int getNextPage(){
        return currentPage + pageOffset;
    }

    /**
     * 返回接口response
     */
    @Override
    public void onResponse(boolean requestSuccess, int code, int requestFeature, String jsonString, Object responseObject) {
        // Indicators and the load-more guard are cleared before the outcome is checked, so a
        // failed request still unblocks the next one.
        recyclerView.setRefreshing(false);
        loadingMore = false;

        if(BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity)getActivity()).onNewPageRenderedForStatistics();
        }

        if (requestSuccess && code == 0) {
            // Read before merging so that finishRefresh knows whether to swap the loading view for
            // content.
            final boolean isEmpty = newsList.isEmpty();
            listModel = (LiberalMediaListModel) responseObject;
            totalPages = listModel.getTotal_page();

            List<NewsItemModel> list = listModel.getList();
            if(list != null && !list.isEmpty()) {
                // Drops items already shown (matched with equals). The non-empty check ran first,
                // so a page made only of duplicates still takes the branches below with nothing to
                // add.
                list.removeAll(newsList);

                // On refresh, new items go to the top. The tip appears only when the list already
                // had content.
                if (isRefreshing) {
                    pageOffset = 0;
                    if (!newsList.isEmpty() && null != adapter) {
                        adapter.showTip("当前内容已为最新", 0);
                    }
                    newsList.addAll(0, list);
                    isRefreshing = false;
                } else {
                    // On load-more, currentPage takes the page number the server reports.
                    currentPage = listModel.getPage();
                    newsList.addAll(list);
                }

                FragmentActivity activity = getActivity();
                // The redraw waits for the read-marking callback and runs on success and on error
                // alike.
                if (null != activity) {
                    LocalDataHelper.markNewsItemsRead(activity.getApplicationContext(), list, new LocalDataHelper.ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            finishRefresh(isEmpty);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            finishRefresh(isEmpty);
                        }
                    });
                }
            } else {
                stopLoading();
            }
        } else {
            // On failure the raw body is parsed for an error code before the loading state is
            // stopped.
            showError(JsonUtils.fromJson(jsonString, BaseResponseModel.class));
            stopLoading();
        }
    }

    /**
     * 结束刷新
     */
    private void finishRefresh(boolean isEmpty) {
        // Content replaces the loading view only on the first fill. The footer shows no-more once
        // the reported page reaches the total, e.g. page 5 of 5.
        if (isEmpty)		recyclerView.showContent();
        recyclerView.notifyDataSetChanged();
        if (currentPage == totalPages)
            recyclerView.showNoMore();
    }

    /**
     * 显示错误信息
     */
    private void showError(BaseResponseModel response) {
        // An unparsable body gives a generic network tip, code -1604 shows the server's message,
        // and any other code shows nothing. notifyItemChanged(0) redraws the first row.
        if (response == null) {
            if (adapter != null) {
                adapter.showTip("当前网络不稳定，请稍后再试", 1);
                adapter.notifyItemChanged(0);
            }
        } else if (response.getCode() == -1604) {
            if (adapter != null) {
                adapter.showTip(response.getMessage(), 1);
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned item is matched with equals. Only its favorite flag and comment count are
        // copied back onto the list item.
        if (requestCode == REQUEST_CODE_DETAIL && null != data &&
                data.hasExtra("field_news_item")) {
            NewsItemModel detailModel = data.getParcelableExtra("field_news_item");
            if (null == newsList || newsList.isEmpty() || null == detailModel)  return;
            int index = newsList.indexOf(detailModel);   // 使用 equals 方法判断相等
            if (index >= 0) {
                NewsItemModel listItemModel = newsList.get(index);
                listItemModel.setIsFavorite(detailModel.isFavorite());
                listItemModel.setCommentCount(detailModel.getCommentCount());
                recyclerView.notifyDataSetChanged();
            }
        }
    }

}
