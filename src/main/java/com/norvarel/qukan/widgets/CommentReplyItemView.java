package com.norvarel.qukan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.qukan.model.CommentReplyItemModel;

/**
 * One reply line under a comment. A tap on it answers that reply; the listeners below carry the
 * reply, the replier's nickname and member id, and the id of the comment answered.
 */
public class CommentReplyItemView extends TextView {

    public interface OnReplyToReplyListener {
        void onReplyToReply(CommentReplyItemModel reply, String nickname, String replyMemberId, String repliedId);
    }

    public interface ReplyClickListener {
        void onReplyAction(CommentReplyItemModel reply, String nickname, String replyMemberId, String repliedId);
    }

    public CommentReplyItemView(Context context) {
        super(context);
    }

    public CommentReplyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
