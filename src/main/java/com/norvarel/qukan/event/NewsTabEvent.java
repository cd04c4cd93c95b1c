package com.norvarel.qukan.event;

public class NewsTabEvent {
    public final int type;

    public NewsTabEvent(int type) {
        this.type = type;
    }
}
