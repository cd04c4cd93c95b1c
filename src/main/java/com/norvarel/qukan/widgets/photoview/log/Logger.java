/*
 * Defines a leveled logging contract from verbose to error, each level with and without a
 * throwable and each returning an int, so the backend held by LoggerHolder can be swapped.
 */
package com.norvarel.qukan.widgets.photoview.log;

public interface Logger {
    int verbose(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int debug(String tag, String msg);

    int debug(String tag, String msg, Throwable tr);

    int info(String tag, String msg);

    int info(String tag, String msg, Throwable tr);

    int warn(String tag, String msg);

    int warn(String tag, String msg, Throwable tr);

    int error(String tag, String msg);

    int error(String tag, String msg, Throwable tr);
}
