// Stand-in for the Shuzilm device-id SDK: keeps the values the app sets in memory and answers a random per-process id in place of a device id; nothing is sent. Not the vendor's code.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Main {
    private static final Map<String, String> data = new HashMap<>();
    private static String queryId;

    public static void init(Context context, String appKey) {
    }

    public static synchronized void setData(String key, String value) {
        data.put(key, value);
    }

    public static synchronized String getQueryID(Context context, String channel, String message) {
        if (queryId == null) {
            queryId = UUID.randomUUID().toString().replace("-", "");
        }
        return queryId;
    }
}
