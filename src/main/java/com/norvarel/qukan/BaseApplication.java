/*
 * Application base that records its launch time and a main-thread Handler in attachBaseContext,
 * and publishes itself through a static instance set in onCreate. The current process name is
 * resolved once and cached in a static field, first from /proc/<pid>/cmdline and then from the
 * ActivityManager process list. Two static helpers defer a Runnable until a Looper's message queue
 * goes idle, so it runs after the pending messages have been handled.
 */
package com.norvarel.qukan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static BaseApplication instance;
    /**
     * Cache shared by getProcessName; each lookup overwrites it, and a null or empty value makes
     * the next call look the name up again.
     */
    private static String processName;

    public static BaseApplication getInstance() {
        return instance;
    }
    private Handler mainHandler;
    public static boolean initialized = false;

    /**
     * 启动时刻，使用SystemClock.elapsedRealtime()
     */
    public long launchElapsedTime = -1;

    @Override
    public void attachBaseContext(Context base) {
        // Recorded first; until this method runs, launchElapsedTime stays -1 and getMainHandler
        // returns null.
        launchElapsedTime = SystemClock.elapsedRealtime();
        mainHandler = new Handler(Looper.getMainLooper());
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns the cached name, else tries /proc, else ActivityManager, and returns an empty string
     * rather than null when both give nothing.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = readProcessNameFromProc();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromPid(context);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        return "";
    }

    /**
     * 使用ActivityManager获取当前进程名称，遍历容器中RunningAppProcessInfo信息
     */
    public static String getProcessNameFromPid(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int _pid = Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        // Matches on this process's pid; returns null when no running process has it.
        for (int i = 0; i < infoList.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = infoList.get(i);
            if (_pid == info.pid)
                return info.processName;
        }
        return null;
    }

    /**
     * 通过读取/proc/pid/cmdline文件获取当前进程名称
     */
    private static String readProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        // Any failure to open or read the file is caught and becomes null, so getProcessName falls
        // back to ActivityManager.
        try {
            File cmdlineFile = new File("/proc/" + Process.myPid() + "/cmdline");
            cmdlineReader = new BufferedReader(new FileReader(cmdlineFile));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim tail \0
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在MainLoop 在idle时执行runnable
     */
    public static void runOnIdleMainThread(final Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable Must be unNUll!");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be running on ui thread!");
        }
        // Both branches register on the main queue, because the check above ensures myLooper is
        // the main Looper; Looper.getQueue needs API 23, so older versions use Looper.myQueue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    // Returning false removes the idle handler, so the runnable runs exactly once,
                    // the next time the queue goes idle.
                    return false;
                }
            });
        } else {
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {

                    runnable.run();
                    return false;
                }
            });
        }
    }

    public static void postOnIdleOrDelayed(final Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable Must be unNUll!");
        }
        // 当前线程没有Looper时，改为投递到主线程执行
        if (Looper.myLooper() != null) {
            // The runnable runs on the calling thread's Looper when it next idles, which need not
            // be the main thread.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    return false;
                }
            });
        } else {
            // With no Looper on this thread there is no queue to attach an idle handler to, so a 1
            // ms delayed post on the main thread is used instead.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            }, 1);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
