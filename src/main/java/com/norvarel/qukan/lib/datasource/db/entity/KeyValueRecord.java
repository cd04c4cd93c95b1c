package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 键值对（表key_value）
 */
public class KeyValueRecord {
    public String key;
    public String value;
}
