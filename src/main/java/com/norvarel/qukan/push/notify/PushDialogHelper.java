/*
 * Turns an incoming push into an in-app dialog while an activity is in the foreground.
 * showPushDialog posts a PushDialogTask to the main looper. The task checks its inputs, keeps at
 * most one dialog in the static pushDialog field, and connects the confirm and cancel buttons to
 * statistics, push reporting and navigation. It then clears the cached notification list, removes
 * the system notification for notifyId and reports the push as opened.
 */
package com.norvarel.qukan.push.notify;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.helper.PushJumper;
import com.norvarel.qukan.push.helper.PushPrefs;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.push.model.PushMessageModel;
import com.norvarel.qukan.push.view.dialog.NewsPushDialog;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushDialogHelper {

    /**
     * Shared by all tasks; it is only touched from tasks posted to the main looper, and it is
     * reset to null when the dialog is dismissed.
     */
    private static NewsPushDialog pushDialog = null;

    public static void showPushDialog(final JPushModel pushModel, final PushMessageModel messageModel,
                                      final int notifyId,
                                      final int pushType, final Bundle pushExtras) {
        // Posting to the main looper lets callers on any thread trigger the dialog while it is
        // built on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new PushDialogTask(pushModel, messageModel, notifyId, pushType, pushExtras));
    }


    static class PushDialogTask implements Runnable {
        private JPushModel pushModel;
        private PushMessageModel messageModel;
        private int notifyId;
        private int pushType;
        private Bundle extras;

        public PushDialogTask(JPushModel pushModel, PushMessageModel messageModel, int notifyId, int pushType, Bundle extras) {
            this.pushModel = pushModel;
            this.messageModel = messageModel;
            this.extras = extras;
            this.notifyId = notifyId;
            this.pushType = pushType;
        }

        @Override
        public void run() {
            try {
                if (!DeviceUtils.isActivityShowing()) {
                    return;
                }
                final Activity activity = QKApp.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (pushModel == null) {
                    return;
                }
                if (messageModel == null) {
                    return;
                }

                // While a dialog exists and its owner is null or not finishing, the new push is
                // dropped. The old reference is replaced only when its owner is finishing.
                if (null != pushDialog) {
                    Activity owner = pushDialog.getOwnerActivity();
                    if (owner == null || !owner.isFinishing()) {
                        return;
                    }
                    pushDialog = null;
                }
                pushDialog = new NewsPushDialog(activity, pushModel.getShowStyle(), messageModel);
                // Clearing the field on dismiss lets the next push show its own dialog.
                pushDialog.setOnDismissListener(dialogInterface -> pushDialog = null);
                pushDialog.setPushDialogListener(new NewsPushDialog.PushDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        // Records whether the app was in the foreground at the moment of the
                        // click.
                        PrefsHelper.putValue(activity, "key_click_push_is_app_on_foreground", DeviceUtils.isActivityShowing());
                        StatReporter.reportEvent9(8008, 207, String.valueOf(pushModel.getId()));
                        PushHelper.reportPushReceived(activity, pushModel, pushType, "key_push_click");
                        PushJumper.jump(activity, "push_dialog", extras, pushModel, null);
                    }

                    @Override
                    public void onCancelClick() {
                        StatReporter.reportEvent9(8008, 208, String.valueOf(pushModel.getId()));
                        PushHelper.reportPushReceived(activity, pushModel, pushType, "key_push_cancel_click");
                    }
                });
                if (!pushDialog.isShowing()) {
                    DialogManager.addDialog(activity, pushDialog);
                    StatReporter.reportEvent9(8008, 601, String.valueOf(pushModel.getId()));
                }
                // 清除在通知栏的缓存
                PushPrefs.putValue(activity, "field_news_push_list", "");
                // 关闭推送通知
                MiPushClient.clearNotification(activity, notifyId);
                // Cancels the notification through the app's own helper as well as through
                // MiPushClient, using the same notifyId.
                AndroidUtils.cancelNotification(activity, notifyId);
                PushHelper.reportPushOpened(activity, pushModel, pushType);
            } catch (Exception e) {
                e.printStackTrace();
                // The reference is kept while a dialog is still visible, so it continues to block
                // duplicate dialogs.
                if (null != pushDialog && !pushDialog.isShowing()) {
                    pushDialog = null;
                }
                MobclickAgent.reportError(QKApp.getInstance(), "push mPushDialog error \n" + AppUtils
                        .getStackTraceString(e));
            } finally {
                // Runs on every exit, including the early returns, so the cached push list is
                // cleared even when no dialog appears.
                if (null != QKApp.getInstance()) {
                    PushPrefs.putValue(QKApp.getInstance(), "field_news_push_list", "");
                }
            }
        }
    }
}
