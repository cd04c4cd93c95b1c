package com.norvarel.qukan.utils.network.interceptor;

import com.norvarel.qukan.utils.DeviceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上公共头：版本号与平台号
 */
public class HeaderInterceptor implements Interceptor {

    private static final HeaderInterceptor INSTANCE = new HeaderInterceptor();

    public static HeaderInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("version", String.valueOf(DeviceUtils.getVersionCode()))
                .header("platform", DeviceUtils.getPlatformCode())
                .build();
        return chain.proceed(request);
    }
}
