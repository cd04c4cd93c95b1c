// Stand-in for the Baidu VR player SDK: keeps the app key and debug switch the app sets (no licence check is made). Not the vendor's code.
package com.baidu.vr.vrplayer;

public class VrPlayerSDK {
    private static String appKey;
    private static boolean debug;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
