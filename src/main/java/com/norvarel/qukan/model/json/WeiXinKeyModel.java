package com.norvarel.qukan.model.json;

/**
 * The WeChat app id and secret to use.
 */
public class WeiXinKeyModel {
    private String app_id;
    private String app_secret;

    public String getAppId() {
        return app_id;
    }

    public String getAppSecret() {
        return app_secret;
    }
}
