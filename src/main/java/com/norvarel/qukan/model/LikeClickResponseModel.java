package com.norvarel.qukan.model;

/**
 * Reply to a like: the new like count and its display text.
 */
public class LikeClickResponseModel {
    private int like_num;
    private String like_num_show;

    public int getLikeNum() {
        return like_num;
    }

    public String getLikeNumShow() {
        return like_num_show;
    }
}
