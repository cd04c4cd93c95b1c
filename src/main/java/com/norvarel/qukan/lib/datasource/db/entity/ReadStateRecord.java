package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 新闻已读记录（表read_state）
 */
public class ReadStateRecord {
    public String id;
    public boolean isRead;
}
