package com.norvarel.qukan.lib.report;

/**
 * 上报用的两个日志器：logger随前后台切换flush，cacheLogger攒满一批才发
 */
public final class ReportLoggers {

    public static final EventLogger logger = EventLogger.INSTANCE;

    public static final EventLogger cacheLogger = new EventLogger(30);

    private ReportLoggers() {
    }
}
