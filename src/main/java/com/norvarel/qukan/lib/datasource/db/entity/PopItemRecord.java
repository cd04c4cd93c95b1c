package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 弹窗展示记录（表pop_item）
 */
public class PopItemRecord {
    public String id;
    public boolean isClick;
    public int number;
    public int showCount;
}
