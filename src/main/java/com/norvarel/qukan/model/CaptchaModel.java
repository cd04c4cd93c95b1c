package com.norvarel.qukan.model;

/**
 * An image captcha: its id and the Base64 image data.
 */
public class CaptchaModel {
    private String id;
    private String data;

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
