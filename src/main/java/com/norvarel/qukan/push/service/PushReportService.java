package com.norvarel.qukan.push.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送到达/展示/点击上报：field_report_type 0 收到，1 到达，3 打开
 */
public class PushReportService extends IntentService {

    public PushReportService() {
        super("PushReportService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.get("field_push_report_model") == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("report_type", extras.getInt("field_report_type", 0));
        params.put("data", JsonUtils.toJson(extras.get("field_push_report_model")));
        EventLogger.INSTANCE.report(8008, params);
    }
}
