package com.norvarel.qukan.model.json;

/**
 * The WeChat user info reply.
 */
public class WXMemberInfoModel {
    private String nickname;
    private String headimgurl;
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
