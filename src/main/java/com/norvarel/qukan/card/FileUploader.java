/*
 * Uploads a file and reports its remote URL: uploadUri resolves a Uri to a path, uploadPath adds a
 * default flag of true, and uploadPathWithFlag posts the path with the device token through
 * RequestManager. The response returns to onResponse, which passes the parsed URL, or null on
 * failure, to the UploadCallback. The context is held softly, so each entry point returns false
 * once it has been collected.
 */
package com.norvarel.qukan.card;

import android.content.Context;
import android.net.Uri;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.UploadImageModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.lang.ref.SoftReference;

/**
 * 图片上传管理
 */
public class FileUploader implements RequestManager.ResponseListener {

    private SoftReference<Context> contextRef;
    private UploadCallback listener;

    public FileUploader(Context context) {
        contextRef = new SoftReference<>(context);
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * 上传图片
     */
    public boolean uploadUri(Uri uri) {
        Context context = contextRef.get();
        // A null resolved path still reaches uploadPathWithFlag, which shows the failure toast and
        // returns false.
        return context != null && uploadPath(AndroidUtils.getPathFromUri(uri, context));
    }

    /**
     * 上传图片
     */
    public boolean uploadPathWithFlag(String path, boolean flag) {
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        if (path == null) {
            ToastUtils.showToast(QKApp.getInstance(), "文件读取失败", ToastUtils.ToastType.ERROR);
            return false;
        }
        String token = DeviceUtils.getToken(context);
        ParamsBuilder builder = ParamsBuilder.create().add("token", token).add("files:uploadFile", path);
        // The flag is passed to RequestManager unchanged; true only means the request was sent,
        // and the result arrives later in onResponse.
        RequestManager.postDataWithDialog(context, 56, builder.getPairs(), this, flag);
        return true;
    }

    /**
     * 上传图片
     */
    public boolean uploadPath(String path) {
        return uploadPathWithFlag(path, true);
    }

    @Override
    public void onResponse(boolean success, int errnoCode, int extra, String data, Object result) {
        // Only success with errno 0 yields a URL; with no listener set the result is dropped.
        if (success && errnoCode == 0) {
            UploadImageModel model = (UploadImageModel) result;
            String url = model.getUrl();
            if (listener != null) {
                listener.onUploaded(url);
            }
        } else {
            notifyFailure();
        }
    }
    private void notifyFailure() {
        if (listener != null) {
            listener.onUploaded(null);
        }
    }

    public interface UploadCallback {
        void onUploaded(String url);
    }
}
