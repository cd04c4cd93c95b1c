package com.norvarel.qukan.model;

/**
 * An opened red envelope: its amount and text, the tips button and its url, and the id of the
 * next envelope, if any.
 */
public class RedEnvelopeModel {
    private String id;
    private String amount;
    private String desc;
    private String tips;
    private String tips_url;
    private String next_id;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getTipsUrl() {
        return tips_url;
    }

    public String getNextId() {
        return next_id;
    }
}
