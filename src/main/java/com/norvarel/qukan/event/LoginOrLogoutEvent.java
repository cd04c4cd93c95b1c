package com.norvarel.qukan.event;

/**
 * Posted after a login (type 0) or a logout (type 1).
 */
public class LoginOrLogoutEvent {
    public final int type;

    public LoginOrLogoutEvent() {
        this(0);
    }

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
