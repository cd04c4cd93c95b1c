/*
 * Shows a scrollable list of hot discussion items, seeded from the launching intent's extras and
 * then extended by paged HTTP requests (request type 60). Refresh, load-more and next-page calls
 * all go through requestList, and onRequestComplete merges each page into the one shared mNewsList
 * that the adapter renders. The counters mPage, mIsLoading and mIsRefreshing tie the request side
 * to the response side. initViews must run before setFontSize or any callback, because they use
 * mAdapter and the recycler view.
 */
package com.norvarel.qukan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.HotDiscusAdapter;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.FindListModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import my.lee.android.l.AdvancedRecyclerView;

public class HotDiscussListActivity extends BaseActivity implements HttpClient.RequestCallback, AdvancedRecyclerView.OnRefreshListener, AdvancedRecyclerView.OnLoadMoreListener {

    private static final int REQUEST_CODE_DETAIL = 102;
    @BindView(R.id.ahdl_recycler_view)
    AdvancedRecyclerView mAhdlRecyclerView;


    private List<NewsItemModel> mNewsList;
    private HotDiscusAdapter mAdapter;
    private int mPage;
    private boolean mIsLoading;
    private boolean mIsRefreshing;
    private long mLastClickTime;

    @Override
    public int getPageId() {
        return 4031;
    }

    @Override
    public void readIntentData() {
        mNewsList = new ArrayList<>();
        if ((getIntent() != null)) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // When extras exist, the list passed by the caller replaces the empty default, so
                // the screen opens with items already shown.
                mNewsList = b.getParcelableArrayList("field_hot_list");
            }
        }
    }

    /**
     * Needs initViews to have run first, since mAdapter is only created there; the raw size is
     * also stored under the home page font key.
     */
    public void setFontSize(int newSize) {
        final float sizeIndex = StringUtils.toFontSize(newSize);
        mAdapter.setTextSize(sizeIndex);
        SpUtils.putInt(this, "field_home_page_font_size", newSize);
    }

    @Override
    public void initViews() {
        mAhdlRecyclerView = (AdvancedRecyclerView) findViewById(R.id.ahdl_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        mAhdlRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance, so later in-place edits to mNewsList show up
        // after notifyDataSetChanged.
        mAdapter = new HotDiscusAdapter(this, mNewsList);
        mAhdlRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hot_discuss_list;
    }

    @Override
    public void bindListeners() {
        mAhdlRecyclerView.setOnRefreshListener(this);
        mAhdlRecyclerView.setOnLoadMoreListener(this);
        mAhdlRecyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final long currentTime = System.currentTimeMillis();
                final long interval = currentTime - mLastClickTime;
                // The time is recorded even for ignored taps, so a steady run of fast taps stays
                // ignored until a one-second gap occurs.
                mLastClickTime = currentTime;
                // ignore clicks that follow each other within one second
                if (interval >= 1000) {
                    final NewsItemModel newsItemModel = mNewsList.get(position);
                    final Bundle bundle = new Bundle();
                    // The item is flagged as read before it is parceled, so the detail screen
                    // receives the updated flag.
                    newsItemModel.setRead(true);
                    bundle.putParcelable("field_news_item", newsItemModel);
                    final Class<?> detailActivity = StringUtils.getDetailActivityClass(newsItemModel);
                    openActivityForResult(detailActivity, REQUEST_CODE_DETAIL, bundle);
                }
            }
        });
        // Tapping the empty view retries the request through the same path as pull-to-refresh.
        mAhdlRecyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void loadNextPage() {
        // The page only advances once something is loaded; with an empty list page 1 is simply
        // asked for again.
        if (!mNewsList.isEmpty()) {
            mPage++;
        }
        requestList();
    }

    private void requestList() {
        // The server page is one more than mPage: after onRefresh sets mPage to 0, page 1 is
        // requested, and a success raises mPage to 1, so the next load asks for page 2.
        RequestParams params = RequestParams.create()
                .add("page", mPage + 1);

        String deviceId = DeviceUtils.getToken(this);
        if (!TextUtils.isEmpty(deviceId)) {
            params.add("token", deviceId);
        }
        HttpClient.request(this, 60, params.build(), this);
    }

    @Override
    public void onRequestComplete(boolean isOfflineData, int sid, int requestId, String resultStr, Object result) {
        // Both indicators are cleared before the outcome is checked, so a later loadMore can fire
        // whether this request succeeded or failed.
        mAhdlRecyclerView.setRefreshing(false);
        mIsLoading = false;

        if (isOfflineData && sid == 0) { //请求成功
            mPage++;
            List<NewsItemModel> newData = ((FindListModel) result).getList();
            if (newData != null && !newData.isEmpty()) {
                // The old items are replaced only when a refresh brings new ones, so an empty or
                // failed refresh leaves the current list on screen.
                if (mIsRefreshing) {
                    mIsRefreshing = false;
                    mNewsList.clear();
                    mAhdlRecyclerView.reset();
                }
                // Items equal to ones already listed are dropped, so overlapping pages do not add
                // duplicates.
                newData.removeAll(mNewsList);
                mNewsList.addAll(newData);
                mAhdlRecyclerView.notifyDataSetChanged();
                // A short batch of seven items or fewer immediately chains another request to fill
                // the screen.
                if (newData.size() <= 7) {
                    requestList();
                }
            } else {

                if (mNewsList.isEmpty()) {
                    mAhdlRecyclerView.showEmpty();
                } else {
                    mAhdlRecyclerView.showNoMore();
                    mAhdlRecyclerView.notifyDataSetChanged();
                }
            }
        } else {
            handleLoadFailure();
        }
    }

    @Override
    public void onRefresh() {
        mIsRefreshing = true;
        mPage = 0;
        if (mNewsList.isEmpty()) {
            mAhdlRecyclerView.showLoading();
        }
        requestList();
    }

    private void handleLoadFailure() {
        // Clearing the flag means the next successful page appends instead of replacing the list;
        // the error view appears only when there is nothing else to show.
        mIsRefreshing = false;

        if (mNewsList.isEmpty()) {
            mAhdlRecyclerView.showError();
        }
    }

    @Override
    public void loadMore() {
        // The flag blocks a second load-more while one is still in flight; it is reset in
        // onRequestComplete.
        if (!mIsLoading) {
            mIsLoading = true;
            requestList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (data != null && data.hasExtra("field_news_item")) {
                NewsItemModel newsItemModel = data.getParcelableExtra("field_news_item");
                if (mNewsList != null && !mNewsList.isEmpty() && newsItemModel != null) {
                    int position = mNewsList.indexOf(newsItemModel);
                    if (position < 0) {
                    }
                }
            }
        }
    }
}
