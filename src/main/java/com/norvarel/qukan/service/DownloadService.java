package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norvarel.qukan.media.DownloadTarget;
import com.norvarel.qukan.media.GifDownloader;
import com.norvarel.qukan.media.TemplateDownloader;

/**
 * 按field_type执行下载：2 GIF动画，3 本地模板
 */
public class DownloadService extends Service implements DownloadTarget.Listener {

    private int pendingCount;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadTarget target = null;
        int type = intent == null ? 0 : intent.getIntExtra("field_type", 0);
        if (type == 2) {
            target = new GifDownloader(this);
        } else if (type == 3) {
            target = new TemplateDownloader(this);
        }
        if (target == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        pendingCount++;
        target.readArguments(intent);
        target.setListener(this);
        target.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onResult(int resultCode) {
        pendingCount--;
        stopIfIdle();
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
