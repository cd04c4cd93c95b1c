package com.norvarel.qukan.sherlock.event;

import com.norvarel.qukan.sherlock.SherlockUtils;

import java.util.HashMap;

/**
 * 一条监控事件的参数，eventName是上报用的cmd
 */
public class EventParams extends HashMap<String, Object> {

    private final int eventName;

    public EventParams(int eventName) {
        this.eventName = eventName;
    }

    public int getEventName() {
        return eventName;
    }

    public void removeParam(String key) {
        remove(key);
    }

    public void putExtra(String key, Object value) {
        put(key, value);
    }

    /**
     * 上报前把非基本类型的参数收进"extra"
     */
    public void prepareReport() {
        SherlockUtils.packExtras(this);
    }
}
