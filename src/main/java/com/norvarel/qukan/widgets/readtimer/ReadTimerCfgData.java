package com.norvarel.qukan.widgets.readtimer;

/**
 * ReadTimerPresenter's state of the page being read.
 */
public class ReadTimerCfgData {
    public boolean isReadTimerVersion;
    public int articleHeight;
    public int readTime;
    public int readLimitTime;
    public boolean taskFinished;
    public boolean videoCompleted;
    public boolean unloginReadForNews;
    public boolean unloginReadForVideo;
    public boolean userTouched;
    public boolean userTouchAfterTwoSeconds;
    public boolean waitingForUserTouch;
}
