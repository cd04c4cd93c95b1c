package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.widgets.CommentReplyItemView;

import java.util.List;

/**
 * 评论详情: 第0行是被回复的评论, 第1行是"全部回复"标题, 之后是回复, 最后可显示"没有更多回复" (没有回复时"暂无回复")
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TOP = 0;
    private static final int TYPE_BOTTOM = 1;
    private static final int TYPE_REPLY = 2;
    private static final int TYPE_FOOTER = 3;

    private final Context context;
    private final List<CommentReplyItemModel> replies;
    private CommentItemModel comment;
    private boolean footerVisible;
    private CommentReplyItemView.ReplyClickListener replyClickListener;
    private ReplyLikeListener likeListener;
    private ReplyLongClickListener replyLongClickListener;
    private CommentAdapter.OnCommentClickListener commentClickListener;

    public CommentReplyAdapter(Context context, List<CommentReplyItemModel> replies) {
        this.context = context;
        this.replies = replies;
    }

    public void setHeaderData(NewsItemModel news, CommentItemModel comment) {
        this.comment = comment;
        notifyDataSetChanged();
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    public void setReplyClickListener(CommentReplyItemView.ReplyClickListener listener) {
        this.replyClickListener = listener;
    }

    public void setLikeListener(ReplyLikeListener listener) {
        this.likeListener = listener;
    }

    public void setReplyLongClickListener(ReplyLongClickListener listener) {
        this.replyLongClickListener = listener;
    }

    public void setCommentClickListener(CommentAdapter.OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        if (position == 1) {
            return TYPE_BOTTOM;
        }
        return position - 2 < replies.size() ? TYPE_REPLY : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        if (comment == null) {
            return 0;
        }
        return replies.size() + 2 + (footerVisible ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TOP:
                return new CommentTopViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
            case TYPE_REPLY:
                return new CommentAdapter.CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
            case TYPE_BOTTOM:
                return new ReplyBottomViewHolder(createText("全部回复", Gravity.CENTER_VERTICAL));
            default:
                return new RecyclerView.ViewHolder(createText("没有更多回复", Gravity.CENTER)) {
                };
        }
    }

    private TextView createText(String text, int gravity) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TOP) {
            CommentTopViewHolder topHolder = (CommentTopViewHolder) holder;
            topHolder.bindComment(comment);
            topHolder.mIcommentTextComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentClickListener != null) {
                        commentClickListener.onCommentClick(0);
                    }
                }
            });
            topHolder.mIcommentTextAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 已登录时先在本地切换点赞状态和数量, 监听者按新的状态请求点赞或取消
                    if (!TextUtils.isEmpty(DeviceUtils.getToken(context))) {
                        boolean liked = comment.getHasLiked() == 0;
                        comment.setHasLiked(liked ? 1 : 0);
                        comment.setLikeNum(String.valueOf(Math.max(0, AppUtils.toIntSafe(comment.getLikeNum()) + (liked ? 1 : -1))));
                        notifyItemChanged(0);
                    }
                    if (likeListener != null) {
                        likeListener.onLikeClick();
                    }
                }
            });
        } else if (viewType == TYPE_REPLY) {
            bindReply((CommentAdapter.CommentViewHolder) holder, replies.get(position - 2));
        } else if (viewType == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(replies.isEmpty() ? "暂无回复" : "没有更多回复");
        }
    }

    private void bindReply(CommentAdapter.CommentViewHolder holder, final CommentReplyItemModel reply) {
        holder.mIcommentTextName.setTextColor(AppUtils.getThemeColor(reply.isAdmin()));
        holder.mIcommentTextName.setText(reply.getNickname());
        holder.mIcommentTextComment.setText(TextUtils.isEmpty(reply.getRefNickname())
                ? reply.getComment() : "回复 " + reply.getRefNickname() + "：" + reply.getComment());
        holder.mIcommentTextCount.setVisibility(View.GONE);
        holder.mIcommentTextAgree.setVisibility(View.GONE);
        holder.mIcommentTextIsGood.setVisibility(View.INVISIBLE);
        holder.mIcommentImgAvatar.setImageResource(R.mipmap.icon_avatar_default);
        holder.mIcommentTextComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClickListener != null) {
                    replyClickListener.onReplyAction(reply, reply.getNickname(), reply.getMemberId(), reply.getCommentId());
                }
            }
        });
        holder.mIcommentTextComment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (replyLongClickListener != null) {
                    replyLongClickListener.onReplyLongClick(v, reply);
                }
                return true;
            }
        });
    }

    public interface ReplyLikeListener {
        void onLikeClick();
    }

    public interface ReplyLongClickListener {
        void onReplyLongClick(View view, CommentReplyItemModel item);
    }

    /**
     * 被回复的评论
     */
    public static class CommentTopViewHolder extends CommentAdapter.CommentViewHolder {
        CommentTopViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * "全部回复"标题, 提示浮层以它为锚点
     */
    public static class ReplyBottomViewHolder extends RecyclerView.ViewHolder {
        public View anchorView;

        ReplyBottomViewHolder(View itemView) {
            super(itemView);
            anchorView = itemView;
        }
    }
}
