package com.norvarel.qukan.sherlock.monitor;

import android.util.Log;

import com.norvarel.qukan.sherlock.SherlockMonitor;
import com.norvarel.qukan.sherlock.model.Event;
import com.norvarel.qukan.sherlock.perf.Reporter;

/**
 * 上报追踪到的事件，traceLog时同时打印
 */
public class TraceTracker implements Tracker {

    private final boolean traceLog;

    public TraceTracker(boolean traceLog) {
        this.traceLog = traceLog;
    }

    @Override
    public void track(String name, Event event) {
        if (traceLog) {
            Log.d(SherlockMonitor.TAG, name + " " + event.toMap());
        }
        Reporter.getInstance().report(event.getCmd(), event.toMap());
    }
}
