/*
 * Checks whether code runs in the app's main process, taken as the process whose name equals the
 * package name. checkMainProcess throws in debug builds and only logs a warning in release builds;
 * isMainProcess just answers yes or no.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.util.Log;

import com.norvarel.qukan.content.AppConfig;
import com.norvarel.qukan.BaseApplication;

public class ProcessGuard {

    private static final String TAG = "Module";

    public static void checkMainProcess(String module) {
        /*
         * 确保相关功能模块是在主进程中运行
         */
        BaseApplication app = BaseApplication.getInstance();
        // With no application instance or package name there is nothing to compare, so the check
        // passes silently.
        if (app == null) {
            return;
        }

        String mainPackageName = app.getPackageName();
        if (mainPackageName == null) {
            return;
        }

        String currentProcessName = BaseApplication.getProcessName(app);
        if (mainPackageName.equals(currentProcessName)) {
            return;
        }

        if (AppConfig.isDebug) {
            // Debug builds fail fast so a wrong-process call is seen at once; release builds keep
            // running.
            throw new IllegalStateException(module + " Module should only be accessed from main process!" + "\ncurrent process: " + currentProcessName);
        } else {
            Log.w(TAG, module + " Module should only be accessed from main process!" + "\ncurrent process: " + currentProcessName);
        }

    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            // A null context or package name counts as not the main process.
            return false;
        }

        final String mainPackageName = context.getPackageName();
        if (mainPackageName == null) {
            return false;
        }

        return mainPackageName.equals(BaseApplication.getProcessName(context));
    }
}
