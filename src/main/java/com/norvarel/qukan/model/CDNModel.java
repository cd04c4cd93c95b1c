package com.norvarel.qukan.model;

/**
 * A CDN entry of the global config: source_host serves the content of target_host.
 */
public class CDNModel {
    private String source_host;
    private String target_host;

    public String getSourceHost() {
        return source_host;
    }

    public String getTargetHost() {
        return target_host;
    }
}
