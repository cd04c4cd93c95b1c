package com.norvarel.qukan.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期边界的时间戳
 */
final class ChronoDayTimes {

    private ChronoDayTimes() {
    }

    /**
     * Midnight at the start of the day holding millis; a null zone means the device's zone.
     */
    static long startOfDayMillis(long millis, TimeZone zone) {
        Calendar calendar = zone == null ? Calendar.getInstance() : Calendar.getInstance(zone);
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
