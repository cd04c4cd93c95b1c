/*
 * Installs app performance probes chosen by a SherlockConfig: a floating overlay fed by a
 * ResourceMonitor, per-page lifecycle reports with a stuck count, main-thread stack logging, a
 * trace tracker and a strict-mode policy. install must be called first. It records the calling
 * thread, initialises the shared Reporter, and then runs the install steps in a fixed order, each
 * checking its own switches. Pause and resume callbacks registered on the Application drive the
 * stuck detector, and paused-page data is reported on a background executor. reportDuration and
 * getTracker serve callers after install.
 */
package com.norvarel.qukan.sherlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.AppBaseActivity;
import com.norvarel.qukan.sherlock.event.EventParams;
import com.norvarel.qukan.sherlock.monitor.ActivityTracker;
import com.norvarel.qukan.sherlock.monitor.ResourceMonitor;
import com.norvarel.qukan.sherlock.monitor.StuckDetector;
import com.norvarel.qukan.sherlock.monitor.TraceTracker;
import com.norvarel.qukan.sherlock.monitor.Tracker;
import com.norvarel.qukan.sherlock.perf.ActivityCallbacks;
import com.norvarel.qukan.sherlock.perf.Reporter;
import com.norvarel.qukan.sherlock.view.HardwareResourceTrackView;
import com.norvarel.qukan.utils.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用性能监控
 */
public class SherlockMonitor implements AppBaseActivity {

    public static final String TAG = "Sherlock";

    private SherlockConfig config; //用于控制监控参数
    private Reporter reporter = null; //上报器
    private StuckDetector stuckDetector = null;
    private View hardwareView = null; //硬件显示层
    private View counterView = null; //卡顿计数展示
    /**
     * Set in install to whichever thread calls it; dumpStackTrace reads this thread's stack, so
     * the dump shows main-thread work only when install runs on the main thread.
     */
    private Thread mainThread;

    /**
     * Assigned only by installTracker, so install must run before getTracker returns anything but
     * null.
     */
    private Tracker tracker;

    public SherlockMonitor(SherlockConfig config) {
        this.config = config;
    }

    /**
     * 准备阶段
     */
    private void prepare() {

    }

    /**
     * 获取当前配置
     *
     * @return {@link SherlockConfig}
     */
    public SherlockConfig getConfig() {
        return this.config;
    }

    /**
     * 安装
     */
    public void install(Application app) {
        prepare();
        mainThread = Thread.currentThread();
        // The Reporter is fetched and initialised once per monitor instance, before
        // installHardwareTrack, which hands it to ResourceMonitor.create.
        if (reporter == null) {
            reporter = Reporter.getInstance();
            reporter.init();
        }
        installHardwareTrack(app);
        installActivityTracking(app);
        installOptionalTrack(app);
        installTracker(app);
        installStrictMode(app);
    }

    //安装硬件监控
    private void installHardwareTrack(final Application app) {
        // The overlay is built only when hardware monitoring is on and at least one of CPU, memory
        // or GPU tracking is on; with all three off nothing happens. ResourceMonitor.create may
        // still return null, which is logged and skips the view.
        if (config.isHardwareMonitor()) {
            if (!config.isCpuTrack() && !config.isMemoryTrack() && !config.isGpuTrack()) {
            } else {
                ResourceMonitor resourceMonitor = ResourceMonitor.create(reporter, config);
                if (resourceMonitor == null) {
                    Log.d(TAG, "No need to install hardwareResourceTrack");
                } else {
                    try {
                        HardwareResourceTrackView view = new HardwareResourceTrackView(app);
                        // The monitor is attached before the window is added, so if adding fails,
                        // the catch detaches it again by attaching null.
                        resourceMonitor.attach(view);
                        // 获取WindowManager对象
                        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // The overlay spans the full screen width and a fifth of its height, at
                        // top centre; on a 1080x1920 display that is 1080x384 pixels, since
                        // integer division drops any remainder.
                        layoutParams.width = metrics.widthPixels;
                        layoutParams.height = metrics.heightPixels / 5;
                        layoutParams.format = PixelFormat.RGBA_8888;
                        layoutParams.x = 0;
                        layoutParams.y = 0;
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                        // Not focusable and not touchable, so the overlay never takes input from
                        // the app beneath it.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        // This window type needs the draw-over-other-apps permission; when that is
                        // denied, addView throws and control lands in the catch below.
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                        wm.addView(view, layoutParams);
                        hardwareView = view;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        //拒绝权限
                        resourceMonitor.attach(null);
                        Toast.makeText(app, "No Alter Dialog Permission!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 用以监控各页面的生命周期和卡顿检测
     *
     * @param app
     */
    private void installActivityTracking(Application app) {
        // Callbacks are registered only if stack trace, activity tracking or stuck monitoring is
        // on. The detector exists only with stackTrace or activityTrack, so with stuck monitoring
        // alone, pages are reported without a stuck count.
        if (config.isStackTrace() || config.isActivityTrack() || config.isStuckMonitor()) {
            final StuckDetector detector = createStuckMonitor(app);
            app.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
                @Override
                public void onActivityPaused(Activity activity) {
                    // Page reporting depends on the stuckMonitor switch, not activityTrack; when
                    // ActivityTracker.collect returns null, nothing is sent.
                    if (config.isStuckMonitor()) {
                        EventParams params = ActivityTracker.collect(activity, config);
                        if (params != null) {
                            if (detector != null) {
                                //发送卡顿数量
                                params.put("stuck", detector.getStuckCount());
                            }
                            // The map is prepared and copied on the main thread, and the
                            // background task reports the copy, so later changes to params do
                            // not reach that report.
                            params.prepareReport();
                            final HashMap<String, Object> copy = new HashMap<>(params);
                            //上报页面生命周期
                            ThreadPoolUtils.EXECUTOR.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The event name is read from params when the task runs, while
                                    // the values come from the copy.
                                    AccountManager.getInstance().getEventReporter().report(params.getEventName(), copy);
                                }
                            });
                        }
                        if (params != null && detector != null) {
                            params.put("stuck", detector.getStuckCount());
                        }
                    }
                    // The detector hears about the pause only after the stuck count has been read
                    // for the report.
                    if (detector != null) {
                        detector.onPause(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // On resume the detector is notified before ActivityTracker.track, the reverse
                    // of the pause order.
                    if (detector != null) {
                        detector.onResume(activity);
                    }
                    if (config.isStuckMonitor()) {
                        ActivityTracker.track(activity, config);
                    }
                }
            });
        }
    }

    /**
     * 创建卡顿监控
     *
     * @param app 全局
     */
    private StuckDetector createStuckMonitor(Application app) {
        if (!config.isStackTrace() && !config.isActivityTrack()) {
            //不创建检测器，页面生命周期数据中就无卡顿数量。
            return null;
        }
        // With stackTrace on, a 100x100 pixel counter is pinned to the bottom-left, and the
        // returned detector both logs the stack and shows the sample index. If adding the view
        // fails, control falls through to the plain detector below, with no counter.
        if (config.isStackTrace()) { //卡顿数量计数视图打印
            final TextView counter = new TextView(app.getApplicationContext());
            counter.setText("0");
            counter.setTextSize(18);
            counter.setTextColor(Color.BLACK);
            counter.setBackgroundColor(Color.TRANSPARENT);
            counter.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            try {
                // 获取WindowManager对象
                WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = 100;
                layoutParams.height = 100;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                wm.addView(counter, layoutParams);
                counterView = counter;
                return new StuckDetector() {
                    @Override
                    protected void onSample(final int index) {
                        //卡顿时，打印主线程堆栈
                        dumpStackTrace();
                        // Posting to the main looper makes the text change run on the main thread,
                        // whatever thread calls onSample, as view updates require.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                counter.setText("" + index);
                            }
                        });
                    }
                };
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached with activityTrack alone or after a failed overlay. Its onSample calls
        // dumpStackTrace, which logs only when stackTrace is on, so with activityTrack alone a
        // sample prints nothing.
        return new StuckDetector() {
            @Override
            protected void onSample(final int index) {
                //卡顿时，打印主线程堆栈
                dumpStackTrace();
            }
        };
    }

    /**
     * 耗时上报
     *
     * @param unique   本次记录对象
     * @param duration 耗时
     */
    public void reportDuration(String unique, long duration) {
        // Nothing is reported when duration reporting is off, the key is null or empty, or the
        // duration is below 1: 0 and negative values are dropped, while 1 passes. Unlike the page
        // reports, this one is sent synchronously on the calling thread.
        if (!config.isDurationReport() || TextUtils.isEmpty(unique) || duration < 1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("unique", unique);
        params.put("duration", duration);
        AccountManager.getInstance().getEventReporter().report(10004, params);
    }

    private void installOptionalTrack(Application app) {

    }

    /**
     * 打印主线程堆栈
     */
    private void dumpStackTrace() {
        // Logs only with stackTrace on. Walks every frame of the thread captured in install, from
        // index 0 up, writing one debug line per frame with its file, class, method and line
        // number.
        if (config.isStackTrace()) {
            StackTraceElement[] stack = mainThread.getStackTrace();
            if (stack != null && stack.length > 0) {
                String className = "";
                String methodName = "";
                StackTraceElement stackTraceElement;
                for (int i = 0; i < stack.length; i++) {
                    stackTraceElement = stack[i];
                    className = stackTraceElement.getClassName();
                    methodName = stackTraceElement.getMethodName();
                    Log.d(TAG, "StackTraceElement数组下标 i=" + i
                            + ", fileName=" + stackTraceElement.getFileName()
                            + ",className=" + className
                            + ", methodName=" + methodName
                            + ", lineNumber=" + stackTraceElement.getLineNumber());
                }
            }
        }
    }

    private void installTracker(Application app) {
        // With the master switch off, the shared Tracker.NOOP is used, so getTracker still returns
        // an object after install; traceLog is passed only to the real tracker.
        if (config.isEnabled()) {
            tracker = new TraceTracker(config.isTraceLog());
        } else {
            tracker = Tracker.NOOP;
        }
    }

    private void installStrictMode(Application app) {
        // Strict mode needs both hardware monitoring and strictMode on. setThreadPolicy affects
        // only the thread running install, and violations detected there are logged and shown in a
        // dialog.
        if (config.isHardwareMonitor()) {
            if (config.isStrictMode()) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .penaltyDialog() //弹窗提示
                        .penaltyLog()
                        .build());
            }
        }
    }

    @NonNull
    public Tracker getTracker() {
        return this.tracker;
    }

    public void release(Application app) {

    }

    // AppBaseActivity 实现
    @Override
    public int getLevel() {
        // Fixed values returned for the AppBaseActivity interface; nothing in this class reads
        // them.
        return 1;
    }

    @Override
    public String getName() {
        return "sherlock";
    }
}
