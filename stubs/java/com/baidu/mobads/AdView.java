// Stand-in for the Baidu mobads SDK: keeps the app id set for its ads. Not the vendor's code.
package com.baidu.mobads;

import android.content.Context;

public class AdView {
    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }
}
