package com.norvarel.qukan.event;

public class ActivityEvent {
    private int type;

    public ActivityEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
