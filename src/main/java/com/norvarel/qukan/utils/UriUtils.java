package com.norvarel.qukan.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uri工具类
 */
public class UriUtils {

    /**
     * True for an absolute uri with a scheme and a host, e.g. "https://a.b/c" or "qkan://view".
     */
    public static boolean isValidUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsed = Uri.parse(uri.trim());
        return !TextUtils.isEmpty(parsed.getScheme()) && !TextUtils.isEmpty(parsed.getHost());
    }

    /**
     * The decoded value of the query parameter, null when absent.
     */
    public static String getQueryParam(String url, String name) {
        return AppUtils.parseQueryParams(url).get(name);
    }
}
