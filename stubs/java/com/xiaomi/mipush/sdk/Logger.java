// Stand-in for the Xiaomi MiPush SDK: its logger switch (this stand-in writes no log file). Not the vendor's code.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {
    public static void disablePushFileLog(Context context) {
    }
}
