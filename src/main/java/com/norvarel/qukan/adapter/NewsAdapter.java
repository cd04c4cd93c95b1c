package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.presenter.NewsListPresenter;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.view.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 新闻列表: 有频道时第0行是刷新提示头, 之后每条新闻按封面类型选布局, 显示标题、来源、评论数和封面图.
 */
public class NewsAdapter extends LoadMoreAdapter<NewsItemModel> {
    static final int TYPE_BIG_IMAGE = 1;
    static final int TYPE_THREE_IMAGES = 2;
    static final int TYPE_LEFT_IMAGE = 3;
    static final int TYPE_SINGLE_IMAGE = 4;
    static final int TYPE_LAST_WATCH = 9;
    static final int TYPE_LONG_IMAGE = 12;
    static final int TYPE_HEADER = 14;
    static final int TYPE_BIG_VIDEO = 15;
    static final int TYPE_AD = 16;

    protected LayoutInflater mInflater;
    protected String mKeyword;
    /**
     * 已绑定展示过的条目, 页面据此上报展示满2秒的条目
     */
    public List<NewsItemModel> exposedItems = new ArrayList<>();

    protected MenuModel menu;
    protected NewsListPresenter presenter;
    protected float fontSize;
    private String headerMessage;
    private int headerType;
    private OnItemCloseListener onItemCloseListener;

    public NewsAdapter(Context context, MenuModel menu, List<NewsItemModel> items, NewsListPresenter presenter) {
        super(context, items);
        this.menu = menu;
        this.presenter = presenter;
        this.fontSize = AppUtils.getFontSizeForLevel(1);
        this.mInflater = LayoutInflater.from(context);
    }

    public int getHeaderCount() {
        return menu == null ? 0 : 1;
    }

    public NewsItemModel getModel(int position) {
        return mItems.get(position - getHeaderCount());
    }

    public Object getItem(int position) {
        return getModel(position);
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setFontScale(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            notifyDataSetChanged();
        }
    }

    /**
     * @param type 0 普通提示, 其他为警告
     */
    public void setHeaderMessage(String message, int type) {
        this.headerMessage = message;
        this.headerType = type;
    }

    public void hideHeader() {
        if (!TextUtils.isEmpty(headerMessage)) {
            headerMessage = null;
            notifyItemChanged(0);
        }
    }

    public int getShowMode(int position) {
        return getContentViewType(position + getHeaderCount());
    }

    public void setOnItemCloseListener(OnItemCloseListener listener) {
        this.onItemCloseListener = listener;
    }

    public void release() {
        onItemCloseListener = null;
        presenter = null;
    }

    @Override
    public int getContentCount() {
        return mItems.size() + getHeaderCount();
    }

    @Override
    public int getContentViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        NewsItemModel model = getModel(position);
        if ("ad".equals(model.getType())) {
            return TYPE_AD;
        }
        switch (AppUtils.toIntSafe(model.getCoverShowType())) {
            case 1:
            case 2:
                return TYPE_SINGLE_IMAGE;
            case 3:
                return TYPE_THREE_IMAGES;
            case 4:
                return TYPE_BIG_IMAGE;
            case 5:
                return TYPE_LONG_IMAGE;
            case 6:
                return TYPE_BIG_VIDEO;
        }
        return "-10086".equals(model.getId()) ? TYPE_LAST_WATCH : TYPE_LEFT_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case TYPE_HEADER:
            case TYPE_LAST_WATCH:
                layout = R.layout.item_refresh_tip;
                break;
            case TYPE_BIG_IMAGE:
            case TYPE_BIG_VIDEO:
            case TYPE_AD:
                layout = R.layout.item_big_or_no;
                break;
            case TYPE_THREE_IMAGES:
                layout = R.layout.item_more_pic;
                break;
            case TYPE_LONG_IMAGE:
                layout = R.layout.item_long_pic;
                break;
            case TYPE_SINGLE_IMAGE:
                layout = R.layout.item_right;
                break;
            default:
                layout = R.layout.item_left2right;
                break;
        }
        return new BaseNewsViewHolder(mInflater.inflate(layout, parent, false));
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getContentViewType(position);
        if (viewType == TYPE_HEADER) {
            bindHeader((TextView) holder.itemView);
        } else if (viewType == TYPE_LAST_WATCH) {
            TextView tip = (TextView) holder.itemView;
            tip.setVisibility(View.VISIBLE);
            tip.setText("上次看到这里，点击刷新");
        } else {
            NewsItemModel item = getModel(position);
            bindNews((BaseNewsViewHolder) holder, item);
            item.bindViewTime = ServerTimeManager.getInstance().currentTimeMillis();
            if (exposedItems != null && !exposedItems.contains(item)) {
                exposedItems.add(item);
            }
            reportItemShow(item, position);
        }
    }

    /**
     * 提示为空时头部收起; 有提示时展示2秒后收起
     */
    private void bindHeader(final TextView tip) {
        ViewGroup.LayoutParams params = tip.getLayoutParams();
        if (TextUtils.isEmpty(headerMessage)) {
            tip.setVisibility(View.INVISIBLE);
            params.height = 1;
        } else {
            tip.setVisibility(View.VISIBLE);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tip.setText(headerMessage);
            tip.setTextColor(mContext.getResources().getColor(headerType == 0 ? R.color.refresh_tip_text : R.color.refresh_tip_waring_text));
            tip.setBackgroundColor(mContext.getResources().getColor(headerType == 0 ? R.color.refresh_tip : R.color.refresh_tip_warning));
            tip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideHeader();
                }
            }, 2000);
        }
        tip.setLayoutParams(params);
    }

    private void bindNews(final BaseNewsViewHolder holder, NewsItemModel item) {
        holder.title.setText(item.getTitle());
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        holder.title.setEnabled(!item.isRead());
        holder.from.setVisibility(TextUtils.isEmpty(item.getSource()) ? View.GONE : View.VISIBLE);
        holder.from.setText(item.getSource());
        holder.comment.setText(item.getCommentCount() > 0
                ? String.format(Locale.getDefault(), "%d评论", item.getCommentCount()) : "");
        String[] cover = item.getCover();
        int index = 0;
        for (NetworkImageView pic : holder.pics) {
            if (pic != null) {
                pic.setImageResource(R.mipmap.img_news_default);
                if (cover != null && index < cover.length) {
                    pic.setImage(cover[index]);
                }
                index++;
            }
        }
        if (holder.play != null) {
            holder.play.setVisibility(item.getContentType() == 3 ? View.VISIBLE : View.GONE);
        }
        holder.delete.setVisibility(item.getUnlikeEnable() == 1 ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCloseListener != null) {
                    onItemCloseListener.onItemClick(holder, holder.getAdapterPosition() - getHeaderCount());
                }
            }
        });
    }

    /**
     * 条目展示上报, 带刷新方式、刷新次数和位置
     */
    protected void reportItemShow(NewsItemModel item, int realPosition) {
        if (menu != null && presenter != null) {
            StatReporter.reportRefresh(1001, String.valueOf(menu.id), item.getId(), presenter.getLastOpType(),
                    presenter.getTotalPages(), realPosition, null);
        }
    }

    public interface OnItemCloseListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public static class BaseNewsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView from;
        TextView comment;
        View delete;
        View play;
        NetworkImageView[] pics;

        BaseNewsViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.inew_text_title);
            from = (TextView) itemView.findViewById(R.id.inew_text_from);
            comment = (TextView) itemView.findViewById(R.id.inew_text_comment);
            delete = itemView.findViewById(R.id.inew_img_delete);
            play = itemView.findViewById(R.id.inew_img_play);
            pics = new NetworkImageView[]{
                    (NetworkImageView) itemView.findViewById(R.id.inew_img_pic),
                    (NetworkImageView) itemView.findViewById(R.id.inew_img_pic0),
                    (NetworkImageView) itemView.findViewById(R.id.inew_img_pic1),
                    (NetworkImageView) itemView.findViewById(R.id.inew_img_pic2)};
        }
    }
}
