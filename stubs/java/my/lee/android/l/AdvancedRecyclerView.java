// Stand-in for the my.lee.android list library: a view holding a pull-to-refresh RecyclerView with load-more at the end, item clicks, and loading, empty and error views. Not the vendor's code.
package my.lee.android.l;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AdvancedRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final ProgressBar viewProgress;
    private final TextView viewEmpty;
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
        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewProgress = new ProgressBar(context);
        addView(viewProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        viewEmpty = stateText(context, "暂无内容");
        viewError = stateText(context, "加载失败，点击重试");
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
                if (dy > 0 && loadMoreListener != null && loadMoreEnabled && !noMore && !loadingMore
                        && !swipeLayout.isRefreshing() && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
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

    private TextView stateText(Context context, String text) {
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

    public void setSwipeColor(int color) {
        swipeLayout.setColorSchemeColors(color);
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    /**
     * Redraws the rows and ends a load-more in progress. The list is shown again once it has rows;
     * an empty list keeps the empty or error view set before.
     */
    public void notifyDataSetChanged() {
        loadingMore = false;
        swipeLayout.setRefreshing(false);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                showContent();
            }
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    public void showLoading() {
        showOnly(viewProgress);
    }

    public void showContent() {
        showOnly(swipeLayout);
    }

    public void showEmpty() {
        loadingMore = false;
        swipeLayout.setRefreshing(false);
        showOnly(viewEmpty);
    }

    public void showError() {
        showErrorText("加载失败，点击重试");
    }

    public void showNetworkError() {
        showErrorText("网络异常，点击重试");
    }

    private void showErrorText(String text) {
        loadingMore = false;
        swipeLayout.setRefreshing(false);
        viewError.setText(text);
        showOnly(viewError);
    }

    public void showNoMore() {
        noMore = true;
        loadingMore = false;
    }

    public void showLoadMore() {
        noMore = false;
    }

    public void reset() {
        resetLoadMore();
        swipeLayout.setRefreshing(false);
    }

    public void resetLoadMore() {
        noMore = false;
        loadingMore = false;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
    }

    public View getViewEmpty() {
        return viewEmpty;
    }

    public View getViewError() {
        return viewError;
    }

    public View getVewProgress() {
        return viewProgress;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
