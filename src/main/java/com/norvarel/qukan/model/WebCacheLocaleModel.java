package com.norvarel.qukan.model;

import android.text.TextUtils;

/**
 * A cached web page. A model that holds only the url is not a usable copy.
 */
public class WebCacheLocaleModel {
    public String url;
    public String content;
    public String md5;

    public boolean isUnStandard() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(content);
    }
}
