package com.norvarel.qukan.adapter.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.widgets.CircleImageView;

/**
 * 搜索结果中的视频号(作者)行: 头像、名字、简介和关注按钮
 */
public class WemediaViewHolder extends RecyclerView.ViewHolder {
    CircleImageView mIswImgAvatar;
    TextView mIswTextName;
    TextView mIswTextDesc;
    TextView mIswBtnAttention;

    public WemediaViewHolder(View itemView) {
        super(itemView);
        mIswImgAvatar = (CircleImageView) itemView.findViewById(R.id.isw_img_avatar);
        mIswTextName = (TextView) itemView.findViewById(R.id.isw_text_name);
        mIswTextDesc = (TextView) itemView.findViewById(R.id.isw_text_desc);
        mIswBtnAttention = (TextView) itemView.findViewById(R.id.isw_btn_attention);
    }

    public void bind(WemediaMemberModel model, View.OnClickListener followListener) {
        mIswImgAvatar.setPlaceholder(R.mipmap.icon_wemedia_avatar_default).setImage(model.getAvatar());
        mIswTextName.setText(model.getNickname());
        mIswTextDesc.setText(model.getDescription());
        mIswBtnAttention.setEnabled(!model.isFollow());
        mIswBtnAttention.setText(model.isFollow() ? "已关注" : "关注");
        mIswBtnAttention.setOnClickListener(followListener);
    }
}
