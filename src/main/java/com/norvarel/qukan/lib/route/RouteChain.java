package com.norvarel.qukan.lib.route;

import android.util.Log;

import java.util.List;

/**
 * 中转handler链：proceed交给下一个handler，全部通过后打开目标页面；onError中断路由
 */
public class RouteChain {

    private static final String TAG = "RouteChain";

    private final List<RouteInterceptor> interceptors;
    private final Runnable target;
    private int index;

    public RouteChain(List<RouteInterceptor> interceptors, Runnable target) {
        this.interceptors = interceptors;
        this.target = target;
    }

    public void proceed(CareerPickerListeners request) {
        if (index == interceptors.size()) {
            target.run();
            return;
        }
        try {
            interceptors.get(index++).intercept(request, this);
        } catch (RouteException e) {
            onError(e);
        }
    }

    public void onError(RouteException e) {
        Log.w(TAG, "route stopped: " + e.getMessage());
    }
}
