package com.norvarel.qukan.event;

/**
 * Tells the home page how to treat the new user red bag entry (key); value is an optional
 * extra code.
 */
public class RedBagConfigEventMessage {
    private int key;
    private int value;

    public RedBagConfigEventMessage(int key) {
        this.key = key;
    }

    public RedBagConfigEventMessage(int key, int value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }
}
