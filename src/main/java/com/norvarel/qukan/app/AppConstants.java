package com.norvarel.qukan.app;

import android.os.Environment;

/**
 * The app's folders on external storage and the hosts of the requests that build their URL here.
 * Folders ending in "/" are joined to a file name by string concatenation.
 */
public class AppConstants {

    private static final String BASE_URL = "http://api.newsapp.example";

    public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/norvarel";

    // The update APK is downloaded to and looked up in one folder, under each of these names.
    public static final String DOWNLOAD_DIR = STORAGE_PATH + "/download";
    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;
    public static final String APK_DIR = DOWNLOAD_DIR;
    public static final String APK_DOWNLOAD_DIR = DOWNLOAD_DIR;

    public static final String IMAGE_DIR = STORAGE_PATH + "/image";
    public static final String IMAGE_SAVE_PATH = STORAGE_PATH + "/save";
    public static final String IMAGE_CACHE_PATH = STORAGE_PATH + "/image_cache/";
    public static final String SHARE_IMAGE_DIR = STORAGE_PATH + "/share/";
    public static final String INVITE_SHARE_IMAGE_PATH = SHARE_IMAGE_DIR + "invite_share.jpg";
    public static final String CACHE_DIR_PATH = STORAGE_PATH + "/cache/";
    public static final String cacheDir = CACHE_DIR_PATH;
    public static final String defaultImagePath = CACHE_DIR_PATH + "share.jpg";
    public static final String gifDownloadDir = STORAGE_PATH + "/gif/";
    public static final String LOCAL_CACHE_DIR = STORAGE_PATH + "/local_cache";
    public static final String LOG_DIR = STORAGE_PATH + "/log/";
    public static final String WEB_ARCHIVE_DIR = STORAGE_PATH + "/web_archive";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getImUrl() {
        return BASE_URL;
    }

    public static String getApiUrl() {
        return BASE_URL;
    }
}
