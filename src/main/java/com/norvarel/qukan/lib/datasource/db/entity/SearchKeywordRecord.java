package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 搜索词记录（表search_keyword），time为设备时间
 */
public class SearchKeywordRecord {
    public String keyword;
    public long time;
    public String memberId;
}
