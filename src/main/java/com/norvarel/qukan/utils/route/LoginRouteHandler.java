/*
 * Re-checks login state on a login route. A user with an empty token lets the request proceed,
 * while a user who already holds a token ends the chain with an "Already login" error instead of
 * reaching the login target.
 */
package com.norvarel.qukan.utils.route;

import android.text.TextUtils;

import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;

/**
 * 登陆中转handler - 针对登陆用户进行二次校验中转
 */
public class LoginRouteHandler implements RouteInterceptor {

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public int getFlag() {
        return 8;
    }

    /**
     * The token is read from the account manager's user for the request's context. A null token
     * and an empty token both count as logged out.
     */
    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        //登陆路由复查
        if (TextUtils.isEmpty(AccountManager.getInstance().getUser(request.getContext()).getToken())) {
            //未登陆
            chain.proceed(request);
        } else {
            //已登陆
            chain.onError(new RouteException("Already login"));
        }
    }

}
