package com.norvarel.qukan.utils.account;

import android.os.Handler;
import android.os.Looper;

/**
 * 账号模块的主线程Handler，登录状态回调经它派发到主线程
 */
public class AccountHandler extends Handler {

    public AccountHandler() {
        super(Looper.getMainLooper());
    }
}
