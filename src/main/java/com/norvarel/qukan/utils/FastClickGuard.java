package com.norvarel.qukan.utils;

/**
 * 防止重复点击
 */
public class FastClickGuard {
    private static final long INTERVAL = 500L;

    private static long lastClickTime;
    private static int lastClickId;

    /**
     * True when the previous click came less than INTERVAL ago. Every call counts as a click.
     */
    public static boolean isFastClick() {
        return isFastClick(0);
    }

    /**
     * As isFastClick(), but a click on another id never counts as fast.
     */
    public static boolean isFastClick(int id) {
        long now = System.currentTimeMillis();
        boolean fast = id == lastClickId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastClickId = id;
        return fast;
    }
}
