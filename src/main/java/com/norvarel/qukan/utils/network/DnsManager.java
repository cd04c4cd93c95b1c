package com.norvarel.qukan.utils.network;

import android.content.Context;

import com.norvarel.qukan.model.DNSConfigModel;

import okhttp3.Dns;

/**
 * The resolver the app's HTTP clients use. It holds the DNS config the start request delivers;
 * lookups go through the system resolver.
 */
public class DnsManager {

    private static DnsManager instance;
    private DNSConfigModel config;

    public static synchronized DnsManager getInstance(Context context) {
        if (instance == null) instance = new DnsManager();
        return instance;
    }

    public void updateConfig(Context context, DNSConfigModel config) {
        this.config = config;
    }

    public Dns get() {
        return Dns.SYSTEM;
    }
}
