package com.norvarel.qukan.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.http.HttpMethod;
import com.norvarel.qukan.request.factory.RequestFactory;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装上报（请求47）：field_type 1 报运行中的进程，否则报field_app_list中已安装的包
 */
public class AppInstallReportService extends IntentService {

    public AppInstallReportService() {
        super("AppInstallReportService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("field_type", 0);
        List<String> apps = new ArrayList<>();
        if (type == 1) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    apps.add(info.processName);
                }
            }
        } else {
            List<String> checkList = intent.getStringArrayListExtra("field_app_list");
            if (checkList != null) {
                PackageManager pm = getPackageManager();
                for (String packageName : checkList) {
                    try {
                        pm.getPackageInfo(packageName, 0);
                        apps.add(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed
                    }
                }
            }
        }
        if (apps.isEmpty()) {
            return;
        }
        ParamsBuilder params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(this))
                .add("type", type)
                .add("apps", JsonUtils.toJson(apps));
        if (intent.hasExtra("key_app_install_time")) {
            params.add("start_time", intent.getLongExtra("key_app_install_time", 0L));
        }
        RequestManager.requestSync(RequestFactory.create(47).getName(), HttpMethod.Post, params.getPairs());
    }
}
