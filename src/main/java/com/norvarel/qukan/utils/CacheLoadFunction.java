/*
 * An RxJava mapping step that turns an emitted string into the locally stored page model. It hands
 * that string, together with the url fixed at creation, to WebCacheManager.loadLocalModel.
 */
package com.norvarel.qukan.utils;

import io.reactivex.functions.Function;

import com.norvarel.qukan.model.WebCacheLocaleModel;

final class CacheLoadFunction implements Function<String, WebCacheLocaleModel> {
    private final String url;
    private final WebCacheManager owner;

    private CacheLoadFunction(WebCacheManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * Returns the raw Function type, so it fits fetchCache's map step without a cast. fetchCache
     * emits the same url it passes here, so location and url are equal there.
     */
    public static Function create(WebCacheManager owner, String url) {
        return new CacheLoadFunction(owner, url);
    }

    @Override
    public WebCacheLocaleModel apply(String location) throws Exception {
        return owner.loadLocalModel(url, location);
    }
}
