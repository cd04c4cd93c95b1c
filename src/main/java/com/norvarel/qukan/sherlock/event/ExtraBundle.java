package com.norvarel.qukan.sherlock.event;

import org.json.JSONObject;

/**
 * 把不便直接上报的参数打包成一个JSON字符串，放回params的key下
 */
public class ExtraBundle {

    private final JSONObject json = new JSONObject();

    public ExtraBundle(EventParams params, String key) {
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value == null ? JSONObject.NULL : String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String build() {
        return json.toString();
    }
}
