package com.norvarel.qukan.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.model.WifiInfoModel;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

/**
 * 上报扫描到的WiFi列表（请求46）
 */
public class WifiReportService extends IntentService {

    public WifiReportService() {
        super("WifiReportService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        List<WifiInfoModel> wifiList = DeviceUtils.getWifiList(this);
        if (wifiList.isEmpty()) {
            return;
        }
        RequestManager.requestSync(RequestFactory.create(46).getName(), HttpMethod.Post, ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(this))
                .add("data", JsonUtils.toJson(wifiList))
                .getPairs());
    }
}
