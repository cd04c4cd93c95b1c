// Stand-in for the Weibo SDK: its debug logger, writing to the Android log. Not the vendor's code.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
