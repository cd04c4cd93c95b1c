package com.norvarel.qukan.lib.http.callback;

import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.http.HttpResponse;
import com.norvarel.qukan.lib.http.Request;
import com.norvarel.qukan.lib.http.ResponseCallback.SimpleCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringCallback extends SimpleCallback {

    /**
     * The whole body as UTF-8; "" when there is none.
     */
    public static String readString(HttpResponse response) throws IOException {
        InputStream in = response.getBody().getStream();
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    @Override
    public Object parse(@Nullable Request request, HttpResponse response) throws Throwable {
        return readString(response);
    }

    @Override
    public void onSuccess(@Nullable Request request, int responseCode, Object o) {
        onSuccess(request, responseCode, (String) o);
    }

    public abstract void onSuccess(@Nullable Request request, int responseCode, String string);
}
