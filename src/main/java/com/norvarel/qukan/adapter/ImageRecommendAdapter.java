package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * 图集末页的推荐: 每格显示封面和标题
 */
public class ImageRecommendAdapter extends BaseRecyclerAdapter {
    private final List<NewsItemModel> newsList;

    public ImageRecommendAdapter(Context context, List<NewsItemModel> newsList) {
        super(context);
        this.newsList = newsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = dp(4);
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        NetworkImageView cover = new NetworkImageView(mContext);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(100)));
        TextView title = new TextView(mContext);
        title.setMaxLines(2);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cell, cover, title);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CellHolder cellHolder = (CellHolder) holder;
        NewsItemModel model = newsList.get(position);
        cellHolder.title.setText(model.getTitle());
        cellHolder.cover.setImageResource(R.mipmap.img_news_default);
        String[] cover = model.getCover();
        if (cover != null && cover.length > 0) {
            cellHolder.cover.setImage(cover[0]);
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final NetworkImageView cover;
        final TextView title;

        CellHolder(LinearLayout itemView, NetworkImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
