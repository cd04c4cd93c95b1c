package com.norvarel.qukan.event;

public class NewsTabFragmentRefreshEvent {
    private boolean refresh;

    public NewsTabFragmentRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
