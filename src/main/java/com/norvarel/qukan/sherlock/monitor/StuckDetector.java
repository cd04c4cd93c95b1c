package com.norvarel.qukan.sherlock.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 卡顿检测：页面显示期间每隔一段时间向主线程投递一个任务，超时未执行算一次卡顿
 */
public abstract class StuckDetector {

    /**
     * A main-thread task that waits longer than this counts as stuck.
     */
    private static final long STUCK_THRESHOLD = 500L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler watchHandler;
    private volatile long postTime;
    private volatile boolean watching;
    private volatile int stuckCount;
    private boolean stuckCounted;

    private final Runnable ping = new Runnable() {
        @Override
        public void run() {
            postTime = 0;
        }
    };

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!watching) {
                return;
            }
            if (postTime > 0 && !stuckCounted && SystemClock.uptimeMillis() - postTime >= STUCK_THRESHOLD) {
                stuckCounted = true;
                stuckCount++;
                onSample(stuckCount);
                // Wait for the stuck task to run before counting again.
                watchHandler.postDelayed(this, STUCK_THRESHOLD);
                return;
            }
            if (postTime == 0) {
                stuckCounted = false;
                postTime = SystemClock.uptimeMillis();
                mainHandler.post(ping);
            }
            watchHandler.postDelayed(this, STUCK_THRESHOLD);
        }
    };

    /**
     * 每次检测到卡顿时调用，index为本页面的卡顿次数，在检测线程执行
     */
    protected abstract void onSample(int index);

    public int getStuckCount() {
        return stuckCount;
    }

    public void onResume(Activity activity) {
        if (watchHandler == null) {
            HandlerThread thread = new HandlerThread("StuckDetector");
            thread.start();
            watchHandler = new Handler(thread.getLooper());
        }
        stuckCount = 0;
        postTime = 0;
        watching = true;
        watchHandler.removeCallbacks(check);
        watchHandler.post(check);
    }

    public void onPause(Activity activity) {
        watching = false;
        if (watchHandler != null) {
            watchHandler.removeCallbacks(check);
        }
        mainHandler.removeCallbacks(ping);
    }
}
