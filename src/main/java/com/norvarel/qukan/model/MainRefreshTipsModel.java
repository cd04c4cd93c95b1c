package com.norvarel.qukan.model;

/**
 * When and how often the home tab shows its refresh tips.
 */
public class MainRefreshTipsModel {
    public int openRefreshSwitch;
    private int first_refresh_time;
    private int first_refresh_number;
    private int next_refresh_time;
    private int next_refresh_number;

    public int getOpenRefreshSwitch() {
        return openRefreshSwitch;
    }

    public int getFirstRefreshTime() {
        return first_refresh_time;
    }

    public int getFirstRefreshNumber() {
        return first_refresh_number;
    }

    public int getNextRefreshTime() {
        return next_refresh_time;
    }

    public int getNextRefreshNumber() {
        return next_refresh_number;
    }
}
