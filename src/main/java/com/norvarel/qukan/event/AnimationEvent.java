package com.norvarel.qukan.event;

/**
 * Asks the main screen to show or hide the refresh animation on a tab.
 */
public class AnimationEvent {
    public static final int NEWS = 0;
    public static final int VIDEO = 1;

    private int selectTab;
    private boolean showAnimation;

    public AnimationEvent(int selectTab, boolean showAnimation) {
        this.selectTab = selectTab;
        this.showAnimation = showAnimation;
    }

    public int getSelectTab() {
        return selectTab;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }
}
