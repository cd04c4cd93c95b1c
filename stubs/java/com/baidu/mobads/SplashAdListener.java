// Stand-in for the Baidu mobads SDK: told how a splash ad went. Not the vendor's code.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
