package com.norvarel.qukan.lib.account.listener;

/**
 * 登录状态变化回调，在主线程调用
 */
public interface LoginStateListener {

    void onLogin();

    void onLogout();
}
