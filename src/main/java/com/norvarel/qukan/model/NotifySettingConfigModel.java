package com.norvarel.qukan.model;

/**
 * The notification and self-start entries of the settings page, each shown when its enable is 1.
 */
public class NotifySettingConfigModel {
    private int enable_notice;
    private String notice_name;
    private String notice_desc;
    private int enable_launch;
    private String launch_name;
    private String launch_desc;
    private String toast;

    public int getEnable_notice() {
        return enable_notice;
    }

    public String getNotice_name() {
        return notice_name;
    }

    public String getNotice_desc() {
        return notice_desc;
    }

    public int getEnable_launch() {
        return enable_launch;
    }

    public String getLaunch_name() {
        return launch_name;
    }

    public String getLaunch_desc() {
        return launch_desc;
    }

    public String getToast() {
        return toast;
    }
}
