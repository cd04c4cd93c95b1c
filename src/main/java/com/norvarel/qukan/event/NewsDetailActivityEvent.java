package com.norvarel.qukan.event;

/**
 * A state change of the article page for the read timer; type 4 carries the article height.
 */
public class NewsDetailActivityEvent {
    private int eventType;
    private int articleHeight;

    public NewsDetailActivityEvent(int eventType) {
        this.eventType = eventType;
    }

    public NewsDetailActivityEvent(int eventType, int articleHeight) {
        this.eventType = eventType;
        this.articleHeight = articleHeight;
    }

    public int getEventType() {
        return eventType;
    }

    public int getArticleHeight() {
        return articleHeight;
    }
}
