package com.norvarel.qkbase.view.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 页面内的开屏广告(如从后台返回时), 结果交给 SplashAdListener.
 */
public class SplashAd {
    private final Activity activity;
    private final String adPlaceId;
    private SplashAdListener listener;

    public SplashAd(Activity activity, String adPlaceId) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        new com.baidu.mobads.SplashAd(activity, container, new com.baidu.mobads.SplashAdListener() {
            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onAdStart();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onAdFinish(false);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (listener != null) {
                    listener.onAdError(adPlaceId);
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick(adPlaceId);
                }
            }
        }, adPlaceId, true);
    }
}
