/*
 * Downloads a GIF file into the GIF download directory and records its local path in the saved
 * GifAnimModel. startDownload packs the file name, checksum and URL into an Intent for
 * DownloadService, and an instance must receive readArguments and setListener before start. start
 * reuses an existing file whose MD5 matches, otherwise it recreates an empty file and downloads,
 * and onResponse copies the result to localPath and checks its MD5 before reporting through
 * notifySuccess or notifyFailure.
 */
package com.norvarel.qukan.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.service.DownloadService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class GifDownloader implements DownloadTarget, RequestManager.DownloadResultListener {
    private String fileName;
    private String expectedMd5;
    private String localPath;
    private String url;
    private SoftReference<Context> contextRef;
    private Listener listener;

    /**
     * 启动下载动作
     */
    public static void startDownload(Context context, String fileName, String md5, String url) {
        // Writes the three keys that readArguments reads back, plus field_type set to 2.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("field_md5", md5);
        intent.putExtra("field_name", fileName);
        intent.putExtra("field_url", url);
        intent.putExtra("field_type", 2);
        AppUtils.startServiceSafely(context, intent);
    }

    @Override
    public void readArguments(Intent intent) {
        fileName = intent.getStringExtra("field_name");
        expectedMd5 = intent.getStringExtra("field_md5");
        url = intent.getStringExtra("field_url");
    }

    public GifDownloader(Context context) {
        contextRef = new SoftReference<>(context);

    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once when the URL is empty or the context has been collected; that path calls
     * listener without a null check, so setListener must come first. localPath joins the directory
     * string and fileName with no separator added.
     */
    @Override
    public void start() {
        Context context = contextRef.get();
        if (TextUtils.isEmpty(url) || context == null) {
            listener.onResult(RESULT_FAILURE);
            return;
        }

        localPath = AppConstants.gifDownloadDir + fileName;
        File outputFile = new File(localPath);

        // 检测本地文件
        if (outputFile.exists()) {
            if (expectedMd5.equalsIgnoreCase(Md5Utils.md5OfFile(localPath))) {
                notifySuccess();
                return;
            }
        }

        // 创建所需目录文件
        try {
            File file = new File(AppConstants.gifDownloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // An IOException while preparing the file is only logged; the download still starts.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        fetchFile(context, url);
    }

    /**
     * Deletes the empty or mismatched file at localPath before reporting failure.
     */
    private void notifyFailure() {
        File file = new File(localPath);
        if (file.exists()) {
            file.delete();
        }
        if (listener != null) {
            listener.onResult(RESULT_FAILURE);
        }
    }

    private void fetchFile(Context context, String url) {
        RequestManager.downloadFile(context, url, this, null);
    }

    /**
     * The listener hears success before the preference update; the stored model stays untouched
     * when the app instance is gone or its saved JSON does not parse.
     */
    private void notifySuccess() {
        if (listener != null) {
            listener.onResult(RESULT_SUCCESS);
        }

        QKApp app = QKApp.getInstance();
        if (app == null) return;

        String json = (String) PrefsHelper.getValue(app, "key_gif_anim_model", "");
        GifAnimModel gifModel = JsonUtils.fromJson(json, GifAnimModel.class);
        if (gifModel == null) return;

        gifModel.setLocalPath(localPath);
        json = JsonUtils.toJson(gifModel);
        PrefsHelper.putValue(app, "key_gif_anim_model", json);
    }

    /**
     * The copy is made first and its MD5 checked against expectedMd5 afterwards, so a mismatch
     * leaves a file that notifyFailure then deletes.
     */
    @Override
    public void onResponse(boolean success, int code, String errorMsg, File file) {
        if (file == null) {
            notifyFailure();
            return;
        }
        if (AppUtils.copyFile(file, localPath)) {
            String md5 = Md5Utils.md5OfFile(localPath);
            if (!expectedMd5.equalsIgnoreCase(md5)) {
                notifyFailure();
                return;
            }
            notifySuccess();
        } else {
            notifyFailure();
        }
    }
}
