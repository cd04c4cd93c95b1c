package com.norvarel.qukan.media.report;

import android.content.Intent;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;

import java.util.List;

/**
 * 信息流广告行为上报，经ReportService发送（请求44）
 */
public class AdReporter {

    private final int action;
    private final FeedsADGetter.FeedsADReportModel model;
    private final String union;

    private AdReporter(int action, FeedsADGetter.FeedsADReportModel model, String union) {
        this.action = action;
        this.model = model;
        this.union = union;
    }

    public static void report(int action, FeedsADGetter.FeedsADReportModel model) {
        start(action, model, null);
    }

    /**
     * Sampled report of a served ad: no action, but the ad network that served it.
     */
    public static void reportWithAd(FeedsADGetter.FeedsADReportModel model, AdFeedCallback ad) {
        start(0, model, ad == null || ad.getAdType() == null ? null : ad.getAdType().name());
    }

    private static void start(int action, FeedsADGetter.FeedsADReportModel model, String union) {
        QKApp app = QKApp.getInstance();
        if (app == null || model == null) {
            return;
        }
        Intent intent = new Intent(app, ReportService.class);
        intent.putExtra("field_report_type", ReportService.TYPE_DEFAULT);
        intent.putExtra("field_ad_action", action);
        intent.putExtra("field_ad_report_model", model);
        intent.putExtra("field_ad_union", union);
        AppUtils.startServiceSafely(app, intent);
    }

    public static AdReporter fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        FeedsADGetter.FeedsADReportModel model = intent.getParcelableExtra("field_ad_report_model");
        return new AdReporter(intent.getIntExtra("field_ad_action", 0), model, intent.getStringExtra("field_ad_union"));
    }

    public boolean isValid() {
        return model != null && (action > 0 || union != null);
    }

    public List<ParamsBuilder.Param> buildParams(int memberId) {
        ParamsBuilder builder = ParamsBuilder.create()
                .add("cmd", 9003)
                .add("member_id", memberId)
                .add("item", "feeds")
                .add("slot", model.slotId)
                .add("cid", model.cid)
                .add("position", model.position)
                .add("op", model.op)
                .add("page", model.page)
                .add("index", model.index)
                .add("source", model.adSource);
        if (action > 0) {
            builder.add("action", action);
        }
        if (model.extraId != null) {
            builder.add("key", model.extraId);
        }
        if (model.extra != null) {
            builder.add("extra", model.extra);
        }
        if (union != null) {
            builder.add("union", union);
        }
        return builder.getPairs();
    }
}
