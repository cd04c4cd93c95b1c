/*
 * For "qkan" routes, reads the "url" query parameter, appends the app's common parameters through
 * UrlConfig, and stores the result as "field_url" in the request extras before proceeding. Other
 * schemes pass through, and a missing or empty url ends the chain with an error. Unlike the
 * path-based handlers, this one does not check the path.
 */
package com.norvarel.qukan.utils.route;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;
import com.norvarel.qukan.utils.UrlConfig;

/**
 * H5跳转中转handler
 *
 */
public class WebUrlRouteHandler implements RouteInterceptor {

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public int getFlag() {
        return 4;
    }

    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        Uri targetUri = request.getUri();
        final String scheme = targetUri.getScheme();

        if (!"qkan".equals(scheme)) {
            chain.proceed(request);
            return;
        }

        String url = targetUri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            chain.onError(new RouteException("Url is empty!"));
            return;
        }
        // The common parameters are built with the application instance, not the request's
        // context.
        url = UrlConfig.appendCommonParams(QKApp.getInstance(), url);

        final Bundle bundle = RouteBundleHelper.getBundle(request);
        bundle.putString("field_url", url);
        request.setExtras(bundle);
        chain.proceed(request);
    }
}
