package com.norvarel.qukan.sherlock.factory;

import com.norvarel.qukan.sherlock.model.Event;

/**
 * 创建网络请求事件：路径、主机、状态码、耗时(ms)、响应大小
 */
public class EventFactory {

    public static Event createEvent(String path, String host, int code, long duration, long size) {
        return new Event("network", 10007)
                .put("unique", path)
                .put("host", host)
                .put("status", code)
                .put("duration", duration)
                .put("size", size);
    }

    public static Event createEvent(String path, String host, int code, long duration, long size, String message) {
        return createEvent(path, host, code, duration, size).put("errorMsg", message);
    }
}
