/*
 * Starts a feed ad load for a slot and turns the ad's loader events into report calls and a result
 * callback. load sends a first report, then passes a ReportingListener holding that report model
 * to a new AdFeedCallback. Slot, retry and failure events then update the same model and report
 * again, and success or failure is passed on to the caller's AdLoadCallback.
 */
package com.norvarel.qukan.utils.ad.loader;

import android.content.Context;

import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.model.json.ADSADModel;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;

public class FeedsAdLoader {
    public static FeedsAdLoader create(Context context, String slotId, AdLoadCallback callback) {
        FeedsAdLoader loader = new FeedsAdLoader();
        loader.load(context, slotId, callback);
        return loader;
    }

    public void load(Context context, String slotId, AdLoadCallback callback) {
        FeedsADGetter.FeedsADReportModel adReport = new FeedsADGetter.FeedsADReportModel();
        adReport.setSlotId(slotId);
        // Code 1 is reported again when a slot arrives or a retry happens; only a failure reports
        // 2.
        adReport.report(null, 1);
        AdFeedCallback adModel = new AdFeedCallback(slotId, 0, new ReportingListener(adReport, callback));
        adModel.loadAd(context, new ADExtraParamsModel("", true));
    }

    public interface AdLoadCallback {
        void onLoaded(AdFeedCallback adFeedCallback);

        void onFailed();
    }

    class ReportingListener implements AdFeedCallback.Listener {

        FeedsADGetter.FeedsADReportModel model;
        AdLoadCallback callback;

        public ReportingListener(FeedsADGetter.FeedsADReportModel report, AdLoadCallback listener) {
            model = report;
            callback = listener;
        }

        @Override
        public void onFeedsLoaded(AdFeedCallback adModel) {
            // The report model is attached to the loaded ad before the caller's onLoaded runs.
            adModel.setReportModel(model);
            callback.onLoaded(adModel);
        }

        @Override
        public void onSlotReceived(ADSADModel adPojo) {
            model.setSlotId(adPojo.getSlotid());
            model.report(null, 1);
        }

        @Override
        public void onCacheMiss(String extra) {
            // Only records the value; a cache miss sends no report.
            model.setExtraId(extra);
        }

        @Override
        public void onAdFailed(String extra) {
            model.setExtra(extra);
            model.report(null, 2);
            callback.onFailed();
        }

        @Override
        public void onAdRetry(String extra) {
            model.setSlotId(extra);
            model.report(null, 1);
        }
    }
}
