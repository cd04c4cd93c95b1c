package com.norvarel.qukan.widgets.photoview.log;

/**
 * Process-wide logger. It is an AndroidLogger until setLogger replaces it.
 */
public final class LoggerHolder {
    private static Logger2 logger;

    public LoggerHolder() {
    }

    public static void setLogger(Logger2 newLogger) {
        logger = newLogger;
    }

    public static Logger2 getLogger() {
        return logger;
    }

    static {
        logger = new AndroidLogger();
    }
}
