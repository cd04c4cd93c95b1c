package com.norvarel.qukan.model;

/**
 * The client environment handed to an allowed web page: token, device code and channel.
 */
public class H5NeedEnvModel {
    private String token;
    private String device;
    private String channel;

    public H5NeedEnvModel(String token, String device, String channel) {
        this.token = token;
        this.device = device;
        this.channel = channel;
    }
}
