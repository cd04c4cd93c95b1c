package com.norvarel.qkbase.local_push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.qukan.app.QKApp;

/**
 * 把心跳带回的应用内推送展示在当前页面上
 */
public class LocalPushManager {
    private static LocalPushManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LocalPushManager getInstance() {
        if (instance == null) {
            instance = new LocalPushManager();
        }
        return instance;
    }

    public void push(final PushInfo pushInfo) {
        if (pushInfo == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = QKApp.getInstance().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    LocalPushPoster.getInstance().show(activity, pushInfo);
                }
            }
        });
    }
}
