package com.norvarel.qukan.lib.datasource.db.entity;

/**
 * 收到的推送消息（表push_message），用于去重
 */
public class PushMessageRecord {
    public String msgId;
    public int notifyId;
}
