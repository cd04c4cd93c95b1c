package com.norvarel.qukan.media.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ParamsBuilder;

import java.util.List;

/**
 * 本地缓存（模板）下载失败上报，经ReportService发送（请求44）
 */
public class CacheReporter {

    private final String url;
    private final String reason;

    private CacheReporter(String url, String reason) {
        this.url = url;
        this.reason = reason;
    }

    public static void reportDownloadError(Context context, String url, String reason) {
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("field_report_type", ReportService.TYPE_ACTION_LOG);
        intent.putExtra("field_url", url);
        intent.putExtra("field_description", reason);
        AppUtils.startServiceSafely(context, intent);
    }

    public static CacheReporter fromIntent(Intent intent) {
        return intent == null ? null : new CacheReporter(intent.getStringExtra("field_url"), intent.getStringExtra("field_description"));
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public List<ParamsBuilder.Param> buildParams(int memberId) {
        return ParamsBuilder.create()
                .add("cmd", 9038)
                .add("url", url)
                .add("description", reason)
                .add("user_id", memberId)
                .getPairs();
    }
}
