package com.norvarel.qukan.event;

/**
 * Posted when the red envelope or coin gift with this id was handled.
 */
public class RedEnvelopeEvent {
    public final String id;

    public RedEnvelopeEvent(String id) {
        this.id = id;
    }
}
