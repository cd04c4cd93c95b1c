package com.norvarel.qukan;

/**
 * Build constants of the app module.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.norvarel.qukan";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30003900;
    public static final String VERSION_NAME = "3.0.3.900";
}
