/*
 * Extends LifecycleBase with start, stop and release callbacks for implementers.
 */
package com.norvarel.qukan.presenter.base;

public interface LifecycleCallback extends LifecycleBase {
    void onStart();
    void onStop();
    void onRelease();
}
