package com.norvarel.qukan.lib.http;

import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse {

    private final Response response;
    private final Body body;

    HttpResponse(Response response) {
        this.response = response;
        this.body = new Body(response);
    }

    public int getCode() {
        return response.code();
    }

    /**
     * -1 when the length is unknown.
     */
    public long getContentLength() {
        return response.body() == null ? -1 : response.body().contentLength();
    }

    public Body getBody() {
        return body;
    }

    public void close() {
        response.close();
    }

    public static class Body {
        private final Response response;

        Body(Response response) {
            this.response = response;
        }

        public InputStream getStream() {
            return response.body() == null ? null : response.body().byteStream();
        }
    }
}
