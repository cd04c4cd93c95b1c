/*
 * A stateless RxJava predicate, shared as one instance, that lets a page model through only when
 * WebCacheManager.hasModel accepts it; the download pipeline applies it before saving.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.WebCacheLocaleModel;

final class CacheValidFilter implements io.reactivex.functions.Predicate<WebCacheLocaleModel> {
    private static final CacheValidFilter INSTANCE = new CacheValidFilter();

    private CacheValidFilter() {
    }

    static io.reactivex.functions.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(WebCacheLocaleModel webCacheLocaleModel) throws Exception {
        return WebCacheManager.hasModel(webCacheLocaleModel);
    }
}
