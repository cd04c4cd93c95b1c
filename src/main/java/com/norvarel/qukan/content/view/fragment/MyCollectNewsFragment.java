/*
 * Shows the user's collected news as a paged list, loading pages with request code 23 and sending
 * request code 20 for a single row; both replies come back through onResponse, and a successful 20
 * removes that row. A refresh clears the shared newsList and the page counters, then requests page
 * 1. Each successful list response replaces or appends items and, while 7 or fewer remain,
 * requests another page at once. A failed or empty response restores the page index saved before
 * the request. Tapping a row opens a detail screen for result, and a returned item that is no
 * longer a favorite is dropped. onResume, onPause and setUserVisibleHint time the tab's visible
 * stay for a report, and font size changes arrive over EventBus.
 */
package com.norvarel.qukan.content.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qukan.adapter.MyCollectNewsAdapter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the refresh, load-more and response listener, so every paging callback and
 * network reply returns to this one instance and its shared fields.
 */
public class MyCollectNewsFragment extends BaseFragment
        implements RequestManager.ResponseListener, AdvancedRecyclerView.OnLoadMoreListener,
        AdvancedRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * Last known user-visible state. onPause reports stay time only while it is true, and
     * setUserVisibleHint compares it with the new hint to spot a switch away.
     */
    public boolean visibleToUser;
    private NewsListModel listModel;
    /**
     * Number of the last page requested. requestPage increments it before sending, so the first
     * request after resetState asks for page 1.
     */
    public int pageIndex = 0;
    private AdvancedRecyclerView recyclerView;
    private MyCollectNewsAdapter adapter;
    /**
     * Created in onCreateView and handed to the adapter; the fragment changes it directly and then
     * calls a notify method on the recycler view.
     */
    private List<NewsItemModel> newsList;
    /**
     * True from resetState until the next list response. It makes handleListResult replace rather
     * than append, and makes handleEmptyOrFailure skip the no-more footer.
     */
    private boolean isRefreshing;
    private TextView emptyTextView;
    private long lastClickTime;
    /**
     * When false, the touch listener below consumes every event, so the list ignores touches.
     * onRefresh sets it false and each list response sets it back to true.
     */
    private boolean touchLocked = true;
    /**
     * Value of pageIndex just before the latest increment, restored on a failed or empty list
     * response so the same page is asked for again.
     */
    private int savedPageIndex;
    private static final int REQUEST_CODE_DETAIL = 100;
    /**
     * Captured by the adapter's item click before request 20 is sent, because handleDeleteResult
     * runs later and needs to know which row to drop.
     */
    private int selectedPosition;
    private MyCollectNewsAdapter.BaseNewsViewHolder selectedHolder;

    /**
     * elapsedRealtime when the tab last became visible; it stays 0 until then, which onPause uses
     * to skip reporting.
     */
    long startTime;
    long sessionKey;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Built before initRecyclerView, which passes this list to the adapter.
        newsList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_my_collect_news_tab, null);
        initRecyclerView(view);
        bindListeners();
        // onCreateView can run again for the same instance when its view is recreated, and
        // EventBus rejects registering one subscriber twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(FontSizeEvent fontSizeEvent) {
        applyFontSize(((Integer) PrefsHelper
                .getValue(getContext(), "field_home_page_font_size", 1)).intValue());
    }

    /**
     * Converts a level to a scale, applies it to the adapter and stores the level, so the next
     * font event reads back this same value.
     */
    public void applyFontSize(int sizeLevel) {
        float fontScale = AppUtils.getFontSizeForLevel(sizeLevel);
        adapter.setFontScale(fontScale);
        PrefsHelper.putValue(getContext(), "field_home_page_font_size", sizeLevel);
    }

    private void initRecyclerView(View view) {
        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.fnt_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCollectNewsAdapter(getContext(), this, newsList);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every tap, even an ignored one, moves lastClickTime forward, so a burst of taps
                // is dropped until a 1000 ms gap appears: taps at t, t+600 and t+1500 open only
                // the first, since the gaps are 600 and 900 ms.
                long time = System.currentTimeMillis();
                long interval = time - lastClickTime;
                lastClickTime = time;
                if (interval < 1000) return;
                if (position < 0) return;
                Context context = getContext();
                // Checked against the current size because rows can be removed between layout and
                // click.
                if (position < 0 || position >= newsList.size()) return;
                final NewsItemModel model = newsList.get(position);
                // Reported before branching, so both kinds of row count as a click.
                StatReporter.reportEvent6(4012, 1002, model.getId());
                // A row with this id is not opened. Instead it is dropped at the tapped position,
                // and ReportService is started with refresh 0 and type 1.
                if ("-10086".equals(model.getId())) {
                    newsList.remove(position);
                    adapter.notifyItemRemoved(position);
                    Intent intent = new Intent(context, ReportService.class);
                    intent.putExtra("field_report_refresh", 0);
                    intent.putExtra("field_report_type", 1);
                    AppUtils.startServiceSafely(context, intent);
                } else {
                    MobclickAgent.onEvent(context, "home_detail");
                    Bundle bundle = new Bundle();
                    // The model is changed in place before being parcelled, so the row in newsList
                    // is also marked read and carries its position and the current pageIndex.
                    model.setRead(true);
                    model.fromPage = "my_collect_news";
                    model.refreshPosition = position;
                    model.refreshTimes = pageIndex;
                    model.refreshOp = 2;
                    model.fp = 7;
                    bundle.putParcelable("field_news_item", model);
                    // Started for result with REQUEST_CODE_DETAIL so onActivityResult can drop the
                    // item if it comes back no longer a favorite.
                    Router.build(AppUtils.getDetailPath(model)).with(bundle).requestCode(REQUEST_CODE_DETAIL).go(MyCollectNewsFragment.this);
                }
            }
        });
        // This second click path, from the adapter's view holder, does not open the item: it sends
        // request 20 for it, and success removes the row.
        adapter.setItemClickListener(new MyCollectNewsAdapter.NewsItemClickListener() {
            @Override
            public void onItemClick(MyCollectNewsAdapter.BaseNewsViewHolder holder, int position) {
                if (position < 0 || position >= newsList.size()) return;
                selectedPosition = position;
                selectedHolder = holder;
                requestDetail(position);
            }
        });
        // Tapping the empty view retries with a full refresh.
        recyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        recyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !touchLocked;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the tab is hidden, so timing starts only when the hint says the
        // tab is shown.
        visibleToUser = getUserVisibleHint();
        if (visibleToUser) {
            startTime = SystemClock.elapsedRealtime();
            sessionKey = ServerTimeManager.getInstance().currentTimeMillis();
        }
        // Loads automatically the first time the tab is shown, and again whenever it is shown with
        // an empty list.
        if (newsList.isEmpty() && getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // startTime above 0 means timing started at least once, and visibleToUser keeps pauses of
        // a hidden tab from reporting.
        if (visibleToUser && startTime > 0) {
            reportStayTime();
        }
    }

    private void reportStayTime() {
        StatReporter.reportChannelDuration(4012, startTime, sessionKey, "news");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On a switch from visible to hidden, onPause runs before visibleToUser is cleared,
        // because onPause reports only while the flag is still true.
        if (visibleToUser && !isVisibleToUser) {
            onPause();
        }
        visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is set in onCreateView together with newsList, so this guard keeps onResume
        // from reading a null list when the hint arrives before the view exists.
        if (isVisibleToUser && recyclerView != null) {
            onResume();
        }
    }

    /**
     * Returns 0 and leaves initViews and initData empty; the view is built in onCreateView
     * instead.
     */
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

    @Override
    public void onRefresh() {
        // State is reset before requesting, so the response sees isRefreshing true and pageIndex
        // goes from 0 to 1.
        resetState();
        requestPage();
        touchLocked = false;
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    private void requestPage() {
        // Saves, then increments. With pageIndex 2 the request asks for page 3, and savedPageIndex
        // keeps 2 for a failure to restore.
        savedPageIndex = pageIndex;
        pageIndex++;
        String token = DeviceUtils.getToken(getContext());
        ParamsBuilder params = ParamsBuilder.create();
        // content_type 1 is what separates this list from the video tab, which sends 3 with the
        // same request code.
        params.add("token", token).add("content_type", 1).add("page", pageIndex);
        RequestManager.fetchData(getContext(), 23, params.getPairs(), this);
    }

    private void requestDetail(int position) {
        ParamsBuilder params = ParamsBuilder.create();
        params.add("content_id", newsList.get(position).getId())
                .add("token", DeviceUtils.getToken(getContext()));
        RequestManager.postDataWithDialog(getContext(), 20, params.getPairs(), this, false);
    }

    @Override
    public void onResponse(boolean success, int result, int code, String message, Object object) {
        // Both request kinds share this listener and are told apart only by code; any other code
        // is ignored.
        switch (code) {
            case 23:
                handleListResult(success, result, (NewsListModel) object);
                break;
            case 20:
                handleDeleteResult(success, result);
                break;
        }
    }

    /**
     * Removes the stored position and notifies the view at the holder's current adapter position.
     * It then keeps the list filled: an empty list triggers a refresh, and 1 to 9 items left
     * triggers the next page. For example, 10 items minus one leaves 9, which calls requestPage. A
     * failure leaves the list unchanged.
     */
    private void handleDeleteResult(boolean success, int result) {
        if (success && result == 0) {
            newsList.remove(selectedPosition);
            recyclerView.notifyItemRemoved(selectedHolder.getAdapterPosition());
            if (newsList.isEmpty()) {
                onRefresh();
            } else if (newsList.size() <= 9) {
                requestPage();
            }
        }
    }

    private void handleListResult(boolean success, int result, NewsListModel newsListModel) {
        // The spinner stops and touches are unlocked first, so the failure paths below also
        // restore the list.
        recyclerView.setRefreshing(false);
        touchLocked = true;
        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).onNewPageRenderedForStatistics();
        }
        if (!success || result != 0) {
            handleEmptyOrFailure();
            return;
        }
        // Read before any items are added, so showContent runs only when the list moves from empty
        // to filled.
        boolean wasEmpty = newsList.isEmpty();
        listModel = newsListModel;
        List<NewsItemModel> data = listModel.getData();
        if (data == null || data.isEmpty()) {
            handleEmptyOrFailure();
            return;
        }
        // Drops incoming items already shown, comparing by NewsItemModel.equals, so overlapping
        // pages add no duplicates. If every item is a duplicate, nothing is added but the size
        // check below still runs.
        data.removeAll(newsList);
        if (isRefreshing) {
            newsList.clear();
            newsList.addAll(0, data);
            recyclerView.setRefreshing(false);
            isRefreshing = false;
        } else {
            newsList.addAll(data);
        }
        // Tops the list up: with 7 or fewer items another page is requested at once. A first page
        // of 5 items triggers page 2, and this repeats per response until there are more than 7
        // items or a page comes back empty.
        if (newsList.size() <= 7) {
            onLoadMore();
        }
        if (wasEmpty) {
            recyclerView.showContent();
        }
        recyclerView.notifyDataChanged();
    }

    /**
     * With items shown, it adds the no-more footer unless a refresh is in progress; with none, it
     * shows the empty view. Either way pageIndex falls back: a failed request for page 3 returns
     * it to 2, so the next load-more asks for page 3 again.
     */
    private void handleEmptyOrFailure() {
        if (!newsList.isEmpty()) {
            if (!isRefreshing) {
                recyclerView.showNoMore();
            }
        } else {
            showEmptyView();
        }
        pageIndex = savedPageIndex;
        isRefreshing = false;
    }

    /**
     * The listener is set again on each call. Tapping the text reports a stat and opens
     * MainActivity on the NEWS_INDEX tab.
     */
    private void showEmptyView() {
        recyclerView.showEmpty();
        emptyTextView = (TextView) recyclerView.getViewEmpty()
                .findViewById(R.id.vmce_text_random);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportEvent7(4012, 8002, "news");
                Bundle bundle = new Bundle();
                bundle.putInt("field_target_tab", MainTabManager.NEWS_INDEX);
                openActivity(MainActivity.class, bundle);
            }
        });
    }

    /**
     * Setting isRefreshing makes the next list response replace the list instead of appending to
     * it.
     */
    private void resetState() {
        newsList.clear();
        listModel = null;
        pageIndex = 0;
        savedPageIndex = 0;
        isRefreshing = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_DETAIL) return;
        if (data == null || !data.hasExtra("field_news_item")) return;

        // The unparcelled item is a new object, so indexOf finds its row only through
        // NewsItemModel.equals.
        NewsItemModel item = data.getParcelableExtra("field_news_item");
        if (newsList == null || newsList.isEmpty() || item == null) return;

        int index = newsList.indexOf(item);
        if (index < 0) return;

        if (!item.isFavorite()) {
            newsList.remove(index);
        }
        recyclerView.notifyDataChanged();
    }
}
