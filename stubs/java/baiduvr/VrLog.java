// Stand-in for the Baidu VR player SDK (baiduvr): its logger, writing to the Android log from a set level up (0 verbose ... 4 error). Not the vendor's code.
package baiduvr;

import android.util.Log;

public class VrLog {
    private static int level = 1;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void print(int msgLevel, String tag, String msg) {
        if (msgLevel >= level) {
            Log.println(Math.min(Log.VERBOSE + msgLevel, Log.ASSERT), tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
