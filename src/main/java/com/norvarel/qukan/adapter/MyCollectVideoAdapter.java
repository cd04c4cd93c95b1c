package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.R;
import com.norvarel.qukan.content.view.fragment.MyCollectVideoFragment;
import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * 我收藏的视频: 大图行带播放图标, 每行都有取消收藏按钮
 */
public class MyCollectVideoAdapter extends NewsAdapter {

    public MyCollectVideoAdapter(Context context, MyCollectVideoFragment fragment, List<NewsItemModel> items) {
        super(context, null, items, null);
    }

    public void setItemClickListener(final VideoItemClickListener listener) {
        setOnItemCloseListener(new OnItemCloseListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                listener.onItemClick((BaseVideoViewHolder) holder, position);
            }
        });
    }

    @Override
    public int getContentViewType(int position) {
        return TYPE_BIG_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new BaseVideoViewHolder(mInflater.inflate(R.layout.item_big_or_no, parent, false));
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindContentViewHolder(holder, position);
        ((BaseVideoViewHolder) holder).delete.setVisibility(View.VISIBLE);
        ((BaseVideoViewHolder) holder).play.setVisibility(View.VISIBLE);
    }

    public interface VideoItemClickListener {
        void onItemClick(BaseVideoViewHolder holder, int position);
    }

    public static class BaseVideoViewHolder extends BaseNewsViewHolder {
        BaseVideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
