package com.norvarel.qukan.event;

/**
 * The network state after a change, as NetWorkChangeReceiver posts it.
 */
public class NetWorkChangeEvent {
    private int state;

    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
