/*
 * Runs the app start request and spreads its result. onResponse stores the reply and writes start
 * and global settings into preferences and service managers. It then requests a device guid, or
 * starts the guid report service if one is already saved. The reply reaches the UI through a
 * StartListener that may register before or after it arrives; whichever comes second calls
 * flushPending, which applies the reply and then drops the singleton. applyStartResponse chooses
 * between a permission dialog, the update flow and a plain start callback. The update dialog leads
 * to an install, a foreground download or a background download.
 */
package com.norvarel.qukan.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;
import com.norvarel.qkbase.view.dialog.UsesPermissionDialog;
import com.norvarel.qukan.BuildConfig;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.ApkDownloadTask;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.UpdateManager;
import com.norvarel.qukan.event.ReadTimerEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.model.CDN;
import com.norvarel.qukan.model.CDNModel;
import com.norvarel.qukan.model.DNSConfigModel;
import com.norvarel.qukan.model.GuidModel;
import com.norvarel.qukan.model.HttpsConfigModel;
import com.norvarel.qukan.model.LocaleTempModel;
import com.norvarel.qukan.model.ShareBtnItem;
import com.norvarel.qukan.model.json.GlobalConfigModel;
import com.norvarel.qukan.model.json.StartModel;
import com.norvarel.qukan.model.json.UpdateModel;
import com.norvarel.qukan.model.news.NewsDataRepository;
import com.norvarel.qukan.service.BackgroundDownloadApkService;
import com.norvarel.qukan.service.GuidReportService;
import com.norvarel.qukan.service.HttpsCheckService;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.PageCache;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.account.AccountHandler;
import com.norvarel.qukan.utils.cdn.CdnManager;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.network.DnsManager;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.readtimer.ReadTimerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StartupManager implements RequestManager.ResponseListener {
    private static final String LOG_TAG = "start_req";

    /**
     * Lazily created singleton; destroy clears it once a reply has been applied, so the next
     * getInstance call builds a fresh manager.
     */
    private static StartupManager instance;
    /**
     * Static, so it survives destroy; set false when a request starts and true once a reply has
     * been applied.
     */
    private static boolean ready = false;
    /**
     * True once a listener is registered, which tells onResponse to apply the reply at once
     * instead of leaving it for registerListener.
     */
    private boolean waiting;
    /**
     * Last start reply, kept until a listener takes it; resetState clears it.
     */
    private StartResponse response;
    private StartListener listener;

    private StartupManager() {
    }

    /**
     * Double-checked creation: the unlocked read skips the lock on the common path, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static StartupManager getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (StartupManager.class) {
            if (null == instance) {
                instance = new StartupManager();
            }
        }
        return instance;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * If the reply has already arrived, flushPending applies it right away with this listener;
     * otherwise the waiting flag lets onResponse do it.
     */
    public void registerListener(@io.reactivex.annotations.NonNull StartListener listener) {
        waiting = true;
        this.listener = listener;
        flushPending();
    }

    /**
     * Clears the old reply and the waiting flag first, so a stale response is not applied, then
     * sends the request off the calling thread.
     */
    public void restart() {
        getInstance().resetState();
        new Thread(() -> runStartTask())
                .start();
    }

    static void runStartTask() {
        // Lowers the thread priority so the start request runs at background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        QKApp app = QKApp.getInstance();
        if (null != app) {
            // The request manager is initialized with the application before the start request
            // goes out.
            RequestManager.initialize(app);
            getInstance().requestStart(app, "start");
        }
    }

    public void resetState() {
        response = null;
        waiting = false;
        Logger.log(LOG_TAG, "reset");
    }

    public void destroy() {
        instance = null;
        Logger.log(LOG_TAG, "destroy");
    }

    public void requestStart(Context context, String from) {
        // Cleared first, so isReady reports false until this request's reply has been applied.
        ready = false;

        AccountManager.getInstance().init(context, new AccountHandler());

        String token = DeviceUtils.getToken(context);
        ParamsBuilder builder = ParamsBuilder.create()
                .add("client_version", DeviceUtils.getVersionName())
                .add("brand", Build.BRAND)
                .add("manufacturer", Build.MANUFACTURER)
                .add("model", Build.MODEL)
                .add("device", DeviceUtils.getDeviceId(QKApp.getInstance()));

        // Token and origin are sent only when non-empty; the device details are always sent.
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }

        if (!TextUtils.isEmpty(from)) {
            builder.add("from", from);
        }

        RequestManager.tryFetchData(context, 1, builder.getPairs(), this);

        Logger.log(LOG_TAG, "request");
    }

    @Override
    public void onResponse(boolean success, int taskId, int requestTag, String rawData, Object contentValues) {
        // The task id is stored as the response code; later steps treat success together with code
        // 0 as a good reply.
        response = new StartResponse(success, taskId, contentValues);

        // Settings are saved before any listener is called, so the listener callbacks run after
        // the new values are stored.
        saveStartConfig(response);

        //保存广告名称
        saveAdSourceName(rawData);

        // With no registered listener, the reply waits in response until registerListener calls
        // flushPending.
        if (waiting) {
            flushPending();
        }

        if (null != QKApp.getInstance()) {
            String currentGuid = (String) PrefsHelper.getValue(QKApp.getInstance(), "key_app_guid", "");
            // An empty stored guid means one must be fetched first; the report service starts only
            // after a guid is saved, either here or in requestGuide.
            if (TextUtils.isEmpty(currentGuid)) {
                requestGuide();
            } else {
                AppUtils.startServiceSafely(QKApp.getInstance(), new Intent(QKApp.getInstance(), GuidReportService.class));
            }
        }
    }

    private void requestGuide() {
        String token = DeviceUtils.getToken(QKApp.getInstance());
        ParamsBuilder builder = ParamsBuilder.create();
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        RequestManager.fetchData(QKApp.getInstance(), 122, builder.getPairs(), new RequestManager.ToastSuppressListener() {
            @Override
            public void onResponse(boolean success, int taskId, int requestTag, String rawData, Object contentValues) {
                // Only a successful reply with task id 0 stores the guid; a failure leaves it
                // empty, so the next start tries again.
                if (success && taskId == 0) {
                    GuidModel guidModel = (GuidModel) contentValues;
                    String newGuid = guidModel.getGuide();

                    if (null != QKApp.getInstance()) {
                        PrefsHelper.putValue(QKApp.getInstance(), "key_app_guid", newGuid);
                        AppUtils.startServiceSafely(QKApp.getInstance(), new Intent(QKApp.getInstance(), GuidReportService.class));
                    }
                }
            }
        });
    }

    private void flushPending() {
        // Locks on the same class monitor as getInstance, so applying the reply does not overlap
        // with instance creation.
        synchronized (StartupManager.class) {
            if (null != response) {
                applyStartResponse(response);
            }
        }
        // Once ready is set the manager drops itself, so the next getInstance call builds a new
        // one.
        if (ready) {
            destroy();
        }
    }

    private void applyStartResponse(StartResponse response) {
        Logger.log(LOG_TAG, "need");

        // Set before any listener call, so even a failed start counts as handled and flushPending
        // destroys the manager.
        ready = true;
        if (response.success && response.code == 0) {
            StartModel startModel = (StartModel) response.data;
            // A permission notice with status 1 takes priority: it is queued as a dialog, and no
            // start or update callback is sent from here.
            if (null != startModel.usesPermissionModel && startModel.usesPermissionModel.getStatus() == 1) {
                QKApp app = QKApp.getInstance();
                try {
                    Activity activity = app.getCurrentActivity();
                    DialogManager.addDialog(activity, new UsesPermissionDialog(activity, startModel.usesPermissionModel.getPopupContent()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (null == startModel.globalConfig || null == startModel.globalConfig.mjUpdateConfig
                    || !startModel.globalConfig.mjUpdateConfig.isEnable()
                    || !UpdateManager.getInstance().checkUpdate(QKApp.getInstance(), startModel.globalConfig.mjUpdateConfig, listener)) {
                // 服务端版本号不高于 30003900 时不提示更新; with no page to show the dialog on, the
                // start goes on as well.
                Activity current = QKApp.getInstance().getCurrentActivity();
                // This branch runs when the global update config is missing or disabled, or when
                // UpdateManager.checkUpdate returned false; a true result leaves the listener with
                // UpdateManager. The start callback goes out unless the reply carries a newer
                // version than this build and a live page exists. For example, new version 120
                // against build 119 with an open activity shows the dialog.
                if (null == startModel.update || startModel.update.getNewVersion() <= BuildConfig.VERSION_CODE
                        || null == current || current.isFinishing()) {
                    if (null != listener) {
                        listener.onStartReceived(startModel);
                    }
                } else {
                    // The listener hears onUpdateStart before the dialog is built; an exception
                    // while showing the dialog is only logged.
                    if (null != listener) {
                        listener.onUpdateStart();
                    }
                    try {
                        showUpdateDialog(startModel.update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (null != listener) {
            // A failed transport or a non-zero code reaches the listener as a start failure.
            listener.onStartFailed();
        }
    }

    private void saveAdSourceName(String json) {
        try {
            // The raw reply is parsed again: data and global_config are read as strings and each
            // is parsed in turn. A missing key gives an empty string whose parse throws and is
            // caught, leaving the stored source name unchanged.
            JSONObject root = new JSONObject(json);
            String data = root.optString("data");
            JSONObject dataObject = new JSONObject(data);
            String global_config = dataObject.optString("global_config");
            JSONObject configObject = new JSONObject(global_config);
            String show_ads_source_name = configObject.optString("show_ads_source_name");
            if (!TextUtils.isEmpty(show_ads_source_name)) {
                PrefsHelper.putValue(QKApp.getInstance(), "key_ad_source", show_ads_source_name);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void saveStartConfig(StartResponse response) {
        Logger.log(LOG_TAG, "needless");

        // Nothing is written unless the reply succeeded with code 0, so a failed start keeps the
        // values saved earlier.
        if (response.success && response.code == 0) {
            StartModel startResult = (StartModel) response.data;
            //启动定时器
            ReadTimerPresenter.getInstance().register();
            //阅读定时器配置
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReadTimerEvent(1, startResult.readTimerConfigModel));

            // The timer registration and the timer config event go out even without an application
            // instance; the preference writes below need one.
            QKApp app = QKApp.getInstance();
            if (null != app) {
                //任务开关
                PrefsHelper.putValue(app, "key_start_task", true);

                //保存推送开关
                if (null != startResult.switchPushInfo) {
                    AppUtils.saveSwitchPushInfo(app, startResult.switchPushInfo);
                }

                //h5 url
                if (null != startResult.h5Url) {
                    AppUtils.saveH5Urls(app, startResult.h5Url);
                }

                PrefsHelper.putValue(app, "key_need_active_notice", startResult.isShowDialog);

                //是否高风险用户
                PrefsHelper.putValue(app, "is_high_risk", startResult.isHighRisk);

                //全局配置
                if (null != startResult.globalConfig) {
                    saveGlobalConfig(app, startResult);
                }

                if (null != startResult.shareContent) {
                    //分享配置
                    AppUtils.saveShareConfig(app, startResult.shareContent);
                }

                //保存弹框的数据
                if (null != startResult.pop) {
                    // An absent popup is stored as an empty string, so a popup from an older reply
                    // is not shown again.
                    PrefsHelper.putValue(app, "key_main_pop", JsonUtils.toJson(startResult.pop));
                } else {
                    PrefsHelper.putValue(app, "key_main_pop", "");
                }


                //微信登录相关
                AppUtils.saveWxKeys(app, startResult.weixinKeys);


                //广告配置
                AppUtils.saveAdConfig(app, startResult.ad);

                //设置从缓存启动
                PrefsHelper.putValue(app, "key_jump_start_with_cache", true);
                //新用户红包
                PrefsHelper.putValue(app, "key_new_user_redbag_enable", startResult.newUserRedbagEnable);
                // 新用户引导
                PrefsHelper.putValue(app, "key_new_user_guide", startResult.isShowGuide);

                // 开屏提示
                PrefsHelper.putValue(app, "key_open_screen", JsonUtils.toJson(startResult.openScreenModel));

                // Unlike the popup, a missing video reward keeps its older stored value.
                if(startResult.videoReadReward != null) {
                    PrefsHelper.putValue(app, "key_video_read_reward", JsonUtils.toJson(startResult.videoReadReward));
                }

                AppUtils.saveWxAppidLogin(app, startResult.wxAppidLogin);
            }
        }
    }

    /**
     * Called only with a non-null globalConfig. Writes each setting to preferences and pushes the
     * DNS, CDN, HTTPS check, notification time, page template and channel cache settings into
     * their managers.
     */
    private void saveGlobalConfig(QKApp app, StartModel startResult) {
        GlobalConfigModel config = startResult.globalConfig;
        //share way
        if (null != config.getShareWay()) {
            saveShareConfig(config.getShareWay());
        }

        //首页内容类型
        PrefsHelper.putValue(app, "key_index_content_type", config.getIndexContentType());

        //标签对应的颜色
        if (null != config.getContentTypeColor()) {
            PrefsHelper.putValue(app, "key_content_type_color", JsonUtils.toJson(config.getContentTypeColor()));
        }

        //isMineAuth
        PrefsHelper.putValue(app, "key_is_mine_auth", config.isMineAuth());

        // An absent navigation bar stores an empty string, clearing menus saved by an earlier
        // start.
        String tabMenuVersion = "";
        if (null != config.getNavigationBar() && null != config.getNavigationBar().getNavigation()) {
            tabMenuVersion = JsonUtils.toJson(config.getNavigationBar().getNavigation());
        }
        PrefsHelper.putValue(app, "key_tab_menus", tabMenuVersion);

        // 私有域名
        if (config.getPrivateDomains() != null && !config.getPrivateDomains().isEmpty()) {
            PrefsHelper.putValue(app, "key_private_domains", JsonUtils.toJson(config.getPrivateDomains()));
        }

        List<String> dns = config.getDnsServices();
        if (dns != null && !dns.isEmpty()) {
            // DNS servers are stored and applied together; an empty or missing list clears the
            // stored config and passes null to DnsManager.
            DNSConfigModel model = new DNSConfigModel(true, dns.toArray(new String[dns.size()]));
            PrefsHelper.putValue(app, "key_dns_configs", JsonUtils.toJson(model));
            DnsManager.getInstance(app).updateConfig(app, model);
        } else {
            PrefsHelper.putValue(app, "key_dns_configs", "");
            DnsManager.getInstance(app).updateConfig(app, null);
        }

        List<CDNModel> cdnModels = config.getCdnServices();
        if (!cdnModels.isEmpty()) {
            CdnManager cdnManager = CdnManager.getInstance();
            // The old CDN cache is cleared before the new host pairs load, and every entry gets id
            // 0; an empty list turns CDN handling off.
            cdnManager.clearCache();
            ArrayList<CDN> cdns = new ArrayList<>();
            for (CDNModel cdnModel : cdnModels) {
                cdns.add(new CDN(0, cdnModel.getSourceHost(), cdnModel.getTargetHost()));
            }
            cdnManager.loadCdns(cdns);
            cdnManager.setEnabled(true);
        } else {
            CdnManager.getInstance().setEnabled(false);
        }

        PrefsHelper.putValue(app, "key_config_show_wemedia_list", config.getWemediaRankSwitch());
        PrefsHelper.putValue(app, "key_wemedia_jump_switch", config.getWemediaJumpSwitch());

        List<HttpsConfigModel> https = config.getHttps();
        if (https != null && !https.isEmpty()) {
            // HTTPS checks start only when the list has entries.
            HttpsCheckService.startCheck(app, https);
        }
        AppUtils.saveNotifyTimeConfig(app, config.getPushRemindRecent(), config.getPushRemindLong());

        if (null != startResult.localTemplate) {
            LocaleTempModel localTemplate = startResult.localTemplate;
            // The page template download gets its MD5 and URL, and PageCache keeps the collect
            // rate, URL rule and find text from the same template.
            TemplateDownloader.startDownload(app, localTemplate.getTemplateMD5(), localTemplate.getTemplateUrl());
            PageCache.save(app, localTemplate.getCollectRate(), localTemplate.getUrlRule(), localTemplate.getFindText());
        }

        // Integer switches become booleans by comparison with 1, so any other value, such as 2, is
        // stored as false.
        PrefsHelper.putValue(app, "key_cpc_trace_switch", config.cpcSwitch == 1);
        PrefsHelper.putValue(app, "key_open_native_video", config.isOpenNativeVideo == 1);
        // A refresh time of zero or below falls back to 3600, e.g. 0 stores 3600 while 1800 stores
        // 1800.
        PrefsHelper.putValue(app, "key_in_background_refresh_time", config.inBgRefreshTime > 0 ? config.inBgRefreshTime : 3600);

        // The channel cache time is multiplied by 1000 before it is saved, e.g. 300 becomes
        // 300000.
        NewsDataRepository.saveCacheExpireTime(config.isChannelCacheEnable(), config.channelCacheTime * 1000);

        PrefsHelper.putValue(app, "key_search_tips", config.searchTips);
        PrefsHelper.putValue(app, "key_news_tab_show_delay", config.newTabShowDelay);
    }

    public void saveShareConfig(List<ShareBtnItem> shareWay) {
        // A null or empty list leaves the stored share config as it was.
        if (shareWay != null && !shareWay.isEmpty()) {
            String jsonString = JsonUtils.toJson(shareWay);
            PrefsHelper.putValue(QKApp.getInstance(), "key_share_config", jsonString);
        }
    }

    private void showUpdateDialog(UpdateModel update) {
        QKApp app = QKApp.getInstance();

        final Activity activity = app.getCurrentActivity();
        // No dialog is shown without a live page.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // When no listener is set and the page is a MainActivity whose start page has not
        // finished, that start page becomes the listener and is told an update is starting.
        if (null != listener || !activity.getClass().equals(MainActivity.class) || ((MainActivity) activity).isStartPageFinished()) {
        } else {
            listener = ((MainActivity) activity).getStartPage();
            listener.onUpdateStart();
        }

        // Checked once here, so the button label and the later choice agree on whether to install
        // or download.
        final boolean needDirectInstall = isApkDownloaded(update);

        String negativeText;
        // A forced update (isForce 1) gets an empty cancel label; any other value offers to skip
        // the update for now.
        if (update.getIsForce() != 1) {
            negativeText = "暂不升级";
        } else {
            negativeText = "";
        }

        String positiveText;
        if (needDirectInstall) {
            positiveText = "立即安装";
        } else {
            positiveText = "立即升级";
        }

        ConfirmResultDialog dialog = new ConfirmResultDialog(activity);
        dialog.setTitle("版本更新");
        dialog.setTitleImage(R.mipmap.icon_update_logo);
        dialog.setDesc(update.getInfo());
        dialog.setCancelButtonText(negativeText);
        dialog.setConfirmButtonText(positiveText);
        dialog.setButtonListener((resultValue) -> onUpdateChoice(update, activity, needDirectInstall, resultValue));

        DialogManager.addDialog(activity, dialog);
    }

    final void onUpdateChoice(UpdateModel update, Activity activity, boolean needDirectInstall, int confirmResult) {
        // Result 1 starts a background download only when no verified APK is on disk and Wi-Fi is
        // connected, then tells the listener the update was skipped. Any other result installs or
        // downloads now.
        if (confirmResult == 1) {
            if (!isApkDownloaded(update) && DeviceUtils.isWifiConnected(activity)) {
                Intent backgroundIntent = new Intent(activity, BackgroundDownloadApkService.class);
                backgroundIntent.putExtra("field_apk_version", update.getNewVersion());
                backgroundIntent.putExtra("field_md5", update.getMd5());
                backgroundIntent.putExtra("field_url", update.getUrl());
                AppUtils.startServiceSafely(activity, backgroundIntent);
            }
            if (null != listener) {
                listener.onUpdateSkipped();
            }
        } else {
            if (needDirectInstall) {
                // The verified file is installed and the current page finishes.
                File destFile = new File(AppConstants.APK_DOWNLOAD_DIR + "/" + update.getNewVersion() + ".apk");
                DeviceUtils.installApk(activity, destFile);
                activity.finish();
            } else {
                // The download starts before its listener is attached; errors are logged and shown
                // as a toast, while cancel and success do nothing here.
                ApkDownloadTask updater = new ApkDownloadTask();
                updater.download(activity, update.getUrl(), update.getNewVersion(), update.getMd5());
                updater.setListener(new ApkDownloadTask.ApkDownloadListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(int progress, String msg) {
                        Logger.logError("\nEA001:\n" + msg);
                        ToastUtils.showToast(QKApp.getInstance(), "下载失败,失败原因：" + msg, ToastUtils.ToastType.ERROR);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    private boolean isApkDownloaded(UpdateModel update) {
        // An APK counts as downloaded only if APK_DOWNLOAD_DIR/<version>.apk exists and its MD5
        // matches the reply's, ignoring case; an empty MD5 always gives false.
        File apkFile = new File(AppConstants.APK_DOWNLOAD_DIR + "/" + update.getNewVersion() + ".apk");
        if (apkFile.exists() && !TextUtils.isEmpty(update.getMd5())) {
            return update.getMd5().equalsIgnoreCase(Md5Utils.md5OfFile(apkFile.getPath()));
        }
        return false;
    }

    /**
     * Outcomes of the start flow: a normal start, a failure, and the start or skip of an update.
     */
    public interface StartListener {

        void onStartReceived(StartModel startModel);

        void onStartFailed();

        void onUpdateStart();

        void onUpdateSkipped();
    }

    /**
     * Holds the reply's success flag, its task id as code, and the parsed model until a listener
     * applies them.
     */
    public static class StartResponse {
        boolean success;
        int code;
        Object data;

        public StartResponse(boolean success, int code, Object data) {
            this.success = success;
            this.code = code;
            this.data = data;
        }
    }
}
