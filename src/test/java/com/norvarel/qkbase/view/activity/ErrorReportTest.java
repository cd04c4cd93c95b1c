package com.norvarel.qkbase.view.activity;

import static com.norvarel.qkbase.view.activity.SettingsTest.next;
import static com.norvarel.qkbase.view.activity.SettingsTest.started;
import static com.norvarel.qkbase.view.activity.SettingsTest.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reporting a page that failed to load: from the web view's error page to the feedback sent. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ErrorReportTest extends AppTestBase {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aBrokenPageIsReportedWithTheSavedPage() throws Exception {
        MainActivity main = launch();
        View feed = main.getWindow().getDecorView();
        String title = titles(articles(255)).get(0);
        waitFor("the news feed", () -> findText(feed, title) != null);
        View row = findText(feed, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        NewsDetailActivity article = next(NewsDetailActivity.class);

        // the page does not load
        WebView web = findWebView(article.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        View report = article.findViewById(R.id.vcw_view_report);
        assertTrue(report.isShown());
        writePng(article.getWindow().getDecorView(), new File("target/screens/web_error.png"));
        report.performClick();
        ErrorReportWebActivity page = next(ErrorReportWebActivity.class);
        writePng(page.getWindow().getDecorView(), new File("target/screens/error_report.png"));

        // the web view could not save the page: the code's own message
        Button upload = page.findViewById(R.id.aweb_btn_upload);
        upload.performClick();
        assertEquals("上传中", upload.getText().toString());
        page.onReceiveValue(AppConstants.WEB_ARCHIVE_DIR + "/missing.mht");
        waitFor("the save refused", () -> toastSays("存储当前页面失败，请加载完成后重试"));

        // the web view saved it: it is uploaded and the report sent
        File archive = new File(AppConstants.WEB_ARCHIVE_DIR, "page.mht");
        archive.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(archive)) {
            out.write("<html><body>saved page</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        page.onReceiveValue(archive.getPath());
        waitFor("the report sent", () -> toastSays("上传成功"));
        assertEquals(1, server.hits("/upload/uploadFile"));
        assertEquals(1, server.hits("/app/feedback"));
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void aPageThatCouldNotBeSavedCanBeUploadedAgain() throws Exception {
        MainActivity main = launch();
        View feed = main.getWindow().getDecorView();
        String title = titles(articles(255)).get(0);
        waitFor("the news feed", () -> findText(feed, title) != null);
        View row = findText(feed, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        NewsDetailActivity article = next(NewsDetailActivity.class);
        WebView web = findWebView(article.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        article.findViewById(R.id.vcw_view_report).performClick();
        ErrorReportWebActivity page = next(ErrorReportWebActivity.class);

        // the web view could not save the page: the button is offered again for a retry
        Button upload = page.findViewById(R.id.aweb_btn_upload);
        upload.performClick();
        page.onReceiveValue(AppConstants.WEB_ARCHIVE_DIR + "/missing.mht");
        waitFor("the save refused", () -> toastSays("存储当前页面失败，请加载完成后重试"));
        assertTrue(upload.isEnabled());
        assertEquals("点击立即上传", upload.getText().toString());
    }
}
