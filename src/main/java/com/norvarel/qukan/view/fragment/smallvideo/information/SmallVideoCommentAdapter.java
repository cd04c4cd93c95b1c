/*
 * Renders a comment list with three row types: a section header, a plain comment and a comment
 * with replies. The multi-type delegate picks the type from each CommentListItem and maps it to a
 * layout. Comment and reply rows share bindCommentInfo for the name, text, counts, location, time,
 * like state and avatar. Reply rows then rebuild their reply views on every bind. Taps on fixed
 * row views go through BaseQuickAdapter's child click listeners. Taps on generated reply views and
 * the expand-all entry go to the CommentActionListener set through setListener.
 */
package com.norvarel.qukan.view.fragment.smallvideo.information;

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
import com.norvarel.qukan.R;
import com.norvarel.qukan.display.DimensionUtils;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.DateUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.text.SpanUtils.SpanTextBuilder;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.ReCommentView;

import java.util.Date;
import java.util.List;

public class SmallVideoCommentAdapter extends BaseQuickAdapter<CommentListItem,BaseViewHolder> {

    /**
     * View type ids, each registered with its layout in the constructor.
     */
    public final int typeHeader = 0;
    private final int typeComment = 1;
    private final int typeReply = 2;

    private Context context;

    private String sourceTag ="";


    /**
     * Null until setListener is called, and every callback checks it before use.
     */
    private CommentActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, CommentListItem item) {
        bindItem(helper, item);
    }

    public SmallVideoCommentAdapter(Context context,String sourceTag, List<CommentListItem> data){
        // No layout id is passed because layouts come from the multi-type delegate registered
        // below.
        super(data);
        this.context = context;
        this.sourceTag = sourceTag;
        setMultiTypeDelegate(new MultiTypeDelegate<CommentListItem>() {
            @Override
            protected int getItemType(CommentListItem item) {
                return resolveType(item);
            }

            protected int resolveType(CommentListItem item) {
                // Headers are checked first, so item.t may be null only for header items. Example:
                // isHeader false and t.isHasReply() true gives typeReply, which uses
                // item_comment_reply.
                return item.isHeader ? typeHeader : (item.t.isHasReply() ? typeReply : typeComment);
            }
        });
        getMultiTypeDelegate()
                .registerItemType(typeComment, R.layout.item_comment)
                .registerItemType(typeReply, R.layout.item_comment_reply)
                .registerItemType(typeHeader, R.layout.item_small_video_comment_top);
    }

    protected void bindItem(BaseViewHolder helper, CommentListItem item) {
        // Switching on the holder's view type keeps the binding in step with the layout that was
        // actually inflated.
        switch (helper.getItemViewType()) {
            case typeComment:
                bindCommentInfo(helper, item);
                break;
            case typeReply:
                // The reply layout contains the plain comment views plus the reply container, so
                // both binders run.
                bindCommentInfo(helper, item);
                bindReplies(helper, item);
                break;
            case typeHeader:
                TextView tvText = helper.getView(R.id.ict_text_title);
                tvText.setText(item.header);
                break;
            default:
        }
    }


    //构造评论
    private void bindCommentInfo(BaseViewHolder helper,final CommentListItem item) {
        final CommentItemModel model = item.t;

        TextView tvName = helper.getView(R.id.icomment_text_name);
        tvName.setTextColor(StringUtils.getNameColor(model.isAdmin()));
        tvName.setText(model.getNickname());

        TextView tvComment = helper.getView(R.id.icomment_text_comment);
        tvComment.setText(model.getComment());

        int replyNum = model.getReplyNumber();
        TextView tvCount = helper.getView(R.id.icomment_text_count);
        // The count is hidden only when negative, so zero still shows. Example: 1500 shows as
        // "999+".
        tvCount.setVisibility(replyNum < 0 ? View.GONE : View.VISIBLE);
        tvCount.setText(replyNum > 999 ? "999+" : String.valueOf(replyNum));


        StringBuilder builder = new StringBuilder();
        String prov = model.getProv(), city = model.getCity();
        if (TextUtils.isEmpty(prov))
            prov = "";
        if (TextUtils.isEmpty(city))
            city = "";
        // Equal province and city show once, for example "A" and "A" give "A  ". Different values
        // show concatenated, and a province alone shows as is. A city with an empty province shows
        // nothing.
        if (!TextUtils.isEmpty(city) && city.equals(prov)) {
            builder.insert(0, city + "  ");
        } else if (!TextUtils.isEmpty(prov) && !TextUtils.isEmpty(city)) {
            builder.insert(0, prov + city + "  ");
        } else if (!TextUtils.isEmpty(prov)) {
            builder.insert(0, prov + "  ");
        }

        TextView tvLocation = helper.getView(R.id.icomment_text_location);
        tvLocation.setText(builder.toString());
        // Caps the location width at the screen width minus 235dp, so a long location cannot crowd
        // the other header views.
        tvLocation.setMaxWidth(ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 235.0F));

        TextView tvTime = helper.getView(R.id.icomment_text_time);
        // Time is formatted relative to the moment of binding.
        tvTime.setText(DateUtils.formatRelativeTime(new Date(), model.getCreateTime()));

        TextView tvDetail = helper.getView(R.id.icomment_text_agree);
        tvDetail.setText(model.getLikeNum());
        // The row is tagged with its adapter position, and the selected state reflects a non-zero
        // hasLiked.
        tvDetail.setTag(helper.getAdapterPosition());
        if (tvDetail.getTag().equals(helper.getAdapterPosition()))
            tvDetail.setSelected(model.getHasLiked() != 0);

        TextView tvIsGood = helper.getView(R.id.icomment_text_is_good);
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // rows.
        tvIsGood.setVisibility(model.getIsGood() > 0 ? View.VISIBLE : View.INVISIBLE);


        CircleImageView civAvatar = helper.getView(R.id.icomment_img_avatar);
        // Resetting to the default first means a recycled row never shows the previous user's
        // avatar while the new one loads.
        civAvatar.setImageResource(R.mipmap.icon_avatar_default);
        if (!TextUtils.isEmpty(model.getAvatar())) {
            civAvatar.b(R.mipmap.icon_avatar_default).setImage(model.getAvatar());
        }

        // These ids reach the adapter's child click and long click listeners. The comment text has
        // both.
        helper.addOnClickListener(R.id.icomment_text_agree)
                .addOnClickListener(R.id.icomment_text_comment)
                .addOnClickListener(R.id.icomment_text_count)
                .addOnLongClickListener(R.id.icomment_text_comment);
    }



    private void bindReplies(BaseViewHolder helper, CommentListItem item) {
        final CommentItemModel comment = item.t;

        TextView tvComment = helper.getView(R.id.icomment_text_comment);
        ReCommentView reCommentView = helper.getView(R.id.icf_recomment_view);

        tvComment.setPadding(0, 0, 0 ,DimensionUtils.dpToPx(context, 0.0F));
        // Reply views are created anew on each bind, so clearing first stops a recycled row from
        // accumulating them.
        reCommentView.removeAllViews();
        if (comment == null)
            return;
        List<CommentReplyItemModel> replyItemModels = comment.getReplyList();
        if (replyItemModels == null || replyItemModels.isEmpty())
            return;
        int paddingPx = ScreenUtils.dip2px(context, 10.0F);
        // With more replies, the last list entry is held back and placed after the expand-all
        // entry. Example: size 3 shows items 0 and 1, a line, expand-all, a line, then item 2.
        int size = replyItemModels.size(), replySize = comment.isMoreReply() ? size - 1 : size;
        for(int i = 0; i < replySize; ++i){
            CommentReplyItemModel replyItemModel = replyItemModels.get(i);
            addReplyView(context, reCommentView, replyItemModel, helper.getAdapterPosition());
        }

        if(comment.isMoreReply()){
            View line = new View(context);
            line.setBackgroundColor(Color.rgb(209,211,212));
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
            // One-pixel separator lines, each with half of the 10dp padding as margin toward the
            // expand-all entry.
            lineLp.topMargin = paddingPx / 2;
            line.setLayoutParams(lineLp);

            View line2 = new View(context);
            line2.setBackgroundColor(Color.rgb(209,211,212));
            LinearLayout.LayoutParams line2Lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
            line2Lp.bottomMargin = paddingPx / 2;
            line2.setLayoutParams(line2Lp);

            TextView tv = new TextView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setText("展开全部");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(Color.parseColor("#4A90E2"));
            tv.setBackgroundResource(R.drawable.selector_reply_item);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // The position is read when tapped, so it reflects later inserts or
                        // removals. Reply views instead carry the position captured at bind time.
                        listener.onMoreReplyClick(comment, helper.getAdapterPosition());
                    }
                }
            });
            reCommentView.addView(line);
            reCommentView.addView(tv);
            reCommentView.addView(line2);

            // The held-back last reply goes after the expand-all block.
            CommentReplyItemModel replyItemModel = replyItemModels.get(size - 1);
            addReplyView(context, reCommentView, replyItemModel, helper.getAdapterPosition());
        }
    }


    private void addReplyView(Context context, LinearLayout parentView, CommentReplyItemModel replyItemModel, int position){
        TextView tv = new TextView(context);

        int padding = ScreenUtils.dip2px(context , 10.0F);
        int paddingTB = ScreenUtils.dip2px(context , 2.0F);
        // 10dp horizontal and 2dp vertical padding.
        tv.setPadding(padding ,paddingTB ,padding , paddingTB);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setBackgroundResource(R.drawable.selector_reply_item);
        tv.setLineSpacing(ScreenUtils.dip2px(context , 4.0F), 1);
        parentView.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String refName = replyItemModel.getRefNickname(), comment = replyItemModel.getComment(), refUserId = replyItemModel.getRefMemberId();
        SpanTextBuilder builder = new SpanTextBuilder();
        builder.append(replyItemModel.getNickname()).setForegroundColor(StringUtils.getNameColor(replyItemModel.isAdmin()));
        // The reply-to part is added only when the referenced nickname and id are both non-empty
        // and the id is not "0". Otherwise the text is just "nickname: comment".
        if(!TextUtils.isEmpty(refName) && !TextUtils.isEmpty(refUserId) && !"0".equals(refUserId)){
            // The color for this part comes from the referenced user's admin flag.
            builder.append("回复").append(refName).setForegroundColor(StringUtils.getNameColor(replyItemModel.isRefIsAdmin()));
        }
        builder.append(": ").setForegroundColor(context.getResources().getColor(R.color.textNormal))
                .append(comment).setForegroundColor(context.getResources().getColor(R.color.textNormal));
        tv.setText(builder.build());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onReplyClick(replyItemModel, position);
                }
            }
        });

        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null){
                    listener.onReplyLongClick(replyItemModel,view,position);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }



    /**
     * Callbacks for generated reply views. pos is the comment row's adapter position.
     */
    public interface CommentActionListener{

        void onMoreReplyClick(CommentItemModel commentItemModel, int pos);

        void onReplyClick(CommentReplyItemModel comment, int pos);

        void onReplyLongClick(CommentReplyItemModel replyItemModel, View view, int pos);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SmallVideoCommentAdapter setListener(CommentActionListener listener) {
        this.listener = listener;
        return this;
    }
}
