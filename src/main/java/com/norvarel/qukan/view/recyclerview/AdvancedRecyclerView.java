package com.norvarel.qukan.view.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.qukan.adapter.NewsAdapter;
import com.norvarel.qukan.view.refresh.CustomRefreshLayout;

/**
 * 下拉刷新 + 滑到底部加载更多的列表, 带加载中/空/错误视图.
 * Adapter 是 LoadMoreAdapter 时, 加载更多期间由它显示底部的加载脚.
 */
public class AdvancedRecyclerView extends FrameLayout {
    private final CustomRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar viewProgress;
    private View viewEmpty;
    private final TextView viewError;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loadingMore;

    public AdvancedRecyclerView(Context context) {
        this(context, null);
    }

    public AdvancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        swipeLayout = new CustomRefreshLayout(context);
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewProgress = new ProgressBar(context);
        addView(viewProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        viewEmpty = createStateView(context, "暂无内容");
        viewError = createStateView(context, "加载失败，点击重试");
        showContent();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 向上滑到底部时加载下一页, 同一时间只发一次
                if (dy > 0 && loadMoreListener != null && loadMoreEnabled && !noMore && !loadingMore
                        && !swipeLayout.isRefreshing() && atEnd(view)) {
                    loadingMore = true;
                    if (recyclerView.getAdapter() instanceof LoadMoreAdapter) {
                        ((LoadMoreAdapter) recyclerView.getAdapter()).startLoadMore();
                    }
                    loadMoreListener.onLoadMore();
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // 条目自己设置了点击事件时不覆盖
                if (!view.hasOnClickListeners()) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = recyclerView.getChildAdapterPosition(v);
                            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * A view written inside the list in a layout takes the place of the plain empty text.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 4) {
            removeView(viewEmpty);
            viewEmpty = getChildAt(3);
            showContent();
        }
    }

    /**
     * The last content row is shown (a LoadMoreAdapter's footer is the last row and may have no
     * height); with rows of different heights canScrollVertically only estimates, even at the end.
     */
    private static boolean atEnd(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        int last = manager.getItemCount() - (view.getAdapter() instanceof LoadMoreAdapter ? 2 : 1);
        return manager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= last
                : !view.canScrollVertically(1);
    }

    private TextView createStateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void showOnly(View shown) {
        swipeLayout.setVisibility(shown == swipeLayout ? VISIBLE : GONE);
        viewProgress.setVisibility(shown == viewProgress ? VISIBLE : GONE);
        viewEmpty.setVisibility(shown == viewEmpty ? VISIBLE : GONE);
        viewError.setVisibility(shown == viewError ? VISIBLE : GONE);
    }

    private void finishLoading() {
        if (loadingMore && recyclerView.getAdapter() instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) recyclerView.getAdapter()).stopLoadMore();
        }
        loadingMore = false;
        swipeLayout.setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Turning refreshing on starts a refresh, as a pull does: the refresh listener runs.
     */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !swipeLayout.isRefreshing();
        swipeLayout.setRefreshing(refreshing);
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    /**
     * 刷新列表并结束正在进行的加载; 有数据时显示列表, 空列表保留之前的空/错误视图.
     */
    public void notifyDataSetChanged() {
        finishLoading();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                showOnly(swipeLayout);
            }
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * 上报可见条目的曝光: adapter 在绑定条目时上报, 所以这里重新绑定一次
     */
    public void reportExposure() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void notifyItemRemoved(int position) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemRemoved(position);
        }
    }

    /** position is the item's index in the caller's list; a NewsAdapter's rows come after its header rows. */
    public void notifyItemChanged(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(position + (adapter instanceof NewsAdapter ? ((NewsAdapter) adapter).getHeaderCount() : 0));
        }
    }

    public boolean isLoading() {
        return loadingMore;
    }

    public void showLoading() {
        showOnly(viewProgress);
    }

    /**
     * Shows the list with the adapter's current items: callers change the items, then show the content.
     */
    public void showContent() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        showOnly(swipeLayout);
    }

    public void showEmpty() {
        finishLoading();
        showOnly(viewEmpty);
    }

    public void showError() {
        showErrorText("加载失败，点击重试");
    }

    public void showNetworkError() {
        showErrorText("网络异常，点击重试");
    }

    private void showErrorText(String text) {
        finishLoading();
        viewError.setText(text);
        showOnly(viewError);
    }

    /**
     * 没有更多数据, 不再触发加载更多, 直到 showLoadMore/reset
     */
    public void showNoMore() {
        finishLoading();
        noMore = true;
    }

    /**
     * 还有更多数据: 滑到底部时加载更多, 也在 setLoadMoreEnabled(false) 之后 (SearchActivity 有满一页结果时)
     */
    public void showLoadMore() {
        noMore = false;
        loadMoreEnabled = true;
    }

    /**
     * Ends a refresh or a load of more and shows the adapter's rows again (SearchActivity calls it
     * once a page is in its lists).
     */
    public void reset() {
        notifyDataSetChanged();
    }

    public void resetLoadMore() {
        if (loadingMore && recyclerView.getAdapter() instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) recyclerView.getAdapter()).stopLoadMore();
        }
        noMore = false;
        loadingMore = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            resetLoadMore();
        }
    }

    public View getViewEmpty() {
        return viewEmpty;
    }

    public View getViewError() {
        return viewError;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 同时处理下拉刷新和加载更多
     */
    public interface OnRefreshAndLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadEndListener {
        void onLoadEnd();
    }
}
