package com.norvarel.qukan.model.json;

/**
 * An author's profile page.
 */
public class LiberalMediaModel {
    private long author_id;
    private String nickname;
    private String avatar;
    private String description;
    private int has_article;
    private int has_video;
    private int show_article;
    private int is_follow;
    private String top_num;
    private String type;
    private String follow_num;
    private String pv_num;
    private String fav_num;
    private String pv_id;
    private String share_url;

    public long getAuthor_id() {
        return author_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public int getHas_article() {
        return has_article;
    }

    public int getHas_video() {
        return has_video;
    }

    public int getShow_article() {
        return show_article;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getTop_num() {
        return top_num;
    }

    public String getType() {
        return type;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getPv_num() {
        return pv_num;
    }

    public String getFav_num() {
        return fav_num;
    }

    public String getPv_id() {
        return pv_id;
    }

    public String getShare_url() {
        return share_url;
    }
}
