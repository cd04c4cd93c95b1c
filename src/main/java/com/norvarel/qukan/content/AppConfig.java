/*
 * Fixes build-time constants for the content app: its identity, build type, debug, logging and
 * stats switches, server hosts, environment name and version.
 */
package com.norvarel.qukan.content;

public final class AppConfig {
    public static final String applicationId = "com.norvarel.qukan.content";
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final boolean isLogEnabled = true;
    public static final String appIdPrimary = "YOUR_APP_ID_PRIMARY";
    public static final String appIdSecondary = "YOUR_APP_ID_SECONDARY";
    /**
     * This has the same value as ApiUrls.apiHost, but the two are separate constants, so changing
     * one leaves the other unchanged.
     */
    public static final String apiHost  = "http://api.news.example";
    public static final String envName = "online";
    public static final boolean isTestServer = false;
    /**
     * Unlike apiHost, these hosts have no scheme and start with "//".
     */
    public static final String quduopaiHost  = "//api.video.example";
    public static final String mpApiHost  = "//publisher.media.example";
    public static final boolean isStatsEnabled = false;
    public static final int versionCode = 30003900;
    public static final String versionName = "3.0.3.900";
}
