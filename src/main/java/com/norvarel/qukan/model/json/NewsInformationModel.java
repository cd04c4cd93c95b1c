package com.norvarel.qukan.model.json;

/**
 * The counters and flags of one content item; the flags are "1" when set.
 */
public class NewsInformationModel {
    private String is_follow;
    private String is_favorite;
    private String follow_num_show;
    private String like_num_show;
    private String comment_count;

    public String getIsFollow() {
        return is_follow;
    }

    public String getIsFavorite() {
        return is_favorite;
    }

    public String getFollowNumShow() {
        return follow_num_show;
    }

    public String getLikeNumShow() {
        return like_num_show;
    }

    public String getCommentCount() {
        return comment_count;
    }
}
