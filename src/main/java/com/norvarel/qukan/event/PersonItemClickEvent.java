package com.norvarel.qukan.event;

/**
 * Posted when the person page menu entry with this key was clicked.
 */
public class PersonItemClickEvent {
    private String key;

    public PersonItemClickEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
