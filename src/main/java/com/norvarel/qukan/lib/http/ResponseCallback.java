package com.norvarel.qukan.lib.http;

import android.support.annotation.Nullable;

/**
 * parse runs on the worker thread; the other methods run on the main thread.
 */
public interface ResponseCallback {

    Object parse(@Nullable Request request, HttpResponse response) throws Throwable;

    void onSuccess(@Nullable Request request, int responseCode, Object o);

    void onError(@Nullable Request request, String errorMsg, Throwable throwable);

    void onCancel(@Nullable Request request);

    void onUploadProgress(@Nullable Request request, long current, long total);

    void onDownloadProgress(@Nullable Request request, long current, long total);

    abstract class SimpleCallback implements ResponseCallback {
        @Override
        public void onUploadProgress(@Nullable Request request, long current, long total) {
        }

        @Override
        public void onDownloadProgress(@Nullable Request request, long current, long total) {
        }
    }
}
