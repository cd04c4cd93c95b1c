package com.norvarel.qukan.model.json;

/**
 * The WeChat access token reply.
 */
public class WXAuthEntity {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
