/*
 * Implements Logger by sending each call straight to the matching android.util.Log level: verbose
 * to v, debug to d, info to i, warn to w and error to e. Each overload passes the tag, message and
 * optional throwable unchanged and returns the int that Log returns, which is the number of bytes
 * written. It holds no state and is the default that LoggerHolder installs.
 */
package com.norvarel.qukan.widgets.photoview.log;

import android.util.Log;

public class AndroidLogger implements Logger {
    public AndroidLogger() {
    }

    @Override
    public int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, msg, tr);
    }

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        return Log.d(tag, msg, tr);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, msg, tr);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        return Log.w(tag, msg, tr);
    }

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
