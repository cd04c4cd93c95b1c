package com.norvarel.qukan.lib.router;

import com.norvarel.qukan.lib.route.RouteInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 路由中转handler注册表，按priority从小到大执行
 */
public class RouteHandlerRegistry {

    private static final List<RouteInterceptor> handlers = new ArrayList<>();

    public static void register(RouteInterceptor handler) {
        handlers.add(handler);
        Collections.sort(handlers, (a, b) -> a.getPriority() - b.getPriority());
    }

    /**
     * flag为-1的handler处理所有路由，其余只处理标记位含其flag的路由
     */
    static List<RouteInterceptor> getHandlers(int flags) {
        List<RouteInterceptor> result = new ArrayList<>();
        for (RouteInterceptor handler : handlers) {
            if (handler.getFlag() == -1 || (handler.getFlag() & flags) != 0) {
                result.add(handler);
            }
        }
        return result;
    }
}
