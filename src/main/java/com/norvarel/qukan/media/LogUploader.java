/*
 * Uploads the last week's log files one at a time, deleting each after it uploads, then posts the
 * comma-joined list of returned server paths with the device token, brand and model. uploadLogs
 * collects the files and opens a progress dialog. uploadNext and FileUploadCallback.onUploaded
 * form a loop that drains pendingFiles, and submitPaths sends the final request. onResponse then
 * closes the dialog. uploadedPaths outlives a failed submit, so a later call sends those paths
 * again.
 */
package com.norvarel.qukan.media;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qkbase.view.dialog.ProgressWrapperDialog;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.card.FileUploader;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * LogUploader
 */

public class LogUploader implements RequestManager.ResponseListener {
    /**
     * Soft reference, so a held uploader does not keep the context alive; each step stops quietly
     * once it is cleared.
     */
    private SoftReference<Context> contextRef;
    private List<File> pendingFiles;
    private ProgressWrapperDialog progressDialog;
    /**
     * Server paths returned by finished uploads; cleared only after a successful submit.
     */
    private List<String> uploadedPaths;

    public LogUploader(Context context) {
        this.contextRef = new SoftReference<>(context);
        this.pendingFiles = new ArrayList<>();
        this.uploadedPaths = new ArrayList<>();
    }

    public void uploadLogs() {
        Context context = contextRef.get();
        if (null != context) {

            this.collectLogFiles();

            // No files on disk and no paths left from an earlier failed submit count as done, so
            // the success toast shows without any request.
            if (pendingFiles.isEmpty() && (null == uploadedPaths || uploadedPaths.isEmpty())) {
                ToastUtils.showToast(context, "已成功上传！");
                return;
            }

            this.progressDialog = ProgressWrapperDialog.showProgress(context, "上传中...", "请稍等", false, true);
            uploadNext();
        }
    }

    private void uploadNext() {
        Context context = contextRef.get();
        if (null != context) {
            if (null == pendingFiles || pendingFiles.isEmpty()) {
                submitPaths(context);
            } else {
                // Always takes the head of the list; the callback removes it, so the next call
                // moves on to the following file.
                File file = pendingFiles.get(0);
                FileUploader fileUploader = new FileUploader(context);
                fileUploader.setListener(new FileUploadCallback(file));
                fileUploader.uploadPathWithFlag(file.getPath(), false);
            }
        }
    }

    private void submitPaths(Context context) {
        if (null != uploadedPaths && !uploadedPaths.isEmpty()) {
            // Joins the paths with commas, e.g. [a, b, c] becomes "a,b,c".
            StringBuilder uploadedLogs = new StringBuilder(uploadedPaths.get(0));
            for (int i = 1; i < uploadedPaths.size(); i += 1) {
                uploadedLogs.append(",").append(uploadedPaths.get(i));
            }

            RequestManager.postDataWithDialog(context, 78, ParamsBuilder.create()
                    .add("token", DeviceUtils.getToken(context))
                    .add("brand", Build.BRAND)
                    .add("model", Build.MODEL)
                    .add("file_paths", uploadedLogs.toString())
                    .getPairs(), this, false);

        } else {
            // Reached when no upload returned a path, so there is nothing to report.
            ToastUtils.showToast(context, "上传失败！");
            if (null != progressDialog) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    private void collectLogFiles() {
        pendingFiles.clear();
        Calendar calendar = Calendar.getInstance();
        // Dates come from server time, so the files matched are those for the server's current day
        // and the six days before it.
        calendar.setTimeInMillis(ServerTimeManager.getInstance().currentTimeMillis());
        for (int i = 0; i < 7; i += 1) {
            String logPath = AppConstants.LOG_DIR + TimeUtils.formatDateMillis(calendar.getTimeInMillis());
            File logFile = new File(logPath);
            if (logFile.exists()) {
                pendingFiles.add(logFile);
            }

            // The crash directory path is read before the calendar steps back a day, so both
            // lookups in one pass use the same date.
            String crashPath = Logger.getLogDirPath(calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            File file = new File(crashPath);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (null != files && files.length > 0) {
                    this.pendingFiles.addAll(Arrays.asList(files));
                }
            }
        }
    }

    @Override
    public void onResponse(boolean success, int taskId, int requestTag, String rawData, Object contentValues) {
        Context context = contextRef.get();
        if (null == context) {
            return;
        }

        // Success needs both the transport flag and a zero task id; only then are the reported
        // paths dropped.
        if (success && taskId == 0) {
            ToastUtils.showToast(context, "已成功上传！");
            try {
                this.uploadedPaths.clear();
                progressDialog.cancel();
                progressDialog = null;
            } catch (Exception e) {
            }
        } else {
            ToastUtils.showToast(context, "上传失败！");
            try {
                progressDialog.cancel();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    private class FileUploadCallback implements FileUploader.UploadCallback {
        File file;

        FileUploadCallback(File file) {
            this.file = file;
        }

        @Override
        public void onUploaded(String fullpath) {
            // Takes the uploaded file off the queue and deletes it from disk, so it is neither
            // uploaded twice nor collected again.
            if (null != file && null != pendingFiles) {
                pendingFiles.remove(file);
                file.delete();
            }

            if (!TextUtils.isEmpty(fullpath) && null != uploadedPaths) {
                uploadedPaths.add(fullpath);
            }

            uploadNext();
        }
    }
}
