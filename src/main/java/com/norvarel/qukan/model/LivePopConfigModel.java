package com.norvarel.qukan.model;

/**
 * The live pop of one round: its text, the part of content (key) drawn in color, and the seconds
 * until it hides.
 */
public class LivePopConfigModel {
    public String roundId;
    public String title;
    public String content;
    public String key;
    public String color;
    public long hideTime;

    /**
     * The record kept for this round, keyed by roundId.
     */
    public PopItemModel createDBModel() {
        PopItemModel model = new PopItemModel();
        model.setId(roundId);
        return model;
    }
}
