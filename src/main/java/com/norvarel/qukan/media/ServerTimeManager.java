/*
 * Keeps an estimate of server time in milliseconds: syncServerTime sets it from a server timestamp
 * in seconds, and a 100 ms handler loop started by init advances it along with a separate tick
 * counter. Until the first sync the server time reads 0 and tasks handed to post are queued; the
 * sync runs the queued tasks on its own calling thread, while tasks posted after it go to a
 * single-thread executor.
 */
package com.norvarel.qukan.media;

import io.reactivex.Scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.norvarel.qukan.BaseApplication;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * （主要从服务器去取值，再由客户端每隔100毫秒同步时间）
 * 后台定时同步管理
 */
public class ServerTimeManager {

    // 同步间隔
    private static final int INTERVAL_MS = 100;

    private static final String TAG = ServerTimeManager.class.getName();
    private static ServerTimeManager instance;
    // 最新同步的服务器时间（ms）
    private final AtomicLong serverTimeMs = new AtomicLong(0);
    // 累计计时（ms）
    private final AtomicLong tickCount = new AtomicLong(0);
    /**
     * One worker thread, so tasks posted after the sync run one at a time in submission order.
     */
    private final Scheduler executor = io.reactivex.schedulers.Schedulers.from(Executors.newSingleThreadExecutor());
    private final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private Handler handler;


    private ServerTimeManager() {
    }

    public static ServerTimeManager getInstance() {
        if (instance == null) {
            synchronized (ServerTimeManager.class) {
                if (instance == null) {
                    instance = new ServerTimeManager();
                }
            }
        }
        return instance;
    }

    private static class TimeHandler extends Handler {

        TimeHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * A second call is ignored once the handler exists; tick must not run before init, because it
     * posts to handler.
     */
    public void init() {
        Log.w(TAG, "init LocaleTimeTask");
        if (handler != null) {
            Log.w(TAG, "LocaleTimeTask already init");
            return;
        }

        // The second argument is the thread's priority.
        HandlerThread thread = new HandlerThread("LocaleTimeThread", 9);
        thread.start();
        handler = new TimeHandler(thread.getLooper());
        tick();
    }

    /**
     * 同步服务器时间（s）
     */
    public void syncServerTime(long serverTimeS) {

        // Zero or negative timestamps are ignored and leave the pending queue untouched.
        if (serverTimeS > 0) {
            long newTimeS = serverTimeS * 1000;
            long localTimeS = System.currentTimeMillis();
            // A server time within 10 s of the device clock is replaced by the device clock, e.g.
            // a 4 s difference keeps local time while a 12 s difference keeps server time.
            if (Math.abs(localTimeS - newTimeS) <= 10 * 1000) {
                newTimeS = localTimeS;
            }
            serverTimeMs.set(newTimeS);
            Runnable runnable;
            while ((runnable = pendingTasks.poll()) != null) {
                runnable.run();
            }
        }
    }

    /**
     * Returns 0 rather than a device time before the first sync; currentTimeMillis falls back to
     * the device clock instead.
     */
    public long getServerTimeMillis() {
        long time = serverTimeMs.get();
        if (time > 0)
            return time;
        return 0;
    }

    public long getTickCount() {
        return tickCount.get();
    }

    public long currentTimeMillis() {
        long time = serverTimeMs.get();
        if (time <= 0)
            time = System.currentTimeMillis();
        return time;
    }

    /**
     * 任务在非同步阶段执行时缓存，直到收到同步信号执行
     */
    public void post(Runnable task) {
        // Tasks are dropped, not queued, while there is no application instance.
        if (BaseApplication.getInstance() == null) {
            return;
        }

        if (serverTimeMs.get() > 0) {
            executor.createWorker().schedule(task);
        } else {
            pendingTasks.add(task);
            // A sync may have drained the queue between the read above and the add.
            if (serverTimeMs.get() > 0) {
                Runnable runnable;
                while ((runnable = pendingTasks.poll()) != null) {
                    executor.createWorker().schedule(runnable);
                }
            }
        }
    }

    /**
     * Reschedules itself first, so the loop keeps running every INTERVAL_MS; tickCount always
     * grows by 100 while the server time grows only after a sync, and the return value is the
     * advanced server time or 0.
     */
    public long tick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, INTERVAL_MS);
        tickCount.addAndGet(INTERVAL_MS);
        long count = serverTimeMs.get();
        if (count > 0) {
            count = serverTimeMs.addAndGet(INTERVAL_MS);
        } else {
            count = 0;
        }
        return count;
    }

}
