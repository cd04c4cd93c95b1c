package com.norvarel.qukan.widgets.readtimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count down like CountDownTimer, which can also be paused and resumed. Callbacks run on the main
 * thread.
 */
public abstract class ReadTimerCountDown {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remaining = endTime - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                running = false;
                remaining = 0;
                onFinish();
                return;
            }
            onTick(remaining);
            handler.postDelayed(this, Math.min(interval, remaining));
        }
    };

    public ReadTimerCountDown(long millisInFuture, long countDownInterval) {
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Runs the remaining time; no effect while running.
     */
    public void start() {
        if (running || remaining <= 0) {
            return;
        }
        running = true;
        endTime = SystemClock.elapsedRealtime() + remaining;
        handler.postDelayed(tick, Math.min(interval, remaining));
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            remaining = Math.max(0, endTime - SystemClock.elapsedRealtime());
        }
    }

    public void resume() {
        start();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
