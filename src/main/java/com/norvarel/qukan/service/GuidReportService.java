package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 用getGuide拿到的guid上报设备（请求144）
 */
public class GuidReportService extends IntentService {

    public GuidReportService() {
        super("GuidReportService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String guid = (String) PrefsHelper.getValue(this, "key_app_guid", "");
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        RequestManager.requestSync(RequestFactory.create(144).getName(), HttpMethod.Get, ParamsBuilder.create()
                .add("guid", guid)
                .add("token", DeviceUtils.getToken(this))
                .add("brand", Build.BRAND)
                .add("model", Build.MODEL)
                .getPairs());
    }
}
