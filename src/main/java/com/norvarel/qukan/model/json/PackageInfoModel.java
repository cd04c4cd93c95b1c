package com.norvarel.qukan.model.json;

/**
 * An installed app, as reported to the server.
 */
public class PackageInfoModel {
    private String package_name;
    private String label;
    private String process_name;
    private int version_code;
    private String version_name;
    private long first_install_time;
    private long last_update_time;

    public void setPackageName(String packageName) {
        this.package_name = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProcessName(String processName) {
        this.process_name = processName;
    }

    public void setVersionCode(int versionCode) {
        this.version_code = versionCode;
    }

    public void setVersionName(String versionName) {
        this.version_name = versionName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.first_install_time = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.last_update_time = lastUpdateTime;
    }
}
