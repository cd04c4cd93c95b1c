/*
 * Redirects requests aimed at a fixed set of API hosts to one configured host and port over plain
 * http. The path and query are kept. Requests to other hosts, or any request when no host is
 * configured, pass through unchanged. If rewriting or the call throws, the request is proceeded
 * once more when the device reports connectivity; otherwise the exception is rethrown. The
 * LinkerProcessor side returns its input unchanged.
 */
package com.norvarel.qukan.utils.network.interceptor;

import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.http.Linker;
import com.norvarel.qukan.lib.http.LinkerProcessor;
import com.norvarel.qukan.utils.DeviceUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把接口域名的请求改发到测试服务器（key_test_host，形如 127.0.0.1:端口，http）
 */
public class HostReplaceInterceptor implements LinkerProcessor, Interceptor {
    /**
     * These names are compared with HttpUrl.host() by exact match, so a subdomain such as
     * x.api.news.example is not redirected.
     */
    private static final List<String> API_HOSTS = Arrays.asList("api.news.example", "api.newsapp.example",
            "api.feedapp.example", "api.service.example", "log.newsapp.example", "url-server2.news.example",
            "api.weixin.qq.com");
    private String host;

    public HostReplaceInterceptor() {
    }

    public HostReplaceInterceptor(String host) {
        if (host.startsWith("http://")) {
            host = host.substring("http://".length());
        }
        this.host = host;
    }

    @Override
    public Linker process(Linker linker) {
        return linker;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        try {
            if (!TextUtils.isEmpty(host)) {
                HttpUrl oldUrl = oldRequest.url();
                if (API_HOSTS.contains(oldUrl.host())) {
                    String newHost = host;
                    HttpUrl hostUrl = HttpUrl.parse("http://" + newHost);
                    // For matched hosts, https is downgraded to http. The path, query and fragment
                    // are carried over from oldUrl.
                    HttpUrl newHttpUrl = oldUrl.newBuilder().scheme("http").host(hostUrl.host()).port(hostUrl.port()).build();
                    oldRequest = oldRequest.newBuilder().url(newHttpUrl).build();
                }
            }

            return chain.proceed(oldRequest);
        } catch (Exception e) {
            if (DeviceUtils.isNetworkAvailable(QKApp.getInstance())) {
                //本地网络可用，重试一次
                return chain.proceed(oldRequest);
            }
            //本地网络不可用，异常交给上层处理
            throw e;
        }

    }
}
