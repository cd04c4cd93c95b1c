package com.norvarel.qukan.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.norvarel.qukan.push.helper.PushHelper;

/**
 * 友盟推送消息服务，注册给推送SDK：SDK把消息正文放在 body 里启动本服务，交给 PushHelper 显示通知
 */
public class UmengPushService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra("body");
        if (message != null) {
            PushHelper.handlePushMessage(this, message, null, 2);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
