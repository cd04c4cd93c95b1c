package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 网页缓存（表web_cache），按标准化后的url存储
 */
public class WebCacheRecord {
    public String url;
    public String content;
    public String md5;
}
