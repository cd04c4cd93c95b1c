package com.norvarel.qukan.model;

/**
 * Reply to a dislike: the tips to show.
 */
public class DislikeResponseModel {
    private String tips;

    public String getTips() {
        return tips;
    }
}
