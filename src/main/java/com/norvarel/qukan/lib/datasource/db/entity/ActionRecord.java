package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 用户操作记录（表action），time为服务器时间
 */
public class ActionRecord {
    public String memberId;
    public String value;
    public String cid;
    public String type;
    public long time;
}
