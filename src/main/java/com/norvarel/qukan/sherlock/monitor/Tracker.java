package com.norvarel.qukan.sherlock.monitor;

import com.norvarel.qukan.sherlock.model.Event;

/**
 * 事件追踪
 */
public interface Tracker {

    Tracker NOOP = new Tracker() {
        @Override
        public void track(String name, Event event) {
        }
    };

    void track(String name, Event event);
}
