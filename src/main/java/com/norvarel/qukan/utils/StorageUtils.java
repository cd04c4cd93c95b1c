package com.norvarel.qukan.utils;

import android.os.Environment;

/**
 * Storage相关的辅助类
 *
 */

public class StorageUtils {

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; read-only mounted storage returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

}
