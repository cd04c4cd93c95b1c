package com.norvarel.qukan.scheme;

import android.content.Intent;
import android.net.Uri;

/**
 * 判断intent是否为外部qtt链接跳转
 */
public class SchemeChecker {

    public static boolean isSchemeIntent(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && "qtt".equals(uri.getScheme());
    }
}
