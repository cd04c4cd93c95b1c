package com.norvarel.qukan.widgets.flatingwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatWindowPermission {

    /**
     * Whether the app may draw over other apps; always true before Android 6.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
