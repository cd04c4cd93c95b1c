package com.norvarel.qkbase.view.ad;

public interface SplashAdListener {
    void onAdStart();

    void onAdClick(String adId);

    void onAdError(String adId);

    void onAdFinish(boolean isTimeOut);
}
