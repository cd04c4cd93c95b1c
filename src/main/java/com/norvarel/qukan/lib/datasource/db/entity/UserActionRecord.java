package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 用户行为统计（表user_action）
 */
public class UserActionRecord {
    public String metric;
    public String data;
    public int day;
    public int month;
    public int year;
    public long time;
    public String channel;
}
