/*
 * Handles "qkan" routes that have a non-empty path. It builds a news item from the "id" and "from"
 * query parameters, fixes its fp to 15, and stores it under "field_news_item" in the request
 * extras. Existing extras are kept when present. Other schemes pass through untouched, and an
 * empty path ends the chain with an error.
 */
package com.norvarel.qukan.utils.route;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.lib.route.CareerPickerListeners;
import com.norvarel.qukan.lib.route.RouteChain;
import com.norvarel.qukan.lib.route.RouteException;
import com.norvarel.qukan.lib.route.RouteInterceptor;
import com.norvarel.qukan.model.NewsItemModel;

/**
 * 资讯详情中转handler
 */
public class NewsDetailRouteHandler implements RouteInterceptor {

    private static final String ID_PARAM_KEY = "id";

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getFlag() {
        return -1;
    }

    @Override
    public void intercept(CareerPickerListeners request, RouteChain chain) throws RouteException {
        Uri targetUri = request.getUri();
        final String scheme = targetUri.getScheme();

        // The scheme match is exact and case-sensitive. A URI with no scheme gives null here and
        // also passes through.
        if (!"qkan".equals(scheme)) {
            chain.proceed(request);
            return;
        }

        String path = targetUri.getPath();
        if (TextUtils.isEmpty(path)) {
            chain.onError(new RouteException("Path can't be empty"));
            return;
        }

        String id = targetUri.getQueryParameter(ID_PARAM_KEY);
        String from = targetUri.getQueryParameter("from");
        NewsItemModel model = new NewsItemModel();
        model.setId(id);
        model.fp = 15;
        model.fromPage = from;

        // Existing extras are changed in place and then set back, so keys added by earlier
        // handlers survive.
        Bundle bundle = extractBundle(request);
        bundle.putParcelable("field_news_item", model);

        request.setExtras(bundle);
        chain.proceed(request);
    }

    /**
     * Never returns null; a request without extras gets a fresh Bundle.
     */
    @NonNull
    private Bundle extractBundle(CareerPickerListeners request) {
        Bundle bundle = request.getExtras();
        if (bundle == null) {
            return new Bundle();
        }
        return bundle;
    }
}
