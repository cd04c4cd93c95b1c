package com.norvarel.qkbase.activity.base;

import android.app.Activity;

/**
 * 口令检测随应用前后台切换
 */
public interface TokenLifecycleListener {

    void onActivityResume(Activity activity);

    void recheck();

    void onAppBackground();

    /**
     * 请求口令匹配规则（请求96）
     */
    void requestConfig(Activity activity);

    boolean isIdle();

    /**
     * 不弹口令框的页面
     */
    interface NoTokenDialog {
    }
}
