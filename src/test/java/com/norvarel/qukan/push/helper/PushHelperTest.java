package com.norvarel.qukan.push.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.push.service.GTService;
import com.norvarel.qukan.push.service.PushReportService;
import com.norvarel.qukan.widgets.CustomWebView;
import com.norvarel.qukan.push.service.UmengPushService;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Push messages handed to the push services as their SDKs do: the notification, and a tap that opens the app through the opened broadcast, then the page the push names. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushHelperTest extends AppTestBase {

    private static final String MESSAGE = "{\"id\":\"m9001\",\"title\":\"晚间快讯\",\"content\":\"地铁新线路开通试运营\",\"show_notify\":1,"
            + "\"jpush_model\":{\"id\":3009,\"title\":\"晚间快讯\",\"push_id\":77,\"push_type\":1}}";
    private static final String VIDEO = "{\"id\":\"m9002\",\"title\":\"视频推荐\",\"content\":\"三分钟学会家常番茄炒蛋\",\"show_notify\":1,"
            + "\"jpush_model\":{\"id\":3101,\"title\":\"视频推荐\",\"push_id\":78,\"push_type\":3}}";

    @Test
    public void aTappedPushOpensTheAppAtThePageItNames() throws Exception {
        MainActivity main = launch();
        Intent sdk = new Intent(app(), UmengPushService.class).putExtra("body", MESSAGE);
        Robolectric.buildService(UmengPushService.class, sdk).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("晚间快讯", shadowOf(notification).getContentTitle().toString());
        assertEquals("地铁新线路开通试运营", shadowOf(notification).getContentText().toString());

        Intent article = tap(notification, main);
        Intent report = shadowOf(app()).getNextStartedService();
        while (!PushReportService.class.getName().equals(report.getComponent().getClassName())) report = shadowOf(app()).getNextStartedService();
        assertEquals(3, report.getIntExtra("field_report_type", 0));
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3009", ((NewsItemModel) article.getParcelableExtra("field_news_item")).getId());

        // a video push through Getui opens the video's page
        Intent getui = new Intent(app(), GTService.class).putExtra("payload", VIDEO.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(GTService.class, getui).create().startCommand(0, 2);
        Intent video = tap(notification("视频推荐"), main);
        assertEquals(VideoNewsDetailActivity.class.getName(), video.getComponent().getClassName());
        VideoNewsDetailActivity page = Robolectric.buildActivity(VideoNewsDetailActivity.class, video).setup().visible().get();
        WebView web = ((CustomWebView) page.findViewById(R.id.and_view_custom_webview)).getWeb();
        waitFor("the video's page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/a/3101.html"));
        writePng(page.getWindow().getDecorView(), new File("target/screens/push_video.png"));

        // a web page push opens the page at its extra
        String address = "http://127.0.0.1:" + server.port() + "/h5/message.html";
        String webPush = "{\"id\":\"m9003\",\"title\":\"我的消息\",\"content\":\"你有一条新消息\",\"show_notify\":1,"
                + "\"jpush_model\":{\"id\":0,\"push_id\":79,\"push_type\":4,\"extra\":\"" + address + "\"}}";
        Robolectric.buildService(GTService.class, new Intent(app(), GTService.class).putExtra("payload", webPush.getBytes(StandardCharsets.UTF_8)))
                .create().startCommand(0, 3);
        Intent message = tap(notification("我的消息"), main);
        assertEquals(WebActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(address, message.getStringExtra("field_url"));
    }

    /** The shown notification with this title. */
    private static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(shown).getContentTitle()))) return shown;
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps the notification: its broadcast starts the launcher's activity, which hands the push to the running main screen; returns the page that opens. */
    private static Intent tap(Notification notification, MainActivity main) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (!JumpActivity.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(app()).getNextStartedActivity();
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, started).setup().get();
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(main, next);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }
}
