package com.norvarel.qukan.lib.http;

import okhttp3.Call;

/**
 * Handle of an enqueued request.
 */
public class RequestCall {

    private final Call call;

    RequestCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) call.cancel();
    }
}
