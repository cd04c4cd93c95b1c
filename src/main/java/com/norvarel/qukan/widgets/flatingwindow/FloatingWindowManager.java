package com.norvarel.qukan.widgets.flatingwindow;

/**
 * Whether the floating activity entry may show: it is enabled by the news page, and stays away
 * while a red envelope is on screen or after a page hid it.
 */
public class FloatingWindowManager {

    private static final FloatingWindowManager instance = new FloatingWindowManager();

    private boolean enabled;
    private boolean redEnvelopeShowing;
    private boolean hidden;

    public static FloatingWindowManager getInstance() {
        return instance;
    }

    public void setFloatingWindowEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            hidden = false;
        }
    }

    public void setRedEnvelopeShowing(boolean showing) {
        this.redEnvelopeShowing = showing;
    }

    public void hide() {
        hidden = true;
    }
}
