/*
 * Holds static helpers. One passes a member id and an action to InnoMain as a value map. The
 * others build intents for two background services and start them through
 * AppUtils.startServiceSafely. The install-report intent gets optional extras taken from
 * preferences.
 */
package com.norvarel.qukan.widgets.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.service.AppInstallReportService;
import com.norvarel.qukan.service.ImageTaskService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts background services and reports member actions.
 */
public class LoginServiceLauncher {

    public static void reportMemberAction(String memberId, String action) {
        HashMap<String, Object> params = new HashMap();
        params.put("member_id", memberId);
        params.put("action", action);
        InnoMain.changeValueMap(params);
    }

    public static void startImageTaskService(Context context) {
        AppUtils.startServiceSafely(context, new Intent(context, ImageTaskService.class));
    }

    public static void startAppInstallReportService(Context context) {
        // The stored value is parsed as a JSON list of strings. The empty default means no
        // app-list extra is attached.
        String checkPackageName = (String) PrefsHelper.getValue(context, "key_check_package_name", "");
        Intent appInstallReportService = new Intent(context, AppInstallReportService.class);
        if (!TextUtils.isEmpty(checkPackageName)) {
            // The parsed list is cast to ArrayList because putStringArrayListExtra accepts only
            // that type.
            appInstallReportService.putStringArrayListExtra("field_app_list",
                    (ArrayList) JsonUtils.parseList(checkPackageName, String.class));
        }

        // These casts need the stored values to be a Boolean and a Long. The defaults false and 0L
        // apply when a key is absent.
        boolean isAppInstallReport = (Boolean) PrefsHelper.getValue(context, "key_is_app_install_report", false);
        long appInstallTime = (Long) PrefsHelper.getValue(context, "key_app_install_time", 0L);

        // The install time goes on the intent only when the flag is true. Otherwise the service
        // gets no time extra, not even the 0L default.
        if (isAppInstallReport) {
            appInstallReportService.putExtra("key_app_install_time", appInstallTime);
        }

        AppUtils.startServiceSafely(context, appInstallReportService);
    }
}
