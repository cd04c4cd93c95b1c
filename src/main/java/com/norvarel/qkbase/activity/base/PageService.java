package com.norvarel.qkbase.activity.base;

/**
 * 启动页广告页面服务，由ServiceLocator提供
 */
public interface PageService {

    void dismissAd();

    interface Listener {
    }
}
