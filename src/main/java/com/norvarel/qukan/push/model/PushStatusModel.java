package com.norvarel.qukan.push.model;

/**
 * A push kept until the main screen can show it.
 */
public class PushStatusModel {
    private PushMessageModel pushMessage;
    private JPushModel jPushModel;
    private int notifyId;

    public void setPushMessage(PushMessageModel pushMessage) {
        this.pushMessage = pushMessage;
    }

    public void setJPushModel(JPushModel jPushModel) {
        this.jPushModel = jPushModel;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
