package com.norvarel.qukan.utils.ad.feeds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.model.json.ADSADModel;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.ThreadPoolUtils;
import com.norvarel.qukan.utils.ad.AdReportData;
import com.norvarel.qukan.utils.ad.AdType;
import com.norvarel.qukan.utils.ad.loader.AdLoadCallback;
import com.norvarel.qukan.utils.ad.loader.AdLoader;
import com.norvarel.qukan.utils.network.RequestManager;

import org.json.JSONObject;

/**
 * One feed ad of a slot: requested from the ad server, then shown in a list and clicked. The ad
 * server's own creatives are shown; Baidu feed ads need the Baidu SDK, which this build does not
 * hold, so they count as failed.
 */
public class AdFeedCallback {

    /**
     * Progress of a request, as FeedsAdCache follows it.
     */
    public interface AdLoadListener {
        void onAdLoaded(AdFeedCallback ad);

        void onAdRequested(ADSADModel adModel);

        void onReportData(String reportData);

        void onRequestRestarted(String slotId);

        void onAdFailed(String reportData);
    }

    /**
     * Progress of a request, as FeedsAdLoader follows it.
     */
    public interface Listener {
        void onFeedsLoaded(AdFeedCallback ad);

        void onSlotReceived(ADSADModel adModel);

        void onCacheMiss(String extra);

        void onAdFailed(String extra);

        void onAdRetry(String extra);
    }

    private static final String TAG = "AdFeedCallback";

    private final String slotId;
    private final int position;
    private AdLoadListener loadListener;
    private Listener listener;
    private ADSADModel ad;
    private FeedsADGetter.FeedsADReportModel reportModel;

    public AdFeedCallback(String slotId, int position, AdLoadListener loadListener) {
        this.slotId = slotId;
        this.position = position;
        this.loadListener = loadListener;
    }

    public AdFeedCallback(String slotId, int position, Listener listener) {
        this.slotId = slotId;
        this.position = position;
        this.listener = listener;
    }

    public void request(Context context, ADExtraParamsModel extras) {
        new AdLoader(context, slotId, new AdLoadCallback() {
            @Override
            public void onLoaded(JSONObject json) {
                ADSADModel model = ADSADModel.parseJSON(json);
                if (model == null || TextUtils.isEmpty(model.getAdid())) {
                    failed("no ad");
                    return;
                }
                if (loadListener != null) {
                    loadListener.onAdRequested(model);
                }
                if (listener != null) {
                    listener.onSlotReceived(model);
                }
                if (AdType.parseByType(model.getAdType()) == AdType.BaiDu) {
                    failed("baidu feed ad unsupported");
                    return;
                }
                ad = model;
                if (loadListener != null) {
                    loadListener.onAdLoaded(AdFeedCallback.this);
                }
                if (listener != null) {
                    listener.onFeedsLoaded(AdFeedCallback.this);
                }
            }

            @Override
            public void onFailed(String message) {
                failed(message);
            }
        }, extras);
    }

    public void loadAd(Context context, ADExtraParamsModel extras) {
        request(context, extras);
    }

    private void failed(String message) {
        Logger.d(TAG, "slot " + slotId + " position " + position + ": " + message);
        if (loadListener != null) {
            loadListener.onAdFailed(message);
        }
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }

    public void setReportModel(FeedsADGetter.FeedsADReportModel reportModel) {
        this.reportModel = reportModel;
    }

    public void bindReportModel(FeedsADGetter.FeedsADReportModel reportModel) {
        setReportModel(reportModel);
    }

    /**
     * Whether the ad can still be shown; a loaded ad stays valid.
     */
    public boolean isValid(Context context) {
        return ad != null;
    }

    public boolean isAvailableFor(Activity activity) {
        return ad != null;
    }

    /**
     * Null until loaded.
     */
    public AdType getAdType() {
        return ad == null ? null : AdType.parseByType(ad.getAdType());
    }

    public void onAdShown(View view) {
        if (ad != null) {
            ad.recordImpression(view);
            if (reportModel != null) {
                reportModel.report(this, 3);
            }
        }
    }

    /**
     * Coordinates are raw screen positions of the touch's down and up.
     */
    public void onAdClick(View view, float downX, float downY, float upX, float upY) {
        if (ad != null) {
            ad.handleClick(view, true, downX, downY, upX, upY);
            if (reportModel != null) {
                reportModel.report(this, 5);
            }
        }
    }

    /**
     * Reports a splash ad event ("show", "click"): a show fires the report's impression urls.
     */
    public static void reportEvent(Context context, AdReportData report, String event) {
        Logger.d(TAG, "ad " + report.getAdId() + " of slot " + report.getSlot() + ": " + event);
        final String[] urls = report.getRImps();
        if (AdReportData.KEY_SHOW.equals(event) && urls != null) {
            ThreadPoolUtils.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            RequestManager.fetchString(url, null, false);
                        }
                    }
                }
            });
        }
    }
}
