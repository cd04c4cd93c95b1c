/*
 * Static helpers for activity-related actions: posting a video full-screen check event on the
 * default EventBus, and launching the empty activity in a new task.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvarel.qkbase.view.activity.EmptyActivity;
import com.norvarel.qukan.event.CheckVideoFullEvent;

import org.greenrobot.eventbus.EventBus;

public class ActivityHelper {
    public static void postVideoFullEvent(Activity activity) {
        // The activity serves only as a null guard and is not passed on with the event.
        if (activity == null) return;
        EventBus.getDefault().post(new CheckVideoFullEvent());
    }

    /**
     * 以新任务的方式启动空Activity
     *
     * @param context 上下文
     */
    public static void startEmptyActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), EmptyActivity.class);
        // NEW_TASK lets this start from a non-Activity context such as a service or the
        // application, where startActivity would otherwise refuse the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
