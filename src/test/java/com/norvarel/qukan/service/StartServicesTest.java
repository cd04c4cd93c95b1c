package com.norvarel.qukan.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The background services that the app's start runs: the device reported by its guid, the listed apps that are installed, the https check, crash reporting. */
public class StartServicesTest extends AppTestBase {

    private final List<Intent> started = new ArrayList<>();

    /** Waits until the app has started this service, and returns its intent. */
    private Intent startedService(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedService()) != null) started.add(next);
            for (Intent intent : started) {
                if (type.getName().equals(intent.getComponent().getClassName())) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theStartReportsTheDeviceByItsGuidAndWhichOfTheListedAppsItHas() throws Exception {
        // one of the two apps the server's cold start lists is on the device
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        shadowOf(app().getPackageManager()).installPackage(reader);
        launch();

        Robolectric.buildService(GuidReportService.class, startedService(GuidReportService.class)).create().startCommand(0, 1);
        waitFor("the device report", () -> !server.received("/member/isDeviceReport").isEmpty());
        assertEquals(PrefsHelper.getValue(app(), "key_app_guid", ""), server.received("/member/isDeviceReport").get(0).get("guid"));

        Robolectric.buildService(AppInstallReportService.class, startedService(AppInstallReportService.class)).create().startCommand(0, 1);
        waitFor("the installed apps", () -> !server.received("/member/appInstall").isEmpty());
        assertEquals("[\"com.example.reader\"]", server.received("/member/appInstall").get(0).get("apps"));
    }

    @Test
    public void theStartChecksTheHttpsAddressItIsGivenAndReportsItReachable() throws Exception {
        launch();
        Robolectric.buildService(HttpsCheckService.class, startedService(HttpsCheckService.class)).create().startCommand(0, 1);
        Intent report = startedService(ReportService.class);
        assertEquals(ReportService.TYPE_HTTPS_FAILED_URL, report.getIntExtra("field_report_type", 0));
        Robolectric.buildService(ReportService.class, report).create().startCommand(0, 1);
        waitFor("the check's report", () -> server.received("/a.gif").stream().anyMatch(params -> "9027".equals(params.get("cmd"))));
        Map<String, String> check = server.received("/a.gif").stream().filter(params -> "9027".equals(params.get("cmd"))).findFirst().get();
        assertEquals("https://api.news.example/a/3001.html", check.get("url"));
        assertEquals("0", check.get("https_test"));
    }

    @Test
    public void theStartSetsUpCrashReportingTaggedWithTheDevice() throws Exception {
        launch();
        // a guest: member 0
        assertEquals("0 | " + DeviceUtils.getDeviceId(app()), CrashReport.getUserId());
    }
}
