/*
 * Requests the detail of one news item by content id and source type, and passes the first model
 * returned, or null, to a callback. requestDetail sends the request with a dialog through
 * RequestManager, using this object as the listener. onResponse turns a success with code 0 and a
 * non-empty list into the model and reports null in every other case. The callback must be set
 * before the response arrives.
 */
package com.norvarel.qukan.card;

import android.content.Context;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.lang.ref.SoftReference;
import java.util.List;

public class NewsDetailLoader implements RequestManager.ResponseListener {

    /**
     * Held softly. Once the reference is cleared, requestDetail sends nothing and returns false.
     */
    private SoftReference<Context> contextRef;
    private String contentId;
    private int sourceType;
    private NewsDetailCallback callback;

    public interface NewsDetailCallback {
        void onDetailLoaded(NewsItemModel model);
    }

    public NewsDetailLoader(Context context, String contentId, int sourceType) {
        this.contextRef = new SoftReference<Context>(context);
        this.contentId = contentId;
        this.sourceType = sourceType;
    }

    public void setCallback(NewsDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * 发起请求获取新闻详情
     */
    public boolean requestDetail() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        String token = DeviceUtils.getToken(context);
        int command = 26;
        RequestManager.fetchDataWithDialog(context, command,
                ParamsBuilder.create()
                        .add("content_id", contentId)
                        .add("from", sourceType)
                        .add("token", token)
                        .getPairs(), this, true
        );

        // True means the request was sent, not that it succeeded; the outcome arrives only through
        // the callback.
        return true;
    }

    @Override
    public void onResponse(boolean isSuccess, int code, int command, String msg, Object response) {
        if (isSuccess && code == 0) {
            // Only the first element is used, and it gets the current time as its load time.
            List list = (List) response;
            if (list.isEmpty()) {
                notifyEmpty();
            } else {
                NewsItemModel detailModel = (NewsItemModel) list.get(0);
                // A null first element still reaches the callback, as null and without a
                // timestamp.
                if (detailModel != null) {
                    detailModel.setLoadTime(System.currentTimeMillis());
                }
                if (callback != null) {
                    callback.onDetailLoaded(detailModel);
                }
            }
        } else {
            notifyEmpty();
        }
    }

    private void notifyEmpty() {
        if (callback != null) {
            callback.onDetailLoaded(null);
        }
    }
}
