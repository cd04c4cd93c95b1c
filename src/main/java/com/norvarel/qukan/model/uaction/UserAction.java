package com.norvarel.qukan.model.uaction;

/**
 * A user action kept in the database: its metric, time (millis), data and the date it happened
 * on.
 */
public class UserAction {
    private String metric;
    private long time;
    private String data;
    private int year;
    private int month;
    private int day;

    public UserAction(String metric, long time, String data, int year, int month, int day) {
        this.metric = metric;
        this.time = time;
        this.data = data;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getMetric() {
        return metric;
    }

    public long getTime() {
        return time;
    }

    public String getData() {
        return data;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
