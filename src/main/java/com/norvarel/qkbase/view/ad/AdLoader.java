package com.norvarel.qkbase.view.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

/**
 * 开屏广告: 在页面的内容区域展示广告位 adPlaceId 的开屏广告, 结果交给 AdListener.
 */
public class AdLoader {
    private final Activity activity;
    private final String adPlaceId;
    private AdListener listener;

    public AdLoader(Activity activity, String adPlaceId) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        new SplashAd(activity, container, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onAdDismissed() {
                if (listener != null) {
                    listener.onDone(true);
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (listener != null) {
                    listener.onFail(reason);
                }
            }

            @Override
            public void onAdClick() {
            }
        }, adPlaceId, true);
    }
}
