package com.norvarel.qukan.model;

/**
 * The local page template to download, and the rules for caching pages with it.
 */
public class LocaleTempModel {
    private String template_md5;
    private String template_url;
    private int collect_rate;
    private String url_rule;
    private String find_text;

    public String getTemplateMD5() {
        return template_md5;
    }

    public String getTemplateUrl() {
        return template_url;
    }

    public int getCollectRate() {
        return collect_rate;
    }

    public String getUrlRule() {
        return url_rule;
    }

    public String getFindText() {
        return find_text;
    }
}
