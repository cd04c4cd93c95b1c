package com.norvarel.qukan.model.json;

/**
 * The app config switches read at start: whether wifi info is reported, and whether it is on.
 */
public class BindWechatConfigModel {
    private int report_wifi_type;
    private int enable;

    public boolean isReportWifiType() {
        return report_wifi_type == 1;
    }

    public boolean isEnable() {
        return enable == 1;
    }
}
