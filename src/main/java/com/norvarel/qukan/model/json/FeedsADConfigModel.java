package com.norvarel.qukan.model.json;

/**
 * Feed ad config: the slots to preload for a channel and the ids of cpc ads.
 */
public class FeedsADConfigModel {
    private String[] slot_ids;
    private String cid;
    public String[] cpcAds;

    public String[] getSlotIds() {
        return slot_ids;
    }

    public String getCid() {
        return cid;
    }
}
