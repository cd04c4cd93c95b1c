/*
 * Shows a paged list of news items in a recycler view, optionally seeded with a hot list passed in
 * the launch extras. doAfterInit sends the first request. Refresh, load-more and a tap on the
 * empty view also go through requestData. Every reply lands in onResponse, which appends new
 * items, replaces them during a refresh, or switches to the empty, no-more or error view. The
 * page, loading and refreshing fields are the state shared between these callbacks. Tapping an
 * item marks it read and opens its detail screen through the router with a request code.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.adapter.NewsAdapter;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.FindListModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network listener and its own refresh and load-more listener, so every request
 * started here reports back to onResponse.
 */
public class HotDiscussListActivity extends BaseActivity implements RequestManager.ResponseListener, AdvancedRecyclerView.OnLoadMoreListener, AdvancedRecyclerView.OnRefreshAndLoadMoreListener {


    private static final int newsDetailRequestCode = 102;
    //过滤快速点击的事件
    private long lastClickTime;
    @BindView(R.id.ahdl_recycler_view)
    AdvancedRecyclerView mAhdlRecyclerView;
    /**
     * Number of pages already loaded. requestData asks for page + 1, so 0 means the next request
     * fetches page 1.
     */
    private int page;
    private List<NewsItemModel> newsList;
    private NewsAdapter adapter;
    /**
     * 是否在加载中
     */
    private boolean loading;
    /**
     * Set by onRefresh so the next non-empty response replaces the list instead of appending to
     * it. It is cleared there or by showLoadError.
     */
    private boolean refreshing;


    @Override
    public int getPageId() {
        return 4031;
    }

    @Override
    public void doBeforeInit() {
        // Starts as an empty list so it is not null even without extras. A hot list in the extras
        // replaces it and is shown before any request returns.
        newsList = new ArrayList<>();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle!=null){
                List<NewsItemModel> hotList = bundle.getParcelableArrayList("field_hot_list");
                if (hotList != null) {
                    newsList = hotList;
                }

            }
        }
    }

    /**
     * Needs adapter, so it only works after initWidgets has run. The level is turned into a scale
     * for the adapter, but the level itself is what gets saved in preferences.
     */
    public void setFontSize(int fontSize) {
        float textSize = AppUtils.getFontSizeForLevel(fontSize);
        adapter.setFontScale(textSize);
        PrefsHelper.putValue(this, "field_home_page_font_size", fontSize);
    }

    @Override
    public void initWidgets() {
        mAhdlRecyclerView = (AdvancedRecyclerView) findViewById(R.id.ahdl_recycler_view);
        final LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setAutoMeasureEnabled(true);
        mAhdlRecyclerView.setLayoutManager(linearManager);
        // After this point newsList is only edited in place (clear, addAll), and each such edit is
        // followed by notifyDataChanged.
        adapter = new NewsAdapter(this, null, newsList, null);
        mAhdlRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_discuss_list;
    }

    @Override
    public void setListener() {
        mAhdlRecyclerView.setOnRefreshListener(this);
        mAhdlRecyclerView.setOnLoadMoreListener(this);

        mAhdlRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                long currentTime = System.currentTimeMillis();
                long space = currentTime - lastClickTime;
                lastClickTime = currentTime;
                // lastClickTime is updated even for ignored clicks, so a burst keeps extending the
                // block. Example: taps at 0, 800 and 1500 ms; the tap at 800 is dropped and moves
                // the mark, and the tap at 1500 (700 ms later) is dropped too.
                if (space < 1000) {
                    return;
                }
                HotDiscussListActivity activity = HotDiscussListActivity.this;
                NewsItemModel newsItem = newsList.get(position);
                Bundle bundle = new Bundle();
                // The read flag is set before the item goes into the bundle, so both the list
                // entry and the detail screen see it as read.
                newsItem.setRead(true);
                bundle.putParcelable("field_news_item", newsItem);
                // The request code routes the detail screen's result back to onActivityResult.
                Router.build(AppUtils.getDetailPath(newsItem)).with(bundle).requestCode(newsDetailRequestCode).go(activity);
            }
        });

        // Tapping the empty view retries with a full refresh from page 1.
        mAhdlRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotDiscussListActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void doAfterInit() {
        // A preloaded hot list counts as page 1, so the first request asks for page 2. With no
        // preloaded list it asks for page 1.
        if (!this.newsList.isEmpty()) {
            this.page += 1;
        }
        this.requestData();
    }

    private void requestData() {
        ParamsBuilder builder = ParamsBuilder.create().add("page", this.page + 1);
        String token = DeviceUtils.getToken(this);
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        RequestManager.fetchData(HotDiscussListActivity.this, 60, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int type, int code, String msg, Object data) {
        // Any response, good or bad, stops the refresh spinner and clears loading so onLoadMore
        // can start again.
        mAhdlRecyclerView.setRefreshing(false);
        this.loading = false;
        if (success && type == 0) {
            // page only advances on success, so after an error the next request asks for the same
            // page.
            page += 1;
            FindListModel findListModel = (FindListModel) data;
            List<NewsItemModel> newsList = findListModel.getList();

            // An empty page shows the empty view if nothing is listed yet, otherwise it marks the
            // end with no-more.
            if (newsList == null || newsList.isEmpty()) {
                if (this.newsList.isEmpty()) {
                    mAhdlRecyclerView.showEmpty();
                } else {
                    mAhdlRecyclerView.showNoMore();
                    mAhdlRecyclerView.notifyDataChanged();
                }

            } else {
                // During a refresh the old items are cleared only now, once new data has arrived,
                // and load-more is reset for the new list.
                if (refreshing) {
                    refreshing = false;
                    this.newsList.clear();
                    mAhdlRecyclerView.resetLoadMore();
                }
                //去除重复
                newsList.removeAll(this.newsList);
                //添加新闻
                this.newsList.addAll(newsList);
                //通知改变
                mAhdlRecyclerView.notifyDataChanged();
                // newsList here is the incoming page after items already shown were removed by
                // equals. If 7 or fewer remain, the next page is fetched at once. Example: 10
                // items with 4 duplicates leave 6, so another request goes out; 8 left would wait
                // for load-more.
                if (newsList.size() <= 7) {
                    requestData();
                }
            }

        } else {
            // Covers both a failed call and a successful call whose type is not 0.
            showLoadError();
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Resetting to 0 makes the request ask for page 1. The current items stay on screen, and
        // the loading view appears only if there are none.
        page = 0;
        if (newsList.isEmpty()) {
            mAhdlRecyclerView.showLoading();
        }
        requestData();
    }


    private void showLoadError() {
        refreshing = false;
        // The error view replaces content only when there is nothing to show; an existing list
        // stays visible.
        if (this.newsList.isEmpty()) {
            mAhdlRecyclerView.showError();
        }
    }

    @Override
    public void onLoadMore() {
        // Prevents overlapping load-more requests; onResponse clears the flag.
        if (!loading) {
            loading = true;
            requestData();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == newsDetailRequestCode && data != null) {
            if (data.hasExtra("field_news_item")) {
                NewsItemModel newsItemModel = (NewsItemModel) data.getParcelableExtra("field_news_item");
                if (this.newsList != null && !this.newsList.isEmpty() && newsItemModel != null
                        && this.newsList.indexOf(newsItemModel) < 0) {
                }

            }
        }
    }
}
