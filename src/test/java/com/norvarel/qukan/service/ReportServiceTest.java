package com.norvarel.qukan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The report service: the read report that the article page starts when the reader leaves it reaches the log host. */
public class ReportServiceTest extends AppTestBase {

    /** The next service of this type that the app started, or null. */
    private static Intent nextService(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (started != null && !type.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** The last report of this cmd that reached the log host, or null. */
    private static Map<String, String> logged(String cmd) {
        Map<String, String> found = null;
        for (Map<String, String> params : server.received("/a.gif")) {
            if (cmd.equals(params.get("cmd"))) found = params;
        }
        return found;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    @Test
    public void leavingAnArticleFromTheFeedSendsItsReadDurationToTheLogHost() throws Exception {
        JsonObject article = articles(255).get(0);
        String title = article.get("title").getAsString();
        ActivityController<NewsDetailActivity> controller = NewsDetailTest.openFromFeed(title);
        WebView web = webView(controller.get().getWindow().getDecorView());
        waitFor("the article page", () -> shadowOf(web).getLastLoadedUrl() != null);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        // two seconds of reading, then back to the feed
        android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        controller.get().onBackPressed();
        controller.pause();

        Intent report = nextService(ReportService.class);
        while (report.getIntExtra("field_report_type", -1) != ReportService.TYPE_READ_DURATION) report = nextService(ReportService.class);
        ServiceController<ReportService> service = Robolectric.buildService(ReportService.class, report).create().startCommand(0, 1);
        waitFor("the read report", () -> logged("8001") != null);
        Map<String, String> read = logged("8001");
        assertEquals(article.get("id").getAsString(), read.get("content_id"));
        assertEquals("0", read.get("userid"));
        long duration = Long.parseLong(read.get("duration"));
        assertTrue(read.toString(), duration >= 1500 && duration < 60000);
        // one report, one reply: the service is done
        waitFor("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void locatingWithoutALocationReportsNoPosition() throws Exception {
        launch();
        Intent locate = nextService(LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1).get();
        waitFor("the locating to end", () -> shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        Intent report;
        while ((report = nextService(ReportService.class)) != null) {
            assertTrue(report.getIntExtra("field_report_type", -1) != ReportService.TYPE_APP_POSITIONING);
        }
    }
}
