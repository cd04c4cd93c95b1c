package com.norvarel.qukan.model;

/**
 * A share target app: its package and app id.
 */
public class ShareInfoModel {
    private String android_share_package;
    private String android_appid;

    public String getAndroid_share_package() {
        return android_share_package;
    }

    public String getAndroid_appid() {
        return android_appid;
    }
}
