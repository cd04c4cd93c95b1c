package com.norvarel.qukan.sherlock.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次网络请求的监控事件
 */
public class Event {

    private final String name;
    private final int cmd;
    private final Map<String, Object> params = new HashMap<>();

    public Event(String name, int cmd) {
        this.name = name;
        this.cmd = cmd;
    }

    public String getName() {
        return name;
    }

    public int getCmd() {
        return cmd;
    }

    public Event put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> toMap() {
        return params;
    }
}
