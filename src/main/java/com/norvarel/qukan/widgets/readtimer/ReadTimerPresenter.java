/*
 * Drives an on-screen reading-reward countdown that floats over news and video detail screens,
 * reacting to EventBus events from those screens and reporting completed reading rounds to the
 * server. A single shared presenter keeps one task state for news and one for video, plus a shared
 * config/flag object, all created in register() and nulled in unregister(), so every handler
 * null-checks them. Activity resume attaches the countdown view to the activity's content
 * FrameLayout and pause detaches it. Each finished countdown round goes through
 * handleOneRoundTripTriggered to a report request, whose callback swaps in the next task and
 * restarts the countdown. A main-looper Handler times the hiding of popups and the touch-wait
 * logic.
 */
package com.norvarel.qukan.widgets.readtimer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.event.NewsDetailActivityEvent;
import com.norvarel.qukan.event.ReadTimerEvent;
import com.norvarel.qukan.event.VideoDetailActivityEvent;
import com.norvarel.qukan.model.ReadTimerConfigModel;
import com.norvarel.qukan.model.ReadTimerNextTaskModel;
import com.norvarel.qukan.model.ReadTimerReadConfigModel;
import com.norvarel.qukan.model.ReadTimerReportModel;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowCallback;
import com.norvarel.qukan.widgets.flatingwindow.FloatingWindowTouchListener;
import com.sina.weibo.sdk.utils.LogUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadTimerPresenter {
  /**
   * View type codes passed to ReadTimerViewEx and used to pick newsTaskState or videoTaskState;
   * storePassedTime rejects any other value.
   */
  public static final int VIEW_TYPE_NEWS = 1;
  public static final int VIEW_TYPE_VIDEO = 2;
  /**
   * Handler message codes; the handler also uses the literal codes 1 (hide gold view) and 2 (hide
   * tips).
   */
  public static final int MSG_SHOW_SCROLL_TIPS = 3;
  public static final int MSG_RESET_TOUCH_FLAG = 4;

  private static final String TAG = "ReadTimerPresenterEx";

  /**
   * Server result code that onReportResult treats like a finished task: it marks the task done and
   * shows the long-read tip.
   */
  private static final int ERROR_CODE_TOO_LONG = -1802;

  /**
   * Widget sizes in dp; ICON_SIZE_DP plus ICON_OFFSET_DP sets how far from the right screen edge
   * the default timer and tips positions start.
   */
  private static final int ICON_SIZE_DP = 84; // dp
  private static final int GOLD_VIEW_SIZE_DP = 84; // dp
  private static final int ICON_OFFSET_DP = 15;
  private static final int BOTTOM_MARGIN_DP = 75; // dp

  private static final String LOGIN_TIP_TEXT = "登录即可获得阅读金币金币兑换零钱可提现";
  private static final String READ_TIP_TEXT = "看文章/视频就有收益看得越多赚的越多~";
  private static final String SCROLL_TIP_TEXT = "往下滑动继续阅读即可持续获得收益";
  private static final String REREAD_TIP_TEXT = "这篇文章您已经读很久了，建议您换一篇哦";
  private static final String LONG_READ_TIP_TEXT = "阅读时间过长请注意休息，明天再来还有收益";

  private static final String TOKEN_KEY = "token";
  private static final String VERSION_KEY = "version";
  private static final String TASK_TYPE_KEY = "tasktype";
  private static final String PARAM_KEY = "key";

  private static final int TIPS_WIDTH_DP = 164; // dp
  private static final int TIPS_HEIGHT_DP = 84; // dp

  /**
   * Lazily created by getInstance(); every screen shares this one presenter and its state.
   */
  static private ReadTimerPresenter instance = null;

  private boolean registered = false;

  /**
   * Last activity that attached the timer view; tips, gold view and the scroll-tip check all build
   * on it, so it can refer to a paused activity until another attaches.
   */
  Context context;

  /**
   * Holds the cross-screen flags (taskFinished, videoCompleted, touch-wait flags, unlogged-read
   * flags, readTime, readLimitTime); null outside register()/unregister(), which is why most
   * methods test it first.
   */
  private ReadTimerCfgData cfgData;
  private ViewGroup contentContainer;
  private ReadTimerViewEx readTimerView;
  private ReadTimerTipsView tipsView;
  ReadTimerGoldView goldView;
  private FloatingWindowTouchListener floatingWindowListener;

  /**
   * Each state pairs the current task (time in seconds, node count, amount) with a read config and
   * the milliseconds already counted, so a countdown can resume where it stopped.
   */
  private ReadTimerState newsTaskState; // 新闻阅读状态
  private ReadTimerState videoTaskState; // 视频阅读状态

  /**
   * Runs on the main looper so delayed hides and the touch-wait steps can touch views directly;
   * each message only acts if its target still exists.
   */
  Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          if (goldView != null) {
            goldView.setVisibility(View.GONE);
          }
          break;
        case 2:
          if (tipsView != null) {
            tipsView.hide();
          }
          break;
        case MSG_SHOW_SCROLL_TIPS:
          // Only shows the scroll tip if the user still has not touched during the 5 s wait
          // started in handleOneCountStepTriggered.
          if (context != null && cfgData != null && cfgData.waitingForUserTouch) {
            showScrollTips(context);
          }
          break;
        case MSG_RESET_TOUCH_FLAG:
          if (cfgData != null) {
            cfgData.userTouchAfterTwoSeconds = true;
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Double-checked creation under the class lock so concurrent first calls yield one instance.
   */
  public static ReadTimerPresenter getInstance() {
    if (instance == null) {
      synchronized (ReadTimerPresenter.class) {
        if (instance == null) {
          instance = new ReadTimerPresenter();
        }
      }
    }
    return instance;
  }

  /**
   * Guarded by registered so repeated calls do not subscribe twice. The task states must exist
   * before resetDefaults() writes into them and before requestCurrentTaskInfo(), whose callback
   * fills them. isReadTimerVersion is read from prefs saved by handleConfigModelReady, so an
   * earlier config keeps the feature on across restarts.
   */
  public void register() {
    if (!registered) {
      Logger.debug(TAG, "register to event bus!");
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
      newsTaskState = new ReadTimerState();
      newsTaskState.readConfigModel = new ReadTimerReadConfigModel();
      newsTaskState.nextTaskModel = new ReadTimerNextTaskModel();
      newsTaskState.elapsedTime = 0;

      videoTaskState = new ReadTimerState();
      videoTaskState.readConfigModel = new ReadTimerReadConfigModel();
      videoTaskState.nextTaskModel = new ReadTimerNextTaskModel();
      videoTaskState.elapsedTime = 0;

      cfgData = new ReadTimerCfgData();
      cfgData.isReadTimerVersion = (boolean)PrefsHelper.getValue(QKApp.getInstance().getBaseContext(), "is_read_timer_version", false);

      registered = true;
      resetDefaults();
      requestCurrentTaskInfo(QKApp.getInstance().getApplicationContext());
    }
  }

  /**
   * Drops the state objects so later events and callbacks fall through their null checks. Pending
   * tip-hide and touch-wait messages are removed so they do not fire after the state is gone.
   */
  public void unregister() {
    if (registered) {
      Logger.debug(TAG, "unregister event bus!");
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
      newsTaskState.readConfigModel = null;
      newsTaskState.nextTaskModel = null;
      newsTaskState = null;

      videoTaskState.readConfigModel = null;
      videoTaskState.nextTaskModel = null;
      videoTaskState = null;

      cfgData = null;

      if (goldView != null) {
        goldView.setVisibility(View.GONE);
      }
      registered = false;
    }

    if (handler != null) {
      handler.removeMessages(2);
      handler.removeMessages(MSG_SHOW_SCROLL_TIPS);
      handler.removeMessages(MSG_RESET_TOUCH_FLAG);
    }
  }

  /**
   * Fallback values used until the server sends a task: 30-second rounds, no steps (node -1),
   * amount 0 and no single-read limit. While amount stays 0, handleOneRoundTripTriggered returns
   * before reporting.
   */
  private void resetDefaults() {
    newsTaskState.readConfigModel.singleLimit = 0;
    newsTaskState.readConfigModel.readRate = 40;
    newsTaskState.readConfigModel.readRandom = 10;
    newsTaskState.nextTaskModel.time = 30;
    newsTaskState.nextTaskModel.node = -1;
    newsTaskState.nextTaskModel.amount = 0;

    videoTaskState.readConfigModel.singleLimit = 0;
    videoTaskState.readConfigModel.readRate = 40;
    videoTaskState.readConfigModel.readRandom = 10;
    videoTaskState.nextTaskModel.time = 30;
    videoTaskState.nextTaskModel.node = -1;
    videoTaskState.nextTaskModel.amount = 0;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ReadTimerEvent event) {
    if (event != null) {
      int eventType = event.getMsgType();
      switch (eventType) {
        case 1:
          handleConfigModelReady(event.geReadTimerReportModel());
          break;
        case 2:
          handleActivityResume(event.getActivityType(), event.getAttachedContext());
          break;
        case 3:
          handleActivityPause(event.getActivityType(), event.getAttachedContext());
          break;
        default:
          Logger.debug(TAG, String.format("invalid NewsDetailActivityEvent, event type:%d", eventType));
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(VideoDetailActivityEvent event) {
    if (event != null) {
      int eventType = event.getEventType();
      switch (eventType) {
        case 3:
          handleVideoPause();
          break;
        case 4:
          handleVideoResume();
          break;
        case 5:
          handleVideoComplete();
          break;
        case 6:
          handleVideoReplay();
          break;
        case 7:
          handleVideoPlayNext();
          break;
        case 8:
        case 9:
          routeToDescPage(event.getContext());
          break;
        default:
          Logger.debug(TAG, String.format("invalid VideoDetailActivityEvent, event type:%d", eventType));
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(NewsDetailActivityEvent event) {
    if (event != null) {
      int eventType = event.getEventType();
      switch (eventType) {
        case 3:
          handleNewsUserTouch();
          break;
        case 4:
          cfgData.articleHeight = event.getArticleHeight();
          computeReadThreshold(cfgData.articleHeight);
          break;
        default:
          Logger.debug(TAG, String.format("invalid NewsDetailActivityEvent, event type:%d", eventType));
          break;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LoginOrLogoutEvent event) {
    Logger.debug(TAG, "handle LoginOrLogoutEvent");
    if (isLoggedIn()) {
      requestCurrentTaskInfo(QKApp.getInstance().getApplicationContext());
    }
  }

  /**
   * False whenever unregistered, because cfgData is null then.
   */
  public boolean isEnabled() {
    return cfgData != null ? cfgData.isReadTimerVersion : false;
  }

  /**
   * Called before a timer view is destroyed so the next attach can restart the countdown with the
   * same elapsed milliseconds. The gold view is also hidden and dropped, so the next showGoldView
   * creates one in the new activity's container.
   */
  public void storePassedTime(int viewType, long passedTime) {
    Logger.debug(TAG, String.format("storePassedTimeBeforeReadTimerDestroyed, viewType:%d, passedTime:%d", viewType, passedTime));
    if (viewType == VIEW_TYPE_NEWS) {
      if (newsTaskState != null) {
        newsTaskState.elapsedTime = passedTime;
      }
    } else if (viewType == VIEW_TYPE_VIDEO) {
      if (videoTaskState != null) {
        videoTaskState.elapsedTime = passedTime;
      }
    } else {
      Logger.debug(TAG, String.format("invalid view type:%d", viewType));
    }

    if (goldView != null) {
      goldView.setVisibility(View.GONE);
    }
    goldView = null;
  }

  /**
   * Runs when a countdown round completes. Unlogged reads are recorded first, even if the method
   * then returns early. Reporting needs positive amounts for both news and video tasks, not just
   * the current one.
   */
  public void handleOneRoundTripTriggered(ReadTimerViewEx readTimerView) {
    Logger.debug(TAG, String.format("handleReadTimerOneRoundTripTriggered, viewType:%d", readTimerView.getViewType()));

    markUnloginShown(readTimerView);

    if (videoTaskState == null || newsTaskState == null ||
        newsTaskState.nextTaskModel == null || videoTaskState.nextTaskModel == null ||
        videoTaskState.nextTaskModel.amount <= 0 || newsTaskState.nextTaskModel.amount <= 0) {
      return;
    }

    if (readTimerView.getViewType() == VIEW_TYPE_NEWS) {
      // readTime grows by the round length in seconds. With the default 30 s rounds and a
      // readLimitTime of 61, the third round (90 ≥ 61) shows the reread tip and skips the report;
      // the check only applies when singleLimit is non-zero.
      cfgData.readTime += newsTaskState.nextTaskModel.time;
      if (newsTaskState.readConfigModel.singleLimit != 0) {
        if (cfgData.readTime >= cfgData.readLimitTime) {
          showTips(REREAD_TIP_TEXT);
          return;
        }
      }
    }

    if (!isLoggedIn()) {
      return;
    }

    boolean isVideo = (readTimerView.getViewType() == VIEW_TYPE_VIDEO);
    String amount = null;
    if (isVideo) {
      amount = "" + videoTaskState.nextTaskModel.amount;
    } else {
      amount = "" + newsTaskState.nextTaskModel.amount;
    }

    // Once the server marks the task finished, rounds keep counting but nothing more is reported.
    if (!cfgData.taskFinished) {
      requestReportTask(isVideo, true);
    }
  }

  /**
   * Called at each countdown step. A touch since the previous step (userTouched) lets counting
   * continue; otherwise the timer pauses and waits for a touch, and after 5 s the scroll tip
   * appears if none came.
   */
  public void handleOneCountStepTriggered(ReadTimerViewEx readTimerView) {
    Logger.debug(TAG, "handleReadTimerOneCountStepTriggered");
    if (cfgData != null) {
      if (cfgData.userTouched) {
        cfgData.userTouched = false;
      } else {
        pauseTimer();
        cfgData.waitingForUserTouch = true;
        if (handler != null) {
          handler.sendEmptyMessageDelayed(MSG_SHOW_SCROLL_TIPS, 5000);
        }
      }
    }
  }

  /**
   * The first call creates the tips view in the current activity; later calls reuse it, so
   * clearTipsView() must be called when that activity goes away. The click listener is replaced on
   * every call so it closes over the current text: only the login tip opens the description page.
   * Each call queues a hide 5 s later.
   */
  public void showTips(final String text) {
    if (context != null) {
      if (tipsView == null) {
        attachTipsView((Activity)context);
        tipsView.setTitle(text);
      } else {
        tipsView.setTitle(text);
        tipsView.show();
      }

      updateTipsPosition();

      tipsView.m_tvTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (text != null && text.equals(LOGIN_TIP_TEXT)) {
            routeToDescPage(v.getContext());
          }

          if (tipsView != null) {
            tipsView.hide();
          }
        }
      });

      if (handler != null) {
        handler.sendEmptyMessageDelayed(2, 5000);
      }
    }
  }

  /**
   * Places the tips bubble beside the timer, on the side facing the screen centre. On the left
   * half it sits to the right of the icon, overlapping it by 7 dp. On the right half its left edge
   * is the icon's left margin minus the tips width plus 7 dp: at density 1, leftMargin 200 gives
   * 200 − 164 + 7 = 43. In both cases it sits 6 dp lower than the icon.
   */
  private void updateTipsPosition() {
    if (tipsView != null && readTimerView != null) {
      int[] position = new int[2];
      readTimerView.getLocationInWindow(position);
      int x = position[0]; // readTimerView的X坐标

      // 计算读时器当前的bottom margin
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)readTimerView.getLayoutParams();

      if (x < AndroidUtils.getScreenWidth(readTimerView.getContext()) / 2) {
        // 在左侧吸附
        tipsView.setTitleBackground(false);
        int marginLeft = layoutParams.leftMargin + AndroidUtils.dpToPx(context, ICON_SIZE_DP) - AndroidUtils.dpToPx(context, 7);
        int marginBottom = layoutParams.bottomMargin - AndroidUtils.dpToPx(context, 6);
        tipsView.setMargins(marginLeft, marginBottom);
      } else {
        // 在右侧吸附
        tipsView.setTitleBackground(true);
        int marginLeft =
            layoutParams.leftMargin - AndroidUtils.dpToPx(context, TIPS_WIDTH_DP) + AndroidUtils.dpToPx(context, 7);
        int marginBottom = layoutParams.bottomMargin - AndroidUtils.dpToPx(context, 6);
        tipsView.setMargins(marginLeft, marginBottom);
      }
    }
  }

  /**
   * Nothing is shown while the timer is hidden via setViewVisible(false). The view is created once
   * per container and centred, and is only added when the content root is a FrameLayout. A hide is
   * queued 3 s after each show.
   */
  public void showGoldView(final String money) {
    if (context != null) {
      if (readTimerView != null && readTimerView.getVisibility() == View.GONE) {
        return;
      }
      if (goldView == null) {
        goldView = new ReadTimerGoldView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        goldView.setLayoutParams(layoutParams);
        if (contentContainer != null) {
          if (contentContainer instanceof FrameLayout) {
            contentContainer.addView(goldView);
          }
        }
      }

      goldView.setMoney(context, money);
      goldView.setVisibility(View.VISIBLE);
      if (handler != null) {
        handler.sendEmptyMessageDelayed(1, 3000);
      }
    }
  }

  /**
   * Applies a config pushed by event. The same read-config object is shared by news and video.
   * Saving the coin page URL and the version flag makes routeToDescPage and the next register()
   * work without a fresh fetch. Video tasks get node -1, which turns off step callbacks for video.
   */
  private void handleConfigModelReady(ReadTimerConfigModel model) {
    Logger.debug(TAG, "handleReadTimerConfigModelReady!");

    if (model == null || newsTaskState == null || videoTaskState == null) {
      return;
    }

    if (model.readConfigModel != null) {
      newsTaskState.readConfigModel = model.readConfigModel;
      videoTaskState.readConfigModel = model.readConfigModel;

      // 缓存金币落地页
      String coinH5Url = model.readConfigModel.coinsH5Uri;

      PrefsHelper.putValue(QKApp.getInstance().getBaseContext(), "read_timer_coins_h5_url", coinH5Url);
      cfgData.isReadTimerVersion = true;
      PrefsHelper.putValue(QKApp.getInstance().getBaseContext(), "is_read_timer_version", true);
    }

    if (model.readTimerTaskModel != null) {
      if (model.readTimerTaskModel.articleModel != null && newsTaskState.nextTaskModel != null) {
        newsTaskState.nextTaskModel.time = model.readTimerTaskModel.articleModel.time;
        newsTaskState.nextTaskModel.node = model.readTimerTaskModel.articleModel.node;
        newsTaskState.nextTaskModel.amount = model.readTimerTaskModel.articleModel.amount;
      }

      if (model.readTimerTaskModel.videoModel != null && videoTaskState.nextTaskModel != null) {
        videoTaskState.nextTaskModel.time = model.readTimerTaskModel.videoModel.time;
        videoTaskState.nextTaskModel.amount = model.readTimerTaskModel.videoModel.amount;
      }

      if (videoTaskState.nextTaskModel != null) {
        videoTaskState.nextTaskModel.node = -1;
      }
    }
  }

  /**
   * Logged in means the device token is non-empty; report and task requests send this token.
   */
  private boolean isLoggedIn() {
    String boxToken = DeviceUtils.getToken(QKApp.getInstance().getBaseContext());
    return !TextUtils.isEmpty(boxToken);
  }

  /**
   * Attaches the video timer and leaves it paused until playback events resume it.
   */
  private void handleVideoFirstRender(Activity activity) {
    Logger.debug(TAG, "handleVideoDetailActivityVideoFirstRender");
    attachReadTimerView(VIEW_TYPE_VIDEO, activity);
    if (readTimerView != null && cfgData != null && !cfgData.taskFinished) {
      // 启动计时器；如果任务未完成
      readTimerView.pause();
    }
  }

  /**
   * Logged-in users see the read tip once per distinct token, so switching accounts shows it
   * again. Unlogged users see the login tip once per calendar day, compared as yyyy-MM-dd strings.
   * Because the caller runs on every layout pass, these stored keys are what stop it repeating.
   */
  private void showLoginTipsIfNeeded(final Context context) {
    if (isLoggedIn()) {
      String boxToken = DeviceUtils.getToken(context);
      String lastLoginToken = (String)PrefsHelper.getValue(context, "read_news_tips_token", "");
      if (!boxToken.equals(lastLoginToken)) { // 登录版用户提示在每个账户登录后及不登陆之间转换时都会show
        // 登录版阅读文章/视频时显示
        showTips(READ_TIP_TEXT);
        PrefsHelper.putValue(context, "read_news_tips_token", boxToken);
      }
    } else {
      String preDayStr = (String)PrefsHelper.getValue(context, "daily_first_unlogin_tips", "");
      String curDayStr = today();
      if (!curDayStr.equals(preDayStr)) { // 未登录用户每天show
        // 未登陆时显示
        showTips(LOGIN_TIP_TEXT);
        PrefsHelper.putValue(context, "daily_first_unlogin_tips", curDayStr);
      }
    }
  }

  /**
   * context is updated even when the view is already attached, so popups use the newest activity.
   * The early return relies on detachReadTimerView() clearing both fields on pause.
   * floatingWindowListener must be created before createReadTimerView, which hooks it up only if
   * it is non-null.
   */
  private void attachReadTimerView(int viewType, final android.app.Activity activity) {
    context = activity;
    if (contentContainer != null && readTimerView != null) {
      return;
    }
    contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
    if (contentContainer != null) {
      if (contentContainer instanceof FrameLayout) {
        floatingWindowListener = new FloatingWindowTouchListener(activity);
        readTimerView = createReadTimerView(activity, viewType);
        contentContainer.addView(readTimerView);

        ViewTreeObserver ob = readTimerView.getViewTreeObserver();
        ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (ActivityUtils.isActivityAlive(activity)) {
              showLoginTipsIfNeeded(activity);
            }
          }
        });

        StatReporter.reportEvent(8024, 601);

        if (viewType == VIEW_TYPE_NEWS) {
          if (newsTaskState != null&& newsTaskState.nextTaskModel != null) {
            int countDownInterval = 0;
            int stepTime = 0;
            
            // News rounds step every time×1000/node ms: a 30 s task with node 3 steps every 10000
            // ms, each step checking for a touch. Node ≤ 0 gives one step per round. The countdown
            // resumes from the stored elapsedTime; for example 30000 − 12000 leaves 18000 ms.
            countDownInterval = newsTaskState.nextTaskModel.time * 1000;
            if (newsTaskState.nextTaskModel.node > 0) {
              stepTime = newsTaskState.nextTaskModel.time * 1000 / newsTaskState.nextTaskModel.node;
            } else {
              stepTime = newsTaskState.nextTaskModel.time * 1000;
            }

            readTimerView.startCountDown(newsTaskState.nextTaskModel.time * 1000,
                    newsTaskState.nextTaskModel.time * 1000 - newsTaskState.elapsedTime, stepTime);
          }
        } else if (viewType == VIEW_TYPE_VIDEO) {
          if (videoTaskState != null && videoTaskState.nextTaskModel != null) {
            // Video passes step -1, so video rounds have no touch checks. videoCompleted is
            // cleared so the new video can resume normally.
            readTimerView.startCountDown(videoTaskState.nextTaskModel.time * 1000,
                videoTaskState.nextTaskModel.time * 1000 - videoTaskState.elapsedTime, -1);
          }
          if (cfgData != null) {
            cfgData.videoCompleted = false;
          }
        }
      }
    }
  }

  /**
   * Also re-reads contentContainer from this activity, the same container detachReadTimerView
   * later removes the timer from.
   */
  private void attachTipsView(final android.app.Activity activity) {
    contentContainer = (ViewGroup) activity.findViewById(android.R.id.content);
    if (contentContainer != null) {
      if (contentContainer instanceof FrameLayout) {
        tipsView = createTipsView(activity);
        contentContainer.addView(tipsView);
      }
    }
  }

  /**
   * Default spot is the bottom right: left margin = screen width − 99 dp, bottom margin 75 dp. At
   * density 2 on a 720 px screen that is 720 − 198 = 522 px. A stored position replaces each
   * default only when non-zero, so a stored 0 reads as unset. Every touch down, move and up moves
   * the tips bubble with the icon, and a tap opens the description page.
   */
  private ReadTimerViewEx createReadTimerView(Activity activity, int viewType) {
    ReadTimerViewEx readTimerView = new ReadTimerViewEx(activity, viewType);
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AndroidUtils.dpToPx(activity,
        ICON_SIZE_DP), AndroidUtils.dpToPx(activity, ICON_SIZE_DP));
    param.gravity = Gravity.BOTTOM | Gravity.LEFT;

    int marginLeft = AndroidUtils.getScreenWidth(activity) - AndroidUtils.dpToPx(activity, ICON_SIZE_DP + ICON_OFFSET_DP);
    int marginBottom = AndroidUtils.dpToPx(activity, BOTTOM_MARGIN_DP);

    int x = (int)PrefsHelper.getValue(activity, "read_timer_position_x", 0);
    if (x != 0) {
      marginLeft = (int)PrefsHelper.getValue(activity, "read_timer_position_x", 0);
    }
    int y = (int)PrefsHelper.getValue(activity, "read_timer_position_y", 0);
    if (y != 0) {
      marginBottom = (int)PrefsHelper.getValue(activity, "read_timer_position_y", 0);
    }

    param.setMargins(marginLeft, 0, 0, marginBottom);
    readTimerView.setLayoutParams(param);

    // set on touch listener
    if (floatingWindowListener != null) {
      readTimerView.setOnTouchListener(floatingWindowListener);
      floatingWindowListener.setCallback(new FloatingWindowCallback() {
        @Override
        public void onClick() {
          routeToDescPage(readTimerView.getContext());
        }
        @Override
        public void onTouchDown() {
          super.onTouchDown();
          updateTipsPosition();
        }
        @Override
        public void onMove() {
          super.onMove();
          updateTipsPosition();
        }
        @Override
        public void onTouchUp() {
          super.onTouchUp();
          updateTipsPosition();
        }
      });
    }

    return readTimerView;
  }

  /**
   * The initial spot is left of the default timer position and 72 dp from the bottom;
   * updateTipsPosition moves it next to the real timer position on every show.
   */
  private ReadTimerTipsView createTipsView(Activity activity) {
    ReadTimerTipsView tipsView = new ReadTimerTipsView(activity);
    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AndroidUtils.dpToPx(activity,
        TIPS_WIDTH_DP), AndroidUtils.dpToPx(activity, TIPS_HEIGHT_DP));
    param.gravity = Gravity.BOTTOM | Gravity.LEFT;

    int marginLeft = AndroidUtils.getScreenWidth(activity) - AndroidUtils.dpToPx(activity, ICON_SIZE_DP + ICON_OFFSET_DP);
    int marginBottom = AndroidUtils.dpToPx(activity, 72);

    // tips在阅读时器小部件左侧显示
    marginLeft = marginLeft - AndroidUtils.dpToPx(activity, TIPS_WIDTH_DP);

    param.setMargins(marginLeft, 0, 0, marginBottom);

    tipsView.setLayoutParams(param);
    return tipsView;
  }

  private void handleVideoPause() {
    Logger.debug(TAG, "handleVideoNewsDetailActivity VideoPause");
    pauseTimer();
  }

  /**
   * Resumes unless the video has finished and a single-read limit is set; in that case the timer
   * stays stopped until the next video plays.
   */
  private void handleVideoResume() {
    Logger.debug(TAG, "handleVideoNewsDetailActivity VideoResume");
    if (cfgData == null || !cfgData.videoCompleted || videoTaskState.readConfigModel == null ||
            videoTaskState.readConfigModel.singleLimit == 0) {
      resumeTimer();
    }
  }

  private void handleVideoComplete() {
    Logger.debug(TAG, "handleVideoNewsDetailActivity VideoComplete");
    if (cfgData != null) {
      cfgData.videoCompleted = true;
    }
    pauseTimer();
  }

  /**
   * Replaying the same video only counts again when there is no single-read limit.
   */
  private void handleVideoReplay() {
    Logger.debug(TAG, "handleVideoNewsDetailActivity VideoReplay");
    if (videoTaskState == null || videoTaskState.readConfigModel == null
            || videoTaskState.readConfigModel.singleLimit == 0) {
      resumeTimer();
    }
  }

  /**
   * A new video clears the completed flag, so later resumes are no longer blocked by the
   * single-read limit.
   */
  private void handleVideoPlayNext() {
    Logger.debug(TAG, "handleVideoNewsDetailActivity VideoPlayNext");
    if (cfgData != null) {
      cfgData.videoCompleted = false;
    }
    resumeTimer();
  }

  /**
   * Leaving a news page resets readTime so the reread limit applies to each article separately.
   * The countdown is cancelled before removal, and both references are cleared so the next resume
   * builds a fresh view.
   */
  private void detachReadTimerView() {
    if (readTimerView != null && readTimerView.getViewType() == VIEW_TYPE_NEWS) {
      cfgData.readTime = 0;
    }
    if (readTimerView != null) {
      readTimerView.cancel();
      readTimerView.clearAnimation();
    }
    if (contentContainer != null) {
      contentContainer.removeViewInLayout(readTimerView);
    }
    contentContainer = null;
    readTimerView = null;
  }

  /**
   * Drops the reference so the next showTips builds a tips view in the then-current activity.
   */
  public void clearTipsView() {
    tipsView = null;
  }

  /**
   * Login state is sorted out first: a pending unlogged read is reported after login, or the
   * unlogged flag is restored from prefs. Then the view is attached, and updateViewState uses
   * those flags to pick its initial progress.
   */
  private void handleActivityResume(int activityType, Activity context) {
    Logger.debug(TAG, String.format("handleAttachedActivityResume, type:%d, context:%s", activityType, context));
    if (isLoggedIn()) {
      clearUnloginState(activityType, (Context)context);
    } else {
      restoreUnloginState(activityType, (Context)context);
    }
    attachReadTimerView(activityType, context);
    updateViewState(activityType, context);
  }

  private void handleActivityPause(int activityType, Activity context) {
    Logger.debug(TAG, String.format("handleAttachedActivityPause, type:%d, context:%s", activityType, context));
    detachReadTimerView();
  }

  /**
   * Builds the coin page address from the stored URL by adding the version and device code, using
   * '&' when a query already exists. The token is added as a fragment only for logged-in users,
   * and is left out of the reported and logged string.
   */
  private void routeToDescPage(Context context) {
    Bundle bundle = new Bundle();
    String uri = (String)PrefsHelper.getValue(context,
        "read_timer_coins_h5_url", "");

    String version = "v" + "=" + "30003900";
    if (uri.contains("?")) {
      uri = uri + "&" + version;
    } else {
      uri = uri + "?" + version;
    }
    uri = uri + "&dc" + "=" + DeviceUtils.getDeviceCode(context);
    String urlForLog = uri;

    if (isLoggedIn()) {
      uri = uri + "#" + DeviceUtils.getToken(context);
    }

    // 上报阅读时器icon点击
    StatReporter.reportEvent6(8024, 5999, urlForLog);

    Logger.debug(TAG, " routerToReadTimerDescPage url:" + urlForLog);

    bundle.putString("field_url", uri);
    Router.build("/web").with(bundle).go(context);
  }

  /**
   * Only for unlogged users. It records in memory and in prefs that a round was read on this page
   * type today, so the timer shows reset progress and the read can be reported once the user logs
   * in.
   */
  private void markUnloginShown(ReadTimerViewEx readTimerView) {
    if (readTimerView != null && readTimerView.getContext() != null && cfgData != null) {
      if (!isLoggedIn()) {
        if (readTimerView.getViewType() == VIEW_TYPE_NEWS) {
          cfgData.unloginReadForNews = true;
          String curDay = today();
          PrefsHelper.putValue(readTimerView.getContext(), "read_timer_last_unlogin_day_for_news", curDay);
          PrefsHelper.putValue(readTimerView.getContext(), "read_timer_unlogin_for_news_page", true);
        } else if (readTimerView.getViewType() == VIEW_TYPE_VIDEO) {
          cfgData.unloginReadForVideo = true;
          String curDay = today();
          PrefsHelper.putValue(readTimerView.getContext(), "read_timer_last_unlogin_day_for_video", curDay);
          PrefsHelper.putValue(readTimerView.getContext(), "read_timer_unlogin_for_video_page", true);
        }
      }
    }
  }

  /**
   * Skipped when logged out, since the request needs a token; the result arrives in
   * onTaskInfoResult.
   */
  private void requestCurrentTaskInfo(Context context) {
    Logger.debug(TAG, "requestCurrentTaskInfo");

    if (!isLoggedIn()) {
      return;
    }

    String boxToken = DeviceUtils.getToken(context);

    RequestManager.tryFetchData(context, 131,
        ParamsBuilder.create().add(TOKEN_KEY, boxToken)
            .add(VERSION_KEY, Integer.toString(30003900)).getPairs(),
        (success, code, type, errorMsg, data) -> onTaskInfoResult(success, code, type, errorMsg, data));
  }

  final void onTaskInfoResult(boolean success, int code, int type,
                              String errorMsg, Object data) {
    if (success && code == 0) {
      applyNextTaskModel((ReadTimerConfigModel)data);
    } else {
      Logger.e(TAG, "request is failed:" + errorMsg);
    }
  }

  /**
   * Starts a new task cycle. The finished flags are cleared first, then set again if either the
   * article or the video model reports nextTask 0. Both elapsed times are reset, so countdowns
   * start from zero.
   */
  private void applyNextTaskModel(ReadTimerConfigModel model) {
    Logger.debug(TAG, "handleNextTaskDataReady: " + model);

    if (model == null || newsTaskState == null || videoTaskState == null) {
      return;
    }

    if (model.readConfigModel != null) {
      newsTaskState.readConfigModel = model.readConfigModel;
      videoTaskState.readConfigModel = model.readConfigModel;
    }

    if (cfgData != null) {
      cfgData.taskFinished = false;
      cfgData.videoCompleted = false;
    }

    if (model.readTimerTaskModel != null && model.readTimerTaskModel.articleModel != null) {
      if (newsTaskState.nextTaskModel != null) {
        newsTaskState.nextTaskModel.time = model.readTimerTaskModel.articleModel.time;
        newsTaskState.nextTaskModel.node = model.readTimerTaskModel.articleModel.node;
        newsTaskState.nextTaskModel.amount = model.readTimerTaskModel.articleModel.amount;
      }
      if (model.readTimerTaskModel.articleModel.nextTask == 0) {
        if (cfgData != null) {
          cfgData.taskFinished = true;
        }
      }
    }
    newsTaskState.elapsedTime = 0;

    if (model.readTimerTaskModel != null && model.readTimerTaskModel.videoModel != null) {
      if (videoTaskState.nextTaskModel != null) {
        videoTaskState.nextTaskModel.time = model.readTimerTaskModel.videoModel.time;
        videoTaskState.nextTaskModel.amount = model.readTimerTaskModel.videoModel.amount;
      }
      if (model.readTimerTaskModel.videoModel.nextTask == 0) {
        if (cfgData != null) {
          cfgData.taskFinished = true;
        }
      }
    }

    if (videoTaskState.nextTaskModel != null) {
      videoTaskState.nextTaskModel.node = -1;
    }
    videoTaskState.elapsedTime = 0;
  }

  /**
   * Video timers show saved progress (total ms vs elapsed) unless the task is finished or an
   * unlogged read is pending, which shows reset progress. News timers start paused.
   */
  private void updateViewState(int viewType, Activity context) {
    if (cfgData != null && readTimerView != null) {
      if (viewType == VIEW_TYPE_VIDEO) {
        if (cfgData.taskFinished || cfgData.unloginReadForVideo) {
          readTimerView.resetProgress();
        } else {
          readTimerView.setProgress(videoTaskState.nextTaskModel.time * 1000,
              videoTaskState.elapsedTime);
        }
      } else {
        if (cfgData.taskFinished || cfgData.unloginReadForNews) {
          readTimerView.resetProgress();
        } else {
          readTimerView.pause();
        }
      }
    }
  }

  private void resumeTimer() {
    if (readTimerView != null) {
      readTimerView.resume();
    }
  }

  private void pauseTimer() {
    if (readTimerView != null) {
      readTimerView.pause();
    }
  }

  /**
   * After a report, the countdown restarts with the new task's length and steps and is left
   * paused. Unlike attachReadTimerView, news with node ≤ 0 passes step -1 instead of the full
   * round time.
   */
  private void updateReadTimerProgress(ReadTimerViewEx timer) {
    if (timer != null) {
      boolean isVideo = (timer.getViewType() == VIEW_TYPE_VIDEO);
      if (isVideo) {
        if (videoTaskState != null && videoTaskState.nextTaskModel != null) {
          timer.startCountDown(videoTaskState.nextTaskModel.time * 1000,
                  videoTaskState.nextTaskModel.time * 1000 - videoTaskState.elapsedTime, -1);
        }
      } else {
        int node = -1;
        if (newsTaskState != null && newsTaskState.nextTaskModel != null) {
          if (newsTaskState.nextTaskModel.node > 0) {
            node = newsTaskState.nextTaskModel.time * 1000 / newsTaskState.nextTaskModel.node;
          }
        }
        if (newsTaskState != null && newsTaskState.nextTaskModel != null) {
          timer.startCountDown(newsTaskState.nextTaskModel.time * 1000,
                  newsTaskState.nextTaskModel.time * 1000 - newsTaskState.elapsedTime, node);
        }
      }

      timer.pause();

      if (isVideo && cfgData != null && videoTaskState != null && videoTaskState.readConfigModel != null) {
        if (cfgData.videoCompleted && videoTaskState.readConfigModel.singleLimit != 0) {
          timer.pause();
        }
      }
    }
  }

  /**
   * Shows at most once per logged-in token. The token is saved even when the tip could not be
   * posted because context was not an Activity.
   */
  private void showScrollTips(Context context) {
    LogUtil.d(TAG, "tryToShowUserScrollTips");

    if (context == null) {
      return;
    }

    if (!isLoggedIn()) {
      return;
    }

    String boxToken = DeviceUtils.getToken(context);
    String lastLoginToken = (String) PrefsHelper.getValue(context, "user_scroll_tips_token", "");
    if (boxToken.equals(lastLoginToken)) {
      return;
    }

    if (context instanceof Activity) {
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showTips(SCROLL_TIP_TEXT);
        }
      });
    }

    PrefsHelper.putValue(context, "user_scroll_tips_token", boxToken);
  }

  /**
   * A touch during the wait resumes counting and, after 2 s, sets userTouchAfterTwoSeconds. After
   * that the first touch sets userTouched, so the next step does not pause.
   * userTouchAfterTwoSeconds is set back to true only by MSG_RESET_TOUCH_FLAG, so later touches
   * are ignored until another wait cycle.
   */
  private void handleNewsUserTouch() {
    Logger.debug(TAG, "handleNewsPageActivityUserTouch");
    if (cfgData != null) {
      if (cfgData.waitingForUserTouch) {
        resumeTimer(); // 用户在tips显示期间触屏后继续启动计时器
        cfgData.waitingForUserTouch = false;

        if (readTimerView != null) {
          cfgData.userTouchAfterTwoSeconds = false;
          handler.sendEmptyMessageDelayed(MSG_RESET_TOUCH_FLAG, 2000);
        }
      } else if (cfgData.userTouchAfterTwoSeconds) {
        Logger.debug(TAG, "handleNewsPageActivityUserTouch, m_readTimerCfgData.m_userTouchAfterTwoSeconds = true");
        // 用户点击屏幕后，下一次计时步进不中断计时器
        cfgData.userTouched = true;
        cfgData.userTouchAfterTwoSeconds = false;
      } else {
        Logger.debug(TAG, "handleNewsPageActivityUserTouch, m_readTimerCfgData.m_userTouchAfterTwoSeconds = false");
      }
    }
  }

  /**
   * blInsertServer chooses whether the success callback shows the gold animation: true for
   * completed rounds, false when flushing a read done before login. Article or video is sent as
   * the task type.
   */
  private void requestReportTask(boolean isVideo, boolean blInsertServer) {
    String boxToken = DeviceUtils.getToken(QKApp.getInstance().getBaseContext());
    ParamsBuilder params = ParamsBuilder.create().add(TOKEN_KEY, boxToken)
        .add(VERSION_KEY, Integer.toString(30003900));
    if (isVideo) {
      params.add(TASK_TYPE_KEY, "video");
    } else {
      params.add(TASK_TYPE_KEY, "article");
    }
    params.add(PARAM_KEY, "");
    RequestManager.tryFetchData(QKApp.getInstance().getBaseContext(),
        130, params.getPairs(),
        (success, code, type, message, data) -> onReportResult(blInsertServer, isVideo, success, code, type, message, data));
  }

  /**
   * A next task with id 0, or the failure code ERROR_CODE_TOO_LONG, ends the task and shows the
   * long-read tip via the activity's UI thread. Otherwise the reported amount is shown, falling
   * back to the local next-task amount. The finished type's next task and config are replaced, and
   * its countdown restarts from zero.
   */
  final void onReportResult(boolean blInsertServer, boolean isVideo, boolean success,
                            int code, int type,
                            String message, Object data) {
    if (success && code == 0) {
      ReadTimerReportModel reportModel = (ReadTimerReportModel)data;

      if (reportModel != null) {
        if (reportModel.nextTask != null && reportModel.nextTask.id == 0) {
          if (cfgData != null) {
            cfgData.taskFinished = true;
          }
          if (context != null) {
            if (context instanceof Activity) {
              ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  showTips(LONG_READ_TIP_TEXT);
                }
              });
            }
          }
          return;
        }

        if (blInsertServer) {
          if (reportModel.currTaskModel != null) {
            showGoldView(reportModel.currTaskModel.amount + "");
          } else {
            showGoldView(isVideo ? videoTaskState.nextTaskModel.amount + "" : newsTaskState.nextTaskModel.amount + "");
          }
        }

        if (isVideo) {
          if (videoTaskState != null) {
            videoTaskState.nextTaskModel = reportModel.nextTask;
            videoTaskState.readConfigModel = reportModel.readConfigModel;
            videoTaskState.elapsedTime = 0;
          }
        } else {
          if (newsTaskState != null) {
            newsTaskState.nextTaskModel = reportModel.getNextTask();
            newsTaskState.readConfigModel = reportModel.readConfigModel;
            newsTaskState.elapsedTime = 0;
          }
        }
      }
      updateReadTimerProgress(readTimerView);
    } else {
      Logger.e("request is failed:" + message);
      if (code == ERROR_CODE_TOO_LONG) {
        if (cfgData != null) {
          cfgData.taskFinished = true;
        }
        if (context != null) {
          if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showTips(LONG_READ_TIP_TEXT);
              }
            });
          }
        }
      }
    }
  }

  /**
   * Threshold in seconds = height / readRate + 1 + readRandom, using integer division. Height 2000
   * with the defaults 40 and 10 gives 50 + 1 + 10 = 61. A readRate of zero or less leaves the
   * previous value, which also avoids dividing by zero.
   */
  private void computeReadThreshold(int articleHeight) {

    if (cfgData == null) {
      return;
    }

    if (newsTaskState == null || newsTaskState.readConfigModel == null) {
      return;
    }

    if (newsTaskState.readConfigModel.readRate > 0) {
      cfgData.readLimitTime = (articleHeight / newsTaskState.readConfigModel.readRate + 1 + newsTaskState.readConfigModel.readRandom);
    }
  }

  private boolean isSameDay(String day, String otherDay) {
    return day.equals(otherDay);
  }

  /**
   * Local calendar day as yyyy-MM-dd, used for the daily tip and unlogged-read keys; a new
   * formatter is made on each call.
   */
  private String today() {
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    SimpleDateFormat preDay = new SimpleDateFormat("yyyy-MM-dd");
    return preDay.format(timestamp);
  }

  /**
   * Revives the unlogged-read flag only if it was recorded today. A flag from an earlier day is
   * cleared in memory, so that day's read is neither shown as pending nor reported.
   */
  private void restoreUnloginState(int viewType, Context context) {
    if (context != null && !isLoggedIn() && cfgData != null) {
      if (viewType == VIEW_TYPE_NEWS) {
        cfgData.unloginReadForNews = (boolean)PrefsHelper.getValue(context, "read_timer_unlogin_for_news_page", false);
        String dayStr = (String)PrefsHelper.getValue(context, "read_timer_last_unlogin_day_for_news", "");
        if (!isSameDay(today(), dayStr)) {
          cfgData.unloginReadForNews = false;
        }
      } else if (viewType == VIEW_TYPE_VIDEO) {
        cfgData.unloginReadForVideo = (boolean)PrefsHelper.getValue(context, "read_timer_unlogin_for_video_page", false);
        String dayStr = (String)PrefsHelper.getValue(context, "read_timer_last_unlogin_day_for_video", "");
        if (!isSameDay(today(), dayStr)) {
          cfgData.unloginReadForVideo = false;
        }
      }
    }
  }

  /**
   * After login, reports the read done while logged out once, without the gold animation, then
   * clears the flag in prefs and in memory so it is not sent again.
   */
  private void clearUnloginState(int viewType, Context context) {
    if (context != null && isLoggedIn() && cfgData != null) {
      if (viewType == VIEW_TYPE_NEWS) {
        if (cfgData.unloginReadForNews) {
          requestReportTask(false, false);
          PrefsHelper.putValue(context, "read_timer_unlogin_for_news_page", false);
          cfgData.unloginReadForNews = false;
        }
      } else if (viewType == VIEW_TYPE_VIDEO) {
        if (cfgData.unloginReadForVideo) {
          requestReportTask(true, false);
          PrefsHelper.putValue(context, "read_timer_unlogin_for_video_page", false);
          cfgData.unloginReadForVideo = false;
        }
      }
    }
  }

  /**
   * Showing the timer sends a stat event; hiding it with GONE also stops showGoldView from
   * appearing.
   */
  public void setViewVisible(boolean visible) {
    if (readTimerView != null) {
      if (visible) {
        StatReporter.reportEvent(8024, 601);
        readTimerView.setVisibility(View.VISIBLE);
      } else {
        readTimerView.setVisibility(View.GONE);
      }
    }
  }
}
