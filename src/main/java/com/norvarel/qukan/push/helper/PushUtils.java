package com.norvarel.qukan.push.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.norvarel.qukan.push.model.PushMessageModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送工具：通知栏、标签拼接、丢弃原因上报
 */
public class PushUtils {

    public static void startService(Context context, Intent intent) {
        AppUtils.startServiceSafely(context, intent);
    }

    /**
     * Each tag with the prefix in front, joined by commas: ("", [a, b]) gives "a,b".
     */
    public static String joinTags(String prefix, Object[] tags) {
        StringBuilder sb = new StringBuilder();
        for (Object tag : tags) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(prefix).append(tag);
        }
        return sb.toString();
    }

    public static List<String> toStringList(Object[] values) {
        List<String> list = new ArrayList<>();
        for (Object value : values) {
            list.add(String.valueOf(value));
        }
        return list;
    }

    public static void sendDropReason(Context context, String reason) {
        JSONObject options = new JSONObject();
        try {
            options.putOpt("type", "drop");
            options.putOpt("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatReporter.reportEvent6(8008, 603, "0", options.toString());
    }

    public static void showNotification(Context context, PendingIntent pendingIntent, int notifyId, String title, String content, PushMessageModel pushMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
