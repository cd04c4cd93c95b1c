package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.WebCacheLocaleModel;

/**
 * Shared stateless predicate that passes only non-null models, so failed downloads are never
 * saved.
 */
final class CacheValidFilter implements a.a.f.Predicate<WebCacheLocaleModel> {
    private static final CacheValidFilter INSTANCE = new CacheValidFilter();

    private CacheValidFilter() {
    }

    static a.a.f.Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(WebCacheLocaleModel webCacheLocaleModel) throws Exception {
        return WebCacheManager.hasModel(webCacheLocaleModel);
    }
}
