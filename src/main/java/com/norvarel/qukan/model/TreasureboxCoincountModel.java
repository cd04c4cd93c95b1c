package com.norvarel.qukan.model;

public class TreasureboxCoincountModel {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
