/*
 * Shows one channel's short videos in a two-column pull-to-refresh grid, loading pages from the
 * server and opening a detail screen with the tapped item and those after it. Pull-down calls
 * requestList with op 2 and pull-up with op 1. onResponse replaces or appends dataList, the list
 * the adapter holds, then posts to RefreshHandler, which ends the animations or updates the empty
 * and no-network views. Detail-screen events carry offsets relative to clickedPosition; they
 * scroll the grid, load more near the end, patch items and queue dislikes, which are removed when
 * the detail returns. Share opens a tool sheet whose report and dislike actions open a web report
 * page or a reason popup.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.qukan.R;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.NetWorkChangeEvent;
import com.norvarel.qukan.event.TimeOutRebuildEvent;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.service.ContentUnlikeService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.ToastUtils.ToastType;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qukan.content.view.fragment.NewsFragment;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qukan.content.view.fragment.VideosFragment;
import com.norvarel.qukan.content.view.fragment.smallvideo.information.SmallVideoDetailActivity;
import com.norvarel.qukan.widgets.DislikePopupWindow;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowManager;
import com.norvarel.qukan.widgets.shareWidgets.items.ShareItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallVideoTabFragment extends BaseFragment implements RequestManager.ResponseListener {

    /**
     * These values double as handler message codes. TAB_LOAD_MORE (1) also equals the op sent for
     * pull-up loads, while refresh sends op 2, not TAB_REFRESH.
     */
    private static final int TAB_REFRESH = 0x00;
    private static final int TAB_LOAD_MORE = 0x01;

    @BindView(R.id.rcv_small_video)
    RecyclerView rcvSmallVideo;

    /**
     * Each counter is raised right after its request is issued, and requestList sends index + 1 as
     * the page. The first pull-up therefore asks for page 1, the next for page 2. downPageIndex
     * does the same for pull-down refreshes.
     */
    private int upPageIndex = 0;
    private int downPageIndex = 0;

    @BindView(R.id.refresh_content)
    SmartRefreshLayout refreshContent;

    private final AtomicInteger pendingRequests = new AtomicInteger();

    @BindView(R.id.view_empty)
    View viewEmpty;

    @BindView(R.id.ll_load_content)
    LinearLayout llLoadContent;

    @BindView(R.id.view_no_net)
    View viewNnoNet;

    /**
     * Positions in this list are adapter positions. clickedPosition and the detail-screen event
     * offsets index into it.
     */
    private List<NewsItemModel> dataList = new ArrayList<>();
    private SmallVideoAdapter adapter;
    private MenuModel menuModel;
    private DislikePopupWindow dislikePopup;
    /**
     * Op of the most recent request; onResponse reads it to decide between appending and
     * replacing.
     */
    private int loadType;
    private boolean isLoading;
    /**
     * Grid position of the last tapped or shared item. Detail-screen events add their own offset
     * to it, and the dislike popup removes the item at it.
     */
    private int clickedPosition = 0;
    private ShareToolFragment shareFragment;
    private NewsItemModel currentItem;
    /**
     * Check-tab index from the previous CheckTabEvent. The start value -1 means no tab yet, so the
     * first tap on a tab never triggers a refresh.
     */
    private int lastCheckTab = -1;
    private boolean isResumedVisible = false;
    private NewsListModel listModel;
    /**
     * Time bounds sent with each request. maxTime only rises, minTime keeps the smallest value
     * with 0 meaning unset, and showTime follows the rule in requestList.
     */
    private long minTime;
    private long maxTime;
    private long showTime;


    private final int STATE_UP = 0x01;
    private final int STATE_DOWN = 0x02;

    private boolean needScrollToTop = false;//滑动到底部去请求下一个列表前，记录
    private boolean isPageSelected = false;//tab是否被选择

    /**
     * Absolute grid positions queued by onDislikeEvent while the detail screen is open. They are
     * applied and cleared in removeDislikedItems.
     */
    private List<Integer> dislikePositions = new ArrayList<>();

    private String from;
    private long lastLoadTime;
    private final int initialLoadType = TAB_LOAD_MORE;

    /**
     * Messages posted here run on the thread that created the fragment. RefreshHandler reaches the
     * fragment only through a weak reference.
     */
    private RefreshHandler handler = new RefreshHandler(this);

    private static class RefreshHandler extends Handler{

        private final WeakReference<SmallVideoTabFragment> fragmentRef;

        RefreshHandler(SmallVideoTabFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmallVideoTabFragment fragment = fragmentRef.get();
            // Drops messages once the fragment is collected or its context field is null.
            if (fragment == null || fragment.context == null){
                return;
            }
            switch (msg.what){
                case TAB_REFRESH:
                    if (fragment.refreshContent.isRefreshing()){
                        // Ends the header immediately and marks the refresh as successful. A
                        // footer load that is still running is closed as well.
                        fragment.refreshContent.finishRefresh(0, true);
                    }
                    if (fragment.refreshContent.isLoading()){
                        fragment.refreshContent.finishLoadMore();
                    }
                    break;
                // Sent for failed or empty responses. refreshState closes the animations and may
                // switch to the no-network view.
                case TAB_LOAD_MORE:
                    fragment.refreshState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only "from" is stored. initArguments also reads "field_menu", which this factory does not
     * set, so menuModel falls back to id 41 unless that key is added to the arguments.
     */
    public static SmallVideoTabFragment newInstance(String channelTag) {

        SmallVideoTabFragment smallVideoTabFragment = new SmallVideoTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", channelTag);
        smallVideoTabFragment.setArguments(bundle);
        return smallVideoTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy. The @Subscribe methods below run
        // on the main thread between those two calls.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smll_video;
    }

    @Override
    protected void initData() {
        Logger.log("xxq", "onBindViewOrData");
        // The adapter is built with this list in bindViews, and onResponse and
        // removeDislikedItems edit it in place. It must be the same instance the adapter holds.
        dataList = new ArrayList<>();

        bindViews();
        // menuModel and from are read by requestList, the item click handler and every event
        // subscriber.
        initArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("xxq",
            "onResume  可见性  =  " + getUserVisibleHint() + " isVisible =  " + isVisible());
        if (getUserVisibleHint()) {
            isResumedVisible = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("xxq",
            "onPause  可见性  =  " + getUserVisibleHint() + " isVisible =  " + isVisible());
        // Closes any open share sheet and dislike popup when the fragment pauses.
        if (shareFragment != null && shareFragment.isVisible()) {
            shareFragment.dismiss();
        }
        if (dislikePopup != null && dislikePopup.isShowing()) {
            dislikePopup.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint()) {
            isResumedVisible = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        // Shows the empty and loading views while the list is empty, then starts the refresh
        // animation. The OnRefreshListener then reaches requestList(2).
        updateEmptyView();
        autoRefresh();
    }

    private void updateEmptyView() {
        // llLoadContent is never hidden here; refreshState hides it once dataList has items.
        if (dataList == null || dataList.size() == 0) {
            viewEmpty.setVisibility(View.VISIBLE);
            llLoadContent.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        ButterKnife.bind(this, rootView);
        // Two columns match the adapter's cell width of half the screen.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        rcvSmallVideo.setLayoutManager(layoutManager);

        adapter = new SmallVideoAdapter(this, dataList);
        rcvSmallVideo.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.log("xxq", "点击的 = " + dataList.get(position).toString());
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.no_network_tips));
                    return;
                }
                // 快速点击判断
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                clickedPosition = position;
                // Only the tapped item and those after it are sent. Index 0 in the detail screen
                // therefore equals clickedPosition here: tapping position 4 of 10 sends 6 items,
                // and detail index 3 maps back to grid position 7.
                List<NewsItemModel> newDataList = new ArrayList<>();
                newDataList
                    .addAll(dataList.subList(position, dataList.size()));
                Intent intent = new Intent(context, SmallVideoDetailActivity.class);
                intent.putExtra("cid", menuModel.id);
                intent.putExtra("from", from);
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) newDataList);
                // Request code 1 brings the result to onActivityResult, which applies the queued
                // dislikes whatever the result code is.
                startActivityForResult(intent, 1);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_item_small_video_share:
                        // Set before the share sheet opens, so a dislike chosen from that sheet
                        // removes this item.
                        clickedPosition = position;
                        shareVideo(dataList.get(position));
                        break;
                }
            }
        });

        // 下拉刷新
        refreshContent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onRefreshUp();
            }
        });
        // 上拉加载
        refreshContent.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onLoadMoreDown();
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onRefreshUp() {
        // Op 2 makes onResponse replace the list. The index is read before the increment, so the
        // first refresh asks for page 1 unless isLoading is set.
        requestList(2);
        downPageIndex++;
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMoreDown() {
        // Op 1 equals TAB_LOAD_MORE, so onResponse appends the page. The first load asks for page
        // 1 and upPageIndex then becomes 1.
        requestList(1);
        upPageIndex++;
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        menuModel = bundle.getParcelable("field_menu");
        from = bundle.getString("from");
        if (menuModel == null) {
            menuModel = new MenuModel();
            menuModel.id = 41;
        }
    }

    private void requestList(int type) {
        // onResponse reads loadType to choose between appending and replacing.
        this.loadType = type;
        int index = 0;
        if (type == TAB_LOAD_MORE) {
            index = upPageIndex;
        } else {
            // While isLoading is set, a refresh always asks for page 2 (index 1) instead of
            // downPageIndex + 1.
            if (isLoading) {
                index = 1;
            } else {
                index = downPageIndex;
            }
        }
        String token = DeviceUtils.getToken(context);
        // Bounds come from the last response only while the list has items; otherwise they are 0.
        long tmpMaxTime = listModel != null && !dataList.isEmpty() ? listModel.getMaxTime() : 0L;
        long tmpMinTime = listModel != null && !dataList.isEmpty() ? listModel.getMinTime() : 0L;
        long tmpShowTime = listModel == null ? 0L : listModel.getShowTime();

        // maxTime keeps the largest value seen. With a stored 500 and a new 0 it stays 500.
        if (tmpMaxTime > maxTime) {
            maxTime = tmpMaxTime;
        }

        // 0 counts as unset, so a stored 0 is always replaced. A new 0 also resets minTime: stored
        // 300 and tmp 0 gives 0, because 0 < 300.
        if (tmpMinTime < minTime || minTime == 0) {
            minTime = tmpMinTime;
        }

        // showTime keeps the smaller value while positive. Stored 100 with tmp 200 stays 100; tmp
        // 50 gives 50; tmp 0 gives 0.
        if (showTime > 0 && showTime < tmpShowTime) {
        } else {
            showTime = tmpShowTime;
        }

        ParamsBuilder params = ParamsBuilder.create().put("cid", menuModel.id)
            .put("op", type).put("content_type", "3")
            .put("page", index + 1);

        // Load-more sends only min_time and refresh sends only max_time. Both send show_time, and
        // a token only when one exists.
        if (type == TAB_LOAD_MORE) {
            params.put("min_time", minTime);
        } else {
            params.put("max_time", maxTime);
        }
        params.put("show_time", showTime);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // The response is delivered to onResponse on this fragment.
        RequestManager.fetchData(context, 15, params.build(), this);
    }

    @Override
    public void onResponse(boolean success, int type, int reqType, String msgString, Object object) {
        pendingRequests.set(0);

        // Only a successful response with type 0 is applied. Every other outcome posts
        // TAB_LOAD_MORE and clears isLoading.
        if (success && type == 0) {
            listModel = (NewsListModel) object;
            List<NewsItemModel> items = listModel.getData();

            if (items != null && !items.isEmpty()) {
                // The append branch is tested first, so the footer's loading state or op 1 wins
                // over the refresh state or op 2.
                if (refreshContent.isLoading() || loadType == TAB_LOAD_MORE) {
                    adapter.addData(items);
                    // needScrollToTop is set only by onScrollEvent. The appended page is then
                    // posted so the detail screen can extend its own list.
                    if (needScrollToTop) {
                        needScrollToTop = false;
                        cacheList(items);
                    }
                } else if (refreshContent.isRefreshing() || loadType == 2) {
                    // Replaced in place so the adapter keeps holding the same list instance.
                    dataList.clear();
                    dataList.addAll(items);
                    adapter.notifyDataSetChanged();
                }
                updateEmptyView();
                // Posts the message that ends the refresh or load animation.
                handler.sendEmptyMessage(TAB_REFRESH);
                viewNnoNet.setVisibility(View.GONE);
            } else {
                // An empty page ends the animations through refreshState and may show the
                // no-network view.
                handler.sendEmptyMessage(TAB_LOAD_MORE);
            }
        } else {
            handler.sendEmptyMessage(TAB_LOAD_MORE);
            isLoading = false;
        }
    }

    private void cacheList(List<NewsItemModel> data) {
        EventPoster.postNewsListEvent(data);
    }

    public void refreshState() {
        if (refreshContent.isRefreshing()) {
            refreshContent.finishRefresh();
        }
        if (refreshContent.isLoading()) {
            refreshContent.finishLoadMore();
        }

        // The no-network view replaces the empty view only when offline with no items. Existing
        // items stay visible offline.
        if (!DeviceUtils.isNetworkAvailable(context) && (dataList == null || dataList.size() == 0)) {
            viewNnoNet.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        }
        if (!dataList.isEmpty()) {
            llLoadContent.setVisibility(View.GONE);
        }

    }

    /**
     * Reports currentItem, which shareVideo sets. A logged-out user gets a warning toast;
     * otherwise a web page opens with the content id and video flag "1".
     */
    private void reportVideo() {
        if (currentItem == null) {
            return;
        }
        if (!AppUtils.checkLogin(getContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(),
                getString(R.string.toast_login_report), ToastType.WARNING);
            return;
        }
        String urlRequest = UrlConfig
            .getUrl(getContext(), UrlConfig.UrlType.REPORT, false);
        String reportUrl = UrlConfig.buildUrlWithParams(getContext(), urlRequest,
            new String[]{"content_id", "video"},
            new String[]{currentItem.getId(), "1"});

        Bundle bundle = new Bundle();
        bundle.putString("field_url", reportUrl);
        openActivity(WebActivity.class, bundle);
    }

    /**
     * 短视频分享按钮
     */
    private void shareVideo(NewsItemModel newsItemModel) {
        if (newsItemModel != null) {
            currentItem = newsItemModel;

            StatReporter.reportEvent3(2001, 8005, newsItemModel.getId());

            Bundle extra = new Bundle();
            extra.putString("field_content_id", newsItemModel.getId());

            ShareItem shareItem = new ShareItem();
            shareItem.setType(3);
            shareItem.setTitle(newsItemModel.getTitle());
            shareItem
                .setImageUrl((newsItemModel.getCover() != null && newsItemModel.getCover().length > 0) ? newsItemModel
                    .getCover()[0] : null);
            shareItem.setDescription(newsItemModel.getIntroduction());
            String shareUrl = newsItemModel.getShareUrl();
            // Prefers the share URL and falls back to the item URL when it is empty.
            shareItem.setLink(TextUtils.isEmpty(shareUrl) ? newsItemModel.getUrl() : shareUrl);
            shareItem.setExtras(extra);


            // The sheet is shown in fl_small_video through the child fragment manager. It is
            // stored in shareFragment so onPause can dismiss it.
            shareFragment = ShareToolFragment
                .newInstance(new SparseArray<ShareItem>(), shareItem, newsItemModel.getShareType() == 3,
                    newsItemModel.getId())
                .setToolsListener(new ShareToolFragment.ToolsListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onToolsClick(ShareToolFragment.ToolType action) {
                        switch (action) {
                            case Report:
                                //举报
                                StatReporter.reportEvent(2001, 5011);
                                reportVideo();
                                break;
                            case Unlike:
                                //不喜欢
                                StatReporter.reportEvent(2001, 8004);
                                showDislikePopup();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(R.id.fl_small_video, getChildFragmentManager(), "1");
            // Hides the floating window while the share sheet is shown.
            FloatingWindowManager.getInstance().hide();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.log("xxq", "可见  isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, only the framework's hint changes; isResumedVisible is left as it is.
        if (isResumed()) {
            if (isVisibleToUser) {
                isResumedVisible = true;
            } else {
                isResumedVisible = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            removeDislikedItems();
        }
    }

    /**
     * Removes the queued positions in ascending order, subtracting i because each earlier removal
     * shifts later items one place left. Queued [5, 2] sorts to [2, 5]: index 2 is removed, then
     * index 5-1=4, which was the old 5.
     */
    private void removeDislikedItems() {
        int index = dislikePositions.size();
        if (index == 0) {
            return;
        }

        Collections.sort(dislikePositions);

        for (int i = 0; i < index; i++) {
            int position = dislikePositions.get(i);
            dataList.remove(position - i);
        }

        adapter.notifyDataSetChanged();

        // Cleared so the next return from the detail screen does not remove items again.
        dislikePositions.clear();
    }

    private class DislikeSelectListener implements DislikePopupWindow.DislikeReasonCallback {

        @Override
        public void onReasonSelected(String reason) {
            // clickedPosition can fall outside the list after removals, so out-of-range values are
            // ignored.
            if (clickedPosition < 0 || clickedPosition >= dataList.size()) {
                return;
            }
            NewsItemModel newsItemModel = dataList.get(clickedPosition);

            // 获取pvid
            if (TextUtils.isEmpty(newsItemModel.getUrl())) {
                // Without a URL no pvid can be read, so the item stays and nothing is sent to the
                // service.
                return;
            }

            // The first entry of the returned array is used as the pvid.
            String[] params = AppUtils.getPvAndContentIds(newsItemModel.getUrl());
            String pvid = params[0];

            Intent unLikeIntent = new Intent(getContext(), ContentUnlikeService.class);
            unLikeIntent.putExtra("key_report_dislike_selected", reason);
            unLikeIntent.putExtra("field_news_from", 3);
            unLikeIntent.putExtra("key_pvid", pvid);
            unLikeIntent.putExtra("field_content_id", newsItemModel.getId());
            AppUtils.startServiceSafely(getContext(), unLikeIntent);

            // BaseQuickAdapter.remove takes the item out of dataList, the list the adapter holds,
            // and notifies the grid.
            adapter.remove(clickedPosition);

            MobclickAgent.onEvent(getContext(), "video_list_unlike_click");
        }
    }

    private void showDislikePopup() {
        // Reasons come from a JSON list stored in preferences. When none are stored, no popup
        // appears.
        String dislikeList = (String) PrefsHelper.getValue(getContext(), "key_dislike_video_list", "");
        if (TextUtils.isEmpty(dislikeList)) {
            return;
        }
        List<NewDisLikeModel> data = JsonUtils.parseList(dislikeList, NewDisLikeModel.class);
        dislikePopup = new DislikePopupWindow();
        dislikePopup.setAnimationStyle(R.style.popwindow_anim_bottom);
        dislikePopup.setReasonCallback(new DislikeSelectListener())
            .init(getContext())
            .setBackgroundAlpha(0.65F)
            .setData(data)
            .showAtLocation(rcvSmallVideo, Gravity.BOTTOM, 0, 0);
    }

    private void autoRefresh() {
        refreshContent.autoRefresh();
    }

    /**
     * 详情页翻动时同步列表位置，接近末尾时加载更多
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollEvent(EventPoster.ItemEvent event) {
        if (event != null) {
            // event.index is the detail screen's position, an offset from clickedPosition.
            int count = event.index;
            int dataSize = dataList.size();
            if (count > 1) {
                // Scrolling starts only after the detail screen has moved past its second item.
                rcvSmallVideo.scrollToPosition(clickedPosition + count);
            }

            // Loads more when within two items of the end. With clickedPosition 4, index 4 and 10
            // items, 8 >= 8 triggers a load, and needScrollToTop makes onResponse post the new
            // page back.
            if (clickedPosition + count >= dataSize - 2) {
                needScrollToTop = true;
                onLoadMoreDown();
            }
        }
    }

    /**
     * tab切换时监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelectEvent(EventPoster.MenuEvent event) {
        // Handles only events for this fragment's from value; the page counts as selected when the
        // menu id matches.
        if (from.equals(event.from)) {
            if (event.menu.id == menuModel.id) {
                isPageSelected = true;
                Logger.log("xxq", "isPageSelected = true from = " + from);
            } else {
                isPageSelected = false;
                Logger.log("xxq", "isPageSelected = false from = " + from);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent event) {
        // Each flag pairs one tab index with one from value, so at most one can be true for a
        // given fragment.
        boolean newsTabChecked=false,videoTabChecked=false,littleVideoTabChecked=false;
        if (event.getCheckTab() == 0 && from.equals(NewsFragment.fromNews)) {
            newsTabChecked = true;
        }

        if (event.getCheckTab() == 1 && from.equals(VideosFragment.fromSource)) {
            videoTabChecked = true;
        }

        if (event.getCheckTab() == 5 && from.equals("littlevideo")) {
            littleVideoTabChecked = true;
        }

        // For the "littlevideo" fragment, check tab 5 also marks the page selected before the test
        // below.
        if (event.getCheckTab() == 5 && from.equals("littlevideo")) {
            isPageSelected = true;
        }
        Logger.log("xxq", "from = " + from);
        Logger.log("xxq", " isCheck1 = " + newsTabChecked + " isCheck2 = " + videoTabChecked + " isPageSelected = " + isPageSelected + "  isCheck3 = " + littleVideoTabChecked);
        // Refreshes only when the same tab is tapped again while this page is selected.
        // lastCheckTab is updated on every event, so tapping tab 5 twice refreshes on the second
        // tap.
        if ((newsTabChecked || videoTabChecked || littleVideoTabChecked) && isPageSelected) {
            if (lastCheckTab == event.getCheckTab()){
                autoRefresh();
            }
        }
        lastCheckTab = event.getCheckTab();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsUpdateEvent(EventPoster.NewsPositionEvent event) {
        int position = event.position;

        // The event position is relative to the list sent to the detail screen, so clickedPosition
        // is added. The item is replaced only when from and the item id match.
        position = clickedPosition + position;
        if (event != null && from.equals(event.from)
            && dataList.get(position) != null
            && dataList.get(position).getId().equals(event.newsItem.getId())) {
            Logger.log("xxq", "event.newsItemModel = " + event.newsItem);
            dataList.set(position, event.newsItem);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(EventPoster.DislikeEvent event) {
        if (event.from.equals(from)) {
            int position = event.position;
            // Stored as grid positions. They are removed only after the detail screen returns.
            dislikePositions.add(position + clickedPosition);
            Logger.log("xxq", "dislikeList = " + dislikePositions.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NetWorkChangeEvent netWorkChangeEvent) {
        switch (netWorkChangeEvent.getState()) {
            case 1:
            case 3:
                // States 1 and 3 hide the no-network view; an empty list also shows the loading
                // views and refreshes.
                viewNnoNet.setVisibility(View.GONE);
                //刷新
                if (dataList != null && dataList.size() == 0) {
                    updateEmptyView();
                    autoRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeOutRebuildEvent event) {
        // Only the fragment created for "littlevideo" refreshes on this event.
        if ("littlevideo"
            .equals(from)) {
            autoRefresh();
        }
    }
}
