/*
 * Feeds a RecyclerView news list: a tip row sits at position 0 and one row per NewsItemModel
 * follows it. getViewType turns each item's cover show type into a row type, onCreateHolder
 * inflates a layout and holder class for that type, and onBindHolder casts the holder back and
 * calls the matching bind method. Every news bind starts with bindCommonFields, which writes the
 * shared title, counts and time and reports the item, and only then fills the type-specific
 * pictures. Picture sizes are derived from the screen width once, in the constructor. fontSize and
 * the tip text are the state that callers change afterwards.
 */
package com.norvarel.qukan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.ContentTypeColorModel;
import com.norvarel.qukan.model.GalleryModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.content.view.fragment.LiberalArticleFragment;
import com.umeng.analytics.MobclickAgent;

import my.lee.android.adapter.BaseRecyclerAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiberalMediaAdapter extends BaseRecyclerAdapter<NewsItemModel> {

    public static final String INVALID_ID = "-10086";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TEXT_ONLY = 1;

    /**
     * These row type ids are returned by getViewType and switched on in both onCreateHolder and
     * onBindHolder. TYPE_LEFT_IMAGE is also the fallback for an unmatched cover show type.
     */
    private static final int TYPE_BIG_IMAGE = 1;
    private static final int TYPE_THREE_IMAGES = 2;
    private static final int TYPE_LEFT_IMAGE = 3;
    private static final int TYPE_SINGLE_IMAGE = 4;
    private static final int TYPE_LONG_IMAGE = 12;
    private static final int TYPE_REFRESH_TIP = 14;
    private static final int TYPE_BIG_VIDEO = 15;

    /**
     * Height-to-width factor applied to imageWidth for single, long and three-picture rows and in
     * the title layout check. With imageWidth 330 it gives (int)(330 × 0.6666667) = 220.
     */
    private static final float LONG_IMAGE_RATIO = 0.6666667F;

    private Context context;
    /**
     * Extra header rows, starting at 0. getHeaderCount adds one for the tip row, and getViewType
     * reads data only while this stays 0 or less.
     */
    private int headerCount = 0;
    private LiberalArticleFragment channel;
    private float fontSize;
    private int bigImageHeight;
    private int imageWidth;
    private ContentTypeColorModel contentTypeColor;
    private String tipText;
    private int tipType;
    /**
     * Incremented by each tip bind that shows text. A delayed callback acts only if the value it
     * captured is still the current one.
     */
    private int tipGeneration;

    public LiberalMediaAdapter(Context context, LiberalArticleFragment channel, List<NewsItemModel> newsList) {
        super(context, newsList);
        int width = ScreenUtils.getScreenWidth(context);
        // The big picture is 12/23 of the screen width less 20dp, in integer arithmetic. On a
        // 1080px screen where 20dp is 60px this gives 1020 × 12 / 23 = 532.
        this.bigImageHeight = (width - ScreenUtils.dp2px(context, 20.0F))
                * 12 / 23;
        this.context = context;
        this.channel = channel;
        // Title size comes from the stored font level, using level 1 when none is stored.
        fontSize = AppUtils.getFontSizeForLevel((int) PrefsHelper.getValue(context, "field_home_page_font_size", 1));

        String tempContentTypeColor = (String) PrefsHelper.getValue(
                context, "key_content_type_color", "");
        // An empty stored string, or one that parses to null, leaves the default
        // ContentTypeColorModel, so contentTypeColor is non-null for every later bind.
        if (!TextUtils.isEmpty(tempContentTypeColor)) {
            contentTypeColor = JsonUtils.fromJson(tempContentTypeColor, ContentTypeColorModel.class);
        }
        if (contentTypeColor == null) {
            contentTypeColor = new ContentTypeColorModel();
        }
        // Three pictures share the width less 30dp. On the same screen this gives (1080 − 90) / 3
        // = 330.
        this.imageWidth = (width - ScreenUtils.dp2px(context, 30.0F)) / 3;
    }

    /**
     * Only stores the tip; nothing is redrawn until row 0 is next bound. tipType 0 selects the
     * normal colours and any other value the warning colours.
     */
    public void showTip(String tipText, int tipType) {
        this.tipText = tipText;
        this.tipType = tipType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_REFRESH_TIP) {
            // The tip row uses a bare anonymous holder, since bindTipView works on itemView alone,
            // and that view must be a TextView.
            return new RecyclerView.ViewHolder(inflater.inflate(
                    R.layout.item_refresh_tip, parent, false)) {
            };
        } else if (viewType == TYPE_BIG_IMAGE) {
            return new BigImageViewHolder(inflater.inflate(R.layout.item_big_or_no, parent, false));
        } else if (viewType == TYPE_THREE_IMAGES) {
            return new ThreeImagesViewHolder(inflater.inflate(R.layout.item_more_pic, parent, false));
        } else if (viewType == TYPE_LEFT_IMAGE) {
            return new SingleImageViewHolder(inflater.inflate(R.layout.item_left2right, parent, false));
        } else if (viewType == TYPE_LONG_IMAGE) {
            return new LongImageViewHolder(inflater.inflate(R.layout.item_long_pic, parent, false));
        } else if (viewType == TYPE_BIG_VIDEO) {
            // Reuses the big-picture layout. BigVideoViewHolder hides the picture.
            return new BigVideoViewHolder(inflater.inflate(R.layout.item_big_or_no, parent, false));
        }
        // TYPE_SINGLE_IMAGE and any unmatched type end up here, with the right-picture layout.
        // Every layout behind SingleImageViewHolder must hold all the ids it binds.
        return new SingleImageViewHolder(inflater.inflate(R.layout.item_right, parent, false));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts depend on onCreateHolder having built the matching class for the same type.
        // The long-picture cast works because LongImageViewHolder extends SingleImageViewHolder.
        switch (getViewType(position)) {
            case TYPE_BIG_IMAGE:
                bindBigImageItem((BigImageViewHolder) holder, position);
                break;
            case TYPE_THREE_IMAGES:
                bindThreeImageItem((ThreeImagesViewHolder) holder, position);
                break;
            case TYPE_LONG_IMAGE:
            case TYPE_LEFT_IMAGE:
            case TYPE_SINGLE_IMAGE:
                bindSingleImageItem((SingleImageViewHolder) holder, position);
                break;
            case TYPE_REFRESH_TIP:
                // The tip row is filled from adapter state, not from dataList.
                bindTipView(holder);
                break;
            case TYPE_BIG_VIDEO:
                bindBigVideoItem((BigVideoViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    private void bindTipView(RecyclerView.ViewHolder holder) {
        int colorResId = tipType == 0 ? R.color.refresh_tip : R.color.refresh_tip_warning;
        TextView tv = (TextView) holder.itemView;
        tv.setText(tipText);
        if (colorResId == R.color.refresh_tip) {
            tv.setTextColor(context.getResources().getColor(R.color.refresh_tip_text));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.refresh_tip_waring_text));
        }
        tv.setBackgroundColor(context.getResources().getColor(colorResId));
        // An empty tip keeps its row in the list but shrinks it to 1px and hides it, so news items
        // stay at positions 1 and up.
        if (TextUtils.isEmpty(tipText)) {
            tv.getLayoutParams().height = 1;
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.getLayoutParams().height = ScreenUtils.dp2px(context, 32.0F);
            // After 2000 ms the text is dropped and row 0 is rebound, which takes the empty branch
            // and collapses the row. Each bind that has text posts another such callback, and only
            // the latest one acts.
            final int generation = ++tipGeneration;
            tv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation != tipGeneration) {
                        return;
                    }
                    tipText = null;
                    notifyItemChanged(0);
                }
            }, 2000);
        }
    }



    /**
     * Converts an adapter position to a list index by subtracting the header rows; with
     * headerCount 0, position 1 gives index 0. Position 0 is the tip row and has no item.
     */
    public NewsItemModel getNewsItem(int position) {
        return dataList.get(position - getHeaderCount());
    }

    private void bindBigImageItem(final BigImageViewHolder holder, int position) {
        NewsItemModel item = getNewsItem(position);
        // Content type 3 marks a video, which decides the play icon, the duration label and the
        // picture background.
        boolean isVideo = item.getContentType() == 3;
        bindCommonFields(holder, position, item);

        holder.mInewImgPlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The duration shows only for a video whose value is non-empty and not "0".
        if (!TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            if (isVideo) {
                holder.mInewTextVideoTime.setVisibility(View.VISIBLE);
                holder.mInewTextVideoTime.setText(item.getVideoTime());
            } else {
                holder.mInewTextVideoTime.setVisibility(View.GONE);
            }
        } else {
            holder.mInewTextVideoTime.setVisibility(View.GONE);
        }

        boolean isCanComment = item.getCommentCount() > 0
                && "1".equals(item.getCanComment());
        holder.mInewTextComment.setVisibility(isCanComment ? View.VISIBLE : View.INVISIBLE);
        GalleryModel gallery = item.getGallery();
        // The picture count appears from 3 upward, so a total of 5 shows "5图". INVISIBLE keeps the
        // label's space in the row.
        if (gallery != null && gallery.getTotal() >= 3) {
            holder.mInewTextPicCount.setVisibility(View.VISIBLE);
            holder.mInewTextPicCount.setText(String.format(Locale.getDefault(), "%d图", gallery.getTotal()));
        } else {
            holder.mInewTextPicCount.setVisibility(View.INVISIBLE);
        }

        String[] cover = item.getCover();
        if (cover != null && cover.length > 0) {
            // The default picture is set first, so a recycled row does not keep the previous cover
            // while the new one loads. With no cover, the default stays.
            holder.mInewImgPic.setImageResource(R.mipmap.img_news_default);
            if (isVideo) {
                // Videos load on black with no big placeholder. Other items get the big
                // placeholder on a transparent background.
                holder.mInewImgPic.setBackgroundColor(Color.BLACK);
                holder.mInewImgPic.setImage(cover[0]);
            } else {
                holder.mInewImgPic.setBackgroundColor(Color.TRANSPARENT);
                holder.mInewImgPic.setPlaceholder(R.mipmap.img_news_default_big).setImage(cover[0]);
            }
        }
    }

    private void bindThreeImageItem(ThreeImagesViewHolder holder, int position) {
        NewsItemModel item = getNewsItem(position);
        bindCommonFields(holder, position, item);

        boolean isCanComment = item.getCommentCount() > 0
                && "1".equals(item.getCanComment());
        holder.mInewTextComment.setVisibility(isCanComment ? View.VISIBLE : View.INVISIBLE);

        String[] cover = item.getCover();
        NetworkImageView[] imageViews = {holder.mInewImgPic0, holder.mInewImgPic1, holder.mInewImgPic2};
        // All three pictures are reset because a recycled row may still show an earlier item's
        // covers.
        for (NetworkImageView imageView : imageViews) {
            imageView.setImageResource(R.mipmap.img_news_default);
        }
        GalleryModel gallery = item.getGallery();
        if (gallery != null && gallery.getTotal() >= 3) {
            holder.mInewTextPicCount.setVisibility(View.VISIBLE);
            holder.mInewTextPicCount.setText(String.format(Locale.getDefault(), "%d图", gallery.getTotal()));
        } else {
            holder.mInewTextPicCount.setVisibility(View.INVISIBLE);
        }

        if (cover != null && cover.length > 0) {
            // Covers fill the pictures in order and stop at three. Two covers leave the third on
            // the default picture, and five covers load only the first three.
            for (int i = 0; i < cover.length; i++) {
                if (i >= imageViews.length) {
                    break;
                }
                imageViews[i].setImage(cover[i]);
            }
        }

    }

    /**
     * Writes an item's tip text into textView and hides the view when that text ends up empty.
     */
    private void bindTips(TextView textView, NewsItemModel item) {
        int contentType = item.getContentType();
        String tips = item.getTips();
        String tipsFontColor = item.getTipsColor();
        // Content type 5 never shows a tip through this method.
        if (contentType == 5) {
            tips = "";
        }
        // The separator is added only when a comment count or source follows it, so tips "Hot"
        // with 2 comments becomes "Hot · ".
        if (!TextUtils.isEmpty(tips) && (item.getCommentCount() > 0 || !TextUtils.isEmpty(item.getSource()))) {
            tips += " · ";
        }
        int color = contentTypeColor.getContentTypeColor(contentType);
        // A parsable item colour replaces the per-type colour. A string that Color.parseColor
        // rejects is reported to analytics, and the per-type colour is kept.
        if (!TextUtils.isEmpty(tipsFontColor)) {
            try {
                color = Color.parseColor(tipsFontColor);
            } catch (Exception e) {
                MobclickAgent.reportError(context, e);
            }
        }
        textView.setTextColor(color);
        textView.setText(tips);
        textView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
    }

    private void bindSingleImageItem(final SingleImageViewHolder holder, int position) {
        NewsItemModel item = getNewsItem(position);
        boolean isVideo = item.getContentType() == 3;
        bindCommonFields(holder, position, item);
        // Long-picture rows keep their fixed layout. Other rows get a new one-shot
        // TitleLayoutListener on each bind, which places the bottom bar once the title has been
        // measured.
        if (getViewType(position) != TYPE_LONG_IMAGE) {
            holder.mInewTextTitle.getViewTreeObserver().addOnPreDrawListener(new TitleLayoutListener(holder));
        }
        // This runs after bindCommonFields, so a usable duration replaces the time text written
        // there; without one, the time written there stays.
        if (!TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            holder.mInewTextTime.setVisibility(View.VISIBLE);
            holder.mInewTextTime.setText(item.getVideoTime());
            if (isVideo) {
                holder.mInewTextVideoTime.setVisibility(View.VISIBLE);
                holder.mInewTextVideoTime.setText(item.getVideoTime());
            } else {
                holder.mInewTextVideoTime.setVisibility(View.GONE);
            }
        } else {
            holder.mInewTextVideoTime.setVisibility(View.GONE);
        }

        // Default picture first so a recycled row never keeps the previous cover, then cover[0] if
        // there is one.
        holder.mInewImgPic.setImageResource(R.mipmap.img_news_default);
        String cover[] = item.getCover();
        if (cover != null && cover.length > 0) {
            holder.mInewImgPic.setImage(cover[0]);
        }
    }

    /**
     * BigVideoViewHolder hides the picture, so only the common fields, the play icon and the duration are
     * bound.
     */
    private void bindBigVideoItem(BigVideoViewHolder holder, int position) {
        NewsItemModel item = getNewsItem(position);
        boolean isVideo = item.getContentType() == 3;
        bindCommonFields(holder, position, item);
        // The play icon and duration follow the same rules as in bindBigImageItem.
        holder.mInewImgPlay.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.getVideoTime()) && !"0".equals(item.getVideoTime())) {
            if (isVideo) {
                holder.mInewTextVideoTime.setVisibility(View.VISIBLE);
                holder.mInewTextVideoTime.setText(item.getVideoTime());
            } else {
                holder.mInewTextVideoTime.setVisibility(View.GONE);
            }
        } else {
            holder.mInewTextVideoTime.setVisibility(View.GONE);
        }
    }


    /**
     * Fields shared by every row type, written through BaseNewsViewHolder's own fields. Each call
     * reports the item to StatReporter, so rebinding a row, as setFontSize does for all rows,
     * reports it again.
     */
    private void bindCommonFields(BaseNewsViewHolder holder, int position, NewsItemModel item) {
        // The delete icon is hidden on every row, including recycled ones.
        holder.mInewImgDelete.setVisibility(View.GONE);

        // Reporting needs the owning fragment, so with no channel the row binds without reporting.
        // The reported kind is "news" for channel content type 0 and "video" for anything else.
        if (channel != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("author_id",channel.channelId);
            StatReporter.reportRefresh(4008, channel.contentType == 0 ? "news" : "video", item.getId(),
                    channel.getRequestType(), 0, (position), params);
        }

        TextView titleTextView = holder.mInewTextTitle;
        // The title gets a selector colour list, and setEnabled below picks its read or unread
        // colour.
        titleTextView.setTextColor(context.getResources().getColorStateList(R.color.text_news_title_selector));
        SpannableString ss = new SpannableString(item.getTitle());
        // The bold span covers the whole title.
        if (item.isFontBold()) {
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleTextView.setText(ss);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        titleTextView.setEnabled(!item.isRead());
        // A valid item font colour replaces the selector with one flat colour, so read and unread
        // titles then look the same. An unparsable string is printed and otherwise ignored.
        try {
            if (!TextUtils.isEmpty(item.getFontColor())) {
                titleTextView.setTextColor(Color.parseColor(item.getFontColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isCanComment = item.getCommentCount() > 0
                && "1".equals(item.getCanComment());
        holder.mInewTextComment.setVisibility(isCanComment ? View.VISIBLE : View.INVISIBLE);
        holder.mInewTextComment.setText(String.format(Locale.getDefault(), "%d评", item.getCommentCount()));
        holder.mInewTextRead.setText(String.valueOf(item.getReadCount()));

        holder.mInewTextFrom.setVisibility(View.GONE);
        holder.mInewTextType.setVisibility(View.GONE);
        int mComment = item.getCommentCount();
        // This replaces the text set above: 0 comments gives an empty string, and 5 gives "5评论".
        holder.mInewTextComment.setText(mComment == 0 ? "" : mComment + "评论");
        holder.mInewTextTime.setVisibility(View.VISIBLE);

        // Content type 5 shows its tips in place of the time.
        if (item.getContentType() == 5) {
            holder.mInewTextTime.setText(item.getTips());
        } else {
            // getShowTime is in seconds; multiplying by the long 1000L gives milliseconds in long
            // arithmetic, and the result is formatted relative to the current time.
            holder.mInewTextTime.setText(TimeUtils.formatTimeAgo(new Date(), TimeUtils.formatDateTime(new Date(item.getShowTime() * 1000L))));
        }
        //处理是否支持去喜欢
        if (item.getUnlikeEnable() == 1) {
            // Items with unlike enabled get 3dp of right padding on the time. Others get zero,
            // which also resets recycled rows.
            holder.mInewTextTime.setPadding(0, 0, ScreenUtils.dp2px(context, 3.0F), 0);
        } else {
            holder.mInewTextTime.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Rebinds all rows only when the size actually changes.
     */
    public void setFontSize(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            notifyDataSetChanged();
        }
    }

    /**
     * Header rows plus one for the tip row, so with headerCount 0 the first news item sits at
     * position 1.
     */
    public int getHeaderCount() {
        return headerCount + 1;
    }

    @Override
    public int getViewType(int position) {
        int headerCount = getHeaderCount();
        int viewType = TYPE_LEFT_IMAGE;
        // Position 0 is the tip row type, and so is every position while headerCount is positive.
        if (this.headerCount <= 0 && position != 0) {
            NewsItemModel newsItemModel = dataList.get(position - headerCount);
            // Cover show types 1 to 6 map to the row types below. Any other value leaves
            // TYPE_LEFT_IMAGE.
            switch (AppUtils.toIntSafe(newsItemModel.getCoverShowType())) {
                case 1:
                case 2:
                    viewType = TYPE_SINGLE_IMAGE;
                    break;
                case 3:
                    viewType = TYPE_THREE_IMAGES;
                    break;
                case 4:
                    viewType = TYPE_BIG_IMAGE;
                    break;
                case 5:
                    viewType = TYPE_LONG_IMAGE;
                    break;
                case 6:
                    viewType = TYPE_BIG_VIDEO;
                    break;
            }
        } else {
            viewType = TYPE_REFRESH_TIP;
        }
        return viewType;
    }

    @Override
    public int getCount() {
        // An empty list yields no rows at all, not even the tip row. Otherwise 10 items yield 11
        // rows.
        if (dataList.isEmpty()) {
            return 0;
        }
        return dataList.size() + getHeaderCount();
    }

    /**
     * Big-video holder on the big-picture layout. Its fields hide SingleImageViewHolder's, and once bound
     * both sets point at the same views.
     */
    class BigVideoViewHolder extends SingleImageViewHolder {
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_img_pic)
        ImageView mInewImgPic;
        @BindView(R.id.inew_img_play)
        ImageView mInewImgPlay;
        @BindView(R.id.inew_text_video_time)
        TextView mInewTextVideoTime;
        @BindView(R.id.inew_text_pic_count)
        TextView mInewTextPicCount;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;
        @BindView(R.id.inew_lin_bottom)
        LinearLayout mInewLinBottom;

        BigVideoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mInewImgPic.setVisibility(View.GONE);
        }
    }

    /**
     * Long-picture holder. The SingleImageViewHolder constructor first sizes the picture to imageWidth, and
     * this constructor then widens it to full width at 2/3 of imageWidth tall.
     */
    class LongImageViewHolder extends SingleImageViewHolder {
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_img_pic)
        ImageView mInewImgPic;
        @BindView(R.id.inew_img_play)
        ImageView mInewImgPlay;
        @BindView(R.id.inew_text_video_time)
        TextView mInewTextVideoTime;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;
        @BindView(R.id.inew_lin_bottom)
        LinearLayout mInewLinBottom;

        LongImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mInewImgPic.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // With imageWidth 330, the long picture is full width and 220px tall, the same height
            // the single-picture rows use.
            mInewImgPic.getLayoutParams().height = (int) (imageWidth * LONG_IMAGE_RATIO);
        }
    }

    /**
     * Holder for left-picture, right-picture and single-picture rows, and the base of the
     * long-picture and big-video holders.
     */
    class SingleImageViewHolder extends BaseNewsViewHolder {
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_img_pic)
        NetworkImageView mInewImgPic;
        @BindView(R.id.inew_text_video_time)
        TextView mInewTextVideoTime;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;
        @BindView(R.id.inew_lin_bottom)
        LinearLayout mInewLinBottom;

        SingleImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Titles are capped at 3 lines, which TitleLayoutListener relies on when it compares
            // the line count with 3.
            mInewTextTitle.setMaxLines(3);
            // The picture is imageWidth wide and two thirds of that tall, for example 330 × 220.
            mInewImgPic.getLayoutParams().width = imageWidth;
            mInewImgPic.getLayoutParams().height = (int) (imageWidth * LONG_IMAGE_RATIO);
        }
    }

    /**
     * Holds the shared views that bindCommonFields writes. Its own constructor binds nothing; a
     * subclass's ButterKnife.bind also fills these fields, so each subclass layout needs all seven
     * ids.
     */
    public static class BaseNewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;

        BaseNewsViewHolder(View view) {
            super(view);
        }
    }

    class ThreeImagesViewHolder extends BaseNewsViewHolder {
        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_img_pic0)
        NetworkImageView mInewImgPic0;
        @BindView(R.id.inew_img_pic1)
        NetworkImageView mInewImgPic1;
        @BindView(R.id.inew_img_pic2)
        NetworkImageView mInewImgPic2;
        @BindView(R.id.inew_text_pic_count)
        TextView mInewTextPicCount;
        @BindView(R.id.inew_view_pic2)
        RelativeLayout mInewViewPic2;
        @BindView(R.id.inew_lin_picture_set)
        LinearLayout mInewLinPictureSet;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;

        ThreeImagesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The strip holding the three pictures gets the same two-thirds height as a single
            // picture.
            mInewLinPictureSet.getLayoutParams().height = (int) (imageWidth * LONG_IMAGE_RATIO);
        }
    }

    class BigImageViewHolder extends BaseNewsViewHolder {

        @BindView(R.id.inew_text_title)
        TextView mInewTextTitle;
        @BindView(R.id.inew_img_pic)
        NetworkImageView mInewImgPic;
        @BindView(R.id.inew_img_play)
        ImageView mInewImgPlay;
        @BindView(R.id.inew_text_video_time)
        TextView mInewTextVideoTime;
        @BindView(R.id.inew_text_pic_count)
        TextView mInewTextPicCount;
        @BindView(R.id.inew_text_type)
        TextView mInewTextType;
        @BindView(R.id.inew_text_from)
        TextView mInewTextFrom;
        @BindView(R.id.inew_text_read)
        TextView mInewTextRead;
        @BindView(R.id.inew_text_comment)
        TextView mInewTextComment;
        @BindView(R.id.inew_text_time)
        TextView mInewTextTime;
        @BindView(R.id.inew_img_delete)
        ImageView mInewImgDelete;
        @BindView(R.id.inew_lin_bottom)
        LinearLayout mInewLinBottom;

        BigImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only the height is set and the width comes from the layout; bigImageHeight is 12/23
            // of the screen width less 20dp.
            mInewImgPic.getLayoutParams().height = bigImageHeight;
        }
    }

    // Once the title is measured, places the bottom bar beside the picture if the title is short enough, else below.
    class TitleLayoutListener implements ViewTreeObserver.OnPreDrawListener {

        SingleImageViewHolder holder;
        /**
         * Set on the first pass so that each listener places the bar only once.
         */
        boolean laidOut;

        TitleLayoutListener(SingleImageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onPreDraw() {
            if (!laidOut && holder != null && holder.mInewTextTitle != null) {
                TextView textView = holder.mInewTextTitle;
                LinearLayout tvFrom = holder.mInewLinBottom;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvFrom.getLayoutParams();
                float lineCount = textView.getLineCount();
                laidOut = true;
                // The listener removes itself before acting, so each bind's listener makes exactly
                // one placement on the next draw.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                int tvTitleHeight = textView.getHeight();
                // This must match the picture height set in SingleImageViewHolder, which is 220
                // when imageWidth is 330.
                float rlPicHeight = imageWidth * LONG_IMAGE_RATIO;
                // The bar goes beside the picture when the title has fewer than 3 lines and bar
                // plus title are shorter than the picture. A 2-line title 120px tall with a 60px
                // bar gives 180 < 220, so the bar goes beside.
                if (lineCount < 3 && (layoutParams.height + tvTitleHeight < rlPicHeight)) {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.inew_rl_pic);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.inew_rl_pic);
                    // An anchor of 0 clears that rule, so a recycled row's earlier placement does
                    // not carry over.
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    tvFrom.setLayoutParams(layoutParams);

                    // The 15dp right padding separates the bar's text from the picture beside it.
                    tvFrom.setPadding(
                            tvFrom.getPaddingLeft(),tvFrom.getPaddingTop(),
                            ScreenUtils.dp2px(context, 15.0F), tvFrom.getPaddingBottom());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    // The bar goes below the title when the title is taller than the picture, and
                    // below the picture otherwise. A 3-line title 240px tall puts it under the
                    // title.
                    layoutParams.addRule(RelativeLayout.BELOW, tvTitleHeight > rlPicHeight ? R.id.inew_text_title : R.id.inew_rl_pic);
                    tvFrom.setLayoutParams(layoutParams);
                    tvFrom.setPadding(
                            tvFrom.getPaddingLeft(),tvFrom.getPaddingTop(),
                            0, tvFrom.getPaddingBottom());
                }
            }
            // Returning true lets the current draw go ahead.
            return true;
        }
    }
}
