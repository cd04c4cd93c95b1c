package com.norvarel.qkbase.local_push;

/**
 * 应用内推送: 标题、描述、新闻图、图标、点击跳转的url、展示秒数
 */
public class PushInfo {
    private String title;
    private String description;
    private String pic;
    private String logo;
    private String url;
    private int duration;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
