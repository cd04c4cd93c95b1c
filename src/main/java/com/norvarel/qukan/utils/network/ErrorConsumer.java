package com.norvarel.qukan.utils.network;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.utils.ToastUtils;

import java.io.IOException;

import io.reactivex.functions.Consumer;

/**
 * Error side of the account calls. Network failures are told to the user here and declined.
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {

    protected boolean shouldHandle(Throwable throwable) {
        if (throwable instanceof IOException) {
            ToastUtils.showToast(QKApp.getInstance(), "当前网络不给力，请检查网络", ToastUtils.ToastType.WARNING);
            return false;
        }
        return true;
    }
}
