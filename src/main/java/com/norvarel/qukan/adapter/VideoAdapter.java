package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.presenter.NewsListPresenter;
import com.norvarel.qukan.stats.StatReporter;

import java.util.List;
import java.util.Locale;

/**
 * 视频列表: 第0行是刷新提示头, 每条视频显示封面、标题、时长、来源, 以及收藏、分享、评论按钮.
 */
public class VideoAdapter extends NewsAdapter {
    static final int TYPE_VIDEO = 17;

    public static final int ACTION_FAVORITE = 0;
    public static final int ACTION_SHARE = 1;
    public static final int ACTION_COMMENT = 2;

    private OnVideoActionListener onVideoActionListener;

    public VideoAdapter(Context context, MenuModel menu, List<NewsItemModel> items, NewsListPresenter presenter) {
        super(context, menu, items, presenter);
    }

    public void setOnVideoActionListener(OnVideoActionListener listener) {
        this.onVideoActionListener = listener;
    }

    @Override
    public int getContentViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        NewsItemModel model = getModel(position);
        if ("-10086".equals(model.getId())) {
            return TYPE_LAST_WATCH;
        }
        return "ad".equals(model.getType()) ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            return new VideoViewHolder(mInflater.inflate(R.layout.item_video, parent, false));
        }
        return super.createContentViewHolder(parent, viewType);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getContentViewType(position) != TYPE_VIDEO) {
            super.bindContentViewHolder(holder, position);
            return;
        }
        NewsItemModel item = getModel(position);
        bindVideo((VideoViewHolder) holder, item);
        item.bindViewTime = ServerTimeManager.getInstance().currentTimeMillis();
        if (exposedItems != null && !exposedItems.contains(item)) {
            exposedItems.add(item);
        }
        reportItemShow(item, position);
    }

    private void bindVideo(final VideoViewHolder holder, NewsItemModel item) {
        holder.title.setText(item.getTitle());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        holder.title.setEnabled(!item.isRead());
        holder.from.setText(item.getSource());
        String videoTime = item.getVideoTime();
        holder.videoTime.setVisibility(TextUtils.isEmpty(videoTime) || "0".equals(videoTime) ? View.GONE : View.VISIBLE);
        holder.videoTime.setText(videoTime);
        holder.comment.setText(item.getCommentCount() > 0
                ? String.format(Locale.getDefault(), "%d", item.getCommentCount()) : "评论");
        holder.favorite.setSelected(item.isFavorite());
        holder.cover.setImageResource(R.mipmap.img_news_default);
        String[] cover = item.getCover();
        if (cover != null && cover.length > 0) {
            holder.cover.setImage(cover[0]);
        }
        holder.favorite.setOnClickListener(new ActionClickListener(ACTION_FAVORITE, holder));
        holder.share.setOnClickListener(new ActionClickListener(ACTION_SHARE, holder));
        holder.comment.setOnClickListener(new ActionClickListener(ACTION_COMMENT, holder));
    }

    @Override
    protected void reportItemShow(NewsItemModel item, int realPosition) {
        if (menu != null && presenter != null) {
            StatReporter.reportRefresh(2001, String.valueOf(menu.id), item.getId(), presenter.getLastOpType(),
                    presenter.getTotalPages(), realPosition, null);
        }
    }

    /**
     * 把点击的按钮连同条目的位置交给监听者
     */
    private class ActionClickListener implements View.OnClickListener {
        private final int type;
        private final VideoViewHolder holder;

        ActionClickListener(int type, VideoViewHolder holder) {
            this.type = type;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (onVideoActionListener != null) {
                // sharing reads the row as item clicks do (position - 1); favourite and comment take the list index
                int position = holder.getAdapterPosition() - (type == ACTION_SHARE ? 0 : getHeaderCount());
                onVideoActionListener.onAction(type, position, holder);
            }
        }
    }

    public interface OnVideoActionListener {
        void onAction(int type, int position, VideoViewHolder holder);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView from;
        TextView videoTime;
        TextView comment;
        NetworkImageView cover;
        ImageView favorite;
        ImageView share;

        VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.inew_text_title);
            from = (TextView) itemView.findViewById(R.id.inew_text_from);
            videoTime = (TextView) itemView.findViewById(R.id.inew_text_video_time);
            comment = (TextView) itemView.findViewById(R.id.inew_text_comment);
            cover = (NetworkImageView) itemView.findViewById(R.id.inew_img_pic);
            favorite = (ImageView) itemView.findViewById(R.id.ivideo_img_favorite);
            share = (ImageView) itemView.findViewById(R.id.ivideo_img_share);
        }
    }
}
