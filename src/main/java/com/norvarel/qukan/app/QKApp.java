package com.norvarel.qukan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.norvarel.qukan.BaseApplication;
import com.norvarel.qukan.card.TokenManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.model.RedOrCoinModel;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.service.LocationService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.crash.CrashReportHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用入口：启动任务、Activity栈、红包/金币队列
 */
public class QKApp extends BaseApplication {

    private static QKApp instance;

    /**
     * Created activities in creation order, the last one on top. Only touched on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> startActivity;
    private int startedCount;
    private boolean foreground;

    private final List<RedOrCoinModel> redOrCoinModels = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ModuleProvider moduleProvider = new ModuleProvider();
    private final LaunchTracker launchTracker = new LaunchTracker();
    private final StatusHelper statusHelper = new StatusHelper();
    private String session;

    public static QKApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = UUID.randomUUID().toString();
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        // Routes must be in place before the launcher activity is created.
        StartupTask.of(this).run();
        executor.execute(BackgroundTask.of(this));
        runOnIdleMainThread(IdleTask.of(this));
        initialized = true;
    }

    /**
     * 主线程同步执行
     */
    void runStartupTask() {
        RouteRegistry.registerRoutes();
        com.norvarel.qukan.RouteRegistry.registerFragmentsAndActivities(this);
        com.norvarel.qukan.RouteRegistry.registerVideoTabs(this);
        AccountManager.getAnalytics().install(this);
    }

    /**
     * 子线程执行
     */
    void runBackgroundTask() {
        RequestManager.initialize(this);
        ServerTimeManager.getInstance().init();
    }

    /**
     * 主线程空闲时执行
     */
    void runIdleTask() {
        PushHelper.init(this);
        CrashReportHelper.init(this);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public String getSession() {
        return session;
    }

    public ModuleProvider getModuleProvider() {
        return moduleProvider;
    }

    public LaunchTracker getLaunchTracker() {
        return launchTracker;
    }

    public StatusHelper getStatusHelper() {
        return statusHelper;
    }

    // ---------------------------------------------------------------- Activity栈

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean hasActivity(Class<? extends Activity> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 栈顶Activity
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 最近一次resume的Activity，销毁后为null
     */
    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        return activity != null ? activity : getApplicationContext();
    }

    // ---------------------------------------------------------------- 启动页与权限

    /**
     * 记录承载启动页的Activity
     */
    public void registerStartActivity(Activity activity) {
        startActivity = new WeakReference<>(activity);
    }

    /**
     * 权限全部授予后开始定位
     */
    public void onPermissionsGranted() {
        AppUtils.startServiceSafely(this, new Intent(this, LocationService.class));
    }

    /**
     * 去设置页打开权限，需重新打开应用
     */
    public void onOpenPermissionSettings() {
        Activity activity = startActivity == null ? null : startActivity.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 权限使用说明弹窗确认后退出应用
     */
    public void handleUsesPermission() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void onLogout() {
        // Queued envelopes and coins belonged to the member who logged out.
        redOrCoinModels.clear();
    }

    // ---------------------------------------------------------------- 红包/金币

    /**
     * 显示队列中的红包或金币
     */
    public void handlePushEvent() {
        Activity activity = getTopActivity();
        if (!(activity instanceof com.norvarel.qkbase.view.activity.BaseActivity) || redOrCoinModels.isEmpty()) {
            return;
        }
        RedOrCoinModel model = redOrCoinModels.get(0);
        com.norvarel.qkbase.view.activity.BaseActivity baseActivity = (com.norvarel.qkbase.view.activity.BaseActivity) activity;
        if (model.getType() == 201) {
            baseActivity.addCoinView(model);
        } else {
            baseActivity.addRedEnvelopeView(model);
        }
    }

    public void addRedOrCoin(RedOrCoinModel model) {
        if (model != null && !redOrCoinModels.contains(model)) {
            redOrCoinModels.add(model);
        }
    }

    public void removeRedOrCoin(RedOrCoinModel model) {
        redOrCoinModels.remove(model);
    }

    public void showRewardToast(String title, String amount) {
        ToastUtils.showCoin(this, title, amount);
    }

    public void showCoinToast(String message, String coinValue) {
        ToastUtils.showCoin(this, message, coinValue);
    }

    public void showCoinTips(String message, String value) {
        ToastUtils.showCoin(this, message, value);
    }

    // ---------------------------------------------------------------- 生命周期

    private class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            StatReporter.onActivityStarted(activity);
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
            // The first resume after all activities were stopped is the app coming to the
            // foreground.
            if (!foreground) {
                foreground = true;
                StatReporter.onAppResumed(activity);
                TokenManager.getInstance().requestConfig(activity);
            }
            TokenManager.getInstance().onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount <= 0) {
                startedCount = 0;
                foreground = false;
                StatReporter.onAppPaused(activity);
                TokenManager.getInstance().onAppBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
            if (getCurrentActivity() == activity) {
                currentActivity = null;
            }
        }
    }

    /**
     * 页面统计的提供者
     */
    public static class ModuleProvider {
        private final PageStatistics pageStatistics = new PageStatistics();

        public PageStatistics getPageStatistics() {
            return pageStatistics;
        }
    }

    /**
     * 页面打开耗时：从startActivity到目标页渲染完成
     */
    public static class PageStatistics {
        private String targetClass;
        private long startTime;

        public void onStartActivity(Activity from, Intent to) {
            if (to != null && to.getComponent() != null) {
                targetClass = to.getComponent().getClassName();
                startTime = SystemClock.elapsedRealtime();
            }
        }

        public void onPageResume(Activity activity) {
            // A page resumed without a recorded start (e.g. back navigation) is not timed.
            if (targetClass != null && !targetClass.equals(activity.getClass().getName())) {
                targetClass = null;
            }
        }

        public void onPageRendered(Activity activity) {
            if (targetClass != null && targetClass.equals(activity.getClass().getName())) {
                StatReporter.reportUniqueDuration(activity.getClass().getSimpleName(), SystemClock.elapsedRealtime() - startTime);
                targetClass = null;
            }
        }

        public void onPagePause(Activity activity) {
            if (targetClass != null && targetClass.equals(activity.getClass().getName())) {
                targetClass = null;
            }
        }
    }

    /**
     * 启动耗时上报
     */
    public static class LaunchTracker {

        /**
         * Elapsed realtime of the process start, or null before attach.
         */
        public Long getLaunchInfo() {
            QKApp app = QKApp.getInstance();
            return app == null || app.launchElapsedTime < 0 ? null : app.launchElapsedTime;
        }

        public void reportLaunchDuration(String startMode, long duration) {
            StatReporter.reportUniqueDuration("launch_" + startMode, duration);
        }
    }

    /**
     * 用户状态刷新
     */
    public static class StatusHelper {
        private final Refresher refresher = new Refresher();

        public Refresher getRefresher() {
            return refresher;
        }
    }

    public static class Refresher {
        /**
         * 刷新用户信息（金币等），请求25
         */
        public void refresh(final Activity activity) {
            if (activity == null || !DeviceUtils.isLoggedIn(activity)) {
                return;
            }
            RequestManager.fetchData(activity, 25, ParamsBuilder.create().add("token", DeviceUtils.getToken(activity)).getPairs(),
                    new RequestManager.ResponseListener() {
                        @Override
                        public void onResponse(boolean isSuccess, int code, int requestType, String message, Object data) {
                            if (isSuccess && code == 0 && data instanceof MemberInfoModel) {
                                UserModel user = ((MemberInfoModel) data).getUserModel();
                                if (user != null) {
                                    AccountManager.getInstance().saveUser(activity, user);
                                }
                            }
                        }
                    });
        }
    }
}
