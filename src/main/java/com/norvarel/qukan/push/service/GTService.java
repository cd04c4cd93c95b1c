package com.norvarel.qukan.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norvarel.qukan.push.helper.PushHelper;

/**
 * 个推消息服务，注册给推送SDK：SDK把透传消息放在 payload 里启动本服务，交给 PushHelper 显示通知
 */
public class GTService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getByteArrayExtra("payload") == null ? null : new String(intent.getByteArrayExtra("payload"), java.nio.charset.StandardCharsets.UTF_8);
        if (message != null) {
            PushHelper.handlePushMessage(this, message, null, 3);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
