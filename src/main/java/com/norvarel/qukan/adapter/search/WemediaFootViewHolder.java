package com.norvarel.qukan.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.content.R;

/**
 * 搜索结果中视频号部分的底部行, 点击查看全部视频号
 */
public class WemediaFootViewHolder extends RecyclerView.ViewHolder {
    private TextView mIswfTextMore;

    public WemediaFootViewHolder(View itemView) {
        super(itemView);
        mIswfTextMore = (TextView) itemView.findViewById(R.id.iswf_text_more);
    }

    public void setNoMore(boolean noMore) {
        mIswfTextMore.setVisibility(noMore ? View.GONE : View.VISIBLE);
    }
}
