/*
 * Wraps an existing Instrumentation and forwards every overridden call to it unchanged, so the
 * wrapper can stand wherever an Instrumentation is expected. The constructor first copies the
 * wrapped object's internal fields onto this one by reflection. Overridden methods then work only
 * on the delegate, while any Instrumentation method not overridden here runs the base class code
 * on this object and reads those copied fields. Copying happens once, so the two objects share
 * whatever objects the fields pointed to at that moment, but a field the delegate reassigns later
 * is not seen here. The only added behavior is a debug log in one newActivity overload.
 */
package com.norvarel.qukan.sherlock.perf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class InstrumentationWrapper extends Instrumentation {
    /**
     * Receives every overridden call; it is set only in the constructor and never replaced, so it
     * must not be null.
     */
    private Instrumentation delegate;

    /**
     * ReflectionUtils.copyField looks each name up on the runtime class of the passed object, not
     * its superclasses, so passing a subclass of Instrumentation makes this throw
     * NoSuchFieldException, and any listed field missing on the running platform does the same.
     * The copy is one assignment per field: object fields end up pointing at the same objects as
     * the delegate's, and primitive fields get their current value. A failure on any name aborts
     * construction, leaving fields after it uncopied.
     */
    public InstrumentationWrapper(Instrumentation instrumentation) throws NoSuchFieldException, IllegalAccessException {
        this.delegate = instrumentation;

        // 复制原 Instrumentation 的内部字段
        ReflectionUtils.copyField(instrumentation, this, "mSync");
        ReflectionUtils.copyField(instrumentation, this, "mThread");
        ReflectionUtils.copyField(instrumentation, this, "mMessageQueue");
        ReflectionUtils.copyField(instrumentation, this, "mInstrContext");
        ReflectionUtils.copyField(instrumentation, this, "mAppContext");
        ReflectionUtils.copyField(instrumentation, this, "mComponent");
        ReflectionUtils.copyField(instrumentation, this, "mRunner");
        ReflectionUtils.copyField(instrumentation, this, "mWaitingActivities");
        ReflectionUtils.copyField(instrumentation, this, "mActivityMonitors");
        ReflectionUtils.copyField(instrumentation, this, "mWatcher");
        ReflectionUtils.copyField(instrumentation, this, "mUiAutomationConnection");
        ReflectionUtils.copyField(instrumentation, this, "mAutomaticPerformanceSnapshots");
        ReflectionUtils.copyField(instrumentation, this, "mPerformanceCollector");
        ReflectionUtils.copyField(instrumentation, this, "mPerfMetrics");
        ReflectionUtils.copyField(instrumentation, this, "mUiAutomation");
    }



    /**
     * Lifecycle and reporting calls from here through onDestroy go straight to the delegate, so
     * any state they change lives on the wrapped instance rather than on this object's copied
     * fields.
     */
    @Override
    public void onCreate(Bundle arguments) {
        delegate.onCreate(arguments);
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return delegate.onException(obj, e);
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        delegate.sendStatus(resultCode, results);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        delegate.finish(resultCode, results);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        delegate.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void startPerformanceSnapshot() {
        delegate.startPerformanceSnapshot();
    }

    @Override
    public void endPerformanceSnapshot() {
        delegate.endPerformanceSnapshot();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    /**
     * Context and component queries answer from the delegate, not from the fields this object
     * copied in the constructor.
     */
    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        return delegate.getComponentName();
    }

    @Override
    public Context getTargetContext() {
        return delegate.getTargetContext();
    }

    @Override
    public boolean isProfiling() {
        return delegate.isProfiling();
    }

    @Override
    public void startProfiling() {
        delegate.startProfiling();
    }

    @Override
    public void stopProfiling() {
        delegate.stopProfiling();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        delegate.setInTouchMode(inTouch);
    }

    /**
     * Idle waits and main-thread runs happen inside the delegate, which holds the thread and
     * message queue references; the wrapper adds no locking or queuing of its own.
     */
    @Override
    public void waitForIdle(Runnable recipient) {
        delegate.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        delegate.waitForIdleSync();
    }

    /**
     * The runnable is handed over as given, so its blocking and threading rules are those of the
     * delegate's runOnMainSync.
     */
    @Override
    public void runOnMainSync(Runnable runner) {
        delegate.runOnMainSync(runner);
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return delegate.startActivitySync(intent);
    }

    /**
     * Monitors from all three addMonitor overloads land in the delegate's monitor list. The
     * constructor copied mActivityMonitors by reference, so base class code running on this object
     * sees the same list object, unless the delegate assigns a new list after construction.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        delegate.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return delegate.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return delegate.addMonitor(cls, result, block);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return delegate.checkMonitorHit(monitor, minHits);
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return delegate.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        return delegate.waitForMonitorWithTimeout(monitor, timeOut);
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        delegate.removeMonitor(monitor);
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        return delegate.invokeMenuActionSync(targetActivity, id, flag);
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        return delegate.invokeContextMenuAction(targetActivity, id, flag);
    }

    /**
     * Text, key, pointer and trackball injection calls from here down pass their arguments to the
     * delegate untouched.
     */
    @Override
    public void sendStringSync(String text) {
        delegate.sendStringSync(text);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        delegate.sendKeySync(event);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        delegate.sendKeyDownUpSync(key);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        delegate.sendCharacterSync(keyCode);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        delegate.sendPointerSync(event);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        delegate.sendTrackballEventSync(event);
    }

    /**
     * The delegate picks and instantiates the Application class; its checked exceptions propagate
     * to the caller unchanged.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return delegate.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        delegate.callApplicationOnCreate(app);
    }

    /**
     * Logs the requested activity class under the PluginInstaller tag, then forwards all ten
     * arguments in the same order.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context,
                                IBinder token, Application application, Intent intent,
                                ActivityInfo info, CharSequence title, Activity parent,
                                String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        Log.d("PluginInstaller", "newActivity clazz " + clazz);
        return delegate.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    /**
     * Unlike the overload above, this path forwards without logging, so activities created by
     * class loader and name leave no log line.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {

        return delegate.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        delegate.callActivityOnCreate(activity, icicle);
    }

    /**
     * The PersistableBundle overloads for create, restore, post-create and save are guarded by an
     * API 21 check; below it the version test fails and the method returns without calling the
     * delegate.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle,
                                     PersistableBundle persistentState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.callActivityOnCreate(activity, icicle, persistentState);
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        delegate.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState,
                                                   PersistableBundle persistentState) {
        // Same API 21 guard as the three-argument callActivityOnCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
        }
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        delegate.callActivityOnPostCreate(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState,
                                         PersistableBundle persistentState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.callActivityOnPostCreate(activity, savedInstanceState, persistentState);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        delegate.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        delegate.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        delegate.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        delegate.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        delegate.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        delegate.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            delegate.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
        }
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        delegate.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        delegate.callActivityOnUserLeaving(activity);
    }

    /**
     * The deprecated allocation counters are forwarded too, so counting started through the
     * wrapper is read back from the same delegate.
     */
    @Override
    @Deprecated
    public void startAllocCounting() {
        delegate.startAllocCounting();
    }

    @Override
    @Deprecated
    public void stopAllocCounting() {
        delegate.stopAllocCounting();
    }

    /**
     * Allocation and binder counts come from the delegate, so the returned bundles describe its
     * counting state.
     */
    @Override
    public Bundle getAllocCounts() {

        return delegate.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return delegate.getBinderCounts();
    }

    @TargetApi(18)
    @Override
    public UiAutomation getUiAutomation() {
        return delegate.getUiAutomation();
    }

}
