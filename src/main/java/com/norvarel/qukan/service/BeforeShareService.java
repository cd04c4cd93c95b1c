package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 分享前上报（请求21）：分享类型、是否全文分享及分享项附带的参数
 */
public class BeforeShareService extends IntentService {

    public BeforeShareService() {
        super("BeforeShareService");
    }

    public static Intent createIntent(Context context, int shareType, Bundle extras) {
        Intent intent = new Intent(context, BeforeShareService.class);
        intent.putExtra("field_type", shareType);
        if (extras != null) {
            intent.putExtra("field_extras", extras);
        }
        return intent;
    }

    public static Intent createFullTextIntent(Context context, int shareType, Bundle extras) {
        return createIntent(context, shareType, extras).putExtra("field_is_full_text", true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(this))
                .add("type", intent.getIntExtra("field_type", 0))
                .add("full_text", intent.getBooleanExtra("field_is_full_text", false) ? 1 : 0);
        Bundle extras = intent.getBundleExtra("field_extras");
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    params.add(key, String.valueOf(value));
                }
            }
        }
        RequestManager.requestSync(RequestFactory.create(21).getName(), HttpMethod.Get, params.getPairs());
    }
}
