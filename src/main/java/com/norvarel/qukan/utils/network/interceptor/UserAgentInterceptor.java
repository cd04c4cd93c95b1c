/*
 * Supplies a fixed User-Agent header for requests that lack one or carry an empty value. Requests
 * that already set their own value pass through untouched.
 */
package com.norvarel.qukan.utils.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求未带User-Agent时补充指定的User-Agent
 */
public class UserAgentInterceptor implements Interceptor {

    public static final String USER_AGENT_HEADER = "User-Agent";
    /**
     * Fixed at construction. OkHttp's header() rejects a null value, so a null here fails only
     * when a request without a User-Agent arrives.
     */
    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        String header = originRequest.header(USER_AGENT_HEADER);
        // An empty value counts as missing. The header() call below replaces rather than appends,
        // so the request never ends up with two User-Agent headers.
        if (!TextUtils.isEmpty(header)) {
            //已经带有ua，直接请求
            return chain.proceed(originRequest);
        } else {
            //将指定的ua放入header中
            Request reqWithAgent = originRequest.newBuilder().header(USER_AGENT_HEADER, userAgent).build();
            return chain.proceed(reqWithAgent);
        }
    }
}
