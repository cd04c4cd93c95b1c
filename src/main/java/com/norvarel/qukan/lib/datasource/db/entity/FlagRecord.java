package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 内容标记（表flag），如已点赞
 */
public class FlagRecord {
    public String contentId;
    public String type;
}
