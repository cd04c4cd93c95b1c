package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.qukan.content.view.fragment.MyCollectNewsFragment;
import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * 我收藏的文章: 与新闻列表相同的行, 每行都有取消收藏按钮
 */
public class MyCollectNewsAdapter extends NewsAdapter {

    public MyCollectNewsAdapter(Context context, MyCollectNewsFragment fragment, List<NewsItemModel> items) {
        super(context, null, items, null);
    }

    public void setItemClickListener(final NewsItemClickListener listener) {
        setOnItemCloseListener(new OnItemCloseListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                listener.onItemClick((BaseNewsViewHolder) holder, position);
            }
        });
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindContentViewHolder(holder, position);
        if (holder instanceof BaseNewsViewHolder && ((BaseNewsViewHolder) holder).delete != null) {
            ((BaseNewsViewHolder) holder).delete.setVisibility(View.VISIBLE);
        }
    }

    public interface NewsItemClickListener {
        void onItemClick(BaseNewsViewHolder holder, int position);
    }
}
