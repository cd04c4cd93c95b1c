package com.norvarel.qukan.model;

public class GetNewsShareUrlModel {
    private String share_url;

    public String getShareUrl() {
        return share_url;
    }
}
