package com.norvarel.qukan.model.json;

/**
 * An update offered from the global config, with the texts of its dialogs.
 */
public class MjUpdateConfig {
    private int enable;
    private int upload_delay;
    private String update_title;
    private String update_word;
    private String open_word;
    private int new_version;
    private String url;
    private String md5;

    public boolean isEnable() {
        return enable == 1;
    }

    public int getUploadDelay() {
        return upload_delay;
    }

    public String getUpdateTitle() {
        return update_title;
    }

    public String getUpdateWord() {
        return update_word;
    }

    public String getOpenWord() {
        return open_word;
    }

    public int getNewVersion() {
        return new_version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
