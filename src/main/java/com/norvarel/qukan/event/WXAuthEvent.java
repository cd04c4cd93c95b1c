package com.norvarel.qukan.event;

/**
 * The code of a WeChat authorization.
 */
public class WXAuthEvent {
    public final String code;

    public WXAuthEvent(String code) {
        this.code = code;
    }
}
