package com.norvarel.qukan.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Activity工具类
 */
public class ActivityUtils {

    /**
     * False for null, or an activity that is finishing or (from API 17) destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
