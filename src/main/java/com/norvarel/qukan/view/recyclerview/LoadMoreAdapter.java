/*
 * RecyclerView adapter base that adds one footer row after the caller's list: the count is the
 * list size plus one, the last position always gets TYPE_LOAD_MORE, and other positions go to the
 * subclass's createContentViewHolder and bindContentViewHolder. startLoadMore and stopLoadMore
 * flip mLoading and rebind only that footer, which then shows a progress bar or a text. An
 * optional click listener is attached to content rows at bind time.
 */
package com.norvarel.qukan.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.library.R;

import java.util.List;

/**
 * 需要load more脚脚的Adapter
 *
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_ITEM = 4368;
    /**
     * Content types from getContentViewType must differ from TYPE_LOAD_MORE, because
     * onCreateViewHolder picks the footer holder by view type alone.
     */
    static final int TYPE_LOAD_MORE = 4369;

    private boolean mLoading;
    private boolean mCompactFooter;
    private AdvancedRecyclerView.OnItemClickListener mItemClickListener;
    protected Context      mContext;
    protected List<T>      mItems;

    public LoadMoreAdapter(Context context, List<T> data) {
        this.mItems = data;
        this.mContext = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LOAD_MORE ?
                new LoadMoreViewHolder(LayoutInflater.from(mContext).inflate(
                        R.layout.adv_view_load_more, parent, false))
                : createContentViewHolder(parent, viewType);
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore() {
        mLoading = true;
        // getItemCount minus one is always the footer position, so only the footer rebinds; with
        // an empty list that is position 0.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        mLoading = false;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setCompactFooter(boolean compactFooter) {
        mCompactFooter = compactFooter;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            bindLoadMoreViewHolder((LoadMoreViewHolder) holder, position);
        } else {
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so it follows moves made after
                        // binding, and it equals the list index because the footer is last. A
                        // listener set later only reaches rows bound afterwards.
                        mItemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            bindContentViewHolder(holder, position);
        }
    }

    private void bindLoadMoreViewHolder(LoadMoreViewHolder holder, int position) {
        holder.progressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        holder.text.setVisibility(mLoading ? View.GONE : View.VISIBLE);

        // hide the footer when there are fewer than 12 content items
        if (getContentCount() < 12) {
            holder.progressBar.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The existing params object is changed in place. Example: loading with 20 items and
        // mCompactFooter false gives a 1-pixel footer with the progress bar visible; with 5 items
        // both views are hidden whatever mLoading is.
        if (mLoading && !mCompactFooter) {
            params.height = 1;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public boolean isLoadingMore() {
        return mLoading;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_LOAD_MORE : getContentViewType(position);
    }

    public int getContentViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public final int getItemCount() {
        return getContentCount() + 1;
    }

    public int getContentCount() {
        // Read live from the caller's list, so additions change the count and the footer position
        // on the next query.
        return mItems.size();
    }

    public void setWemediaListener(AdvancedRecyclerView.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        TextView text;

        /**
         * Finds the progress bar and text in the adv_view_load_more layout inflated by
         * onCreateViewHolder.
         */
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.more_progress);
            text = (TextView) itemView.findViewById(R.id.more_text);
        }
    }

}
