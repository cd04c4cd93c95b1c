package com.norvarel.qukan.utils.network.interceptor;

import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.http.Linker;
import com.norvarel.qukan.lib.http.LinkerProcessor;
import com.norvarel.qukan.utils.DeviceUtils2;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 替换 http://api.1sapp.com 请求的域名
 */
public class HostReplaceInterceptor implements LinkerProcessor, Interceptor {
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
                if (oldUrl.url().toString().contains("http://api.1sapp.com")) {
                    String newHost = host;
                    HttpUrl newHttpUrl = oldUrl.newBuilder().host(newHost).build();
                    oldRequest = oldRequest.newBuilder().url(newHttpUrl).build();
                }
            }

            return chain.proceed(oldRequest);
        } catch (Exception e) {
            if (DeviceUtils2.isNetworkAvailable(QKApp.getInstance())) {
                //本地网络可用，重试一次
                return chain.proceed(oldRequest);
            }
            //本地网络不可用，异常交给上层处理
            throw e;
        }

    }
}
