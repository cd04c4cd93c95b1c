/*
 * Registers the app with third-party push SDKs, keeps each SDK's alias and tag set in step with
 * the current user and device, and turns incoming push payloads into notifications, queued items
 * or in-app dialogs with delivery reports. init picks the SDKs by channel, and syncPushTags builds
 * the tag set, stores the first-run "ONCE_" tags and hands an alias plus tags to the per-SDK sync
 * methods. Each sync records what it applied in PushPrefs under a per-channel key and adds a
 * PushReportTagModel to the singleton, whose reportTagsIfReady sends them once when pushMode
 * models exist. handlePushMessage removes duplicates through the database, builds a PendingIntent,
 * then calls handleTaskTop, which reports arrival and routes type-100 pushes by the current top
 * page.
 */
package com.norvarel.qukan.push.helper;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qukan.BaseApplication;
import com.norvarel.qukan.BuildConfig;
import com.norvarel.qukan.lib.DataManager;
import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.PushMessageRecord;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.PushReportTagModel;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.push.model.PushDropResult;
import com.norvarel.qukan.push.model.PushMessageModel;
import com.norvarel.qukan.push.model.PushReportModel;
import com.norvarel.qukan.push.model.PushStatusModel;
import com.norvarel.qukan.push.notify.NotifyGuideManager;
import com.norvarel.qukan.push.service.GTCoreService;
import com.norvarel.qukan.push.service.GTService;
import com.norvarel.qukan.push.service.PushReportService;
import com.norvarel.qukan.push.service.UmengPushService;
import com.norvarel.qukan.service.ReportService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppChannel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.HashUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.refresh.RefreshCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the tag-report state lives in the singleton instance; the rest is static and shares
 * PushPrefs keys, the SDK singletons and umengRetryCount.
 */
public class PushHelper {

  private static final String PUSH_LOG_TAG = "push_module";
  public static final String GETUI_CHANNEL = "getui_android";
  public static final String UMENG_CHANNEL = "umeng_android";
  public static final String MI_CHANNEL = "mi_android";
  public static final String JPUSH_CHANNEL = "jpush_android";

  public static final String CURRENT_ALIAS_KEY = "key_current_alias";
  public static final String CURRENT_TAGS_KEY = "key_current_tags";

  public static final String EMPTY_ALIAS = "";
  public static final String EMPTY_TAG = "";

  /**
   * Collected tag results, one entry per distinct model as judged by PushReportTagModel.equals;
   * reportTagsIfReady compares its size with pushMode.
   */
  private ArrayList<PushReportTagModel> pushReportTagModels = new ArrayList<>();

  /**
   * Number of SDK tag reports to wait for before reporting: 1 on mainland channels, set to 2 by
   * init on other channels, where Umeng and Getui both sync tags.
   */
  public static int pushMode = 1;

  /**
   * Set once the batch is handed to ReportService, so tags are reported at most once per process.
   */
  private boolean reported;

  private PushHelper() {
  }

  public static PushHelper getInstance() {
    return PushHelper.InstanceHolder.INSTANCE;
  }

  /**
   * If an equal model is already listed, the new one is merged into it with addPushReportModel
   * instead of being appended, so repeated syncs from one SDK don't raise the count that
   * reportTagsIfReady checks.
   */
  public void addPushReportTag(String channelName, String deviceId, String tagName) {
    PushReportTagModel pushReportTagModel = new PushReportTagModel(channelName, deviceId, tagName);

    if (pushReportTagModels.indexOf(pushReportTagModel) >= 0) {
      pushReportTagModels.get(pushReportTagModels.indexOf(pushReportTagModel))
          .addPushReportModel(pushReportTagModel);
    } else {
      pushReportTagModels.add(pushReportTagModel);
    }
  }


  /**
   * Mainland channels defer MiPush setup until idle. Other channels set up Umeng right away and
   * defer Getui, except on Xiaomi channels.
   */
  public static void init(final Context context) {
    if (AppChannel.isMainlandChannel()) {
      BaseApplication.postOnIdleOrDelayed(new Runnable() {
        @Override
        public void run() {
          initMiPush(context);
        }
      });
    } else {
      // Must be set before any sync reports, or reportTagsIfReady would fire after the first SDK
      // alone.
      pushMode = 2;
      long startTime = SystemClock.elapsedRealtime();
      initUmeng(context);
      Log.d("ApplicationStartup", "initUmengPush cost "
          + (SystemClock.elapsedRealtime() - startTime));
      if (!AppChannel.isXiaomiChannel(context)) {
        BaseApplication.postOnIdleOrDelayed(new Runnable() {
          @Override
          public void run() {
            initGetui(context);
          }
        });
      }
    }
  }


  public static void initGetui(Context context) {
    PushManager.getInstance().initialize(context.getApplicationContext(), GTCoreService.class);
    PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
        GTService.class);
  }

  /**
   * Raised on every initUmeng call and reset on a successful registration. onFailure re-enters
   * while it is at most 5, so a run of failures makes six attempts: the sixth sets it to 6 and
   * stops the retries.
   */
  private static int umengRetryCount = 0;

  public static void initUmeng(final Context context) {
    final String channel = AppChannel.getChannel(context);
    final PushAgent pushAgent;
    umengRetryCount++;
    pushAgent = PushAgent.getInstance(context);
    // All agent configuration and registration go in one task so it can run either on the caller's
    // thread or on a new thread.
    Runnable task = new Runnable() {
      @Override
      public void run() {
        pushAgent.setDebugMode(false);
        pushAgent.setAppkeyAndSecret("", "");
        pushAgent.setMessageChannel(channel);
        pushAgent.register(new IUmengRegisterCallback() {
          @Override
          public void onSuccess(String deviceToken) {
            //注册成功会返回device token
            Log.v(PUSH_LOG_TAG, "deviceToken: " + deviceToken);
            umengRetryCount = 0;
          }

          @Override
          public void onFailure(String s, String s1) {
            Log.v(PUSH_LOG_TAG, "umpush onFailure s:" + s + "" + s1);
            if (umengRetryCount <= 5) {
              initUmeng(context);
            }
          }
        });
        pushAgent.setPushIntentServiceClass(UmengPushService.class);
      }
    };
    // On Xiaomi channels registration runs on a new thread. Otherwise it blocks the caller, which
    // is what init times.
    if (AppChannel.isXiaomiChannel(context)) {
      new Thread(task).start();
    } else {
      task.run();
    }
  }

  /**
   * Registers with MiPush only on Xiaomi channels, but disables the SDK's file log in every case.
   * Exceptions are printed and swallowed, so startup goes on without push.
   */
  private static void initMiPush(Context context) {
    try {
      if (isMiPushEnabled(context)) {
        MiPushClient.registerPush(context, "", "");
      }
      Logger.disablePushFileLog(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Mutates the caller's set by adding device tags and, per channel, marker tags. Returns without
   * syncing when the application instance is not yet available.
   */
  public static void syncPushTags(String userMemberId, Set<String> tags) {
    BaseApplication baseApplication = BaseApplication.getInstance();
    if (baseApplication == null) {
      return;
    }
    // addOnceTags must run before saveOnceTags so the first-ever sync has ONCE_ tags to persist.
    tags = addOnceTags(tags, baseApplication);
    saveOnceTags(baseApplication, tags);
    // Without a member id, the alias falls back to Md5Utils.md5 of the channel's alias source, so
    // anonymous devices still get a stable alias.
    userMemberId =
        (TextUtils.isEmpty(userMemberId)) ? Md5Utils.md5(AppChannel.getAliasSource(baseApplication))
            : userMemberId;
    if (AppChannel.isMainlandChannel()) {
      tags.add(EMPTY_TAG);
      syncMiTags(userMemberId, tags, baseApplication);
    } else {
      tags.add("PC_GETUI");
      tags.add("PC_UMENG");
      syncUmengTags(userMemberId, tags, baseApplication);
      syncGetuiTags(userMemberId, tags, baseApplication);
    }
  }

  /**
   * Tags containing "ONCE_" are kept only from the first sync and merged back by mergeTags, so
   * later values, such as a new random digit, never replace them. The other tags (OS release,
   * version code, ACTD_, PACD_) are rebuilt on every call.
   */
  private static Set<String> addOnceTags(Set<String> tags, Context context) {
    tags.add("ONCE_ON_android");
    tags.add("" + android.os.Build.VERSION.RELEASE);
    tags.add("" + BuildConfig.VERSION_CODE);
    tags.add("ONCE_MA_" + android.os.Build.MANUFACTURER.replace(" ", ""));
    tags.add("ONCE_BR_" + android.os.Build.BRAND.replace(" ", ""));
    // Spaces are removed and dashes become underscores, e.g. model "SM-G 900" gives
    // "ONCE_MO_SM_G900".
    tags.add("ONCE_MO_" + android.os.Build.MODEL.replace(" ", "").replace("-", "_"));
    tags.add("ONCE_INSD_" + HashUtils.hash(String.valueOf(AppChannel.getInstallId(context))));
    tags.add("ACTD_" + HashUtils.hash(
        String.valueOf(ServerTimeManager.getInstance().currentTimeMillis())));
    tags.add("PACD_" + HashUtils.hash(
        String.valueOf(NotifyGuideManager.getNotifyReadTime(context))));
    tags.add("ONCE_RAND_" + ((Math.random() > 0.5) ? "" : ""));
    // Math.random() is below 1, so this appends a single digit from 0 to 9.
    tags.add("ONCE_RAND_" + String.valueOf((int) (Math.random() * 10)));
    return tags;
  }

  /**
   * Matches "ONCE_" anywhere in the tag, not only as a prefix. Returns a new set when input is
   * non-empty, else the same set; tags must not be null because the ArrayList copy dereferences
   * it.
   */
  public static Set<String> filterOnceTags(Set<String> tags) {
    ArrayList<String> list = new ArrayList<>(tags);
    List<String> temp = new ArrayList<>();
    if (list != null && !list.isEmpty()) {
      for (int i = 0; i < list.size(); i++) {
        if (!list.get(i).contains("ONCE_")) {
          temp.add(list.get(i));
        }
      }
      tags = new HashSet<>(temp);
    }
    return tags;
  }

  /**
   * initGetui runs again before every sync. The alias is rebound only when it differs from the one
   * saved for this channel, and it is saved only when bindAlias returns true.
   */
  private static void syncGetuiTags(String alias, Set<String> tags, BaseApplication baseApplication) {
    try {
      initGetui(baseApplication);
      PushManager tm = PushManager.getInstance();
      String currentAlias = getCurrentAlias(baseApplication, GETUI_CHANNEL);
      if (!TextUtils.isEmpty(alias) && !alias.equals(currentAlias)) {
        if (tm.bindAlias(baseApplication, alias)) {
          saveCurrentAlias(baseApplication, alias, GETUI_CHANNEL);
        }
      }
      // No comparison with saved tags here, so every call sends the full merged set to Getui.
      Set<String> mergedTags = mergeTags(tags, baseApplication, GETUI_CHANNEL);
      if (mergedTags != null && !mergedTags.isEmpty()) {
        int i = 0;
        Tag[] tagParam = new Tag[mergedTags.size()];
        for (String tag : mergedTags) {
          Tag pushTag = new Tag();
          pushTag.setName(tag);
          tagParam[i++] = pushTag;
        }
        int tagRet = tm.setTag(baseApplication, tagParam, System.currentTimeMillis() + "");
        // Tags are saved and reported only when setTag returns 0, so a nonzero result leaves the
        // old saved tags and no report entry.
        if (tagRet == 0) {
          saveCurrentTags(baseApplication, mergedTags, GETUI_CHANNEL);
          getInstance().addPushReportTag("", tm.getClientid(baseApplication),
              PushUtils.joinTags("", mergedTags.toArray()));
          getInstance().reportTagsIfReady(null);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces any ONCE_ tags in the input with the stored first-run ones. E.g. input {A,
   * ONCE_RAND_3} with stored [ONCE_RAND_7] gives {A, ONCE_RAND_7}.
   */
  public static Set<String> mergeTags(Set<String> tags, BaseApplication baseApplication, String channel) {
    final Set<String> filteredTags = filterOnceTags(tags);
    List<String> onceTags = getOnceTags(baseApplication);
    if (!onceTags.isEmpty()) {
      for (int i = 0; i < onceTags.size(); i++) {
        filteredTags.add(onceTags.get(i));
      }
    }
    return filteredTags;
  }

  /**
   * The alias type depends on length: over 16 characters is "qukan_device_code", otherwise
   * "member_id". E.g. a 32-character hash alias is a device code and a 10-digit id is a member id.
   */
  private static void syncUmengTags(String alias, final Set<String> tags, final BaseApplication context) {
    final PushAgent agent = PushAgent.getInstance(context);
    try {
      String currentAlias = getCurrentAlias(context, UMENG_CHANNEL);
      if (!TextUtils.isEmpty(alias) && !alias.equals(currentAlias)) {
        String aliasType = alias.length() > 16 ? "qukan_device_code" : "member_id";
        //旧别名和新别名类型不一致时先移除旧别名
        String oldAliasType = currentAlias.length() > 16 ? "qukan_device_code" : "member_id";
        // When the type changes, the old alias is removed first, since addExclusiveAlias only
        // covers aliases of the same type.
        if (!aliasType.equals(oldAliasType)) {
          agent.removeAlias(currentAlias, oldAliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
              Log.v(PUSH_LOG_TAG, "Alias isSuccess: " + isSuccess + " message: " + message);
            }
          });
        }
        // The alias is saved only in the success callback, so a failed bind is retried on the next
        // sync.
        agent.addExclusiveAlias(alias, aliasType, new UTrack.ICallBack() {
          @Override
          public void onMessage(boolean isSuccess, String message) {
            if (isSuccess) {
              PushHelper.saveCurrentAlias(context, alias, UMENG_CHANNEL);
            }
            Log.v(PUSH_LOG_TAG, "Alias isSuccess: " + isSuccess + " message: " + message);
          }
        });
      }
      // The Umeng update is skipped when the saved tags already match, ignoring ONCE_ tags on both
      // sides.
      if (tags != null && !tags.isEmpty() && !isTagsSynced(tags, context, UMENG_CHANNEL)) {
        final Set<String> mergedTags = mergeTags(tags, context, UMENG_CHANNEL);
        final String[] tagParams = new String[mergedTags.size()];
        mergedTags.toArray(tagParams);
        agent.getTagManager().update(new TagManager.TCallBack() {
          @Override
          public void onMessage(boolean isSuccess, ITagManager.Result result) {
            Log.v(PUSH_LOG_TAG, "Tag isSuccess: " + isSuccess);
            if (isSuccess) {
              PushHelper.saveCurrentTags(context, mergedTags, UMENG_CHANNEL);
              PushHelper instance = getInstance();
              instance.addPushReportTag("umeng", agent.getRegistrationId(),
                  PushUtils.joinTags("", tagParams));
              instance.reportTagsIfReady(null);
            }
          }
        }, tagParams);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Makes userMemberId the only MiPush alias and reconciles subscribed topics with the wanted tags
   * by subscribing and unsubscribing only the difference.
   */
  private static void syncMiTags(String userMemberId, Set<String> tags, BaseApplication baseApplication) {
    try {
      List<String> allAlias = MiPushClient.getAllAlias(baseApplication);
      if (allAlias == null || allAlias.isEmpty()) {
        MiPushClient.setAlias(baseApplication, userMemberId, null);
      } else {
        // remove returns false when the alias is absent, so it is set. Whatever remains in the
        // list is stale and is unset below.
        if (!allAlias.remove(userMemberId)) {
          MiPushClient.setAlias(baseApplication, userMemberId, null);
        }

        for (int i = 0; i < allAlias.size(); i++) {
          MiPushClient.unsetAlias(baseApplication, allAlias.get(i), null);
        }
      }

      if (tags == null || tags.isEmpty()) {
        return;
      }

      List<String> allTopic = MiPushClient.getAllTopic(BaseApplication.getInstance());
      // If the device already has ONCE_ topics, ONCE_ tags are dropped from the wanted set so they
      // are not subscribed again with new values.
      if (!allTopic.isEmpty()) {
        for (int i = 0; i < allTopic.size(); i++) {
          String topic = allTopic.get(i);
          if (topic.contains("ONCE_")) {
            tags = filterOnceTags(tags);
            break;
          }
        }
      }

      ArrayList<String> expectList = new ArrayList<>(tags);
      Set<String> oldTopicSet = new HashSet<>(allTopic);

      // Existing ONCE_ topics are left out of the comparison, so they are never unsubscribed.
      List<String> actualList = PushUtils.toStringList(filterOnceTags(oldTopicSet).toArray());

      // E.g. expect [A,B], actual [B,C]: sizes match but containsAll fails. addMember keeps [A,B],
      // expectList becomes [A], actualList becomes [C]: C is unsubscribed and A subscribed. Only
      // the newly added topics are reported.
      if (expectList.size() != actualList.size() || !expectList.containsAll(actualList)) {
        List<String> addMember = new ArrayList<>();
        addMember.addAll(expectList);
        expectList.removeAll(actualList);
        actualList.removeAll(addMember);

        for (String topic : actualList) {
          MiPushClient.unsubscribe(baseApplication, topic, null);
        }
        for (String topic : expectList) {
          MiPushClient.subscribe(baseApplication, topic, null);
        }
        getInstance().addPushReportTag("", MiPushClient.getRegId(BaseApplication.getInstance()),
            PushUtils.joinTags("", expectList.toArray()));
        getInstance().reportTagsIfReady(null);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns false when nothing is saved for the channel. Otherwise it returns true only if both
   * sets, without ONCE_ tags, have the same size and every new tag is among the saved ones.
   */
  public static boolean isTagsSynced(Set<String> tags, BaseApplication baseApplication, String channel) {
    Set<String> oldTags = new HashSet<>(getCurrentTags(baseApplication, channel));
    oldTags = filterOnceTags(oldTags);
    List<String> oldTagList = PushUtils.toStringList(oldTags.toArray());
    Set<String> newTags = filterOnceTags(tags);
    List<String> newTagList = PushUtils.toStringList(newTags.toArray());
    if (oldTagList == null || oldTagList.isEmpty() || oldTagList.size() != newTagList.size()) {
      return false;
    }
    newTagList.removeAll(oldTagList);
    return newTagList.isEmpty();
  }


  /**
   * Holder idiom: INSTANCE is created by class initialisation on the first getInstance call.
   */
  private static class InstanceHolder {

    private static PushHelper INSTANCE = new PushHelper();
  }

  private static boolean isMiPushEnabled(final Context context) {
    return AppChannel.isXiaomiChannel(context);
  }

  /**
   * 数据就绪才能上传到服务器
   */
  public synchronized void reportTagsIfReady(Context context) {
    // Synchronized with the reported flag, so concurrent SDK callbacks can't both send the batch.
    if (reported) {
      return;
    }
    BaseApplication app = null;
    // Callers from SDK callbacks pass null, so the application context is used. If it is not
    // ready, the call is a no-op and a later sync retries.
    if (context == null) {
      app = BaseApplication.getInstance();
      if (app == null) {
        return;
      }
      context = app;
    }
    // Waits until exactly pushMode distinct models exist and every one reports isFinish.
    if (pushReportTagModels.size() != pushMode) {
      return;
    }
    for (PushReportTagModel model : pushReportTagModels) {
      if (!model.isFinish()) {
        return;
      }
    }
    // Flag is set before the service starts, so a later call can't send again even if the start
    // fails.
    reported = true;
    Intent intent = new Intent(context, ReportService.class);
    intent.putParcelableArrayListExtra("field_push_report_models", pushReportTagModels);
    intent.putExtra("field_report_type", 9);
    PushUtils.startService(context, intent);
  }

  /**
   * 接收推送
   */
  public synchronized static void handlePushMessage(final Context context, String pushBody, Bundle bundle, final int platform) {
    // Saves the arrival time before parsing, so unparseable or dropped messages also move it. Data
    // is refreshed when there is no earlier push, the gap exceeds 24 hours, or the day of month
    // differs: a push at 23:50 then 00:10 refreshes despite a 20-minute gap.
    long lastPushTime = (long) PushPrefs.getValue(context, "key_push_time", 0L);
    PushPrefs.putValue(context, "key_push_time", System.currentTimeMillis());
    long dayMillis = 1000 * 60 * 60 * 24;
    if (lastPushTime <= 0 || System.currentTimeMillis() - lastPushTime > dayMillis) {//当前最后推送时间
      DataManager.getInstance().refresh(context, new RefreshCallback());
    } else {
      Calendar now = Calendar.getInstance();
      now.setTime(new Date());
      Calendar last = Calendar.getInstance();
      last.setTimeInMillis(lastPushTime);
      if (last.get(Calendar.DATE) != now.get(Calendar.DATE)) {
        DataManager.getInstance().refresh(context, new RefreshCallback());
      }
    }

    final PushMessageModel pushMessage = JsonUtils.fromJson(pushBody, PushMessageModel.class);
    // Stops when the body doesn't parse or the model marks itself dropped. Nothing is reported in
    // that case.
    if (pushMessage == null || pushMessage.isDropped()) {
      if (pushMessage != null && pushMessage.getJPushModel() == null) {
      }
      return;
    }

    String msgId = pushMessage.getId();
    // A random non-negative int serves as both notification id and PendingIntent request code.
    // Distinct codes stop FLAG_UPDATE_CURRENT from overwriting another pending notification's
    // extras.
    final int notifyId = (int) (Math.random() * Integer.MAX_VALUE);
    if (bundle == null) {
      bundle = new Bundle();
    }

    JPushModel jPushModel = pushMessage.getJPushModel();
    if (jPushModel != null) {
      // The model is stamped through setUserId with server time, then serialized into the bundle
      // for the tap handler and handleTaskTop.
      jPushModel.setUserId(ServerTimeManager.getInstance().currentTimeMillis());
      bundle.putString("com.norvarel.qukan.EXTRA_EXTRA", JsonUtils.toJson(jPushModel));
    }
    try {
      DataSource dataSource = DataSource.getInstance(context);
      // Messages are deduplicated by id in the database. On a repeat, the stored notifyId goes
      // into PushDropResult, and if it reports dropped, arrival is logged as not shown with source
      // "dropped".
      PushMessageRecord existing = dataSource.pushMessageDao().findByKey(msgId);
      if (existing == null) {
        PushMessageRecord msg = new PushMessageRecord();
        msg.msgId = msgId;
        msg.notifyId = notifyId;
        dataSource.pushMessageDao().insert(msg);
      } else {
        // 重复消息：判断是否丢弃
        PushDropResult dropResult = new PushDropResult(existing.msgId, existing.notifyId, true);
        if (dropResult.isDropped()) {
          reportNotifyArrive(context, jPushModel, platform, false, "dropped");
          if (jPushModel != null && jPushModel.getPushType() == 99) {
            PushUtils.sendDropReason(context, dropResult.getReason());
          }
          return;
        }
      }
    } catch (Exception e) {
      // Database errors are printed, and the message then carries on as if new.
      e.printStackTrace();
    }

    PendingIntent pendingIntent;
    // On Oppo devices the tap opens JumpActivity directly with a flag marking this path. Elsewhere
    // it sends a package-scoped NOTIFICATION_OPENED broadcast.
    if (DeviceUtils.isOppo()) {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(context.getPackageName(), JumpActivity.class.getName()));
      bundle.putInt("field_push_platform", platform);
      bundle.putBoolean("field_push_from_oppo_xuanfu", true);
      intent.putExtras(bundle);
      pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    } else {
      Intent intent = new Intent("com.norvarel.qukan.intent.NOTIFICATION_OPENED");
      intent.setPackage(context.getPackageName());
      bundle.putInt("field_push_platform", platform);
      intent.putExtras(bundle);
      pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    if (pendingIntent != null) {
      // The notification is optional, but handleTaskTop runs for every message that gets a
      // PendingIntent, working on a copy of the bundle.
      if (pushMessage.isShowNotify()) {
        PushUtils.showNotification(context, pendingIntent, notifyId, pushMessage.getTitle(), pushMessage.getContent(), pushMessage);
      }
      Intent taskIntent = new Intent();
      taskIntent.putExtras(bundle);
      handleTaskTop(context, taskIntent, pushMessage, notifyId);
    }
  }

  /**
   * Only push type 100 is handled. Push type, platform and payload come from the intent extras,
   * not from pushMessage.
   */
  public static void handleTaskTop(Context context, Intent intent, PushMessageModel pushMessage, int notifyId) {
    JPushModel jPushModel = null;
    int platform = 0;
    Bundle globalBundle = new Bundle();
    Bundle extras = intent.getExtras();
    if (extras != null) {
      String jPushModelStr = extras.getString("com.norvarel.qukan.EXTRA_EXTRA");
      platform = extras.getInt("field_push_platform", 0);
      if (!TextUtils.isEmpty(jPushModelStr)) {
        globalBundle.putString("com.norvarel.qukan.EXTRA_EXTRA", jPushModelStr);
      }
      jPushModel = JsonUtils.fromJson(jPushModelStr, JPushModel.class);
      if (jPushModel == null) {
        if (!TextUtils.isEmpty(jPushModelStr)) {
          globalBundle.putString("com.norvarel.qukan.EXTRA_EXTRA", jPushModelStr);
          jPushModel = JsonUtils.fromJson(jPushModelStr, JPushModel.class);
        }
      }
    }

    if (jPushModel != null && jPushModel.getPushType() == 100) {
      jPushModel.setUserId(ServerTimeManager.getInstance().currentTimeMillis());
      //查询当前栈顶页面
      String authority = "" + context.getPackageName() + ".push.contentprovider";
      // Asks the app's content provider for the top page. A null bundle counts as no visible page,
      // so arrival is reported as shown in the notification bar.
      Bundle taskTopBundle = context.getContentResolver().call(Uri.parse(authority), "get_task_top", null, null);
      if (taskTopBundle == null) {
        reportNotifyArrive(context, jPushModel, platform, true, "notify_bar");
      } else {
        String value = taskTopBundle.getString("task_top", "");
        if (!TextUtils.isEmpty(value)) {
          Log.e("push+++", "task_top" + value);
          // When JumpActivity is on top, the push is appended to the JSON list in
          // "field_news_push_list" for later handling, not shown at once. An empty task_top value
          // does nothing.
          if (value.equals("com.norvarel.qkbase.view.activity.JumpActivity")) {
            String pushListValue = (String) PushPrefs.getValue(context, "field_news_push_list", "");
            List<PushStatusModel> pushStatus = new ArrayList<>();
            if (!TextUtils.isEmpty(pushListValue)) {
              pushStatus = JsonUtils.fromJsonList(pushListValue, PushStatusModel.class);
            }
            jPushModel.setPlatform(platform);
            PushStatusModel pushStatusModel = new PushStatusModel();
            pushStatusModel.setPushMessage(pushMessage);
            pushStatusModel.setJPushModel(jPushModel);
            pushStatusModel.setNotifyId(notifyId);
            pushStatus.add(pushStatusModel);
            PushPrefs.putValue(context, "field_news_push_list", JsonUtils.toJson(pushStatus));
          } else {
            // Any other non-empty top page reports an in-app arrival and broadcasts a request to
            // show a dialog.
            reportNotifyArrive(context, jPushModel, platform, true, "in_app");
            broadcastPushDialog(context, pushMessage, notifyId, globalBundle, jPushModel, platform);
          }
        }
      }
    }
  }

  /**
   * Broadcasts the models, platform, notify id and payload extras under the HANDLE_PUSH_DIALOG
   * action. Does nothing for a null context.
   */
  public static void broadcastPushDialog(Context context, PushMessageModel pushMessage, int notifyId, Bundle globalBundle, JPushModel jPushModel, int platform) {
    if (context != null) {
      Intent intent = new Intent();
      intent.setAction("com.norvarel.qukan.HANDLE_PUSH_DIALOG");
      intent.putExtra("jpush_model", jPushModel);
      intent.putExtra("push_message_model", pushMessage);
      intent.putExtra("platform", platform);
      intent.putExtra("notify_id", notifyId);
      intent.putExtras(globalBundle);
      context.sendBroadcast(intent);
    }
  }

  /**
   * pushId is "0" unless the push type is 100. The same id goes to PushReportService as report
   * type 1 and to the stat event; putOpt leaves out keys whose value is null.
   */
  public static void reportNotifyArrive(Context context, JPushModel jPushModel, int platform, boolean isShow, String action) {
    Intent intent = new Intent(context, PushReportService.class);
    PushReportModel pushReportModel = new PushReportModel(context);
    if (jPushModel != null) {
      pushReportModel.setPersonalExtend(jPushModel.getPersonalExtend());
    }
    String pushId = (jPushModel == null || jPushModel.getPushType() != 100) ? "0" : String.valueOf(jPushModel.getPushId());
    pushReportModel.setPushId(pushId);
    pushReportModel.setReportTime(ServerTimeManager.getInstance().currentTimeMillis());
    pushReportModel.setPlatform(platform);
    pushReportModel.setShown(isShow ? 1 : 0);
    pushReportModel.setSource(action);
    intent.putExtra("field_push_report_model", pushReportModel);
    intent.putExtra("field_report_type", 1);
    PushUtils.startService(context, intent);

    JSONObject eventOptions = new JSONObject();
    try {
      eventOptions.putOpt("type", "notify_arrive");
      eventOptions.putOpt("push_type", jPushModel != null ? jPushModel.getPushType() : null);
      eventOptions.putOpt("is_Show", isShow ? 1 : 0);
      eventOptions.putOpt("personal_extend", jPushModel != null ? jPushModel.getPersonalExtend() : null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    StatReporter.reportEvent6(8008, 603, pushId, eventOptions.toString());
  }

  /**
   * Same id rule as reportNotifyArrive, sent as report type 3, with no shown flag or source.
   */
  public static void reportPushOpened(Context context, JPushModel jPushModel, int platform) {
    Intent notificationIntent = new Intent(context, PushReportService.class);
    PushReportModel pushReportModel = new PushReportModel(context);
    if (jPushModel != null) {
      pushReportModel.setPersonalExtend(jPushModel.getPersonalExtend());
    }
    String pushId = (jPushModel == null || jPushModel.getPushType() != 100) ? "0" : String.valueOf(jPushModel.getPushId());
    pushReportModel.setPushId(pushId);
    pushReportModel.setReportTime(ServerTimeManager.getInstance().currentTimeMillis());
    pushReportModel.setPlatform(platform);
    notificationIntent.putExtra("field_push_report_model", pushReportModel);
    notificationIntent.putExtra("field_report_type", 3);
    PushUtils.startService(context, notificationIntent);
  }

  /**
   * Report type 0 for a received push. It stamps createTime rather than reportTime, and stores the
   * title as the action.
   */
  public static void reportPushReceived(Context context, JPushModel jPushModel, int platform, String title) {
    Intent intent = new Intent(context, PushReportService.class);
    PushReportModel pushReportModel = new PushReportModel(context);
    String pushId = (jPushModel == null || jPushModel.getPushType() != 100) ? "0" : String.valueOf(jPushModel.getPushId());
    pushReportModel.setPushId(pushId);
    if (jPushModel != null) {
      pushReportModel.setPersonalExtend(jPushModel.getPersonalExtend());
      pushReportModel.setExtra(jPushModel.getExtra());
    }
    pushReportModel.setCreateTime(ServerTimeManager.getInstance().currentTimeMillis());
    pushReportModel.setPlatform(platform);
    pushReportModel.setAction(title);
    intent.putExtra("field_push_report_model", pushReportModel);
    intent.putExtra("field_report_type", 0);
    PushUtils.startService(context, intent);
  }

  /**
   * Keys are the prefix plus the channel name, e.g. "key_current_alias" + "umeng_android" gives
   * "key_current_aliasumeng_android", so each SDK keeps its own alias.
   */
  private static String getCurrentAlias(Context context, String channel) {
    return (String) PushPrefs.getValue(context, CURRENT_ALIAS_KEY + channel, EMPTY_ALIAS);
  }

  private static void saveCurrentAlias(Context context, String alias, String channel) {
    PushPrefs.putValue(context, CURRENT_ALIAS_KEY + channel, alias);
  }

  /**
   * Stored as a JSON string list, which getCurrentTags and isTagsSynced read back.
   */
  private static void saveCurrentTags(Context context, Set<String> tags, String channel) {
    String data = JsonUtils.toJson(PushUtils.toStringList(tags.toArray()));
    PushPrefs.putValue(context, CURRENT_TAGS_KEY + channel, data);
  }

  /**
   * Returns an empty list when nothing is stored for the channel.
   */
  public static List<String> getCurrentTags(Context context, String channel) {
    List<String> currentTags = new ArrayList<>();
    String currentTagsStr = (String) PushPrefs.getValue(context, CURRENT_TAGS_KEY + channel, EMPTY_TAG);
    if (!TextUtils.isEmpty(currentTagsStr)) {
      currentTags = JsonUtils.fromJsonList(currentTagsStr, String.class);
    }
    return currentTags;
  }

  /**
   * Writes only when the stored list is missing or empty, and keeps only tags containing "ONCE_",
   * so first-run values persist across syncs.
   */
  private static void saveOnceTags(Context context, Set<String> tags) {
    List<String> currentTags = getOnceTags(context);
    if (currentTags.isEmpty()) {
      List<String> list = PushUtils.toStringList(tags.toArray());
      List<String> result = new ArrayList<>();
      if (!list.isEmpty()) {
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).contains("ONCE_")) {
            result.add(list.get(i));
          }
        }
      }
      PushPrefs.putValue(context, "key_once_tags", JsonUtils.toJson(result));
    }
  }

  /**
   * Returns an empty list when nothing is stored, so mergeTags then adds no ONCE_ tags.
   */
  private static List<String> getOnceTags(Context context) {
    List<String> onceTags = new ArrayList<>();
    String onceTagsStr = (String) PushPrefs.getValue(context, "key_once_tags", EMPTY_TAG);
    if (!TextUtils.isEmpty(onceTagsStr)) {
      onceTags = JsonUtils.fromJsonList(onceTagsStr, String.class);
    }
    return onceTags;
  }
}
