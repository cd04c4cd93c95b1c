package com.norvarel.qukan.utils.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.qukan.display.DensityUtils;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

    private static final Set<View> FITTED_VIEWS = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dp2px(context, dpValue);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context.getResources(), "status_bar_height");
    }

    /**
     * 0 when the activity's screen shows no navigation bar.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int realHeight = NavigationBarUtils.getRealScreenHeight(activity);
        if (realHeight <= getScreenHeight(activity)) {
            return 0;
        }
        return getSystemDimension(activity.getResources(), "navigation_bar_height");
    }

    /**
     * With a navigation bar on screen, the page goes full screen: the bar is hidden until the
     * user swipes it in.
     */
    public static void checkNavigationBar(Activity activity) {
        if (getNavigationBarHeight(activity) > 0) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * When the window draws behind a translucent navigation bar, view (at the bottom) gets the
     * bar's height as extra bottom padding, once.
     */
    public static void fitNavigationBar(Activity activity, View view) {
        int flags = activity.getWindow().getAttributes().flags;
        int barHeight = getNavigationBarHeight(activity);
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0 && barHeight > 0
                && FITTED_VIEWS.add(view)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                    view.getPaddingBottom() + barHeight);
        }
    }

    private static int getSystemDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
