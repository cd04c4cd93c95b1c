package com.norvarel.qukan.lib.http;

import com.norvarel.qukan.lib.http.RequestOptions.PlainRequestOptions;
import com.norvarel.qukan.lib.http.callback.StringCallback;
import com.norvarel.qukan.lib.http.config.ClientConfig;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.NetworkMonitor;
import com.norvarel.qukan.utils.network.interceptor.UserAgentInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The app's HTTP client on OkHttp. Callbacks are parsed on the worker thread and answered on the
 * main thread.
 */
public class HttpClient {

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS);
    private OkHttpClient client;
    private NetworkMonitor networkMonitor;

    public HttpClient setNetworkMonitor(NetworkMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
        return this;
    }

    public synchronized HttpClient addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        client = null;
        return this;
    }

    /**
     * The config's name is the User-Agent of requests that bring none.
     */
    public synchronized HttpClient setConfig(ClientConfig config) {
        builder.addInterceptor(new UserAgentInterceptor(config.getName()));
        client = null;
        return this;
    }

    private synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = builder.build();
        return client;
    }

    public RequestCall enqueue(HttpMethod method, String url, Map<String, String> headers,
                               List<ParamsBuilder.Param> params, ResponseCallback callback) {
        return enqueue(method, url, headers, params, new PlainRequestOptions(), callback);
    }

    public RequestCall enqueue(HttpMethod method, String url, Map<String, String> headers,
                               List<ParamsBuilder.Param> params, RequestOptions options,
                               ResponseCallback callback) {
        return enqueue(new Request(method, url, headers, mergeParams(params, options), null), callback);
    }

    public RequestCall postText(String url, Map<String, String> headers, String text, StringCallback callback) {
        return enqueue(new Request(HttpMethod.Post, url, headers, new ArrayList<ParamsBuilder.Param>(), text), callback);
    }

    public HttpResponse execute(HttpMethod method, String url, Map<String, String> headers,
                                List<ParamsBuilder.Param> params, RequestOptions options) throws IOException {
        Request request = new Request(method, url, headers, mergeParams(params, options), null);
        return new HttpResponse(getOkHttpClient().newCall(request.toOkHttpRequest()).execute());
    }

    public String executeForString(HttpMethod method, String url, Map<String, String> headers,
                                   List<ParamsBuilder.Param> params, RequestOptions options) throws IOException {
        HttpResponse response = execute(method, url, headers, params, options);
        try {
            return StringCallback.readString(response);
        } finally {
            MainThreadRunner.closeResponse(response);
        }
    }

    private static List<ParamsBuilder.Param> mergeParams(List<ParamsBuilder.Param> params, RequestOptions options) {
        List<ParamsBuilder.Param> all = new ArrayList<>();
        if (params != null) all.addAll(params);
        List<ParamsBuilder.Param> extra = options == null ? null : options.getExtraParams();
        if (extra != null) all.addAll(extra);
        return all;
    }

    private RequestCall enqueue(final Request request, final ResponseCallback callback) {
        final Call call;
        try {
            call = getOkHttpClient().newCall(request.toOkHttpRequest());
        } catch (final RuntimeException e) {
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e.getMessage(), e);
                }
            });
            return new RequestCall(null);
        }
        if (networkMonitor != null && !networkMonitor.isConnected()) {
            final IOException e = new IOException("network unavailable");
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(request, e.getMessage(), e);
                }
            });
            return new RequestCall(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, request, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpResponse httpResponse = new HttpResponse(response);
                try {
                    final Object result = callback.parse(request, httpResponse);
                    final int code = httpResponse.getCode();
                    MainThreadRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(request, code, result);
                        }
                    });
                } catch (Throwable e) {
                    deliverFailure(call, request, callback, e);
                } finally {
                    MainThreadRunner.closeResponse(httpResponse);
                }
            }
        });
        return new RequestCall(call);
    }

    private static void deliverFailure(final Call call, final Request request,
                                       final ResponseCallback callback, final Throwable e) {
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    callback.onCancel(request);
                } else {
                    callback.onError(request, e.getMessage(), e);
                }
            }
        });
    }
}
