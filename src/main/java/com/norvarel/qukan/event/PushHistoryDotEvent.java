package com.norvarel.qukan.event;

/**
 * Whether the push history entry shows its red dot.
 */
public class PushHistoryDotEvent {
    private boolean show;

    public PushHistoryDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
