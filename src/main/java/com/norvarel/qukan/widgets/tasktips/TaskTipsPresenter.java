/*
 * A process-wide singleton that shows a floating tip bubble above the task tab button. It receives
 * EventBus events only between register(activity) and unregister. A TaskTipsEvent with non-empty
 * text stores the text, task flag and status, then after two seconds calls tryToShowTipsView
 * unless the invite dialog is up. That method attaches the bubble to the activity's content
 * FrameLayout, or posts GetTaskTipsEvent and unregisters when the per-device member check fails
 * for a non-task tip. Tab changes, activity and news-tab events, clicks and a four-second timer
 * remove the bubble. Removal also unregisters, so each bubble needs a fresh register call.
 */
package com.norvarel.qukan.widgets.tasktips;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.event.ActivityEvent;
import com.norvarel.qukan.event.CheckTabEvent;
import com.norvarel.qukan.event.EnhancedInviteDialogEvent;
import com.norvarel.qukan.event.GetTaskTipsEvent;
import com.norvarel.qukan.event.NewsTabEvent;
import com.norvarel.qukan.event.TaskTipsEvent;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.widgets.OnViewClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * delegate to show task tips view when needed
 */
public class TaskTipsPresenter {
    private static final String TAG = "TaskTipsPresenter";

    private static final int TIPS_WIDTH_DP = 115;
    private static final int OFFSET_DP = 51;
    private static final int ARROW_OFFSET_DP = 6;
    private static final int BOTTOM_MARGIN_DP = 5;
    /**
     * A task tip is removed by hideTipsView this many milliseconds (4000) after it is shown.
     */
    private static final int HIDE_DELAY_MS = 4 * 1000;

    private static TaskTipsPresenter instance = null;

    /**
     * Creates the instance lazily on first use. The second null check inside the lock stops two
     * threads racing through the first check from each creating one.
     */
    public static TaskTipsPresenter getInstance() {
        if (instance == null) {
            synchronized (TaskTipsPresenter.class) {
                if (instance == null) {
                    instance = new TaskTipsPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Makes register and unregister idempotent, so the bus subscription is added or removed at
     * most once per cycle.
     */
    private boolean registered = false;
    /**
     * Held only while registered, and every view lookup goes through it. While it is null, no
     * bubble can be added or removed.
     */
    private Activity activity;
    private TaskTipsView tipsView;
    private String tips;
    private boolean isTask = false;
    private int status;
    private boolean isHighlight;
    private int checkTab = MainTabManager.NEWS_INDEX;
    private boolean inviteDialogShowing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsTabEvent event) {
        Logger.debug(TAG, "onEventMainThread NewsTabEvent:" + event);
        removeTipsView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnhancedInviteDialogEvent event) {
        Logger.debug(TAG, "onEventMainThread EnhancedInviteDialogEvent:" + event);
        // Tracks whether the invite dialog is currently shown. While it is, delayed shows from
        // TaskTipsEvent are skipped, and the hide event calls tryToShowTipsView directly.
        inviteDialogShowing = event.getShow();
        if (!event.getShow()) {
            // Closing the dialog tries to show the tip straight away, without the two-second delay
            // used for TaskTipsEvent.
            tryToShowTipsView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivityEvent event) {
        Logger.debug(TAG, "onEventMainThread ActivityEvent:" + event.getType());
        removeTipsView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskTipsEvent event) {
        Logger.debug(TAG, "onEventMainThread TaskTipsEvent:" + event);
        // Null events and events with empty text are ignored, and the previously stored tip state
        // is kept.
        if (null != event && !TextUtils.isEmpty(event.getTips())) {
            tips = event.getTips();
            isTask = event.isTask();
            status = event.getStatus();
            // Only a status of exactly 31 sets the highlight. For task tips it decides whether the
            // icon is visible.
            isHighlight = status == 31;
            Logger.debug(TAG, "title is:" + tips);

            // new Handler() binds to the current thread's looper. This subscriber runs on the main
            // thread, so the delayed show also runs there, 2000 ms later.
            new Handler().postDelayed(this::showIfNotInviting, 2000);
        }
    }

    final void showIfNotInviting() {
        if (!inviteDialogShowing) {
            tryToShowTipsView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckTabEvent event) {
        Logger.debug(TAG, "onEventMainThread CheckTabEvent:" + event);
        // A non-task tip is removed on any tab change. A task tip survives only a switch to the
        // news or video tab.
        if (!isTask) {
            removeTipsView();
        } else {
            checkTab = event.getCheckTab();
            Logger.debug(TAG, "onEventMainThread CheckTabEvent:" + checkTab);
            if (!(checkTab == MainTabManager.NEWS_INDEX || checkTab == MainTabManager.VIDEO_INDEX)) {
                removeTipsView();
            }
        }
    }

    public void register(Activity activity) {
        Logger.debug(TAG, "register to event bus!");
        // A second register while already registered is ignored, even when it passes a different
        // activity.
        if (!registered) {
            this.activity = activity;
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    public void unregister() {
        Logger.debug(TAG, "unregister event bus!");
        if (registered) {
            EventBus.getDefault().unregister(this);
            // Dropping the activity here means a delayed show that fires after unregister finds no
            // activity and adds no view.
            this.activity = null;
            registered = false;
        }
    }

    private void tryToShowTipsView() {
        Logger.debug(TAG, "tryToShowTaskTipsView ");
        // shouldShowTips is evaluated first, so its preference writes happen even when isTask
        // alone would allow the show.
        if (shouldShowTips() || isTask) {

            if (activity != null) {
                // On the first show the bubble is created and attached. If the task button is
                // missing, createTipsView yields null and no text is set.
                if (null == tipsView) {
                    addTipsView(activity);
                    if(null != tipsView && !TextUtils.isEmpty(tips)) {
                        tipsView.setTitle(tips);
                        // The icon is visible for every non-task tip, and for a task tip only when
                        // it is highlighted.
                        tipsView.setIconVisibility(!isTask || isHighlight ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // An existing bubble is reused: its text is refreshed and it is made visible
                    // again.
                    if (! TextUtils.isEmpty(tips)) {
                        tipsView.setTitle(tips);
                        tipsView.show();
                        tipsView.setIconVisibility(!isTask || isHighlight ? View.VISIBLE : View.GONE);
                    }
                }
            }

            // Reporting and the auto-hide timer run even if no view could be added, for example
            // when the activity is null.
            if (isTask) {
                reportTipsEvent(status, false);
                // auto remove in interval
                new Handler().postDelayed(this::hideTipsView, HIDE_DELAY_MS);
            }

        } else {
            // Reached only for a non-task tip whose member has already been seen or cannot be
            // recorded. After this unregister, a reply TaskTipsEvent reaches the presenter only if
            // register is called again.
            Logger.debug(TAG, "sign isnot first start，request task~");
            EventBus.getDefault().post(new GetTaskTipsEvent());
            unregister();
        }
    }

    final void hideTipsView() {
        removeTipsView();
    }

    private void addTipsView(Activity activity) {
        ViewGroup mainContent = (ViewGroup) activity.findViewById(android.R.id.content);
        // The bubble is attached only when the content root is a FrameLayout, because
        // createTipsView sets FrameLayout layout params.
        if (mainContent instanceof FrameLayout) {
            tipsView = createTipsView(activity);
            if(null != tipsView) {
                mainContent.addView(tipsView);
                tipsView.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        // Opens the main screen on the task tab using the registered activity,
                        // then removes the bubble. A task tip also reports the click.
                        Router.build("/main?field_target_tab=" + MainTabManager.TASK_INDEX).go(TaskTipsPresenter.this.activity);
                        removeTipsView();
                        if (isTask) {
                            reportTipsEvent(status, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * The bubble is 115 dp wide and anchored bottom-left. Its margins are derived from the task
     * button's on-screen position, so it only works once that button has been laid out.
     */
    private TaskTipsView createTipsView(Activity activity) {
        Logger.debug(TAG, "tab count:" + MainTabManager.TAB_COUNT);
        TaskTipsView tipsView = new TaskTipsView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AndroidUtils.dpToPx(activity, TIPS_WIDTH_DP), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        final Button tabTaskBtn = (Button) this.activity.findViewById(R.id.amain_btn_task);
        if (tabTaskBtn != null && tabTaskBtn.getVisibility() == View.VISIBLE) {

            int[] location = new int[2];
            tabTaskBtn.getLocationOnScreen(location);
            Logger.debug(TAG, String.format("task btn location: x=%d,y=%d", new Object[]{Integer.valueOf(location[0]), Integer.valueOf(location[1])}));

            // This puts the bubble's right edge at the button's horizontal center. For example, x
            // = 600 px, button width 120 px and 115 dp = 345 px give 600 − 345 + 60 = 315 px.
            int leftMargin = location[0] - AndroidUtils.dpToPx(activity, TIPS_WIDTH_DP) + tabTaskBtn.getWidth() / 2;
            // The bottom margin is measured from the screen height. For example, a screen of 1920
            // px, a button top at 1770 px and 5 dp = 15 px give 135 px, so the bubble's bottom
            // falls 5 dp below the button's top.
            int bottomMargin = AndroidUtils.getScreenHeight(activity) - location[1] - AndroidUtils.dpToPx(activity, BOTTOM_MARGIN_DP);
            layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
            tipsView.setLayoutParams(layoutParams);
        } else {
            Logger.debug(TAG, "could not find task btn, hide task tips view");
            // When the task button is absent or not visible, null is returned and callers skip
            // adding the bubble.
            tipsView = null;
        }

        return tipsView;
    }

    private void removeTipsView() {
        // isShown requires the view and all its ancestors to be visible and attached. Otherwise
        // this call keeps both the view reference and the bus registration.
        if (null != tipsView && tipsView.isShown() && activity != null) {
            ViewGroup mainContent = (ViewGroup) activity.findViewById(android.R.id.content);
            if (mainContent instanceof FrameLayout) {
                mainContent.removeView(tipsView);
            }
            // Clearing the reference makes the next show build a new bubble, and unregistering
            // ends this show cycle.
            tipsView = null;
            unregister();
        }
    }

    // true only the first time one of up to three members is seen on this device
    private boolean shouldShowTips() {
        if(null == activity) {
            return false;
        }

        // Without a device id, tips are never shown through this check.
        final String id = DeviceUtils.getDeviceId(QKApp.getInstance().getApplicationContext());
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        String memberId = AccountManager.getInstance().getUser(activity).getMemberId();
        String memberId1 = "";
        String memberId2 = "";
        String memberId3 = "";
        if (activity != null) {
            memberId1 = (String) PrefsHelper.getValue(activity, "key_task_tips_user_1", "");
            memberId2 = (String) PrefsHelper.getValue(activity, "key_task_tips_user_2", "");
            memberId3 = (String) PrefsHelper.getValue(activity, "key_task_tips_user_3", "");
        }
        // Slots are filled in order. Member A fills slot 1 and gets true, and A's later calls get
        // false. Member B then takes slot 2, a third member takes slot 3, and a fourth distinct
        // member gets false.
        if (TextUtils.isEmpty(memberId1)) {
            PrefsHelper.putValue(activity, "key_task_tips_user_1", memberId);
            return true;
        }
        if (memberId1.equals(memberId)) return false;

        if (TextUtils.isEmpty(memberId2)) {
            PrefsHelper.putValue(activity, "key_task_tips_user_2", memberId);
            return true;
        }
        if (memberId2.equals(memberId)) return false;

        if (TextUtils.isEmpty(memberId3)) {
            PrefsHelper.putValue(activity, "key_task_tips_user_3", memberId);
            return true;
        }
        if (memberId3.equals(memberId)) return false;

        return false;
    }

    private void reportTipsEvent(int status, boolean clicked) {
        // Statuses of zero or below report nothing. A status of 31, for example, yields the event
        // id "float_31", sent through reportEvent7 on a click and through reportEvent2 when shown.
        if (status > 0) {
            String eventId = "float_" + status;
            if (clicked) {
                StatReporter.reportEvent7(4059, 5006, eventId);
            } else {
                StatReporter.reportEvent2(4059, eventId);
            }
        }
    }
}
