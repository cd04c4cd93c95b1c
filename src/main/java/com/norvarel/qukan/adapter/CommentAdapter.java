package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.CommentReplyItemView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Date;
import java.util.List;

/**
 * 评论列表: 热门评论在前, 最新评论在后, 两组各有吸顶标题; 每条评论下列出它的回复
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CommentItemModel> comments;
    private final List<CommentItemModel> hotComments;
    private String memberId;
    private OnLikeClickListener onLikeClickListener;
    private OnCommentClickListener onCommentClickListener;
    private CommentReplyItemView.OnReplyToReplyListener onReplyToReplyListener;
    private OnDetailClickListener onDetailClickListener;
    private OnCommentLongClickListener onCommentLongClickListener;
    private OnReplyLongClickListener onReplyLongClickListener;

    public CommentAdapter(Context context, List<CommentItemModel> comments, List<CommentItemModel> hotComments) {
        this.context = context;
        this.comments = comments;
        this.hotComments = hotComments;
    }

    /**
     * 当前登录用户, 未登录时点赞不在本地切换
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.onLikeClickListener = listener;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.onCommentClickListener = listener;
    }

    public void setOnReplyToReplyListener(CommentReplyItemView.OnReplyToReplyListener listener) {
        this.onReplyToReplyListener = listener;
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.onDetailClickListener = listener;
    }

    public void setOnCommentLongClickListener(OnCommentLongClickListener listener) {
        this.onCommentLongClickListener = listener;
    }

    public void setOnReplyLongClickListener(OnReplyLongClickListener listener) {
        this.onReplyLongClickListener = listener;
    }

    /**
     * 位置超出列表时返回 null
     */
    public CommentItemModel getItem(int position) {
        if (position >= 0 && position < hotComments.size()) {
            return hotComments.get(position);
        }
        int index = position - hotComments.size();
        return index >= 0 && index < comments.size() ? comments.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return hotComments.size() + comments.size();
    }

    @Override
    public long getHeaderId(int position) {
        return position < hotComments.size() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        TextView title = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        title.setPadding(padding, padding / 2, padding, padding / 2);
        title.setBackgroundColor(0xFFF4F5F6);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(title) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(position < hotComments.size() ? "热门评论" : "最新评论");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final CommentViewHolder holder = (CommentViewHolder) viewHolder;
        final CommentItemModel comment = getItem(position);
        holder.bindComment(comment);
        holder.mIcommentTextCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDetailClickListener != null) {
                    onDetailClickListener.onDetailClick(comment);
                }
            }
        });
        holder.mIcommentTextComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onCommentClick(holder.getAdapterPosition());
                }
            }
        });
        holder.mIcommentTextComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onCommentLongClickListener != null) {
                    onCommentLongClickListener.onCommentLongClick(holder.getAdapterPosition());
                }
                return true;
            }
        });
        holder.mIcommentTextAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已登录时先在本地切换点赞状态和数量, 监听者按新的状态请求点赞或取消
                if (!TextUtils.isEmpty(memberId)) {
                    boolean liked = comment.getHasLiked() == 0;
                    comment.setHasLiked(liked ? 1 : 0);
                    comment.setLikeNum(String.valueOf(Math.max(0, AppUtils.toIntSafe(comment.getLikeNum()) + (liked ? 1 : -1))));
                    notifyItemChanged(holder.getAdapterPosition());
                }
                if (onLikeClickListener != null) {
                    onLikeClickListener.onLikeClick(comment);
                }
            }
        });
        bindReplies(holder, comment);
    }

    private void bindReplies(CommentViewHolder holder, CommentItemModel comment) {
        holder.mIcfRecommentView.removeAllViews();
        List<CommentReplyItemModel> replies = comment.getReplyList();
        if (replies == null) {
            return;
        }
        for (final CommentReplyItemModel reply : replies) {
            CommentReplyItemView replyView = new CommentReplyItemView(context);
            replyView.setText(TextUtils.isEmpty(reply.getRefNickname())
                    ? reply.getNickname() + "：" + reply.getComment()
                    : reply.getNickname() + " 回复 " + reply.getRefNickname() + "：" + reply.getComment());
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReplyToReplyListener != null) {
                        onReplyToReplyListener.onReplyToReply(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId());
                    }
                }
            });
            replyView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onReplyLongClickListener != null) {
                        onReplyLongClickListener.onReplyLongClick(v, reply);
                    }
                    return true;
                }
            });
            holder.mIcfRecommentView.addView(replyView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnLikeClickListener {
        void onLikeClick(CommentItemModel comment);
    }

    public interface OnCommentClickListener {
        void onCommentClick(int position);
    }

    public interface OnDetailClickListener {
        void onDetailClick(CommentItemModel comment);
    }

    public interface OnCommentLongClickListener {
        void onCommentLongClick(int position);
    }

    public interface OnReplyLongClickListener {
        void onReplyLongClick(View view, CommentReplyItemModel reply);
    }

    /**
     * 一条评论: 头像、昵称、内容、时间、回复数、点赞, 以及它的回复
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mIcommentImgAvatar;
        public TextView mIcommentTextName;
        public TextView mIcommentTextComment;
        public TextView mIcommentTextTime;
        public TextView mIcommentTextCount;
        public TextView mIcommentTextAgree;
        public TextView mIcommentTextIsGood;
        public LinearLayout mIcfRecommentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mIcommentImgAvatar = (CircleImageView) itemView.findViewById(R.id.icomment_img_avatar);
            mIcommentTextName = (TextView) itemView.findViewById(R.id.icomment_text_name);
            mIcommentTextComment = (TextView) itemView.findViewById(R.id.icomment_text_comment);
            mIcommentTextTime = (TextView) itemView.findViewById(R.id.icomment_text_time);
            mIcommentTextCount = (TextView) itemView.findViewById(R.id.icomment_text_count);
            mIcommentTextAgree = (TextView) itemView.findViewById(R.id.icomment_text_agree);
            mIcommentTextIsGood = (TextView) itemView.findViewById(R.id.icomment_text_is_good);
            mIcfRecommentView = (LinearLayout) itemView.findViewById(R.id.icf_recomment_view);
        }

        void bindComment(CommentItemModel comment) {
            mIcommentImgAvatar.setImageResource(R.mipmap.icon_avatar_default);
            if (!TextUtils.isEmpty(comment.getAvatar())) {
                mIcommentImgAvatar.setPlaceholder(R.mipmap.icon_avatar_default).setImage(comment.getAvatar());
            }
            mIcommentTextName.setTextColor(AppUtils.getThemeColor(comment.isAdmin()));
            mIcommentTextName.setText(comment.getNickname());
            mIcommentTextComment.setText(comment.getComment());
            mIcommentTextTime.setText(TimeUtils.formatTimeAgo(new Date(), comment.getCreateTime()));
            int replyCount = comment.getReplyNumber();
            mIcommentTextCount.setVisibility(replyCount < 0 ? View.GONE : View.VISIBLE);
            mIcommentTextCount.setText(replyCount > 999 ? "999+" : String.valueOf(replyCount));
            mIcommentTextAgree.setText(comment.getLikeNum());
            mIcommentTextAgree.setSelected(comment.getHasLiked() != 0);
            mIcommentTextIsGood.setVisibility(comment.getIsGood() <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
