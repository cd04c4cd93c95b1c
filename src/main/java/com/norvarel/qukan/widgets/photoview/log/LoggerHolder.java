/*
 * Keeps one process-wide Logger in a static field, which is set to an AndroidLogger when the class
 * loads. setLogger replaces it for every caller, and if null is set, getLogger returns null.
 */
package com.norvarel.qukan.widgets.photoview.log;

public final class LoggerHolder {
    private static Logger logger;

    public LoggerHolder() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static Logger getLogger() {
        return logger;
    }

    static {
        logger = new AndroidLogger();
    }
}
