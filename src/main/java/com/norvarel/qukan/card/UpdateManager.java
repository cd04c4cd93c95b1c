/*
 * Gates an update prompt by hours since first start and by calendar day, then shows either an open
 * dialog for the package in packageName or an update dialog, and records the show time. One shared
 * instance holds the StartListener from checkUpdate, or one taken from MainActivity's start page.
 * The dialog choice listeners call back into handleUpdateChoice and handleOpenChoice, which report
 * a skip to that listener or start an install, a download or the other app. Both dialogs are
 * queued through DialogManager on the current top activity.
 */
package com.norvarel.qukan.card;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.dialog.UpdateDialog;
import com.norvarel.qkbase.view.dialog.UpdateOpenDialog;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.media.StartupManager;
import com.norvarel.qukan.model.json.MjUpdateConfig;
import com.norvarel.qukan.service.BackgroundDownloadApkService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 每天最多弹一次：已安装目标应用时提示打开，否则提示升级。
 */

public class UpdateManager {

    /**
     * Gets onUpdateStart when a prompt is shown and onUpdateSkipped when the user declines or a
     * download fails or is cancelled; checkUpdate replaces it and clearListener drops it.
     */
    private StartupManager.StartListener listener;

    private String packageName = "com.norvarel.qukan";//待启动的内部包名称

    private UpdateManager() {
    }

    /**
     * The instance is created on the first getInstance call, made thread-safe by class
     * initialisation.
     */
    private static class InstanceHolder {

        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 对外提供的接口
     */
    public boolean checkUpdate(Context context, MjUpdateConfig updateConfig, StartupManager.StartListener listener) {
        boolean needCheckUpdate = false;
        int updateDelay = updateConfig.getUploadDelay();
        long firstRunTime = (Long) PrefsHelper.getValue(context, "key_first_start_time", 0L);
        long duration = System.currentTimeMillis() - firstRunTime;
        // Whole hours since first start, truncated, minus the configured delay: with a 48-hour
        // delay, 50.5 hours gives 50 - 48 = 2 and continues, while 47.9 hours gives -1. A missing
        // first-start time reads as 0, so the gate passes.
        long diffHour = duration / 1000 / 60 / 60 - updateDelay;
        if (diffHour >= 0) {
            long lastMjUpdateShowTime = (Long) PrefsHelper.getValue(context, "key_mj_update_show_time", 0L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Days are compared as yyyy-MM-dd strings in the default time zone, so a prompt late
            // yesterday does not block one today; a missing show time reads as 0 and does not
            // match today.
            boolean sameDay = TextUtils.equals(sdf.format(new Date()), sdf.format(new Date(lastMjUpdateShowTime)));
            if (!sameDay) {
                Activity topActivity = QKApp.getInstance().getTopActivity();
                if (topActivity == null || topActivity.isFinishing()) {
                    // Returning here leaves the show time unrecorded, so a later call the same day
                    // can still prompt.
                    return false;
                }
                needCheckUpdate = true;
                this.listener = listener;
                if (listener != null) {
                    listener.onUpdateStart();
                }
                boolean isInstalled = DeviceUtils.isPackageInstalled(context, packageName);
                if (isInstalled) {
                    showOpenDialog(updateConfig);
                    StatReporter.reportEvent4(8102, 601);
                } else {
                    try {
                        showUpdateDialog(updateConfig);
                        StatReporter.reportEvent4(8101, 601);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Recorded even when showUpdateDialog threw or returned early, so the day counts
                // as used.
                PrefsHelper.putValue(context, "key_mj_update_show_time", System.currentTimeMillis());
            }
        }
        return needCheckUpdate;
    }

    public void clearListener() {
        listener = null;
    }

    private void showUpdateDialog(MjUpdateConfig updateConfig) {
        Activity topActivity = QKApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        // With no listener given and MainActivity's start page still running, that start page
        // becomes the listener and hears onUpdateStart now and onUpdateSkipped later. The class
        // test is exact, so subclasses of MainActivity do not qualify.
        if (listener == null && topActivity.getClass().equals(MainActivity.class) && !((MainActivity) topActivity).isStartPageFinished()) {
            listener = ((MainActivity) topActivity).getStartPage();
            listener.onUpdateStart();
        }
        // Computed once when the dialog is built and passed on as installNow, so the choice
        // handler acts on this result without checking again.
        boolean isDownloaded = isApkDownloaded(updateConfig);
        String confirmBtnText = isDownloaded ? "立即安装" : "立即升级";
        UpdateDialog dialog = new UpdateDialog(topActivity);
        dialog.setTitleText(updateConfig.getUpdateTitle());
        dialog.setDescText(updateConfig.getUpdateWord());
        dialog.setCancelText("暂不更新");
        dialog.setConfirmText(confirmBtnText);
        dialog.setButtonListener(UpdateDialogChoiceListener.create(this, updateConfig, topActivity, isDownloaded));
        DialogManager.addDialog(topActivity, dialog);
    }


    final void handleUpdateChoice(MjUpdateConfig updateConfig, Activity topActivity, boolean isDownloaded, int choice) {
        // Choice 1 is handled as declining: on Wi-Fi, if the APK is not already present and
        // verified, a background service downloads it, then the listener is told the update was
        // skipped.
        if (choice == 1) {
            //启动后台下载
            if (!isApkDownloaded(updateConfig) && DeviceUtils.isWifiConnected((ContextWrapper) topActivity)) {
                Intent intent = new Intent(topActivity, BackgroundDownloadApkService.class);
                intent.putExtra("field_apk_version", updateConfig.getNewVersion());
                intent.putExtra("field_md5", updateConfig.getMd5());
                intent.putExtra("field_url", updateConfig.getUrl());
                AppUtils.startServiceSafely(topActivity, intent);
            }
            if (listener != null) {
                listener.onUpdateSkipped();
            }
            StatReporter.reportEvent(8101, 208);
        } else {
            StatReporter.reportEvent(8101, 207);
            if (isDownloaded) {
                //已存在目标文件，
                DeviceUtils.installApk(topActivity, new File(AppConstants.DOWNLOAD_DIR + "/" + updateConfig.getNewVersion() + ".apk"));
                topActivity.finish();
            } else {
                // Foreground download: success finishes the activity, while an error or cancel
                // hands control back to the listener as a skip.
                ApkDownloadTask task = new ApkDownloadTask();
                String url = updateConfig.getUrl();
                int code = updateConfig.getNewVersion();
                String md5 = updateConfig.getMd5();
                task.setListener(new ApkDownloadTask.ApkDownloadListener() {
                    @Override
                    public void onSuccess() {
                        topActivity.finish();
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        DebugUtils.Logger.i("\nEA001:\n" + des);
                        ToastUtils.showToast(QKApp.getInstance(), "下载失败,失败原因：" + des, ToastUtils.ToastType.ERROR);
                        if (listener != null) {
                            listener.onUpdateSkipped();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onUpdateSkipped();
                        }
                    }
                });
                task.download(topActivity, url, code, md5);
            }
        }
    }

    private void showOpenDialog(MjUpdateConfig updateConfig) {
        Activity topActivity = QKApp.getInstance().getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        if (listener == null && topActivity.getClass().equals(MainActivity.class) && !((MainActivity) topActivity).isStartPageFinished()) {
            listener = ((MainActivity) topActivity).getStartPage();
            listener.onUpdateStart();
        }
        UpdateOpenDialog dialog = new UpdateOpenDialog(topActivity);
        dialog.setDescText(updateConfig.getOpenWord());
        dialog.setButtonListener(UpdateOpenDialogChoiceListener.create(this));
        DialogManager.addDialog(topActivity, dialog);
    }

    void handleOpenChoice(int choice) {
        if (choice == 1) {
            if (listener != null) {
                listener.onUpdateSkipped();
            }
            StatReporter.reportEvent(8102, 208);
        } else {
            launchApp();
            StatReporter.reportEvent(8102, 207);
        }
    }

    private void launchApp() {
        Activity topActivity = QKApp.getInstance().getTopActivity();
        if (topActivity != null) {
            try {
                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launcher activity; the resulting NullPointerException is caught below, as is a
                // failing startActivity. The caller's own package name goes along as an extra.
                Intent intent = topActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                intent.putExtra("from_package_name", QKApp.getAppContext().getPackageName());
                topActivity.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the file for the new version code exists and its md5 matches the configured
     * one ignoring case; an empty configured md5 gives false, so such a file is never reused.
     */
    private boolean isApkDownloaded(MjUpdateConfig updateConfig) {
        File file = new File(AppConstants.DOWNLOAD_DIR + "/" + updateConfig.getNewVersion() + ".apk");
        if (file.exists() && !TextUtils.isEmpty(updateConfig.getMd5())) {
            return updateConfig.getMd5().equalsIgnoreCase(Md5Utils.md5OfFile(file.getPath()));
        } else {
            return false;
        }
    }
}
