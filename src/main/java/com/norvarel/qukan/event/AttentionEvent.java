package com.norvarel.qukan.event;

/**
 * Posted after an author was followed or unfollowed.
 */
public class AttentionEvent {
    private boolean follow;
    private long authorID;

    public AttentionEvent(boolean follow, long authorID) {
        this.follow = follow;
        this.authorID = authorID;
    }

    public boolean isFollow() {
        return follow;
    }

    public long getAuthorID() {
        return authorID;
    }
}
