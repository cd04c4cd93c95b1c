package com.norvarel.qukan.event;

/**
 * Posted when the invite dialog (redBag false) or the new user red bag dialog (redBag true)
 * shows or hides.
 */
public class EnhancedInviteDialogEvent {
    private boolean show;
    private boolean redBag;

    public EnhancedInviteDialogEvent(boolean show, boolean redBag) {
        this.show = show;
        this.redBag = redBag;
    }

    public boolean getShow() {
        return show;
    }
}
