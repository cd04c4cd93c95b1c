package com.norvarel.qukan.lib.report;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件日志：事件先缓存，攒够一批或flush时逐条发到日志接口（请求44）
 */
public class EventLogger {

    public static final EventLogger INSTANCE = new EventLogger(10);

    /**
     * One sender thread for every logger, so events leave in the order they were reported.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final int batchSize;
    private final List<List<ParamsBuilder.Param>> pending = new ArrayList<>();

    public EventLogger(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * The map's values are sent as strings; "cmd" is set from the argument unless the map has one.
     */
    public void report(int cmd, Map<String, ?> params) {
        ParamsBuilder builder = ParamsBuilder.create();
        if (params == null || !params.containsKey("cmd")) {
            builder.add("cmd", cmd);
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        boolean full;
        synchronized (pending) {
            pending.add(builder.getPairs());
            full = pending.size() >= batchSize;
        }
        if (full) {
            flush();
        }
    }

    /**
     * 发送缓存的全部事件
     */
    public void flush() {
        final List<List<ParamsBuilder.Param>> events;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            events = new ArrayList<>(pending);
            pending.clear();
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                String url = RequestFactory.create(44).getName();
                for (List<ParamsBuilder.Param> event : events) {
                    RequestManager.requestSync(url, HttpMethod.Get, event);
                }
            }
        });
    }
}
