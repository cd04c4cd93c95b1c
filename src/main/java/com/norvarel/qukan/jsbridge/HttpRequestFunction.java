/*
 * Binds an HTTP method and URL into an RxJava mapping step. When applied, it sends a parameter
 * list through WebJsInterface.requestHttp and yields the response text, running on whatever
 * scheduler the stream is on at that point.
 */
package com.norvarel.qukan.jsbridge;

import io.reactivex.functions.Function;

import java.util.List;

final class HttpRequestFunction implements Function<List, String> {
    private final String url;
    private final String method;

    private HttpRequestFunction(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static Function<List, String> create(String method, String url) {
        return new HttpRequestFunction(method, url);
    }

    @Override
    public String apply(List list) throws Exception {
        return WebJsInterface.requestHttp(method, url, list);
    }
}
