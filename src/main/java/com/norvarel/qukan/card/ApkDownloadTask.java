/*
 * Downloads an APK from a URL while showing a DownloadDialog with a 0 to 100 progress bar, then
 * checks the file's MD5 and starts installation. Callers set an ApkDownloadListener first, then
 * call download or downloadWithPath; these work out the target path and call
 * showDialogAndDownload, which builds the dialog and calls fetchFile. The result callback in
 * fetchFile copies the fetched file to apkPath and verifies the hash. On a match it reports
 * onSuccess and runs finishDownload to install. The dialog's button calls onDownloadClick, which
 * sets the shared cancelled flag so that a later result is ignored.
 */
package com.norvarel.qukan.card;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qkbase.view.dialog.DownloadDialog;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 提供一种具有弹窗显示的安装包下载任务
 */

public class ApkDownloadTask implements DownloadDialog.OnDownloadClickListener {

    /**
     * Codes passed to ApkDownloadListener.onError.
     */
    static final int ERROR_URL_EMPTY = 1;
    static final int ERROR_MD5 = 2;
    static final int ERROR_UNKNOWN = 3;
    static final int ERROR_DOWNLOAD = 4;
    static final int ERROR_CONTEXT_NULL = 5;
    /**
     * Held softly, so the context can be cleared at any time; each step re-reads it and reports
     * ERROR_CONTEXT_NULL when it is gone.
     */
    SoftReference<Context> contextRef;
    private DownloadDialog dialog;
    private String url;
    private File apkFile;
    private boolean fileExists = false;
    private String expectedMd5 = null;
    private String apkPath = null;
    private ApkDownloadListener listener;
    private boolean cancelled = false;

    /**
     * The listener must be set before this call, because every failure path calls it without a
     * null check. This entry point rejects an empty md5, so a download started here is always
     * hash-checked.
     */
    public void download(Context context, String cver, int patchNo, String md5) {
        if (TextUtils.isEmpty(md5)) {
            listener.onError(ERROR_MD5, "md5 error");
            return;
        }
        downloadWithPath(context, cver, String.valueOf(patchNo), true, md5);
    }

    /**
     * cver is used as the download URL; it is trimmed before use. Example: patchNo "12" with inDir
     * true gives DOWNLOAD_PATH + "/12.apk"; with inDir false it gives DOWNLOAD_PATH +
     * "/downloadAPK/12.apk".
     */
    public void downloadWithPath(Context context, String cver, String patchNo, boolean inDir, String md5) {

        contextRef = new SoftReference<>(context);

        if (TextUtils.isEmpty(cver)) {
            listener.onError(ERROR_URL_EMPTY, "url is empty");
            return;
        }

        this.url = cver.trim();
        if (inDir) {
            this.apkPath = AppConstants.DOWNLOAD_PATH + "/" + patchNo + ".apk";
        } else {
            this.apkPath = AppConstants.DOWNLOAD_PATH + "/" + "downloadAPK/" + patchNo + ".apk";
        }
        this.expectedMd5 = md5;
        this.apkFile = new File(apkPath);
        this.fileExists = fileExists();
        // The parent directory is created here so that the copy in fetchFile has somewhere to
        // write.
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }

        if (contextRef.get() == null) {
            listener.onError(ERROR_CONTEXT_NULL, "url is empty");
            return;
        }

        showDialogAndDownload();
    }

    private boolean fileExists() {
        return apkFile.exists();
    }

    private void showDialogAndDownload() {
        Context context = contextRef.get();
        if (context == null) {
            listener.onError(ERROR_CONTEXT_NULL, "url is empty");
            return;
        }
        // The flag is reset so that a task used again after a cancel does not drop its new result.
        cancelled = false;
        dialog = new DownloadDialog(context);
        dialog.setButtonListener(this);
        dialog.setMax(100);
        dialog.setProgress(0);

        DialogManager.addDialog(context, dialog);

        fetchFile(dialog);
    }

    private void fetchFile(final DownloadDialog dialog) {

        if (contextRef.get() == null) {
            listener.onError(ERROR_CONTEXT_NULL, "url is empty");
            return;
        }

        RequestManager.downloadFile(contextRef.get(), url, new RequestManager.DownloadResultListener() {
            @Override
            public void onResponse(boolean result, int isFromCache, String desc, File downloadFile) {
                // After a cancel the dialog is already dismissed and onCancel has been sent, so
                // the response is dropped without further calls.
                if (cancelled) {
                    return;
                }
                if (!result) {
                    dialog.dismiss();
                    listener.onError(ERROR_DOWNLOAD, "download error");
                    return;
                }

                dialog.setTitle("下载完成");
                dialog.setButtonVisible(false);

                // The hash is taken from the copy at apkPath, not from the downloaded file, so it
                // checks the file that will be installed.
                FileUtils.copyFile(downloadFile, apkFile, true);

                dialog.dismiss();

                // An empty expectedMd5 can only come through downloadWithPath; in that case the
                // check is skipped and the file counts as good.
                if (!TextUtils.isEmpty(expectedMd5)) {
                    String md5 = Md5Utils.md5OfFile(apkPath);
                    if (!expectedMd5.equalsIgnoreCase(md5)) {
                        listener.onError(ERROR_MD5, "md5 error");
                    } else {
                        listener.onSuccess();
                        finishDownload();
                    }
                } else {
                    listener.onSuccess();
                    finishDownload();
                }
            }
        }, new RequestManager.ProgressListener() {
            @Override
            public void onProgress(float progress, long totalSize) {
                // progress is a fraction, and the cast truncates it: 0.375 becomes 37.
                int percent = (int) (progress * 100);
                dialog.setProgress(percent);
                dialog.setPercentText(percent);
            }
        });
    }

    /**
     * Installation happens only if the copied file exists. The dismiss is guarded because the
     * result callback has usually closed the dialog already.
     */
    private void finishDownload() {
        if (apkFile.exists()) {
            if (contextRef.get() == null) {
                listener.onError(ERROR_CONTEXT_NULL, "url is empty");
                return;
            }
            DeviceUtils.installApk(contextRef.get(), apkFile);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(ApkDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadClick() {
        if (dialog != null && dialog.isShowing()) {
            // The flag only makes a later response be ignored; this method does not stop the
            // request itself.
            cancelled = true;
            dialog.dismiss();
            listener.onCancel();
        }
    }

    public interface ApkDownloadListener {

        void onCancel();

        void onError(int code, String desc);

        void onSuccess();
    }
}
