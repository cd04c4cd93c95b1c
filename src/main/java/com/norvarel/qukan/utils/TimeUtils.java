package com.norvarel.qukan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final int[] CONSTELLATION_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String formatDateMillis(long timeMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or a plain "yyyy-MM-dd". Null when the text is neither.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(text);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /**
     * "mm:ss", e.g. 90 gives "01:30".
     */
    public static String formatMinutesSeconds(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Relative to now: "刚刚", "n分钟前", "n小时前", "n天前", and the date after 30 days. A time that
     * cannot be read is returned as it is.
     */
    public static String formatTimeAgo(Date now, String time) {
        Date date = parseDate(time);
        if (date == null) {
            return time;
        }
        long minutes = (now.getTime() - date.getTime()) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return formatDateMillis(date.getTime());
    }

    /**
     * Whole years from start to end, e.g. an age when start is the birth date.
     */
    public static int yearsBetween(Date end, Date start) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        int toMonth = to.get(Calendar.MONTH);
        int fromMonth = from.get(Calendar.MONTH);
        if (toMonth < fromMonth || (toMonth == fromMonth && to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * month is 1-based.
     */
    public static String getConstellation(int month, int day) {
        return day < CONSTELLATION_START_DAY[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
