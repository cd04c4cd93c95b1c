package com.norvarel.qukan.event;

/**
 * Whether the recommend page of the home tab is the one shown.
 */
public class MainRecommendEvent {
    private boolean openRefresh;

    public MainRecommendEvent(boolean openRefresh) {
        this.openRefresh = openRefresh;
    }

    public boolean isOpenRefresh() {
        return openRefresh;
    }
}
