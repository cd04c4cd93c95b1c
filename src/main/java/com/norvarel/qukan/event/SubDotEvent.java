package com.norvarel.qukan.event;

/**
 * Whether the subscription entry shows its red dot.
 */
public class SubDotEvent {
    private boolean show;

    public SubDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
