package com.norvarel.qukan.model.json;

/**
 * Which like style the short video page uses for articles and for videos.
 */
public class LittleVideoLike {
    private int article;
    private int video;

    public int getArticle() {
        return article;
    }

    public int getVideo() {
        return video;
    }
}
