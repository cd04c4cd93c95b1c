/*
 * Classifies the network on each connectivity broadcast and posts a NetWorkChangeEvent on the
 * default EventBus: 1 for Wi‑Fi, 2 for no network, 3 for mobile data. On Wi‑Fi or mobile it also
 * asks StartupManager to start work unless the stored key_start_task flag is true. Any other state
 * posts no event and reports ConnectivityManager details to analytics and the log instead.
 */
package com.norvarel.qukan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.NetWorkChangeEvent;
import com.norvarel.qukan.media.StartupManager;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化监听
 *
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    public NetWorkChangeReceiver() {
    }

    /**
     * The checks run in a fixed order, Wi‑Fi, then no network, then mobile, so a state that
     * matches several checks takes the first. The context must be a ContextWrapper, because it is
     * cast for the Wi‑Fi and mobile checks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceUtils.isWifiConnected((ContextWrapper) context)) {
            Logger.d("TAG", "当前网络为WIFI ");
            startNetworkTask();

            EventBus.getDefault().post(new NetWorkChangeEvent(1));

        } else if (!DeviceUtils.isNetworkAvailable(context)) {
            Logger.d("TAG", "当前无网络");

            EventBus.getDefault().post(new NetWorkChangeEvent(2));
        } else if (DeviceUtils.isMobileConnected((ContextWrapper) context)) {
            Logger.d("TAG", "当前网络为流量");
            startNetworkTask();

            EventBus.getDefault().post(new NetWorkChangeEvent(3));
        } else {
            // 先取得ConnectivityManager
            try {
                // Reached only when a network is available but DeviceUtils reports neither Wi‑Fi
                // nor mobile. Each sub-case sends its own event string, so a missing service, a
                // missing active network and an unusual type can be told apart.
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    Logger.i("\nER001 \n未知的网络 cm==null");
                    MobclickAgent.onEvent(QKApp.getInstance(), "networkErrorInfo:cm==null");
                } else {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info == null) {
                        Logger.i("\nER001 \n未知的网络 info==null");
                        MobclickAgent.onEvent(QKApp.getInstance(), "networkErrorInfo:info==null");
                    } else {
                        String msg = "网络类型：" + info.getType() +
                                "  isAvailable：" + info.isAvailable() +
                                "  isConnectedOrConnecting:" + info.isConnectedOrConnecting();
                        MobclickAgent.onEvent(QKApp.getInstance(), "networkErrorInfo:" + msg);
                        Logger.i("\nER001 \n未知的网络:" + msg);
                    }
                }
            } catch (Exception e) {
                // A failure while querying is reported the same way and does not escape onReceive.
                Logger.i("\nER001 \n未知的网络发生catch:" + e);
                MobclickAgent.onEvent(QKApp.getInstance(), "networkErrorInfo catch:" + e);
            }
        }
    }

    /**
     * 启动各种任务
     */
    private void startNetworkTask() {
        // 正在进行中，那么忽略掉
        if (!(boolean) PrefsHelper.getValue(QKApp.getInstance(), "key_start_task", false)) {
            // Runs only when the stored flag reads false; a missing key also reads as false and
            // triggers the start. The start request is tagged network_change.
            StartupManager.getInstance().saveShareConfig(null);
            StartupManager.getInstance().requestStart(QKApp.getInstance(), "network_change");
        }
    }
}
