package com.norvarel.qukan.event;

/**
 * The token of a login started from a web page, for the page's JS callback.
 */
public class LoginResultEvent {
    private String token;
    private String callback;

    public LoginResultEvent(String token, String callback) {
        this.token = token;
        this.callback = callback;
    }

    public String getToken() {
        return token;
    }

    public String getCallback() {
        return callback;
    }
}
