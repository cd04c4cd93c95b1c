package com.norvarel.qukan.event;

import android.app.Activity;

import com.norvarel.qukan.model.ReadTimerConfigModel;

/**
 * For the read timer: the loaded config (type 1), or a page of the given type resuming (2) or
 * pausing (3).
 */
public class ReadTimerEvent {
    private int msgType;
    private ReadTimerConfigModel configModel;
    private int activityType;
    private Activity attachedContext;

    public ReadTimerEvent(int msgType, ReadTimerConfigModel configModel) {
        this.msgType = msgType;
        this.configModel = configModel;
    }

    public ReadTimerEvent(int msgType, int activityType, Activity attachedContext) {
        this.msgType = msgType;
        this.activityType = activityType;
        this.attachedContext = attachedContext;
    }

    public int getMsgType() {
        return msgType;
    }

    public ReadTimerConfigModel geReadTimerReportModel() {
        return configModel;
    }

    public int getActivityType() {
        return activityType;
    }

    public Activity getAttachedContext() {
        return attachedContext;
    }
}
