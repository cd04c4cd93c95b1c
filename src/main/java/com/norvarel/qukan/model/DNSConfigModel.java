package com.norvarel.qukan.model;

/**
 * DNS servers from the global config, kept in the pref key_dns_configs.
 */
public class DNSConfigModel {
    public boolean enable;
    public String[] servers;

    public DNSConfigModel(boolean enable, String[] servers) {
        this.enable = enable;
        this.servers = servers;
    }
}
