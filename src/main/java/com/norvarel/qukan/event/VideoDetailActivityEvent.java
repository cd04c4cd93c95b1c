package com.norvarel.qukan.event;

import android.content.Context;

/**
 * A state change of the video page for the read timer; types 8 and 9 open the reward
 * description from the given context.
 */
public class VideoDetailActivityEvent {
    private int eventType;
    private Context context;

    public VideoDetailActivityEvent(int eventType) {
        this.eventType = eventType;
    }

    public VideoDetailActivityEvent(int eventType, Context context) {
        this.eventType = eventType;
        this.context = context;
    }

    public int getEventType() {
        return eventType;
    }

    public Context getContext() {
        return context;
    }
}
