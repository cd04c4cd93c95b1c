package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 活动卡片（表card），按卡片id与用户id存储；时间为毫秒
 */
public class CardRecord {
    public String id;
    public String pic;
    public String url;
    public String memberId;
    public boolean isRead;
    public long startTime;
    public long lastShowTime;
    public long showTime;
    public long endTime;
    public int interval;
    public int forcePop;
    public int localCount;
    public int showNum;
    public String position;
    public int cardType;
    public String act_small;
    public String act_big;
    public String button;
    public String nickname;
    public String avatar;
}
