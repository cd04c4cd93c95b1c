/*
 * Turns "qkan" route paths into extras for the main screen. The register path sets an immediate
 * phone-login flag, and three tab paths set "field_target_tab" to the news, video or person index.
 * Other schemes pass through untouched, and an empty path ends the chain with an error. Any
 * unlisted path proceeds with nothing added by this handler.
 */
package com.norvarel.qukan.utils.route;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;

/**
 * 底部tab中转handler
 *
 */
public class TabRouteHandler implements RouteInterceptor {

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getFlag() {
        return -1;
    }

    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        Uri targetUri = request.getUri();
        final String scheme = targetUri.getScheme();

        if (!"qkan".equals(scheme)) {
            chain.proceed(request);
            return;
        }

        String path = targetUri.getPath();
        if (TextUtils.isEmpty(path)) {
            chain.onError(new RouteException("Path can't be empty"));
            return;
        }

        // The bundle from the helper is written to below and then set back as the request's extras
        // before proceeding.
        Bundle bundle = RouteBundleHelper.getBundle(request);
        switch (path) {
            case "/account_register": {
                //注册页面
                bundle.putBoolean("to_tel_login_immediate_key", true);
                break;
            }
            case "/main_article": {
                //资讯tab
                bundle.putInt("field_target_tab", MainTabManager.NEWS_INDEX);
                break;
            }
            case "/main_video": {
                //视频tab
                bundle.putInt("field_target_tab", MainTabManager.VIDEO_INDEX);
                break;
            }
            case "/main_person": {
                //个人tab
                bundle.putInt("field_target_tab", MainTabManager.PERSON_INDEX);
                break;
            }
            // An unknown path is not an error; the request goes on without any key from this
            // handler.
            default:
                break;
        }
        // This runs for every path, including the default case, so the extras are always set back
        // before the chain continues.
        request.setExtras(bundle);
        chain.proceed(request);
    }
}
