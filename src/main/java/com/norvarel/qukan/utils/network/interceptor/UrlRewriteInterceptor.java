/*
 * As an interceptor it forwards each request unchanged. Rewriting happens only when a caller
 * invokes resolveUrl, which asks the CDN manager for a rewritten URL and falls back to the input.
 */
package com.norvarel.qukan.utils.network.interceptor;

import android.text.TextUtils;

import com.norvarel.qukan.utils.cdn.CdnManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UrlRewriteInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    /**
     * When update is true, url is first reported as a failure if the manager is using a CDN, and
     * the manager is then marked available. An empty or non-http url, an unavailable manager, or a
     * null rewrite all return url as given.
     */
    public String resolveUrl(String url, boolean update) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            CdnManager cdnManager = CdnManager.getInstance();
            if (update) {
                if (cdnManager.isUsingCdn()) {
                    cdnManager.reportFailure(url);
                }
                cdnManager.setAvailable(true);
            }
            if (cdnManager.isAvailable()) {
                String rewriteUrl = cdnManager.rewriteUrl(url);
                if (rewriteUrl != null) {
                    return rewriteUrl;
                }
            }
        }
        return url;
    }
}
