/*
 * Shows the user's collected videos as a paged list, loading pages with request code 23 and
 * sending request code 20 for a single row, whose success removes it; both replies return through
 * onResponse. A refresh clears videoList and the page counters. Each list response replaces or
 * appends items, drops duplicates, and requests another page while 7 or fewer remain. Failed or
 * empty responses, including a page made only of duplicates, restore the page index saved before
 * the request. A row tap opens VideoNewsDetailActivity for result, a returned item that is no
 * longer a favorite is removed, and visibility changes time the stay for a report.
 */
package com.norvarel.qukan.content.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qukan.adapter.MyCollectVideoAdapter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.event.FontSizeEvent;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectVideoFragment extends BaseFragment
        implements RequestManager.ResponseListener, AdvancedRecyclerView.OnLoadMoreListener,
        AdvancedRecyclerView.OnRefreshAndLoadMoreListener {

    public boolean visibleToUser;
    private NewsListModel listModel;
    /**
     * Time of the last row tap, used to ignore taps that come under 1000 ms apart.
     */
    private long lastClickTime;
    /**
     * Last page requested; requestPage increments it before sending, so a refresh asks for page 1.
     */
    public int pageIndex = 0;
    private MyCollectVideoAdapter adapter;
    private List<NewsItemModel> videoList;
    private AdvancedRecyclerView recyclerView;
    private TextView emptyTextView;
    /**
     * True from resetState until the next list response, choosing replace over append and
     * suppressing the no-more footer.
     */
    private boolean isRefreshing;
    /**
     * pageIndex before the latest increment, restored when a list response fails or brings nothing
     * new.
     */
    private int savedPageIndex;
    /**
     * Read by the touch listener, which consumes every event while this is false; onRefresh clears
     * it and each list response sets it back.
     */
    private boolean touchLocked = true;
    private static final int REQUEST_CODE_DETAIL = 100;
    /**
     * Captured before request 20 is sent so handleDeleteResult can drop the right row when the
     * reply arrives.
     */
    private int selectedPosition;
    private NewsItemModel currentItem;
    private MyCollectVideoAdapter.BaseVideoViewHolder selectedHolder;

    /**
     * elapsedRealtime when the tab became visible; 0 until then, which makes onPause skip
     * reporting.
     */
    long startTime;
    long sessionKey;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created before initRecyclerView, which hands this list to the adapter.
        videoList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_my_collect_video_tab, null);
        initRecyclerView(view);
        bindListeners();
        // Avoids a second registration when the view is recreated for the same instance, which
        // EventBus would reject.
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

    public void applyFontSize(int sizeLevel) {
        float fontScale = AppUtils.getFontSizeForLevel(sizeLevel);
        adapter.setFontScale(fontScale);
        PrefsHelper.putValue(getContext(), "field_home_page_font_size", sizeLevel);
    }

    private void initRecyclerView(View view) {
        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.fv_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCollectVideoAdapter(getContext(), this, videoList);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Ignored taps still update lastClickTime: taps at t, t+400 and t+1300 open only
                // the first, since the gaps are 400 and 900 ms.
                long time = System.currentTimeMillis();
                long interval = time - lastClickTime;
                lastClickTime = time;
                if (interval < 1000) return;
                // Clamps instead of rejecting. Position -1 becomes 0, position 5 with 3 items
                // becomes 2, and an empty list gives -1, which returns.
                int pos = position < 0 ? 0 : position;
                pos = pos >= videoList.size() ? videoList.size() - 1 : pos;
                if (pos == -1) return;
                final NewsItemModel model = videoList.get(pos);
                // Reported with the clicked id before the detail screen opens.
                StatReporter.reportEvent6(4012, 2002, model.getId());
                Bundle bundle = new Bundle();
                // Changed in place before parcelling, so the list row is marked read and records
                // the position and the current pageIndex.
                model.setRead(true);
                model.fromPage = "my_collect_video";
                model.refreshPosition = pos;
                model.refreshTimes = pageIndex;
                model.refreshOp = 2;
                model.fp = 8;
                bundle.putParcelable("field_news_item", model);
                // Opened for result so onActivityResult can remove the video if it is no longer a
                // favorite.
                openActivityForResult(VideoNewsDetailActivity.class, REQUEST_CODE_DETAIL, bundle);
            }
        });
        // The adapter's own click path sends request 20 for the row instead of opening it.
        adapter.setItemClickListener(new MyCollectVideoAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(MyCollectVideoAdapter.BaseVideoViewHolder holder, int position) {
                if (position < 0 || position >= videoList.size()) return;
                selectedPosition = position;
                selectedHolder = holder;
                requestDetail(position);
            }
        });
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
        // Timing starts only when the hint shows the tab, since onResume also runs while it is
        // hidden.
        visibleToUser = getUserVisibleHint();
        if (visibleToUser) {
            startTime = SystemClock.elapsedRealtime();
            sessionKey = ServerTimeManager.getInstance().currentTimeMillis();
        }
        // Loads when the tab is shown with an empty list, including the first time.
        if (videoList.isEmpty() && getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (visibleToUser && startTime > 0) {
            reportStayTime();
        }
    }

    private void reportStayTime() {
        StatReporter.reportChannelDuration(4012, startTime, sessionKey, "video");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // onPause must run while visibleToUser is still true, or the stay time would not be
        // reported.
        if (visibleToUser && !isVisibleToUser) {
            onPause();
        }
        visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is non-null only after onCreateView has created videoList, which onResume
        // reads.
        if (isVisibleToUser && recyclerView != null) {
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

    @Override
    public void onRefresh() {
        // Reset first, so the response replaces the list and the request asks for page 1.
        resetState();
        requestPage();
        touchLocked = false;
    }

    private void requestPage() {
        // With pageIndex 4, page 5 is requested and 4 is kept for a failure to restore.
        savedPageIndex = pageIndex;
        pageIndex++;
        String token = DeviceUtils.getToken(getContext());
        ParamsBuilder params = ParamsBuilder.create();
        // content_type 3 is the only parameter that differs from the news tab's page request.
        params.add("token", token).add("content_type", 3).add("page", pageIndex);
        RequestManager.fetchData(getContext(), 23, params.getPairs(), this);
    }

    private void requestDetail(int position) {
        ParamsBuilder params = ParamsBuilder.create();
        params.add("content_id", videoList.get(position).getId())
                .add("token", DeviceUtils.getToken(getContext()));
        RequestManager.postDataWithDialog(getContext(), 20, params.getPairs(), this, false);
    }

    /**
     * Shows the no-more footer when items exist and no refresh is running, or the empty view when
     * none exist. It then steps pageIndex back, so a failed page 2 leaves it at 1.
     */
    private void handleEmptyOrFailure() {
        if (!videoList.isEmpty()) {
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
     * Tapping the empty text reports a stat and opens MainActivity on the NEWS_INDEX tab; the
     * listener is reattached on each call.
     */
    private void showEmptyView() {
        recyclerView.showEmpty();
        emptyTextView = (TextView) recyclerView.getViewEmpty()
                .findViewById(R.id.vmce_text_random);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.reportEvent7(4012, 8002, "video");
                Bundle bundle = new Bundle();
                bundle.putInt("field_target_tab", MainTabManager.NEWS_INDEX);
                openActivity(MainActivity.class, bundle);
            }
        });
    }

    /**
     * isRefreshing tells the next list response to replace rather than append.
     */
    private void resetState() {
        videoList.clear();
        listModel = null;
        pageIndex = 0;
        savedPageIndex = 0;
        isRefreshing = true;
    }

    @Override
    public void onLoadMore() {
        requestPage();
    }

    @Override
    public void onResponse(boolean success, int result, int code, String message, Object object) {
        // Replies are routed by request code; any other code is ignored.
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
     * On success it drops the stored row and notifies at the holder's current position. An empty
     * list then refreshes, and 1 to 8 items left fetch the next page; for example, 9 minus one
     * leaves 8.
     */
    private void handleDeleteResult(boolean success, int result) {
        if (success && result == 0) {
            videoList.remove(selectedPosition);
            recyclerView.notifyItemRemoved(selectedHolder.getAdapterPosition());
            if (videoList.isEmpty()) {
                onRefresh();
            } else if (videoList.size() <= 8) {
                requestPage();
            }
        }
    }

    private void handleListResult(boolean success, int result, NewsListModel newsListModel) {
        // Done before any early return so every path stops the spinner and unlocks touches.
        recyclerView.setRefreshing(false);
        touchLocked = true;
        if (!success || result != 0) {
            handleEmptyOrFailure();
            return;
        }
        // Captured before adding, so showContent runs only on the move from empty to filled.
        boolean wasEmpty = videoList.isEmpty();
        listModel = newsListModel;
        List<NewsItemModel> data = listModel.getData();
        if (data == null || data.isEmpty()) {
            handleEmptyOrFailure();
            return;
        }
        // Removes videos already shown, compared by NewsItemModel.equals. A page made only of
        // duplicates is then treated like an empty one, which restores pageIndex.
        data.removeAll(videoList);
        if (data.isEmpty()) {
            handleEmptyOrFailure();
            return;
        }
        if (isRefreshing) {
            videoList.clear();
            videoList.addAll(0, data);
            recyclerView.setRefreshing(false);
            isRefreshing = false;
        } else {
            videoList.addAll(data);
        }
        // With 7 or fewer videos another page is requested at once; a first page of 6 triggers
        // page 2, and this repeats until more than 7 are shown or a page brings nothing new.
        if (videoList.size() <= 7) {
            onLoadMore();
        }
        if (wasEmpty) {
            recyclerView.showContent();
        }
        recyclerView.notifyDataChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_DETAIL) return;
        if (data == null || !data.hasExtra("field_news_item")) return;

        // The unparcelled item is a new object, so its row is found through NewsItemModel.equals.
        NewsItemModel item = data.getParcelableExtra("field_news_item");
        if (videoList == null || videoList.isEmpty() || item == null) return;

        int index = videoList.indexOf(item);
        if (index < 0) return;

        if (!item.isFavorite()) {
            videoList.remove(index);
        }
        recyclerView.notifyDataChanged();
    }
}
