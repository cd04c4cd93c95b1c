package com.norvarel.qukan.model;

/**
 * A coin gift (treasure chest): its id, coin amount, text, and the id of the next gift.
 */
public class ChestsModel {
    private String id;
    private int amount;
    private String desc;
    private int next_id;

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public int getNextId() {
        return next_id;
    }
}
