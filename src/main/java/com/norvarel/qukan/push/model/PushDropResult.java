package com.norvarel.qukan.push.model;

/**
 * Whether a push is dropped, and why. A repeated message id is dropped.
 */
public class PushDropResult {
    private String msgId;
    private int notifyId;
    private boolean dropped;

    public PushDropResult(String msgId, int notifyId, boolean dropped) {
        this.msgId = msgId;
        this.notifyId = notifyId;
        this.dropped = dropped;
    }

    public boolean isDropped() {
        return dropped;
    }

    public String getReason() {
        return dropped ? "repeated msg_id " + msgId + " notify_id " + notifyId : "";
    }
}
