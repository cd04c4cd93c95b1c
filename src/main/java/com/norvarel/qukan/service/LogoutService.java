package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 退出登录（请求31），token由调用方在清除用户信息前传入
 */
public class LogoutService extends IntentService {

    public LogoutService() {
        super("LogoutService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String token = intent == null ? null : intent.getStringExtra("field_user_token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RequestManager.requestSync(RequestFactory.create(31).getName(), HttpMethod.Get,
                ParamsBuilder.create().add("token", token).getPairs());
    }
}
