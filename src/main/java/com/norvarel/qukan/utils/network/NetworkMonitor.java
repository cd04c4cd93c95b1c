package com.norvarel.qukan.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norvarel.qukan.utils.DeviceUtils;

/**
 * Keeps the connection state from the connectivity broadcasts. reset reads it again and
 * registers anew, for a state that went stale.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static NetworkMonitor instance;
    private volatile boolean connected = true;
    private Context registeredContext;

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor();
            instance.reset(context);
        }
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void reset(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        connected = DeviceUtils.isNetworkAvailable(appContext);
        appContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registeredContext = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = DeviceUtils.isNetworkAvailable(context);
    }
}
