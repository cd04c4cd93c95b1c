package com.norvarel.qukan.lib.http;

import com.norvarel.qukan.utils.ParamsBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request as the client sends it: GET params go into the query, POST params into a form body,
 * a multipart one when a param names a file.
 */
public class Request {

    private static final String FILES = "files:";
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final List<ParamsBuilder.Param> params;
    private final String text;

    Request(HttpMethod method, String url, Map<String, String> headers,
            List<ParamsBuilder.Param> params, String text) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    okhttp3.Request toOkHttpRequest() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) throw new IllegalArgumentException("bad url: " + url);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
        }
        if (method == HttpMethod.Get) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (ParamsBuilder.Param param : params) {
                urlBuilder.addQueryParameter(param.getName(), param.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (text != null) {
            body = RequestBody.create(TEXT, text);
        } else if (hasFiles()) {
            // A param named "files:<part>" is a file path, sent as the file part <part>.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (ParamsBuilder.Param param : params) {
                if (param.getName().startsWith(FILES)) {
                    File file = new File(param.getValue());
                    multipart.addFormDataPart(param.getName().substring(FILES.length()), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    multipart.addFormDataPart(param.getName(), param.getValue() == null ? "" : param.getValue());
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (ParamsBuilder.Param param : params) {
                form.add(param.getName(), param.getValue());
            }
            body = form.build();
        }
        return builder.url(httpUrl).post(body).build();
    }

    private boolean hasFiles() {
        for (ParamsBuilder.Param param : params) {
            if (param.getName().startsWith(FILES)) return true;
        }
        return false;
    }
}
