package com.norvarel.qukan.lib.router;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由表
 */
public class RouteTable {

    private static final Map<String, RouteMeta> routes = new HashMap<>();

    public static void register(RouteMeta meta) {
        routes.put(meta.getPath(), meta);
    }

    static RouteMeta get(String path) {
        return routes.get(path);
    }
}
