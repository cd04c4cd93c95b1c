/*
 * Downloads an HTML template to a fixed file named template.html in the app's cache area and
 * reports the outcome to a Listener. startDownload hands the checksum and URL to DownloadService,
 * and an instance then needs readArguments and setListener before start. start reuses an existing
 * file whose MD5 matches expectedMd5 and otherwise downloads; onResponse fetches a checksum
 * published at the URL plus ".md5" on a new thread, compares it with the downloaded file on the
 * main thread, and copies the file into place only when they match.
 */
package com.norvarel.qukan.media;

import io.reactivex.Observer;
import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.media.report.CacheReporter;
import com.norvarel.qukan.service.DownloadService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class TemplateDownloader implements DownloadTarget, RequestManager.DownloadResultListener {
    /**
     * File name placed under the directory chosen by getTemplatePath.
     */
    private static final String TEMPLATE_NAME = "template.html";

    private String expectedMd5;
    private String localPath;
    private String url;
    private SoftReference<Context> contextRef;

    private Listener listener;

    /**
     * 传一组参数启动DownloadService
     */
    public static void startDownload(Context context, String md5, String url) {
        // A null context is ignored; field_type is set to 3 and no file name is sent, since the
        // path is fixed.
        if (context != null) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("field_md5", md5);
            intent.putExtra("field_url", url);
            intent.putExtra("field_type", 3);
            AppUtils.startServiceSafely(context, intent);
        }
    }

    @Override
    public void readArguments(Intent intent) {
        expectedMd5 = intent.getStringExtra("field_md5");
        url = intent.getStringExtra("field_url");
    }

    public TemplateDownloader(Context context) {
        contextRef = new SoftReference<>(context);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The early failure path calls listener without a null check, so setListener must come before
     * start.
     */
    @Override
    public void start() {
        Context context = contextRef.get();
        if (TextUtils.isEmpty(url) || context == null) {
            listener.onResult(RESULT_FAILURE);
            return;
        }

        localPath = getTemplatePath(context);
        File outputFile = new File(localPath);

        // 检测本地文件
        if (outputFile.exists()) {
            // A matching local file, compared ignoring case, ends the job without any request;
            // expectedMd5 must be non-null whenever the file exists.
            if (expectedMd5.equalsIgnoreCase(Md5Utils.md5OfFile(localPath))) {
                listener.onResult(RESULT_SUCCESS);
                return;
            }
        }

        // 创建所需目录文件
        try {
            File file = new File(AppConstants.gifDownloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
        } catch (IOException e) {
            Logger.i("\nEL001：\n" + e);
            e.printStackTrace();
        }
        RequestManager.downloadFile(context, url, this, null);
    }

    @Override
    public void onResponse(boolean success, int code, String errorMsg, File file) {
        if (file == null || !file.exists()) {
            Context context = contextRef.get();
            if (context != null) {
                // The error is reported as "timeout" for RequestManager.TIMEOUT_ERROR_CODE and as
                // the code in text otherwise, e.g. 404 becomes "404".
                CacheReporter.reportDownloadError(context, url, code == RequestManager.TIMEOUT_ERROR_CODE ? "timeout" : code + "");
            }
            notifyFailure();
            return;
        }
        //需要等待md5的值返回, 才能复制文件到指定路径当中
        Observable.just(url + ".md5")
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .map(new Md5Fetcher())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Md5Observer(file));
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onResult(RESULT_FAILURE);
        }
    }


    /**
     * Uses the external cache directory, falling back to AppConstants.cacheDir when that call
     * throws or returns null; being static, it needs no downloader instance.
     */
    public static String getTemplatePath(Context context) {
        File file = null;
        try {
            file = context.getExternalCacheDir();
        } catch (Exception e) {
            e.printStackTrace();
            file = new File(AppConstants.cacheDir);
        }
        // 外部存储不可用时返回null
        if (file == null) {
            file = new File(AppConstants.cacheDir);
        }
        return new File(file, TEMPLATE_NAME).getAbsolutePath();
    }

    /**
     * Receives the remote checksum on the main thread; an empty checksum, a mismatch, a failed
     * copy or a stream error each end in notifyFailure.
     */
    private class Md5Observer implements Observer {
        File file;

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {

        }

        @Override
        public void onNext(Object md5) {
            verifyMd5((String) md5);
        }

        Md5Observer(File file) {
            this.file = file;
        }

        public void verifyMd5(String md5) {
            if (TextUtils.isEmpty(md5)) {
                onError(new IllegalArgumentException("md5 is null"));
                return;
            }
            // The downloaded file is checked before the copy, so a mismatch puts nothing new at
            // localPath.
            String localMd5 = Md5Utils.md5OfFile(file.getPath());
            if (!md5.equalsIgnoreCase(localMd5)) {
                notifyFailure();
                return;
            }
            if (AppUtils.copyFile(file, localPath)) {
                if (listener != null) {
                    listener.onResult(RESULT_SUCCESS);
                }
            } else {
                notifyFailure();
            }
        }

        @Override
        public void onError(Throwable e) {
            notifyFailure();
        }

        @Override
        public void onComplete() {
        }
    }

    // 获取文件md5
    private class Md5Fetcher implements io.reactivex.functions.Function {

        @Override
        public Object apply(Object md5Url) throws Exception {
            return fetchRemoteMd5((String) md5Url);
        }

        /**
         * Returns null once the context is collected; RxJava 2's map turns a null result into an
         * error, which reaches Md5Observer.onError.
         */
        public String fetchRemoteMd5(String url) throws Exception {
            Context context = contextRef.get();
            if (context == null) return null;
            // The URL is rebuilt from the url field rather than from the argument; both carry the
            // same value here.
            return RequestManager.fetchString(TemplateDownloader.this.url + ".md5", null, false);
        }
    }
}
