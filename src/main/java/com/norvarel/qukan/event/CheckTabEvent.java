package com.norvarel.qukan.event;

/**
 * Posted when the main screen switches to the tab with the given index.
 */
public class CheckTabEvent {
    private int checkTab;

    public CheckTabEvent(int checkTab) {
        this.checkTab = checkTab;
    }

    public int getCheckTab() {
        return checkTab;
    }
}
