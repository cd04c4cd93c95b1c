package com.norvarel.qukan.model;

/**
 * The small ad over a playing video: its picture, whether it can be closed, when it shows
 * (seconds into the video) and for how many seconds.
 */
public class VideoSmallAdModel {
    private String ad_image_url;
    private int is_show_close;
    private int start_show_time;
    private int show_time_length;

    public String getAdImageUrl() {
        return ad_image_url;
    }

    public int getIsShowClose() {
        return is_show_close;
    }

    public int getStartShowTime() {
        return start_show_time;
    }

    public int getShowTimeLength() {
        return show_time_length;
    }
}
