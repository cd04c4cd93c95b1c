package com.norvarel.qukan.model;

/**
 * The treasure box state: reward_status 1 is ready to open; next_time (epoch seconds, -1 for
 * none) is when it opens next.
 */
public class TreasureboxStatusModel {
    private int reward_status;
    private int amount;
    private long next_time;
    private String desc;

    public int getReward_status() {
        return reward_status;
    }

    public int getAmount() {
        return amount;
    }

    public long getNext_time() {
        return next_time;
    }

    public String getDesc() {
        return desc;
    }
}
