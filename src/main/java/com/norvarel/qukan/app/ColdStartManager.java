/*
 * Fetches the cold-start configuration from the server and spreads the reply across preferences,
 * singletons, services and SDKs. requestColdStart stores the caller's context and sends version,
 * device and token parameters. onResponse receives the parsed ColdStartModel, posts the task-tip
 * and coin-amount events at once, then runs saveColdStartModel inside an Rx chain whose completion
 * or error clears the stored context. The save helpers still read that context through
 * refreshMainTips, so it must stay set until the chain ends. Some keys are overwritten with ""
 * when their field is absent, while others keep their previous value.
 */
package com.norvarel.qukan.app;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.card.CardManager;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.event.TaskTipsEvent;
import com.norvarel.qukan.event.TreasureboxCoinAmountEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.media.GifDownloader;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.model.MainRefreshTipsModel;
import com.norvarel.qukan.model.ShareInviteModel;
import com.norvarel.qukan.model.TaskTipsModel;
import com.norvarel.qukan.model.json.ADCacheConfigModel;
import com.norvarel.qukan.model.json.ColdGlobalConfigModel;
import com.norvarel.qukan.model.json.ColdStartModel;
import com.norvarel.qukan.model.json.MsgBoxTipsModel;
import com.norvarel.qukan.model.json.PersonReadTimeModel;
import com.norvarel.qukan.service.AppInstallReportService;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.WebCacheManager;
import com.norvarel.qukan.utils.ad.feeds.FeedsADGetter;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.tasktips.TaskTipsPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColdStartManager implements RequestManager.ResponseListener {
    /**
     * Caller's context, set by requestColdStart and nulled by clearContext once the save chain
     * finishes or fails. onResponse casts it to Activity and refreshMainTips casts it to
     * MainActivity, so it must be such an activity while a response is handled. A second request
     * before clearing replaces it.
     */
    private Context context;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, which the JVM
     * does once, on the first getInstance call.
     */
    public static final ColdStartManager getInstance() {
        return SingletonHolder.instance;
    }


    public void requestColdStart(Context context) {
        // A null context sends nothing and leaves the stored context unchanged.
        if (context == null) {
            return;
        }
        this.context = context;
        String token = DeviceUtils.getToken(this.context);
        ParamsBuilder builder = ParamsBuilder.create().add("client_version", DeviceUtils.getVersionName()).add("device", DeviceUtils.getDeviceCode(this.context));
        // Token is sent only when non-empty; version and device code are always sent.
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        // This object is passed as the listener, so the reply comes back to onResponse.
        RequestManager.fetchData(this.context, 79, builder.build(), this);
    }

    @Override
    public void onResponse(boolean ok, int type, int code, String msg, Object response) {
        QKApp app = QKApp.getInstance();
        // Failed call, non-zero type or no app instance: drop the context and stop, skipping every
        // save.
        if (!ok || type != 0 || app == null) {
            clearContext();
            return;
        }
        ColdStartModel rsp = (ColdStartModel) response;
        if (rsp == null) {
            clearContext();
            return;
        }

        TaskTipsModel lvJRShowFloat = rsp.lvJRShowFloat;
        // Only when the float tip is present: registers the presenter on the stored context (cast
        // to Activity), then posts a TaskTipsEvent carrying the tip text.
        if (lvJRShowFloat != null) {
            TaskTipsPresenter.getInstance().register((Activity) this.context);
            org.greenrobot.eventbus.EventBus.getDefault().post(new TaskTipsEvent(lvJRShowFloat.tip, 0, false));
        }

        // Coin amount is saved and broadcast before the config save runs, so listeners get it even
        // if the later save throws.
        int unloginCoinAmount = rsp.getAmount();
        PrefsHelper.putValue(this.context, "unlogin_coinamount", unloginCoinAmount);
        org.greenrobot.eventbus.EventBus.getDefault().post(new TreasureboxCoinAmountEvent(unloginCoinAmount));

        // 在后台保存配置，回到主线程打印结果并释放 context
        Observable.just(rsp)
                .map(model -> applyColdStartModel(app, model))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::logColdStartDone, this::logColdStartError, this::clearContext);
    }

    /**
     * Map step of onResponse's chain. With no subscribeOn it runs on the thread that called
     * onResponse; only the done and error callbacks move to the main thread. Any exception thrown
     * here skips to logColdStartError.
     */
    private ColdStartModel applyColdStartModel(QKApp app, ColdStartModel model) throws Exception {
        return saveColdStartModel(model, app);
    }

    /**
     * onNext handler; clearContext is passed separately as onComplete and runs after this on
     * success.
     */
    private void logColdStartDone(ColdStartModel model) {
        com.norvarel.qukan.utils.DebugUtils.Logger.d("冷启动", "冷启动基本完成");
    }

    /**
     * Error path: onComplete never fires after onError, so the context is cleared here instead.
     */
    private void logColdStartError(Throwable throwable) {
        com.norvarel.qukan.utils.DebugUtils.Logger.d("冷启动", "冷启动失败：" + AppUtils.getStackTraceString(throwable));
        clearContext();
    }

    /**
     * Also the chain's onComplete action; it nulls only the context reference and touches no other
     * state.
     */
    final void clearContext() {
        com.norvarel.qukan.utils.DebugUtils.Logger.d("冷启动", "冷启动完成，执行mContext至空");
        context = null;
    }

    /**
     * 保存冷启动返回的信息
     */
    private ColdStartModel saveColdStartModel(ColdStartModel rsp, QKApp app) {
        // Order matters: saveGlobalConfig may call refreshMainTips, which reads this.context, and
        // the context is cleared only after this method returns. Absent fields are handled two
        // ways: red package url, member tags, msg box tips and video small ad are overwritten with
        // "" so stale values disappear, while invite, login index, deep link, notify, dislike and
        // little-video keys keep their old value when null.
        PrefsHelper.putValue(app, "key_member_city", rsp.memberCity);

        // 是否首次登录
        PrefsHelper.putValue(app, "key_is_first_login_1", rsp.isFirst);

        // 保存红包url
        String redPackageUrl = rsp.redPackageUrl;
        // Null and empty are both stored as "".
        PrefsHelper.putValue(app, "key_redpackage_url", TextUtils.isEmpty(redPackageUrl) ? "" : redPackageUrl);

        // 保存待检测的应用名称信息
        saveAppInstallInfo(app, rsp);

        saveShareInvite(app, rsp.shareInvite);

        savePersonReadTime(app, rsp.mPersonReadTime);

        saveGlobalConfig(app, rsp.globalConfig);

        // 保存用户画像
        List<String> memberTags = rsp.memberTags;
        // A null or empty list is stored as "" rather than "[]"; a non-empty list is stored as
        // JSON.
        PrefsHelper.putValue(app, "key_member_tags", memberTags == null || memberTags.isEmpty() ? "" : JsonUtils.toJson(memberTags));

        // 保存h5缓存相关
        WebCacheManager.getInstance().addStandardUrls(rsp.h5UrlCache);

        // 保存本地缓存广告配置
        saveAdCacheConfig(app, rsp.adCacheConfig);

        // 消息盒子提示
        saveMsgBoxTips(app, rsp.msgBoxTips);

        // 不喜欢应用场景配置
        saveDislikeConfig(app, rsp);

        // 邀请配置
        if (null != rsp.inviteConfigModel) {
            PrefsHelper.putValue(app, "key_invite_config", JsonUtils.toJson(rsp.inviteConfigModel));
        }
        // 登录入口展示配置
        if (null != rsp.loginShowIndexModel) {
            PrefsHelper.putValue(app, "key_login_show_index", JsonUtils.toJson(rsp.loginShowIndexModel));
        }
        // 记录 deep link 白名单
        if (null != rsp.deepLinkWList) {
            PrefsHelper.putValue(app, "key_deep_link_wlist", JsonUtils.toJson(rsp.deepLinkWList));
        }
        // 通知弹窗设置控制
        if (null != rsp.notifySettingConfig) {
            PrefsHelper.putValue(app, "key_notify_setting_config", JsonUtils.toJson(rsp.notifySettingConfig));
        }

        DialogManager manager = DialogManager.getInstance();
        //宝箱浮层位置
        manager.setBoxLocation(rsp.boxLocation);

        // 视频小广告
        if (rsp.videoSmallAdModel != null) {
            PrefsHelper.putValue(app, "key_video_small_ad", JsonUtils.toJson(rsp.videoSmallAdModel));
        } else {
            PrefsHelper.putValue(app, "key_video_small_ad", "");
        }

        saveColdStartHook(app, rsp);

        //小视频分享
        if (rsp.littleVideoShare != null) {
            PrefsHelper.putValue(app, "key_little_video_share", JsonUtils.toJson(rsp.littleVideoShare));
        }
        //小视频点赞
        if (rsp.littleVideoLike != null) {
            PrefsHelper.putValue(app, "key_little_video_like", JsonUtils.toJson(rsp.littleVideoLike));
        }
        // Returned unchanged, so the chain emits this same model to logColdStartDone.
        return rsp;
    }

    private void saveColdStartHook(Context ctx, ColdStartModel model) {
    }


    /**
     * Each of the four dislike scenes is written only when present; a null scene keeps its old
     * value.
     */
    private void saveDislikeConfig(QKApp app, ColdStartModel rsp) {
        //资讯列表不喜欢场景配置
        if (rsp.articleListUnLike != null) {
            PrefsHelper.putValue(app, "key_dislike_article_list", JsonUtils.toJson(rsp.articleListUnLike));
        }

        //资讯详情不喜欢场景配置
        if (rsp.articleDetailUnLike != null) {
            PrefsHelper.putValue(app, "key_dislike_article_detail", JsonUtils.toJson(rsp.articleDetailUnLike));
        }

        //视频列表不喜欢场景配置
        if (rsp.videoListUnLike != null) {
            PrefsHelper.putValue(app, "key_dislike_video_list", JsonUtils.toJson(rsp.videoListUnLike));
        }

        //视频详情不喜欢场景配置
        if (rsp.videoDetailUnLike != null) {
            PrefsHelper.putValue(app, "key_dislike_video_detail", JsonUtils.toJson(rsp.videoDetailUnLike));
        }
    }

    private void saveMsgBoxTips(QKApp app, MsgBoxTipsModel msgBoxTips) {
        // Both keys are always written; a missing model or empty text or url becomes "", which
        // clears a previous tip.
        PrefsHelper.putValue(app, "key_msg_box_tips_content", (msgBoxTips != null && !TextUtils.isEmpty(msgBoxTips
                .msg)) ? msgBoxTips.msg : "");
        PrefsHelper.putValue(app, "key_msg_box_tips_url", (msgBoxTips != null && !TextUtils.isEmpty(msgBoxTips.url))
                ? msgBoxTips.url : "");
    }

    private void saveAdCacheConfig(QKApp app, ADCacheConfigModel adCacheConfig) {
        // A null config skips both the slot update and the expiry write, leaving the earlier
        // values.
        if (adCacheConfig != null) {
            FeedsADGetter.getInstance().updateSlots(adCacheConfig.noCacheAD);
            PrefsHelper.putValue(app, "key_config_ad_expire", adCacheConfig.expire);
        }
    }

    private void saveGlobalConfig(Context app, ColdGlobalConfigModel globalConfig) {
        // A null config skips this whole block, so none of these keys change and neither the SDK
        // nor the report service is started. Switch fields are compared with 1, so any other
        // value, such as 0 or 2, stores false. An appRestartTime below 1 is stored as 0, so -5 is
        // saved as 0.
        if (globalConfig != null) {
            // 登录模块——注册和登录
            PrefsHelper.putValue(app, "key_register_button", globalConfig.getRegisterButton());

            // 登录模块——登录提示
            PrefsHelper.putValue(app, "key_login_warning", globalConfig.getLoginWarning());

            // 不喜欢原因
            String unLikeJson = JsonUtils.toJson(globalConfig.getUnlike());
            PrefsHelper.putValue(app, "key_unlike_reason", unLikeJson);

            // 评论区提示文案
            PrefsHelper.putValue(app, "key_comment_tips", globalConfig.getCommentTips());

            // license 是否强制
            boolean isForce = globalConfig.isLicenseForce();
            PrefsHelper.putValue(app, "key_is_license_force", isForce);

            // 兴趣设置提示文案
            PrefsHelper.putValue(app, "key_hobby_tips", globalConfig.getHobbyTips());

            // 视频倒计时
            PrefsHelper.putValue(app, "video_countdown_time", globalConfig.getVideoCountdownTime());

            // 保存个人中心顶部背景
            String bg = (null == globalConfig.mPersonTopImg || null == globalConfig.mPersonTopImg.mPersonTopBarBg) ? ""
                    : globalConfig.mPersonTopImg.mPersonTopBarBg;
            PrefsHelper.putValue(app, "person_top_bar_bg_url", bg);
            // 保存个人中心用户背景
            bg = (null == globalConfig.mPersonTopImg || null == globalConfig.mPersonTopImg.mPersonTopUserBg) ? ""
                    : globalConfig.mPersonTopImg.mPersonTopUserBg;
            PrefsHelper.putValue(app, "person_top_user_bg_url", bg);

            CardManager.getInstance().loadLocalCards();

            //视频是否自动播放
            PrefsHelper.putValue(app, "key_video_auto_play", globalConfig.videoAutoPlay == 1);

            saveGifAnim(app, globalConfig);

            //保存广告上报概率配置
            PrefsHelper.putValue(app, "key_config_catch_ad_rate", globalConfig.getAdReportRate());

            //保存app重启时间
            PrefsHelper.putValue(app, "key_app_restart_time", globalConfig.appRestartTime > 0 ? globalConfig
                    .appRestartTime : 0);

            // The running-app report check runs on a new thread, so starting the service does not
            // wait on this one.
            reportRunningApp(app, globalConfig);

            //是否开启数盟
            initShuMeng(globalConfig.shumengSwitch == 1);

            //是否开启inno
            PrefsHelper.putValue(app, "key_next_open_inno", globalConfig.innoSwitch == 1);
            //资讯不喜欢开关
            PrefsHelper.putValue(app, "key_article_unlike_state", globalConfig.showLike != null && globalConfig
                    .showLike.showArticle());
            //视频不喜欢开关
            PrefsHelper.putValue(app, "key_video_unlike_state", globalConfig.showLike != null && globalConfig
                    .showLike.showVideo());
            //广告内部打开网页
            PrefsHelper.putValue(app, "key_adopen_in_webview", globalConfig.adopenInWebview == 1);
            // 口令登录的位置
            PrefsHelper.putValue(app, "key_qu_token_login_index", globalConfig.copyKoulingLoginIndex);

            //首页刷新提示
            refreshMainTips(globalConfig.mainRefreshTipsModel);
        }
    }

    private void refreshMainTips(MainRefreshTipsModel mainRefreshTipsModel) {
        // The cast happens before the alive check; a null context casts without error and fails
        // that check, so the tips are skipped once the context has been cleared. Tips are applied
        // only when the switch equals 1.
        MainActivity ctx = (MainActivity) this.context;
        if (ActivityUtils.isActivityAlive(ctx)
                && mainRefreshTipsModel != null
                && mainRefreshTipsModel.openRefreshSwitch == 1) {
            ((MainActivity) this.context).setRefreshTips(mainRefreshTipsModel);
        }
    }

    private void initShuMeng(boolean smSwitch) {
        QKApp app = QKApp.getInstance();
        // Runs only when the switch is on and the app exists: the SDK is initialised with the
        // member id, then the id query is submitted to the app executor, so this thread does not
        // block on it.
        if (smSwitch && app != null) {
            String memberId = AccountManager.getInstance().getUser(app).getMemberId();
            // 初始化数盟
            Main.init(QKApp.getInstance(), "YOUR_SHUMENG_APP_KEY");
            Main.setData("member_id", memberId);
            QKApp.getInstance().getExecutor().submit(() -> initShuMengId(app));
        }
    }

    private static void initShuMengId(QKApp app) {
        // smid is written to prefs first, then given to InnoMain both as a map update and as a
        // single key. Any exception is logged and swallowed, so a failed query leaves shu_meng_id
        // unchanged.
        try {
            String smid = Main.getQueryID(app, DeviceUtils.getChannel((Context) app), "optionMessage");
            PrefsHelper.putValue(app, "shu_meng_id", smid);
            Map<String, Object> map = new HashMap<>();
            map.put("smid", smid);
            InnoMain.changeValueMap(map);
            InnoMain.setValueMap("smid", smid);
        } catch (Exception e) {
            e.printStackTrace();
            com.norvarel.qukan.utils.DebugUtils.Logger.d("冷启动", "初始化数盟失败：" + AppUtils.getStackTraceString(e));
        }
    }

    private void reportRunningApp(Context context, ColdGlobalConfigModel globalConfig) {
        // The boolean becomes a one-item stream; the filter drops false, so the service starts
        // only when reporting is needed, and errors are only printed.
        Observable.just(Boolean.valueOf(globalConfig.isNeedReportRunningApp()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .filter(ColdStartManager::checkNeedReport)
                .subscribe(aBoolean -> startInstallReportAsync(context, aBoolean),
                        Throwable::printStackTrace);
    }

    private static boolean checkNeedReport(Boolean aBoolean) throws Exception {
        // Identity predicate: the value itself decides whether it passes the filter.
        return aBoolean;
    }

    private void startInstallReportAsync(Context context, Boolean aBoolean) throws Exception {
        startInstallReportService(context);
    }

    private void startInstallReportService(Context context) {
        Intent service = new Intent(context, AppInstallReportService.class);
        // Adds field_type 1, which the start in saveAppInstallInfo does not set.
        service.putExtra("field_type", 1);
        AppUtils.startServiceSafely(context, service);
    }

    private void saveGifAnim(Context app, ColdGlobalConfigModel globalConfig) {
        // When the old and new models are equal, the old one is attached to the new one before
        // saving, so the stored JSON carries both. The download is requested on every call with a
        // non-null animation, named by id, so id 12 becomes "12.gif", and it is given the model's
        // MD5 and URL.
        if (globalConfig.getAnimation() != null) {
            GifAnimModel newGifAnimModel = globalConfig.getAnimation();
            //取老的model数据，相同时保留旧的
            GifAnimModel oldGifAnimModel = JsonUtils.fromJson((String) PrefsHelper.getValue(app, "key_gif_anim_model",
                    ""
            ), GifAnimModel.class);
            // The old model may be null on a first save, which just skips the comparison.
            if (oldGifAnimModel != null && oldGifAnimModel.equals(newGifAnimModel)) {
                newGifAnimModel.setOldModel(oldGifAnimModel);
            }
            PrefsHelper.putValue(app, "key_gif_anim_model", JsonUtils.toJson(newGifAnimModel));
            GifDownloader.startDownload(app, newGifAnimModel.getId() + ".gif", newGifAnimModel.getMD5(),
                    newGifAnimModel.getUrl());
        }
    }

    private void savePersonReadTime(Context ctx, PersonReadTimeModel personReadTime) {
        if (personReadTime != null) {
            //是否展示入口
            boolean isOpen = personReadTime.isOpen == 1;
            PrefsHelper.putValue(ctx, "person_read_time_is_show", isOpen);
            //阅读时长页面标题
            PrefsHelper.putValue(ctx, "person_read_time_title", personReadTime.text);
            //阅读时长页面跳转URL
            PrefsHelper.putValue(ctx, "person_read_time_url", personReadTime.url);
            //阅读时长页面入口图标
            PrefsHelper.putValue(ctx, "person_read_time_icon_url", personReadTime.iconUrl);
        }
    }

    public static void saveShareInvite(Context ctx, final ShareInviteModel shareInviteModel) {
        // Public static, so it can be used without the singleton; a null model leaves all six keys
        // as they were.
        if (null != shareInviteModel) {
            PrefsHelper.putValue(ctx, "key_share_invite_title", shareInviteModel.getTitle());
            PrefsHelper.putValue(ctx, "key_share_invite_desc", shareInviteModel.getDesc());
            PrefsHelper.putValue(ctx, "key_share_invite_url", shareInviteModel.getUrl());
            PrefsHelper.putValue(ctx, "key_share_invite_bg", shareInviteModel.getBackground());
            PrefsHelper.putValue(ctx, "key_share_invite_icon", shareInviteModel.getIcon());
            PrefsHelper.putValue(ctx, "key_share_invite_xys", shareInviteModel.getXysize());
        }
    }

    private void saveAppInstallInfo(Context app, ColdStartModel rsp) {
        // The service is started on every call, even with no app list or report info; extras are
        // added only for the data present.
        Intent installService = new Intent(app, AppInstallReportService.class);

        if (rsp.appInstall != null && !rsp.appInstall.isEmpty()) {
            PrefsHelper.putValue(app, "key_check_package_name", JsonUtils.toJson(rsp.appInstall));
            // The cast requires appInstall to be an ArrayList at runtime.
            installService.putStringArrayListExtra("field_app_list", (ArrayList<String>) rsp.appInstall);
        }

        if (rsp.appReportInfo != null) {
            PrefsHelper.putValue(app, "key_app_install_time", rsp.appReportInfo.getStart_time());
            PrefsHelper.putValue(app, "key_is_app_install_report", rsp.appReportInfo.isEnable());
            // Start time is stored whether or not reporting is enabled, but it is passed to the
            // service only when enabled.
            if (rsp.appReportInfo.isEnable()) {
                installService.putExtra("key_app_install_time", rsp.appReportInfo.getStart_time());
            }
        }

        AppUtils.startServiceSafely(app, installService);
    }

    /**
     * 获取两个时间戳是否不在同一天
     *
     * @param lastTime       上一次保存的时间
     * @param saveCurrentTime 当前时间
     * @return 不同天或日期无法比较时返回 true
     */
    private boolean isDifferentDay(long lastTime, long saveCurrentTime) {
        // Compares the first three '-'-separated fields of both formatted dates, and any
        // difference returns true. The indexing assumes each formatted date has at least three
        // fields.
        String nowDate = TimeUtils.formatDateMillis(saveCurrentTime);
        String lastDate = TimeUtils.formatDateMillis(lastTime);
        String[] lastSplit = lastDate.split("-");
        String[] nowSplit = nowDate.split("-");
        //不同天的判断逻辑
        if (lastSplit == null || lastSplit.length == 0 || nowSplit == null || nowSplit.length == 0) {
            return true;
        }
        if (!lastSplit[0].equals(nowSplit[0]) || !lastSplit[1].equals(nowSplit[1]) || !lastSplit[2].equals(nowSplit[2])) {
            return true;
        }
        return false;
    }

    /**
     * Holds the single instance so it is built lazily under the JVM's class-initialisation
     * guarantee.
     */
    private static class SingletonHolder {
        private static ColdStartManager instance = new ColdStartManager();
    }

}
