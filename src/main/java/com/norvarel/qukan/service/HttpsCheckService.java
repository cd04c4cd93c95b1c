package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.model.HttpsConfigModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检测启动配置下发的https地址是否可用，结果经ReportService上报
 */
public class HttpsCheckService extends IntentService {

    public HttpsCheckService() {
        super("HttpsCheckService");
    }

    public static void startCheck(Context context, List<HttpsConfigModel> configs) {
        ArrayList<String> urls = new ArrayList<>();
        for (HttpsConfigModel config : configs) {
            if (config != null && !TextUtils.isEmpty(config.url)) {
                urls.add(config.url);
            }
        }
        if (!urls.isEmpty()) {
            Intent intent = new Intent(context, HttpsCheckService.class);
            intent.putStringArrayListExtra("field_urls", urls);
            AppUtils.startServiceSafely(context, intent);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        List<String> urls = intent == null ? null : intent.getStringArrayListExtra("field_urls");
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            AtomicInteger status = new AtomicInteger(-1);
            RequestManager.fetchStringWithStatus(url, null, status);
            ReportService.reportHttpsFailed(this, url, status.get() >= 200 && status.get() < 300);
        }
    }
}
