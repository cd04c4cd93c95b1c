package com.norvarel.qukan.model;

/**
 * Texts of the notification guide dialog, first time and later, and where it leads.
 */
public class NotifyGuiTextModel {
    public String androidFirstTitle;
    public String androidFirst;
    public String androidNext;
    public int androidFirstEnable;
    public String androidUrl;
    public int notifyMode;

    public boolean isFirstEnable() {
        return androidFirstEnable == 1;
    }
}
