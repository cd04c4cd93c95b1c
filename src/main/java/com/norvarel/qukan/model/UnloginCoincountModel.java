package com.norvarel.qukan.model;

public class UnloginCoincountModel {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
