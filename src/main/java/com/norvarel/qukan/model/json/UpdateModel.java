package com.norvarel.qukan.model.json;

/**
 * An app update: version code, whether it is forced, its notes, and the apk url and md5.
 */
public class UpdateModel {
    private int new_version;
    private int is_force;
    private String info;
    private String url;
    private String md5;

    public int getNewVersion() {
        return new_version;
    }

    public int getIsForce() {
        return is_force;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
