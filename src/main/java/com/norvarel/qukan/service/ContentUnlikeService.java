package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 不感兴趣上报（请求49）
 */
public class ContentUnlikeService extends IntentService {

    public ContentUnlikeService() {
        super("ContentUnlikeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String contentId = intent.getStringExtra("field_content_id");
        if (TextUtils.isEmpty(contentId)) {
            return;
        }
        ParamsBuilder params = ParamsBuilder.create()
                .add("reason", intent.getStringExtra("key_report_dislike_selected"))
                .add("content_id", contentId)
                .add("from", intent.getIntExtra("field_news_from", 0))
                .add("pv_id", intent.getStringExtra("key_pvid"));
        String token = DeviceUtils.getToken(this);
        if (!TextUtils.isEmpty(token)) {
            params.add("token", token);
        }
        RequestManager.requestSync(RequestFactory.create(49).getName(), HttpMethod.Post, params.getPairs());
    }
}
