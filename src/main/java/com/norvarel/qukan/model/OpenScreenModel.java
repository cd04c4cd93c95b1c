package com.norvarel.qukan.model;

/**
 * The open screen picture: shown when enable is 1, for duration seconds, opening url on a tap.
 */
public class OpenScreenModel {
    private int enable;
    private int duration;
    private String image;
    private String url;

    public int getEnable() {
        return enable;
    }

    public int getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
