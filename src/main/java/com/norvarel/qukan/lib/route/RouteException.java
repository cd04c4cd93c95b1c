package com.norvarel.qukan.lib.route;

/**
 * 路由中断
 */
public class RouteException extends Exception {

    public RouteException(String message) {
        super(message);
    }
}
