package com.norvarel.qukan.utils;

import android.util.Log;

import com.norvarel.qukan.app.AppConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 调试工具类
 */
public class DebugUtils {

    /**
     * Log output through android.util.Log. The one-argument forms use the default tag.
     */
    public static class Logger {
        private static final String TAG = "Logger";

        public static void d(String msg) {
            Log.d(TAG, msg);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void debug(String msg) {
            Log.d(TAG, msg);
        }

        public static void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void i(String msg) {
            Log.i(TAG, msg);
        }

        public static void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void log(String msg) {
            Log.v(TAG, msg);
        }

        public static void log(String tag, String msg) {
            Log.v(tag, msg);
        }

        public static void e(String msg) {
            Log.e(TAG, msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void error(String msg) {
            Log.e(TAG, msg);
        }

        public static void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        /**
         * Also appended to the day's error log under getLogDirPath, which LogUploader sends.
         */
        public static void logError(String msg) {
            Log.e(TAG, msg);
            File dir = new File(getLogDirPath(System.currentTimeMillis()));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            try (FileWriter writer = new FileWriter(new File(dir, "error.log"), true)) {
                writer.write(msg + "\n");
            } catch (IOException e) {
                Log.e(TAG, "logError: " + e);
            }
        }

        /**
         * The error log directory of the day of the given time.
         */
        public static String getLogDirPath(long timeMillis) {
            return AppConstants.LOG_DIR + "error" + File.separator + TimeUtils.formatDateMillis(timeMillis);
        }
    }
}
