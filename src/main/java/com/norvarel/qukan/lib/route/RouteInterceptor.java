package com.norvarel.qukan.lib.route;

/**
 * 路由中转handler
 */
public interface RouteInterceptor {

    /**
     * 执行顺序，小的先执行
     */
    int getPriority();

    /**
     * -1处理所有路由，否则只处理标记位含此flag的路由
     */
    int getFlag();

    void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException;
}
