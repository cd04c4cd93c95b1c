package com.norvarel.qukan.model.json;

/**
 * A dislike reason and the value sent for it.
 */
public class NewDisLikeModel {
    public String reason;
    public int value;
}
