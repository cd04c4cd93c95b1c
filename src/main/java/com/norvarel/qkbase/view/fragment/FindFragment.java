/*
 * Shows a list of news items with banners in an AdvancedRecyclerView, one server page per request,
 * and merges each response into that list. initViews binds the view, creates the two lists, builds
 * the adapter over those same list objects, wires listeners and makes the first request; the lists
 * are therefore changed in place, and each change is followed by notifyDataSetChanged. page,
 * lastPage and resetData are shared by onRefresh, requestNews, onResponse and onLoadFailed, so a
 * failed request rolls the page count back. Time spent visible is measured from resume or show to
 * pause or hide and reported to StatReporter.
 */
package com.norvarel.qkbase.view.fragment;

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

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.FindAdapter;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.event.SubDotEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.FindBannerItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.FindListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment implements FragmentCallback,
        FindAdapter.OnNewsClickListener, RequestManager.ResponseListener,
        AdvancedRecyclerView.OnItemClickListener, AdvancedRecyclerView.OnRefreshAndLoadMoreListener{

    @BindView(R.id.ffind_recycler_view)
    AdvancedRecyclerView mFfindRecyclerView;
    private Unbinder unbinder;

    private FindAdapter adapter;

    List<View> pageViews;
    long resumeTimestamp;
    long sessionUserId;
    private List<FindBannerItemModel> banners;
    private ArrayList<NewsItemModel> newsItems;
    /**
     * Set by onRefresh so that the next successful response clears the old banners and items
     * before merging; cleared again on failure or when items are merged.
     */
    private boolean resetData;
    /**
     * Count of pages loaded successfully; requests ask for page + 1, so a fresh state of 0 asks
     * for page 1.
     */
    private int page;
    /**
     * Page count to restore when a request fails.
     */
    private int lastPage;
    private static final int REQUEST_CODE_NEWS = 0x88;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent event) {
        // Reads the stored font level (default 1) and converts it to a scale; the null check skips
        // events that arrive while no view is bound.
        float textSize = AppUtils.getFontSizeForLevel((Integer) PrefsHelper.getValue(getContext(), "field_home_page_font_size", 1));
        if (mFfindRecyclerView != null) adapter.setFontScale(textSize);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initViews() {
        // Must run first because setupRecyclerView and bindListeners use mFfindRecyclerView, and
        // initLists must precede setupRecyclerView because the adapter keeps these list
        // references.
        unbinder = ButterKnife.bind(this, rootView);
        initLists();
        setupRecyclerView();
        bindListeners();
        initLoad();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initLists() {
        banners = new ArrayList<>();
        newsItems = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // sessionUserId holds the server clock time here, not an id; both values are the start
            // of the visible period reported later.
            resumeTimestamp = SystemClock.elapsedRealtime();
            sessionUserId = ServerTimeManager.getInstance().currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment has already reported in onHiddenChanged, so skipping here avoids
        // reporting the same period twice.
        if (!isHidden()) reportDuration();
    }

    private void reportDuration() {
        // Sends the fixed page code 4004 with the two start values captured on resume or show.
        StatReporter.reportPageDuration(4004, resumeTimestamp, sessionUserId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            reportDuration();
        } else {
            resumeTimestamp = SystemClock.elapsedRealtime();
            sessionUserId = ServerTimeManager.getInstance().currentTimeMillis();
        }
    }

    private void initLoad() {
        requestNews();
    }

    private void bindListeners() {
        mFfindRecyclerView.setOnItemClickListener(this);
        mFfindRecyclerView.setOnRefreshListener(this);
        adapter.setOnNewsClickListener(this);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        };
        // Tapping either the empty or the error view starts a full refresh.
        mFfindRecyclerView.getViewEmpty().setOnClickListener(onClickListener);
        mFfindRecyclerView.getViewError().setOnClickListener(onClickListener);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);
        mFfindRecyclerView.setLayoutManager(manager);
        adapter = new FindAdapter(getContext(), newsItems, banners);
        // Paging by scrolling is off, which is why onLoadMore does nothing; more pages come only
        // through requests made here.
        mFfindRecyclerView.setLoadMoreEnabled(false);
        adapter.stopLoadMore();
        mFfindRecyclerView.setAdapter(adapter);
        pageViews = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubDotEvent dotEvent) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets mFfindRecyclerView back to null, which is why callbacks that can arrive later check
        // it first.
        unbinder.unbind();
    }

    private void requestNews() {
        // During a refresh onRefresh has already saved lastPage before zeroing page, so it must
        // not be overwritten with 0 here.
        if (!resetData) lastPage = page;
        ParamsBuilder builder = ParamsBuilder.create()
                .add("page", page + 1);
        String token = DeviceUtils.getToken(getContext());
        if (!TextUtils.isEmpty(token)) builder.add("token", token);
        // Request key 60 with the page and, if present, the device token; the answer comes back in
        // onResponse.
        RequestManager.fetchData(getContext(), 60, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int key, int errorType, String errorMessage, Object result) {
        // A response that arrives after the view is unbound is dropped entirely, leaving page and
        // resetData unchanged.
        if (mFfindRecyclerView != null) {
            mFfindRecyclerView.setRefreshing(false);
            if (!success || key != 0) {
                onLoadFailed();
                return;
            }
            page ++;
            FindListModel model = (FindListModel) result;

            // Banners are merged before the items because updateBanners still needs resetData,
            // which is cleared below.
            updateBanners(model.getBanner(), model.getScrollInterval());
            List<NewsItemModel> tmpNewsItems = model.getList();
            // An empty page still counts toward page; the empty view shows only when nothing was
            // loaded before, otherwise a no-more footer.
            if (tmpNewsItems == null || tmpNewsItems.isEmpty()) {
                if (newsItems.isEmpty()) mFfindRecyclerView.showEmpty();
                else {
                    mFfindRecyclerView.showNoMore();
                    mFfindRecyclerView.notifyDataSetChanged();
                }
                return;
            }
            if (resetData) {
                resetData = false;
                newsItems.clear();
            }
            // skip items that are already in the list
            tmpNewsItems.removeAll(newsItems);
            newsItems.addAll(tmpNewsItems);
            mFfindRecyclerView.notifyDataSetChanged();
        }
    }

    private void updateBanners(List<FindBannerItemModel> models, int interval) {
        if (models != null && !models.isEmpty()) {
            adapter.setBannerInterval(interval);
            if (resetData) banners.clear();
            // Only banners not yet present are added: with [X] held and [X, Y] received, Y is
            // appended; the received list itself is trimmed.
            if (!banners.containsAll(models)) {
                models.removeAll(banners);
                banners.addAll(models);
                mFfindRecyclerView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        NewsItemModel newsItemModel = adapter.getModel(position);
        Bundle bundle = new Bundle();
        // Marked read before it is parcelled, so the detail page receives it as read.
        newsItemModel.setRead(true);
        bundle.putParcelable("field_news_item", newsItemModel);

        Router.build(AppUtils.getDetailPath(newsItemModel))
                .with(bundle)
                .requestCode(REQUEST_CODE_NEWS)
                .go(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned item is matched by equality, and only its favorite flag and comment count
        // are copied into the listed instance.
        if (requestCode == REQUEST_CODE_NEWS && data != null && data.hasExtra("field_news_item")) {
            NewsItemModel model = data.getParcelableExtra("field_news_item");
            if (newsItems == null || newsItems.isEmpty() || model == null) return;
            int index = newsItems.indexOf(model);
            if (index < 0) return;
            NewsItemModel tempModel = newsItems.get(index);
            tempModel.setIsFavorite(model.isFavorite());
            tempModel.setCommentCount(model.getCommentCount());
            mFfindRecyclerView.notifyDataSetChanged();
        }
    }

    @Override
    public void openHotDiscuss() {
        Bundle bundle = new Bundle();
        // Passes every item loaded so far, across all pages.
        bundle.putParcelableArrayList("field_hot_list", newsItems);
        Router.build("/hot_discuss")
                .with(bundle)
                .go(this);
    }

    @Override
    public void onRefresh() {
        resetData = true;
        lastPage = page;
        // Restarting at 0 makes the next request ask for page 1; the loading view shows only when
        // the list is still empty.
        page = 0;
        if (newsItems.isEmpty()) mFfindRecyclerView.showLoading();
        requestNews();
    }

    private void onLoadFailed() {
        // Undoes the increment logic by restoring the page count saved before the request.
        page = lastPage;
        resetData = false;
        if (newsItems.isEmpty()) mFfindRecyclerView.showError();
    }

    public void scrollToTopAndRefresh() {
        if (mFfindRecyclerView != null) {
            // Does nothing if the view is unbound or has no inner RecyclerView.
            RecyclerView recyclerView = mFfindRecyclerView.getRecyclerView();
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
                mFfindRecyclerView.setRefreshing(true);
            }
        }
    }

    @Override
    public void onLoadMore() {

    }
}
