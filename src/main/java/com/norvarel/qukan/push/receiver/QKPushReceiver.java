package com.norvarel.qukan.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * Receives com.norvarel.qukan.intent.NOTIFICATION_OPENED, which a tap on a notification of
 * PushHelper sends, and opens the app at the message.
 */
public class QKPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            dispatchNotification(context, extras, extras.getInt("field_push_platform", 0));
        }
    }

    /**
     * Reports the opening, then starts JumpActivity with the message's extras, which marks the
     * start as one from push.
     */
    public static void dispatchNotification(Context context, Bundle extras, int platform) {
        JPushModel pushModel = JsonUtils.fromJson(extras.getString("com.norvarel.qukan.EXTRA_EXTRA"), JPushModel.class);
        PushHelper.reportPushOpened(context, pushModel, platform);
        Intent intent = new Intent(context, JumpActivity.class);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
