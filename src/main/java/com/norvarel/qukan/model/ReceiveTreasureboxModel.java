package com.norvarel.qukan.model;

public class ReceiveTreasureboxModel {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
