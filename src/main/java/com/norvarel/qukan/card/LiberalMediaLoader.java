/*
 * Fetches one media record by the id given at construction: fetchLiberalMedia sends it with the
 * device token through RequestManager, and onResponse hands the parsed LiberalMediaModel to the
 * listener. The context is held softly, so once it is collected a fetch sends nothing and returns
 * false.
 */
package com.norvarel.qukan.card;

import android.content.Context;

import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.lang.ref.SoftReference;

/**
 * 媒体加载管理
 */
public class LiberalMediaLoader implements RequestManager.ResponseListener {
    private long mediaId;
    private SoftReference<Context> contextRef;
    private LiberalMediaCallback listener;

    public LiberalMediaLoader(Context context, long mediaId) {
        contextRef = new SoftReference<>(context);
        this.mediaId = mediaId;
    }

    public void setListener(LiberalMediaCallback listener) {
        this.listener = listener;
    }

    public boolean fetchLiberalMedia() {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        String token = DeviceUtils.getToken(context);
        ParamsBuilder builder = ParamsBuilder.create().add("id", mediaId).add("token", token);
        // true only means the request was sent; the trailing flag is passed through to
        // RequestManager unchanged.
        RequestManager.fetchDataWithDialog(context, 69, builder.getPairs(), this, true);
        return true;
    }

    @Override
    public void onResponse(boolean success, int errnoCode, int extra, String data, Object result) {
        // Any failure or non-zero errno reaches the listener as null, so callers must handle a
        // null model.
        if (success && errnoCode == 0) {
            LiberalMediaModel model = (LiberalMediaModel) result;
            if (listener != null) {
                listener.onLoaded(model);
            }
        } else {
            notifyFailure();
        }
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onLoaded(null);
        }
    }

    public interface LiberalMediaCallback {
        void onLoaded(LiberalMediaModel model);
    }

}
