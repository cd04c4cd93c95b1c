// Stand-in for the Inno device SDK: keeps the values the app reports in memory and hands out a random per-process token in place of a device token; nothing is sent. Not the vendor's code.
package com.inno.innosdk.pb;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InnoMain {
    private static final Map<String, Object> values = new HashMap<>();
    private static String token;

    public static synchronized String loadInfo(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public static synchronized void changeValueMap(Map<String, Object> map) {
        values.putAll(map);
    }

    public static synchronized void setValueMap(String key, String value) {
        values.put(key, value);
    }

    public static void startInno(Context context, String appId, CallBack callBack) {
        callBack.getOpenid(loadInfo(context), 0);
    }

    public interface CallBack {
        void getOpenid(String tk, int errorCode);
    }
}
