package com.norvarel.qukan.event;

/**
 * The coins a user who is not logged in can get from the treasure box.
 */
public class TreasureboxCoinAmountEvent {
    private int amount;

    public TreasureboxCoinAmountEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
