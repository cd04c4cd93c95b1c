/*
 * Static helpers that check which thread the caller is on and whether the device has a usable
 * network connection.
 */
package com.norvarel.qukan.lib.imageloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

public class LoaderUtils {

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isBackgroundThread() {
        return !isMainThread();
    }

    public static void assertBackgroundThread() {
        if (!isBackgroundThread()) {
            // Both asserts throw IllegalArgumentException on the wrong thread.
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
    }

    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /**
     * Returns true only when an active network is available and connected or connecting; a null
     * context, a missing ConnectivityManager or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context == null) {
            return false;
        }

        boolean result = false;
        try {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
