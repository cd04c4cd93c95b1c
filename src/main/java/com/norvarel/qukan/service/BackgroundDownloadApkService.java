package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;

/**
 * 后台下载新版本APK到APK_DOWNLOAD_DIR/<版本号>.apk，MD5不符则删除
 */
public class BackgroundDownloadApkService extends Service {

    private int pendingCount;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("field_url");
        if (TextUtils.isEmpty(url)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        final String md5 = intent.getStringExtra("field_md5");
        final String apkPath = AppConstants.APK_DOWNLOAD_DIR + "/" + intent.getIntExtra("field_apk_version", 0) + ".apk";
        pendingCount++;
        RequestManager.downloadFile(this, url, new RequestManager.DownloadResultListener() {
            @Override
            public void onResponse(boolean isOk, int code, String url, File file) {
                if (isOk && file != null) {
                    new File(AppConstants.APK_DOWNLOAD_DIR).mkdirs();
                    if (!AppUtils.copyFile(file, apkPath)
                            || (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(Md5Utils.md5OfFile(apkPath)))) {
                        new File(apkPath).delete();
                    }
                }
                pendingCount--;
                stopIfIdle();
            }
        }, null);
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (pendingCount <= 0) {
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
