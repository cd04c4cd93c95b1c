package com.norvarel.qukan.model;

/**
 * Invitation share content from the cold start response.
 */
public class ShareInviteModel {
    private String title;
    private String desc;
    private String url;
    private String background;
    private String icon;
    private String xysize;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getBackground() {
        return background;
    }

    public String getIcon() {
        return icon;
    }

    public String getXysize() {
        return xysize;
    }
}
