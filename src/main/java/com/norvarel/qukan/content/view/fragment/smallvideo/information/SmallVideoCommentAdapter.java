/*
 * Renders the small-video comment list from CommentMultiItem rows in three layouts: a title row, a
 * plain comment, and a comment with an inline reply block. getItemType picks each row's layout.
 * convert then dispatches on the holder's view type to bindCommentView for the shared comment
 * fields and, on reply rows, also to bindReplies, which builds reply TextViews inside a
 * ReCommentView. Taps inside the reply block go to the CommentActionListener set through
 * setCommentActionListener.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.span.SpanBuilder;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.ReCommentView;

import java.util.Date;
import java.util.List;

public class SmallVideoCommentAdapter extends BaseQuickAdapter<CommentMultiItem, BaseViewHolder> {

    public final int TYPE_TOP = 0;
    private final int TYPE_COMMENT = 1;
    private final int TYPE_REPLY = 2;

    private Context context;
    /**
     * Optional, and set after construction through setCommentActionListener; while it is null,
     * reply taps, reply long presses and expand taps do nothing.
     */
    private CommentActionListener listener;

    private String sourceId;

    public SmallVideoCommentAdapter(Context context, String sId, List<CommentMultiItem> data) {
        super(data);
        this.context = context;
        this.sourceId = sId;
        // Title rows are the ones where item.isHeader is true. Other rows become reply rows when their
        // comment has replies. Non-top items must carry a comment in item.t, or this throws.
        setMultiTypeDelegate(new MultiTypeDelegate<CommentMultiItem>() {
            @Override
            protected int getItemType(CommentMultiItem item) {
                if (item.isHeader) {
                    return TYPE_TOP;
                }

                if (item.t.isHasReply()) {
                    return TYPE_REPLY;
                } else {
                    return TYPE_COMMENT;
                }
            }
        });

        // convert finds child views by id, so the title layout needs ict_text_title, both comment
        // layouts need every icomment id, and the reply layout also needs icf_recomment_view.
        getMultiTypeDelegate().registerItemType(TYPE_COMMENT, R.layout.item_comment)
                .registerItemType(TYPE_REPLY, R.layout.item_comment_reply)
                .registerItemType(TYPE_TOP, R.layout.item_small_video_comment_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentMultiItem item) {
        // Branching on the holder's view type, rather than testing the item again, keeps the
        // binding in step with the layout that getItemType chose.
        int viewType = helper.getItemViewType();
        if (viewType == TYPE_TOP) {
            TextView topText = ((TextView) helper.getView(R.id.ict_text_title));
            topText.setText(item.header);
        } else if (viewType == TYPE_COMMENT) {
            bindCommentView(helper, item);
        } else if (viewType == TYPE_REPLY) {
            bindCommentView(helper, item);
            bindReplies(helper, item);
        }
    }

    /**
     * Binds the views shared by plain and reply rows from the comment in item.t. Holders are
     * recycled, so each view is set on every call, fallback values included.
     */
    private void bindCommentView(BaseViewHolder helper, CommentMultiItem item) {

        final CommentItemModel comment = item.t;

        final TextView tvName = ((TextView) helper.getView(R.id.icomment_text_name));
        tvName.setTextColor(AppUtils.getThemeColor(comment.isAdmin()));
        tvName.setText(comment.getNickname());

        TextView tvComment = ((TextView) helper.getView(R.id.icomment_text_comment));
        tvComment.setText(comment.getComment());

        int replyCount = comment.getReplyNumber();
        TextView tvCount = ((TextView) helper.getView(R.id.icomment_text_count));
        // A negative reply count hides the counter, though its text is still set; counts over 999
        // are capped, so 1500 shows "999+", 42 shows "42" and 0 shows "0".
        tvCount.setVisibility(replyCount < 0 ? View.GONE : View.VISIBLE);
        tvCount.setText(replyCount > 999 ? "999+" : String.valueOf(replyCount));

        StringBuilder result = new StringBuilder();
        String province = comment.getProv();
        String city = comment.getCity();
        province = TextUtils.isEmpty(province) ? "" : province;
        city = TextUtils.isEmpty(city) ? "" : city;

        String cityName = "";
        String provinceName = "";
        // Builds the location label, which ends in two spaces: a city equal to the province shows
        // once ("X" and "X" give "X  "), two different values join province then city with no
        // separator ("P" and "C" give "PC  "), a province alone shows by itself, and a city with
        // no province leaves the label empty.
        if (!TextUtils.isEmpty(city) && city.equals(province)) {
            cityName = city;
            result.insert(0, cityName + "  ");
        } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            provinceName = province;
            cityName = city;
            result.insert(0, provinceName + cityName + "  ");
        } else if (!TextUtils.isEmpty(province)) {
            provinceName = province;
            result.insert(0, provinceName + "  ");
        }

        TextView tvLocation = (TextView) helper.getView(R.id.icomment_text_location);
        tvLocation.setText(result.toString());
        int screenWidth = AndroidUtils.getScreenWidth(context);
        // Caps the label width at the screen width minus 235 dp; on a 1080 px wide screen where
        // 235 dp is 705 px, the label gets at most 375 px.
        tvLocation.setMaxWidth(screenWidth - AndroidUtils.dpToPx(context, 235));

        TextView tvTime = ((TextView) helper.getView(R.id.icomment_text_time));
        tvTime.setText(TimeUtils.formatTimeAgo(new Date(),
                comment.getCreateTime()));

        TextView tvLike = ((TextView) helper.getView(R.id.icomment_text_agree));
        tvLike.setText(comment.getLikeNum());
        tvLike.setTag(helper.getAdapterPosition());
        if (tvLike.getTag().equals(helper.getAdapterPosition())) {
            // Any non-zero hasLiked value selects the like view and zero clears it, which resets
            // state left over from a recycled holder.
            tvLike.setSelected(comment.getHasLiked() == 0 ? false : true);
        }

        TextView tvIsGood = ((TextView) helper.getView(R.id.icomment_text_is_good));
        // INVISIBLE rather than GONE keeps the badge's space in the layout when isGood is zero or
        // below.
        tvIsGood.setVisibility(comment.getIsGood() <= 0 ? View.INVISIBLE : View.VISIBLE);

        CircleImageView civAvatar = (CircleImageView) helper.getView(R.id.icomment_img_avatar);
        // The default avatar is set first so that a recycled holder never keeps the previous row's
        // picture when this comment has no avatar URL.
        civAvatar.setImageResource(R.mipmap.icon_avatar_default);
        if (!TextUtils.isEmpty(comment.getAvatar())) {
            civAvatar.setPlaceholder(R.mipmap.icon_avatar_default)
                    .setImage(comment.getAvatar());
        }

        // Sends taps on the like count, comment text and reply count, and long presses on the
        // comment text, to the child click and child long click listeners the host sets on the
        // adapter.
        helper.addOnClickListener(R.id.icomment_text_agree)
                .addOnClickListener(R.id.icomment_text_comment)
                .addOnClickListener(R.id.icomment_text_count)
                .addOnLongClickListener(R.id.icomment_text_comment);
    }

    /**
     * Rebuilds the reply block on every bind: it clears the ReCommentView, adds one TextView per
     * listed reply and, when more replies exist, places an expand entry framed by two divider
     * lines before the final reply.
     */
    private void bindReplies(BaseViewHolder helper, CommentMultiItem item) {
        CommentItemModel comment = item.t;

        TextView headLine = (TextView) helper.getView(R.id.icomment_text_comment);
        ReCommentView recommentView = (ReCommentView) helper.getView(R.id.icf_recomment_view);
        headLine.setPadding(0, 0, 0, DensityUtils.dip2px(context, 0));

        // Clearing first matters because holders are recycled; without it, each bind would add
        // replies on top of the ones left from an earlier row.
        recommentView.removeAllViews();

        if (comment == null) {
            return;
        }
        List<CommentReplyItemModel> replyList = comment.getReplyList();
        if (replyList == null || replyList.isEmpty()) {
            return;
        }
        int spacePx = AndroidUtils.dpToPx(context, 10);
        int length = replyList.size();

        // with more replies, the last one is shown below the "expand all" entry
        int itemLen = comment.isMoreReply() ? length - 1 : length;
        // With 3 replies and isMoreReply true, replies 0 and 1 are added here and reply 2 after
        // the expand entry; with isMoreReply false, all 3 are added here.
        for (int i = 0; i < itemLen; i++) {
            CommentReplyItemModel replyItem = replyList.get(i);

            addReplyView(context, recommentView, replyItem, helper.getAdapterPosition());
        }
        if (comment.isMoreReply()) {
            View layLine = new View(context);
            layLine.setBackgroundColor(Color.rgb(209, 211, 212));
            // Both dividers are full width and 1 px tall; the top one has half the 10 dp spacing
            // above it and the bottom one has half below it.
            LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            topLineParams.topMargin = spacePx / 2;
            layLine.setLayoutParams(topLineParams);
            View bottomLine = new View(context);
            bottomLine.setBackgroundColor(Color.rgb(209, 211, 212));
            LinearLayout.LayoutParams bottomLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            bottomLineParams.bottomMargin = spacePx / 2;
            bottomLine.setLayoutParams(bottomLineParams);
            TextView moreView = new TextView(context);
            moreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            moreView.setText("展开全部");
            moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            moreView.setTextColor(Color.parseColor("#4A90E2"));
            moreView.setBackgroundResource(R.drawable.selector_reply_item);
            moreView.setGravity(Gravity.CENTER);
            moreView.setPadding(spacePx, spacePx, spacePx, spacePx);
            // Reports the parent comment, not a reply, with the adapter position read at tap time
            // rather than at bind time.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCommentClick(comment, helper.getAdapterPosition());
                    }
                }
            });

            recommentView.addView(layLine);
            recommentView.addView(moreView);
            recommentView.addView(bottomLine);
            addReplyView(context, recommentView, replyList.get(length - 1), helper.getAdapterPosition());
        }
    }

    /**
     * Adds one reply TextView to the container first and then sets its text: the replier's
     * nickname, then the reply marker and the referenced nickname when present, then ": " and the
     * reply body, each part colored on its own.
     */
    private void addReplyView(Context context, LinearLayout container, final CommentReplyItemModel reply, final int position) {
        TextView replyItem = new TextView(context);
        int horizontalPadding = AndroidUtils.dpToPx(context, 10);
        int verticalPadding = AndroidUtils.dpToPx(context, 2);
        replyItem.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        replyItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        replyItem.setBackgroundResource(R.drawable.selector_reply_item);
        replyItem.setLineSpacing(AndroidUtils.dpToPx(context, 4), 1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(replyItem, lp);

        String fromNickname = reply.getRefNickname();
        String fromMemberId = reply.getRefMemberId();
        String replyComment = reply.getComment();
        SpanBuilder builder = SpanBuilder.create();
        builder.append((CharSequence) reply.getNickname())
                .textColor(AppUtils.getThemeColor(reply.isAdmin()));
        // The referenced user appears only when both the nickname and the member id are non-empty
        // and the id is not "0", so an id of "0" drops that part.
        if (!TextUtils.isEmpty(fromNickname) && !TextUtils.isEmpty(fromMemberId)
                && !"0".equals(fromMemberId)) {
            builder.append((CharSequence) "回复").append((CharSequence) fromNickname)
                    .textColor(AppUtils.getThemeColor(reply.isRefIsAdmin()));
        }
        // The separator and the body use the normal text color, while each name uses the theme
        // color chosen by that user's admin flag.
        builder.append((CharSequence) ": ")
                .textColor(context.getResources().getColor(R.color.textNormal))
                .append((CharSequence) replyComment).textColor(context.getResources().getColor(R.color.textNormal));
        replyItem.setText(builder.build());

        replyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position was captured when the row was bound, unlike the expand entry, which
                    // reads the position at tap time.
                    listener.onReplyClick(reply, position);
                }
            }
        });
        replyItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onReplyLongClick(reply, view, position);
                }
                // Returning true consumes the long press even when no listener is set, so no plain
                // click follows it.
                return true;
            }
        });
    }

    public SmallVideoCommentAdapter setCommentActionListener(CommentActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CommentActionListener {
        void onReplyClick(CommentReplyItemModel reply, int position);

        void onCommentClick(final CommentItemModel source, int position);

        void onReplyLongClick(CommentReplyItemModel reply, View view, int position);
    }
}
