package com.norvarel.qukan.utils.ad.sdk;

/**
 * Which ad host the next ad request goes to. After a request without answer the other host is
 * tried.
 */
public class AdHostSwitch {

    private static volatile boolean useBackup;

    public static boolean useBackupHost() {
        return useBackup;
    }

    public static void switchHost() {
        useBackup = !useBackup;
    }
}
