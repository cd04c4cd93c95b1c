package com.norvarel.qukan.model;

/**
 * A guest token and the member id it belongs to.
 */
public class GetTokenModel {
    private String member_id;
    private String token;

    public String getMemberId() {
        return member_id;
    }

    public String getToken() {
        return token;
    }
}
