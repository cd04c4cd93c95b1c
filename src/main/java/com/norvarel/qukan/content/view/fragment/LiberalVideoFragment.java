/*
 * Shows a channel's videos as a paged list, fetched with feature 72 and merged into videoList,
 * which the adapter shares. Refresh, empty-view taps and the first visible resume go through
 * loadData to requestPage(2), and load-more goes to requestPage(1). onResponse sends each result
 * to the list, favorite, unfavorite or dislike handler by its feature code. Share-tool actions
 * work on selectedItem: report opens a web page, and unlike posts a dislike and records
 * deletePosition so the confirmed row can be removed. Item clicks open VideoNewsDetailActivity,
 * whose result updates or removes the matching item.
 */
package com.norvarel.qukan.content.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qkbase.view.fragment.ShareToolFragment;
import com.norvarel.qkbase.view.fragment.callback.FragmentCallback;
import com.norvarel.qukan.adapter.LiberalMediaAdapter;
import com.norvarel.qukan.adapter.VideoAdapter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.LiberalMediaListModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.view.recyclerview.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自媒体视频fragment (废弃)
 */

@Deprecated
public class LiberalVideoFragment extends BaseFragment implements ShareToolFragment.ToolsListener,
        FragmentCallback, RequestManager.ResponseListener, AdvancedRecyclerView.OnLoadMoreListener, AdvancedRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * openActivityForResult uses this code, and onActivityResult ignores results that do not carry
     * it.
     */
    private static final int REQUEST_CODE_DETAIL = 0x0064;

    private ArrayList<NewsItemModel>                    videoList;
    private AdvancedRecyclerView                        recyclerView;
    private LiberalMediaAdapter adapter;
    private VideoAdapter.VideoViewHolder                viewHolder;

    private long    channelId;
    private int     currentPage = 1;
    /**
     * Zero-based page index for refreshes. It is only ever 0 here, so a refresh always asks for
     * page 1.
     */
    private int     offset;
    /**
     * Index in videoList, with no header offset, captured when a dislike is sent and used once the
     * server confirms it.
     */
    private int     deletePosition;
    private boolean loadingMore;
    private boolean isRefreshing;

    private LiberalMediaListModel      listModel;
    private NewsItemModel                   selectedItem;
    private long                            lastClickTime;      //最后一次点击，避免快速点击

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before initRecyclerView because the adapter is built on this list.
        videoList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_videos_tab, null);
        readArguments();
        initRecyclerView(view);
        setListeners();
        initPresenter();
        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Only the channel id is read; the content type is fixed to video throughout.
        channelId = bundle.getLong("id");
    }

    private void initPresenter() {

    }

    private void initRecyclerView(View view) {
        recyclerView = (AdvancedRecyclerView) view.findViewById(R.id.fv_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given no fragment callback here.
        adapter = new LiberalMediaAdapter(getContext(), null, videoList);
        recyclerView.setAdapter(adapter);
    }

    private void setListeners() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnItemClickListener(new AdvancedRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Debounce. lastClickTime moves on every tap, so taps less than 1000 ms apart are
                // all dropped; position 0 is ignored.
                long currentTime = System.currentTimeMillis();
                long timeSpan = currentTime - lastClickTime;
                lastClickTime = currentTime;
                if (timeSpan < 1000 || position <= 0) return;

                // The position is clamped to size and then read at position - 1. For example,
                // with 10 items, position 12 becomes 10 and reads index 9.
                if (position > videoList.size()) {
                    position = videoList.size();
                }
                NewsItemModel currentNews = videoList.get(position - 1);
                // The stat codes are fixed to video. The item is marked read before it is
                // parcelled, so the detail screen sees it as read.
                StatReporter.reportEvent4(4008, 2002, "video", currentNews.getId());
                Bundle bundle = new Bundle();
                currentNews.setRead(true);
                bundle.putParcelable("field_news_item", currentNews);
                openActivityForResult(VideoNewsDetailActivity.class, REQUEST_CODE_DETAIL, bundle);
            }

        });

        recyclerView.getViewEmpty().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when empty and visible; later resumes keep the current list.
        if (videoList.isEmpty() && getUserVisibleHint())
            loadData();
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onToolsClick(ShareToolFragment.ToolType toolType) {
        // Report and Unlike each log a stat event first; any other tool type is ignored.
        if (toolType == ShareToolFragment.ToolType.Report) {
            StatReporter.reportEvent2(4008, 204, "video");
            reportVideo();
        } else if (toolType == ShareToolFragment.ToolType.Unlike) {
            StatReporter.reportEvent2(4008, 205, "video");
            // The index is captured before the request so that handleDislikeResult removes the
            // same row even if the reply is slow.
            deletePosition = videoList.indexOf(selectedItem);
            dislikeItem(selectedItem.getId(), "");
        }
    }

    /**
     * 举报
     */
    private void reportVideo() {
        // A report requires a login. Otherwise the report URL is opened in a WebActivity with the
        // item id as content_id.
        if (!AppUtils.checkLogin(getContext())) {
            ToastUtils.showToast(getContext().getApplicationContext(), getString(R.string.toast_login_report), ToastUtils.ToastType.WARNING);
        } else {
            String path = UrlConfig.getUrl(getContext(), UrlConfig.UrlType.REPORT, false);
            path = UrlConfig.buildUrlWithParams(getContext(), path, new String[]{"content_id"}, new String[]{selectedItem.getId()});
            Bundle args = new Bundle();
            args.putString("field_url", path);
            openActivity(WebActivity.class, args);
        }
    }

    /**
     * dislike
     */
    private void dislikeItem(String videoId, String newsId) {
        // The first argument is sent as content_id and the second as reason; the only shown call
        // passes an empty reason. The post uses feature 49, and its reply is routed by onResponse.
        String udid = DeviceUtils.getToken(getContext());
        ParamsBuilder builder = ParamsBuilder.create()
                .add("reason", newsId)
                .add("content_id", videoId)
                .add("from", 1);
        if (!TextUtils.isEmpty(udid)) {
            builder.add("token", udid);
        }

        RequestManager.postDataSimple(getContext(), 49, builder.getPairs(), this);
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

    public void startRefresh() {
        // The null check covers calls made before the view exists. The list is scrolled to the top
        // and loaded directly, not through a refresh callback.
        if (null == recyclerView) return;
        recyclerView.setRefreshing(true);
        recyclerView.getRecyclerView().scrollToPosition(0);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Clears the list and paging so the response is merged as a fresh first page.
        resetList();
        recyclerView.notifyDataSetChanged();
        loadData();
    }

    public void loadData() {
        // There is no in-progress guard, so repeated calls each send a request. isRefreshing makes
        // the result go to the top.
        isRefreshing = true;
        if (videoList.isEmpty()) {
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

    /**
     * 重置页数
     */
    private void resetList() {
        videoList.clear();
        listModel = null;
        currentPage = 1;
        offset = 0;
    }

    /**
     * 请求数据
     */
    private void requestPage(int requestType) {
        // Load-more uses currentPage and refresh uses offset, with page + 1 sent. There is no
        // total-page check, so load-more continues until an empty page comes back.
        StatReporter.reportEvent2(4008, 302, requestType == 2);
        int page = requestType == 1 ? currentPage : offset;
        String udid = DeviceUtils.getToken(getContext());
        ParamsBuilder builder = ParamsBuilder.create().add("id", channelId).add("page", page + 1);
        if(!TextUtils.isEmpty(udid)) {
            builder.add("token", udid);
        }
        RequestManager.fetchData(getContext(), 72, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int code, int feature, String json, Object object) {
        // Indicators and the load-more guard are cleared for every feature, including favorite and
        // dislike replies, before the result is routed.
        recyclerView.setRefreshing(false);
        loadingMore = false;
        if(feature == 72) {
            handleListResponse(success, code, json, object);
        } else if(feature == 19) {
            handleFavoriteResult(success, code);
        } else if(feature == 20) {
            handleUnfavoriteResult(success, code);
        } else if(feature == 49) {
            handleDislikeResult(success, code, json);
        }
    }

    /**
     * 处理视频列表response
     */
    private void handleListResponse(boolean success, int code, String jsonString, Object responseObject) {
        recyclerView.setRefreshing(false);
        loadingMore = false;
        if (success && code == 0) {
            listModel = (LiberalMediaListModel) responseObject;
            List<NewsItemModel> list = listModel.getList();
            if(list != null && !list.isEmpty()) {
                // Drops items already listed (matched with equals) before merging.
                list.removeAll(videoList);

                if (isRefreshing) {
                    offset = 0;
                    if (!videoList.isEmpty() && null != this.adapter) {
                        // The tip counts only the new items left after de-duplication; for
                        // example, 3 new items are reported as 3.
                        adapter.showTip(String.format(Locale.getDefault(), "「球球视频」已为您更新%d条资讯", list.size()), 0);
                    }
                    videoList.addAll(0, list);
                    isRefreshing = false;
                } else {
                    currentPage = listModel.getPage();
                    videoList.addAll(list);
                }
                // Both callback paths turn load-more back on and redraw, so a failed read-mark
                // still shows the data.
                LocalDataHelper.markNewsItemsRead(getActivity(), list, new LocalDataHelper.ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        recyclerView.setLoadMoreEnabled(true);
                        recyclerView.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        recyclerView.setLoadMoreEnabled(true);
                        recyclerView.notifyDataSetChanged();
                    }
                });
            } else {
                // An empty page or a failure ends the loading state.
                finishRefresh();
            }
        } else {
            showError(JsonUtils.fromJson(jsonString, BaseResponseModel.class));
            finishRefresh();
        }
    }

    /**
     * 显示错误信息
     */
    private void showError(BaseResponseModel response) {
        // An unparsable body gives a generic tip, code -1604 shows the server message, and other
        // codes show nothing. Row 0 is redrawn to show the tip.
        if (response == null) {
            if (adapter != null) {
                adapter.showTip("当前网络不稳定，请稍后再试", 1);
                adapter.notifyItemChanged(0);
            }
        } else {
            if (response.getCode() == -1604) {
                if (adapter != null) {
                    adapter.showTip(response.getMessage(), 1);
                    adapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DETAIL && null != data &&
                data.hasExtra("field_news_item")) {
            NewsItemModel detailModel = data.getParcelableExtra("field_news_item");
            if (null == videoList || videoList.isEmpty() || null == detailModel) return;
            int index = videoList.indexOf(detailModel);
            if (index >= 0) {
                // An item the detail screen marked as unliked is removed; otherwise its favorite
                // flag and comment count are copied back.
                if (detailModel.isUnlike()) {
                    videoList.remove(index);
                } else {
                    NewsItemModel listItemModel = videoList.get(index);
                    listItemModel.setIsFavorite(detailModel.isFavorite());
                    listItemModel.setCommentCount(detailModel.getCommentCount());
                }
                recyclerView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // onResume runs only once the view exists, since the hint can be set before onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && null != recyclerView) {
            onResume();
        }
    }

    private void handleFavoriteResult(boolean success, int code) {
        // On success the selected item is flagged and its row redrawn at its videoList index.
        if (success && code == 0) {
            ToastUtils.showToast(getContext().getApplicationContext(), "已收藏");
            if (selectedItem != null) {
                selectedItem.setIsFavorite(true);
                recyclerView.notifyItemChanged(videoList.indexOf(selectedItem));
            }
        }
    }

    private void handleUnfavoriteResult(boolean success, int code) {
        if (success && code == 0) {
            ToastUtils.showToast(getContext().getApplicationContext(), "已取消");
            if (selectedItem != null) {
                selectedItem.setIsFavorite(false);
                recyclerView.notifyItemChanged(videoList.indexOf(selectedItem));
            }
        }
    }

    private void handleDislikeResult(boolean success, int code, String json) {
        if (success && code == 0) {
            // The server's tips text is shown if present. The row is then removed from the list at
            // deletePosition and from the adapter at deletePosition plus the header count; with
            // one header, list index 2 is adapter position 3.
            DislikeResponseModel model = JsonUtils.fromJson(json, DislikeResponseModel.class);
            if (null != model && !TextUtils.isEmpty(model.getTips())) {
                ToastUtils.showToast(QKApp.getInstance(), model.getTips());
            }
            videoList.remove(deletePosition);
            recyclerView.notifyItemRemoved(deletePosition + adapter.getHeaderCount());
        }
    }

    private void finishRefresh() {
        // With items present, the no-more footer is shown only outside a refresh; an empty list
        // shows the empty view. isRefreshing is always cleared.
        if (!videoList.isEmpty()) {
            if (!isRefreshing)
                recyclerView.showNoMore();
        } else {
            recyclerView.showEmpty();
        }
        isRefreshing = false;
    }
}
