/*
 * Sends comment and member actions to the server and reports back through a single Callback.
 * denyComment and selfComment send act deny or self for a content and comment pair under request
 * id 54, and blockMember posts a member id under id 55. Each action reads the softly held Context
 * first: once it has been cleared the call sends nothing and returns false, otherwise it returns
 * true. Replies come back in onResponse, which routes them by request id. Success and failure both
 * end in callback.onDone when a callback is set.
 */
package com.norvarel.qukan.card;

import android.content.Context;

import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.lang.ref.SoftReference;

public class CommentActionHelper implements RequestManager.ResponseListener {

    /**
     * Held softly so the helper does not keep the Context alive; every action gives up once it has
     * been cleared.
     */
    private SoftReference<Context> contextRef;
    private Callback callback;

    public CommentActionHelper(Context context) {
        contextRef = new SoftReference<>(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean denyComment(String contentId, String commentId) {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        // Request id 54 marks a comment action so onResponse can route the reply; only the deny
        // action also sends ad as 1.
        RequestManager.fetchDataWithDialog(context, 54, ParamsBuilder
                .create()
                .add("token", DeviceUtils.getToken(context))
                .add("content_id", contentId)
                .add("comment_id", commentId)
                .add("act", "deny")
                .add("ad", 1)
                .getPairs(), this, true);
        return true;
    }

    public boolean selfComment(String contentId, String commentId) {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        RequestManager.fetchDataWithDialog(context, 54, ParamsBuilder
                .create()
                .add("token", DeviceUtils.getToken(context))
                .add("content_id", contentId)
                .add("comment_id", commentId)
                .add("act", "self")
                .getPairs(), this, true);
        return true;
    }

    public boolean blockMember(String memberId) {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        String token = DeviceUtils.getToken(context);
        // Unlike the comment actions, this one goes through postDataWithDialog, under request id
        // 55.
        RequestManager.postDataWithDialog(context, 55, ParamsBuilder
                .create()
                .add("token", token)
                .add("member_id", memberId)
                .getPairs(), this, true);

        return true;
    }

    /**
     * Replies with any request id other than 54 or 55 are ignored and reach no callback.
     */
    @Override
    public void onResponse(boolean isSuccess, int errCode, int identifier, String url, Object responseData) {
        if (identifier == 54) {
            handleCommentResult(isSuccess, errCode, responseData);
        } else if (identifier == 55) {
            handleMemberResult(isSuccess, errCode, responseData);
        }
    }

    /**
     * Success needs both isSuccess and errCode 0, yet both branches end in onDone, so the callback
     * learns that the request finished but not how.
     */
    private void handleMemberResult(boolean isSuccess, int errCode, Object responseData) {
        if (isSuccess && errCode == 0) {
            if (callback != null) {
                callback.onDone();
            }
        } else {
            notifyCallback();
        }
    }

    /**
     * Handled the same way as handleMemberResult; the response data is not read.
     */
    private void handleCommentResult(boolean isSuccess, int errCode, Object data) {
        if (isSuccess && errCode == 0) {
            if (callback != null) {
                callback.onDone();
            }
        } else {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onDone();
        }
    }

    public interface Callback {
        void onDone();
    }
}
