package com.norvarel.qukan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.FindBannerItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.widgets.SlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页: 轮播图(有数据时), 热议入口, 然后是新闻列表
 */
public class FindAdapter extends NewsAdapter {
    private static final int TYPE_BANNER = 18;
    private static final int TYPE_HOT_DISCUSS = 19;

    private final List<FindBannerItemModel> banners;
    private int bannerInterval;
    private OnNewsClickListener onNewsClickListener;

    public FindAdapter(Context context, List<NewsItemModel> newsItems, List<FindBannerItemModel> banners) {
        super(context, null, newsItems, null);
        this.banners = banners;
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.onNewsClickListener = listener;
    }

    /**
     * @param interval 轮播间隔, 秒
     */
    public void setBannerInterval(int interval) {
        this.bannerInterval = interval;
    }

    @Override
    public int getHeaderCount() {
        return banners.isEmpty() ? 1 : 2;
    }

    @Override
    public int getContentViewType(int position) {
        if (position < getHeaderCount()) {
            return position == getHeaderCount() - 1 ? TYPE_HOT_DISCUSS : TYPE_BANNER;
        }
        return super.getContentViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            SlideShowView slideShowView = new SlideShowView(mContext);
            int height = mContext.getResources().getDisplayMetrics().widthPixels * 9 / 25;
            slideShowView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(slideShowView) {
            };
        }
        if (viewType == TYPE_HOT_DISCUSS) {
            TextView textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText("热议话题 >");
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }
        return super.createContentViewHolder(parent, viewType);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getContentViewType(position);
        if (viewType == TYPE_BANNER) {
            bindBanner((SlideShowView) holder.itemView);
        } else if (viewType == TYPE_HOT_DISCUSS) {
            holder.itemView.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNewsClickListener != null) {
                        onNewsClickListener.openHotDiscuss();
                    }
                }
            });
        } else {
            super.bindContentViewHolder(holder, position);
        }
    }

    private void bindBanner(SlideShowView slideShowView) {
        List<String> images = new ArrayList<>();
        for (FindBannerItemModel banner : banners) {
            images.add(banner.getImage());
        }
        if (bannerInterval > 0) {
            slideShowView.setTimePeriod(bannerInterval);
        }
        slideShowView.setSlideAdapter(new SlideImageAdapter(mContext, images));
        slideShowView.setOnPageItemClickListener(new SlideShowView.OnPageItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                if (index >= 0 && index < banners.size() && !TextUtils.isEmpty(banners.get(index).getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("field_url", banners.get(index).getUrl());
                    Router.build("/web").with(bundle).go(v.getContext());
                }
            }
        });
    }

    public interface OnNewsClickListener {
        void openHotDiscuss();
    }
}
