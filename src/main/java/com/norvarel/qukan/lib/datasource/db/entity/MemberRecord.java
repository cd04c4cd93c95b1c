package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 自媒体作者的上次点击时间（表member）
 */
public class MemberRecord {
    public long authorId;
    public long preClickTime;
}
