/*
 * Decides when to prompt the user to turn on notifications, and shows that prompt.
 * checkNotifyGuide stops if notifications are already enabled. Otherwise it counts the distinct
 * days the app was opened since the last prompt, or since install when no prompt time exists. The
 * count runs on an IO thread, and the result is compared to configurable thresholds on the main
 * thread. Dialog text, the button URL and the settings mode come from PrefsHelper. Install, read
 * and dialog-show timestamps use server time and are kept in PushPrefs.
 */
package com.norvarel.qukan.push.notify;

import io.reactivex.Observable;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NotifyGuiTextModel;
import com.norvarel.qukan.model.uaction.UserAction;
import com.norvarel.qukan.push.helper.PushPrefs;
import com.norvarel.qkbase.view.dialog.NotifyOpenDialog;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class NotifyGuideManager {

    //引导弹窗配置项
    private static final String KEY_NR_NOTIFY_MODE = "key_nr_notify_mode";
    private static final String KEY_NR_FIRST_ENABLE = "key_nr_first_enable";
    private static final String KEY_NR_NEXT_DESC = "key_nr_next_desc";
    private static final String KEY_NR_FIRST_DESC = "key_nr_first_desc";
    private static final String KEY_NR_BUTTON_URL = "key_nr_button_url";
    private static final String KEY_NR_FIRST_TITLE = "key_nr_first_title";
    /**
     * Day threshold used once a prompt has been shown; KEY_NR_TIME_RECENT is the threshold used
     * before any prompt.
     */
    private static final String KEY_NR_TIME_LONG = "key_nr_time_long";
    private static final String KEY_NR_TIME_RECENT = "key_nr_time_recent";

    //第一次安装APP时间
    private static final String KEY_INSTALL_TIME = "key_install_time_v2";
    //通知看到推送时间
    private static final String KEY_NOTIFY_READ_TIME = "key_notify_read_time_v2";
    /**
     * Used only on KitKat and later; below that, the notification read time serves as the
     * last-shown time.
     */
    private static final String KEY_NOTIFY_DIALOG_SHOW_TIME = "key_notify_dialog_show_time";

    /**
     * Missing strings become empty and missing ints become 0, so an unconfigured notifyMode of 0
     * leads to the notification settings page.
     */
    private static NotifyGuiTextModel buildNotifyGuideText(Context context) {
        String androidFirstTitle = ((String) PrefsHelper.getValue(context, KEY_NR_FIRST_TITLE, ""));
        String androidFirst = ((String) PrefsHelper.getValue(context, KEY_NR_FIRST_DESC, ""));
        String androidNext = ((String) PrefsHelper.getValue(context, KEY_NR_NEXT_DESC, ""));
        String androidUrl = ((String) PrefsHelper.getValue(context, KEY_NR_BUTTON_URL, ""));
        int androidFirstEnable = ((int) PrefsHelper.getValue(context, KEY_NR_FIRST_ENABLE, 0));
        int androidNotifyMode = ((int) PrefsHelper.getValue(context, KEY_NR_NOTIFY_MODE, 0));
        NotifyGuiTextModel notifyGuiTextModel = new NotifyGuiTextModel();
        notifyGuiTextModel.androidFirstTitle = androidFirstTitle;
        notifyGuiTextModel.androidFirst = androidFirst;
        notifyGuiTextModel.androidNext = androidNext;
        notifyGuiTextModel.androidFirstEnable = androidFirstEnable;
        notifyGuiTextModel.androidUrl = androidUrl;
        notifyGuiTextModel.notifyMode = androidNotifyMode;
        return notifyGuiTextModel;
    }

    /**
     * Defaults to 3 days when no value is stored.
     */
    private static int getRecentDays(Context context) {
        return ((Integer) PrefsHelper.getValue(context, KEY_NR_TIME_RECENT, 3));
    }

    /**
     * Defaults to 7 days when no value is stored.
     */
    private static int getLongDays(Context context) {
        return ((Integer) PrefsHelper.getValue(context, KEY_NR_TIME_LONG, 7));
    }

    public static void recordInstallTime(Context context) {
        // Writes only while no positive time is stored, so the first recorded install time is kept
        // by later calls.
        if (getInstallTime(context) <= 0) {
            PushPrefs.putValue(context, KEY_INSTALL_TIME, ServerTimeManager.getInstance()
                    .currentTimeMillis());
        }
    }

    private static long getInstallTime(Context context) {
        return (long) PushPrefs.getValue(context, KEY_INSTALL_TIME, 0L);
    }

    public static void recordNotifyReadTime(Context context) {
        PushPrefs.putValue(context, KEY_NOTIFY_READ_TIME, ServerTimeManager.getInstance()
                .currentTimeMillis());
    }

    /**
     * Below KitKat the read-time key is written instead, matching the key that getLastShownTime
     * reads on those versions.
     */
    private static void recordDialogShowTime(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            recordNotifyReadTime(context);
        } else {
            PushPrefs.putValue(context, KEY_NOTIFY_DIALOG_SHOW_TIME, ServerTimeManager.getInstance()
                    .currentTimeMillis());
        }
    }

    private static long getLastShownTime(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ?
                (long) PushPrefs.getValue(context, KEY_NOTIFY_READ_TIME, 0L) :
                (long) PushPrefs.getValue(context, KEY_NOTIFY_DIALOG_SHOW_TIME, 0L);
    }

    public static long getNotifyReadTime(Context context) {
        return (long) PushPrefs.getValue(context, KEY_NOTIFY_READ_TIME, 0L);
    }

    public static void checkNotifyGuide(Context context) {
        if (AndroidUtils.isNotificationEnabled(context))
            return;
        long lastShownTime = getLastShownTime(context);
        // With no prompt recorded, counting starts at install time; with no install time either,
        // it starts from time 0.
        if (lastShownTime <= 0) {
            lastShownTime = getInstallTime(context);
        }
        // 统计此时间之后打开App的天数，达到阈值则弹出引导
        Observable.just(Long.valueOf(lastShownTime)).map(aLong -> countOpenDays(context, aLong)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(openDays -> handleOpenDaysCount(context, openDays), NotifyGuideManager::ignoreError);
    }

    /**
     * Builds a "year-month-day" key for each "open_app" action and counts the unique keys. For
     * example, two opens on day 5 and one on day 6 give 2. A null list gives 0.
     */
    private static Integer countOpenDays(Context context, Long aLong) throws Exception {
        List<UserAction> list = LocalDataHelper.loadUserActions(context, "open_app", aLong);
        int count = 0;
        if (list == null) {
            return count;
        }
        List<String> days = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            UserAction action = list.get(i);
            String date = String.valueOf(action.getYear()) + "-" + String.valueOf(action.getMonth()) + "-" + String
                    .valueOf(action
                            .getDay());
            if (!days.contains(date)) {
                days.add(date);
            }
        }
        return days.size();
    }

    private static void handleOpenDaysCount(Context context, Integer integer) throws Exception {
        checkAndShowGuide(context, integer);
    }

    /**
     * Errors from loading or counting are dropped, so a failure simply shows no dialog.
     */
    private static void ignoreError(Throwable error) throws Exception {

    }

    /**
     * If no prompt has been recorded, a first launch with the first-enable flag shows the first
     * text without saving a show time. Otherwise the first text is shown once openDays reaches the
     * recent threshold. After a prompt, the "next" text needs the long threshold. For example,
     * with defaults and a saved show time, 7 distinct open days trigger it, and saving the new
     * time restarts the count.
     */
    private static void checkAndShowGuide(Context context, int openDays) {
        NotifyGuiTextModel notifyGuiTextModel = buildNotifyGuideText(context);
        if (getLastShownTime(context) <= 0) {
            if (DeviceUtils.isFirstLaunch(context) && notifyGuiTextModel.isFirstEnable()) {
                showGuideDialog(context, true, notifyGuiTextModel);
            } else if (openDays >= getRecentDays(context)) {
                recordDialogShowTime(context);
                showGuideDialog(context, true, notifyGuiTextModel);
            }
        } else if (openDays >= getLongDays(context)) {
            recordDialogShowTime(context);
            showGuideDialog(context, false, notifyGuiTextModel);
        }
    }

    private static void showGuideDialog(final Context context, boolean isFirst, final
    NotifyGuiTextModel
            notifyGuiTextModel) {
        String title;
        String desc;
        if (notifyGuiTextModel != null) {
            title = notifyGuiTextModel.androidFirstTitle;
            if (isFirst) {
                desc = notifyGuiTextModel.androidFirst;
            } else {
                desc = notifyGuiTextModel.androidNext;
            }
        } else {
            title = "开启推送通知";
            desc = "开启通知能获得更多收益";
        }
        // Small JSON payload such as {"is_first": true}, sent with the click statistic.
        final String extraStr = "{\n" +
                "    \"is_first\": " + isFirst + "\n" +
                "}";
        NotifyOpenDialog dialog = new NotifyOpenDialog(context);
        dialog.setTitle(title);
        dialog.setDesc(desc);
        // An empty cancel label is passed, so the dialog offers only the confirm action text.
        dialog.setCancelButtonText("");
        dialog.setConfirmButtonText("前往开启");
        dialog.setButtonListener(type -> handleGuideClick(extraStr, notifyGuiTextModel, context, type));
        // Queued through DialogManager rather than shown directly, and the exposure event 601 is
        // reported right after.
        DialogManager.addDialog(context, dialog);
        StatReporter.reportEvent4(8010, 601);
    }

    /**
     * Reports 207 for type 0 and 208 for any other type. Every type except 1 then goes on to open
     * a settings or web page.
     */
    static void handleGuideClick(String extraStr, final NotifyGuiTextModel notifyGuiTextModel, Context context, int type) {
        // type 0 确认开启，1 忽略
        StatReporter.reportEvent(8010, type == 0 ? 207 : 208, null, extraStr);
        if (type != 1) {
            String url = notifyGuiTextModel.androidUrl;
            // An empty URL opens notification settings when notifyMode is 0 and app settings
            // otherwise. A non-empty URL opens in WebActivity with the common parameters appended.
            if (TextUtils.isEmpty(url)) {
                if (notifyGuiTextModel.notifyMode == 0) {
                    DeviceUtils.openNotificationSettings(context);
                } else {
                    DeviceUtils.openAppSettings(context);
                }
            } else {
                WebActivity.start(context, UrlConfig.appendCommonParams(context, url));
            }
        }
    }
}
