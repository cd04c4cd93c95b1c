/*
 * Sets up crash reporting when the app ID is non-empty. It builds a user strategy from the
 * application context, lets only the main process upload, and tags reports with "memberId |
 * deviceId". The tag is read from the account manager before the reporter is initialized, and it
 * is set as the user ID only after initialization.
 */
package com.norvarel.qukan.utils.crash;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.utils.DeviceUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 异常捕获工具类，初始化bugly异常收集
 */
public class CrashReportHelper {
    private static final String CRASH_REPORT_APP_ID = "YOUR_BUGLY_APP_ID";

    public static void init(Context context) {
        if (!TextUtils.isEmpty(CRASH_REPORT_APP_ID)) {
            Context appContext = context.getApplicationContext();
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(appContext);
            // This is evaluated in each process that calls init, so a secondary process is marked
            // as a non-uploader.
            userStrategy.setUploadProcess(DeviceUtils.isMainProcess(appContext));
            String memberId = AccountManager.getInstance().getUser(appContext).getMemberId();
            final String tagString;
            // A logged-out user with an empty member ID is tagged with "0", for example "0 |
            // <device id>".
            if (!TextUtils.isEmpty(memberId)) {
                tagString = String.format(String.format("%s | %s", memberId, DeviceUtils.getDeviceId(appContext)));
            } else {
                tagString = String.format(String.format("%s | %s", "0", DeviceUtils.getDeviceId(appContext)));
            }

            CrashReport.initCrashReport(appContext, CRASH_REPORT_APP_ID, false, userStrategy);
            CrashReport.setUserId(tagString);
        }
    }

}
