/*
 * Immutable event that carries whether a window gained or lost focus.
 */
package com.norvarel.qukan.event;

public class WindowFocusChangedEvent {
    public final boolean hasFocus;

    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
