package com.norvarel.qukan.sherlock.perf;

import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.lib.report.ReportLoggers;

import java.util.Map;

/**
 * 性能数据上报器
 */
public class Reporter {

    private static final Reporter INSTANCE = new Reporter();

    private EventLogger logger;

    public static Reporter getInstance() {
        return INSTANCE;
    }

    /**
     * Perf data is not urgent, so it goes to the batching logger.
     */
    public void init() {
        logger = ReportLoggers.cacheLogger;
    }

    public void report(int cmd, Map<String, ?> params) {
        if (logger != null) {
            logger.report(cmd, params);
        }
    }
}
