package com.norvarel.qukan.model;

/**
 * Reply to a content read report: the coins given for reading.
 */
public class ContentReadModel {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
