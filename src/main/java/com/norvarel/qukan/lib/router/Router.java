package com.norvarel.qukan.lib.router;

/**
 * 路由入口：按路径（或qkan链接）打开路由表中登记的页面
 */
public class Router {

    public static RouteRequest build(String path) {
        return new RouteRequest(path);
    }
}
