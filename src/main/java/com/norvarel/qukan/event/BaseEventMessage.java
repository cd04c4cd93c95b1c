package com.norvarel.qukan.event;

public class BaseEventMessage {
    private int key;

    public BaseEventMessage(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
