package com.norvarel.qukan.model;

/**
 * A local notification kept in the database: its message id, notification id and whether it
 * was shown.
 */
public class LocaleNotificationModel {
    private String msgId;
    private int notifyId;
    private boolean shown;

    public LocaleNotificationModel(String msgId, int notifyId, boolean shown) {
        this.msgId = msgId;
        this.notifyId = notifyId;
        this.shown = shown;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getNotifyId() {
        return notifyId;
    }
}
