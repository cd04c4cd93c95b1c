package com.norvarel.qukan.utils.route;

import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;
import com.norvarel.qukan.utils.AppUtils;

/**
 * 需登录页面中转handler - 未登录时转到登录页，不再打开目标页
 */
public class GenericRouteHandler implements RouteInterceptor {

    @Override
    public int getPriority() {
        return 6;
    }

    @Override
    public int getFlag() {
        return 1;
    }

    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        if (AppUtils.checkLogin(request.getContext())) {
            chain.proceed(request);
        } else {
            chain.onError(new RouteException("Need login"));
        }
    }
}
