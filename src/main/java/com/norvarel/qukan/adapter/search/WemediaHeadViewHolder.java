package com.norvarel.qukan.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.content.R;

/**
 * 搜索结果中视频号部分的标题行
 */
public class WemediaHeadViewHolder extends RecyclerView.ViewHolder {
    TextView mIswhTextHeader;

    public WemediaHeadViewHolder(View itemView) {
        super(itemView);
        mIswhTextHeader = (TextView) itemView.findViewById(R.id.iswh_text_header);
    }
}
