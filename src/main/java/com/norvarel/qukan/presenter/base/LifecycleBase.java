package com.norvarel.qukan.presenter.base;

public interface LifecycleBase {
    void init();
}
