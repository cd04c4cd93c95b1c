package com.norvarel.qukan.model;

/**
 * A wifi network found by a scan, as reported to the server.
 */
public class WifiInfoModel {
    private String mac;
    private String ssid;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
