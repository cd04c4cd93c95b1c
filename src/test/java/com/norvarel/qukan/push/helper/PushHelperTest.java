package com.norvarel.qukan.push.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.AppTestBase;
import com.norvarel.qukan.push.service.PushReportService;
import com.norvarel.qukan.push.service.UmengPushService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message handed to the push service as its SDK does: the notification, and a tap that opens the app through the opened broadcast. */
public class PushHelperTest extends AppTestBase {

    private static final String MESSAGE = "{\"id\":\"m9001\",\"title\":\"晚间快讯\",\"content\":\"地铁新线路开通试运营\",\"show_notify\":1,"
            + "\"jpush_model\":{\"id\":3009,\"title\":\"晚间快讯\",\"push_id\":77,\"push_type\":1}}";

    @Test
    public void messageShowsANotificationWhoseTapOpensTheApp() throws Exception {
        launch();
        Intent sdk = new Intent(app(), UmengPushService.class).putExtra("body", MESSAGE);
        Robolectric.buildService(UmengPushService.class, sdk).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("晚间快讯", shadowOf(notification).getContentTitle().toString());
        assertEquals("地铁新线路开通试运营", shadowOf(notification).getContentText().toString());

        // the tap
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (!JumpActivity.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(app()).getNextStartedActivity();
        assertTrue(started.getStringExtra("com.norvarel.qukan.EXTRA_EXTRA").contains("\"push_id\":77"));
        Intent report = shadowOf(app()).getNextStartedService();
        while (!PushReportService.class.getName().equals(report.getComponent().getClassName())) report = shadowOf(app()).getNextStartedService();
        assertEquals(3, report.getIntExtra("field_report_type", 0));

        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, started).setup().get();
        Intent main = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotNull(main.getStringExtra("com.norvarel.qukan.EXTRA_EXTRA"));
    }
}
