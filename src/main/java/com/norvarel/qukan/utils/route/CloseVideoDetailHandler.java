/*
 * A route step that finishes the foreground activity when its class simple name is
 * VideoNewsDetailActivity. The request is passed on down the chain whether or not anything is
 * closed.
 */
package com.norvarel.qukan.utils.route;

import android.app.Activity;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;
import com.norvarel.qukan.utils.ActivityHelper;

/**
 * 关闭video中转页面handler
 *
 */
public class CloseVideoDetailHandler implements RouteInterceptor {

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public int getFlag() {
        return -1;
    }

    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        // With no tracked top activity there is nothing to close, so the request simply proceeds.
        Activity topAct = QKApp.getInstance().getTopActivity();
        if (topAct == null) {
            chain.proceed(request);
            return;
        }
        //获取顶部activity，判断是否需要关闭VideoNewsDetailActivity
        final String simpleName = topAct.getClass().getSimpleName();
        // The match is by simple name only, so a class of that name in any package matches, while
        // a subclass with a different name does not.
        if ("VideoNewsDetailActivity".equals(simpleName)) {
            // finish() only asks the activity to close; chain.proceed runs right after, within the
            // same call.
            topAct.finish();
        }
        chain.proceed(request);
    }
}
