package com.norvarel.qkbase.view.ad;

/**
 * 开屏广告的结果
 */
public interface AdListener {
    void onShow();

    void onFail(String msg);

    void onSkip(String msg);

    void onDone(boolean isLoaded);
}
