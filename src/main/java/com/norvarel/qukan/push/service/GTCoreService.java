package com.norvarel.qukan.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 个推核心服务，注册给推送SDK；本地的SDK替身不投递消息，所以这里没有消息可处理
 */
public class GTCoreService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
