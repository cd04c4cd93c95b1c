package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.adapter.search.WemediaViewHolder;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.view.recyclerview.LoadMoreAdapter;

import java.util.List;

/**
 * 视频号(作者)列表: 头像、名字、简介和关注按钮
 */
public class WemediaListAdapter extends LoadMoreAdapter<WemediaMemberModel> {
    private WemediaItemListener wemediaListener;

    public WemediaListAdapter(Context context, List<WemediaMemberModel> items) {
        super(context, items);
    }

    public void setWemediaListener(WemediaItemListener listener) {
        this.wemediaListener = listener;
    }

    public void followWemedia(long wemediaId) {
        int index = mItems.indexOf(new WemediaMemberModel(wemediaId));
        if (index >= 0) {
            mItems.get(index).setFollow(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空列表, 重新加载前调用
     */
    public void reset() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        return new WemediaViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_wemedia, parent, false));
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WemediaViewHolder wemediaHolder = (WemediaViewHolder) holder;
        WemediaMemberModel model = mItems.get(position);
        wemediaHolder.bind(model, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wemediaListener != null) {
                    wemediaListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * 关注按钮点击, 位置为列表中的位置
     */
    public interface WemediaItemListener {
        void onItemClick(int position);
    }
}
