package com.norvarel.qukan.lib.router;

import android.net.Uri;
import android.os.Bundle;

/**
 * 路由参数工具
 */
public class RouterParams {

    /**
     * Bundle转为路由query（key=value&...），值按字符串编码
     */
    public static String toQueryString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(bundle.get(key))));
        }
        return sb.toString();
    }
}
