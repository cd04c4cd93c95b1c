package com.norvarel.qukan.model;

/**
 * An apk downloaded inside the app, shown in a notification with the given id.
 */
public class InnerDownloadModel {
    private String title;
    private String down_url;
    private String img_url;
    private String md5;
    private int notify_id;
    private int progress;

    public String getTitle() {
        return title;
    }

    public String getDownUrl() {
        return down_url;
    }

    public String getImgUrl() {
        return img_url;
    }

    public String getMd5() {
        return md5;
    }

    public int getNotifyId() {
        return notify_id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
