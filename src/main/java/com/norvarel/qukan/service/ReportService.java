package com.norvarel.qukan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.location.MapLocationModel;
import com.norvarel.qukan.media.report.AdReporter;
import com.norvarel.qukan.media.report.CacheReporter;
import com.norvarel.qukan.media.report.ContentReporter;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.PushReportTagModel;
import com.norvarel.qukan.model.json.ColdStartModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

/**
 * Sends one report per start intent, chosen by the "field_report_type" extra. pendingCount counts
 * requests still waiting for onResponse, and the service stops itself once that count is zero.
 */
public class ReportService extends Service implements RequestManager.ToastSuppressListener {

    /**
     * Key值
     */
    public static final String KEY_HTTPS_FAILED = "field_https_failed";
    /**
     * Shared by the static helpers that build intents and the handlers that read them, so both
     * sides must use these same keys.
     */
    public static final String KEY_HTML_CACHE_STATE = "field_html_cache_state";
    public static final String KEY_HTML_LOAD_TIME = "field_html_cache_load_time";
    /**
     * Value值
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * TYPE_MEMBER_STATUS and TYPE_MEMBER_STATUS_2 share one handler, and their value 1 or 16 is
     * sent as the "type" parameter.
     */
    public static final int TYPE_MEMBER_STATUS = 1;
    public static final int TYPE_MEMBER_STATUS_2 = 16;
    public static final int TYPE_READ_DURATION = 2;
    public static final int TYPE_BANNER_AD = 3;//banner广告
    /**
     * Types 4 and 10 have no case in onStartCommand.
     */
    public static final int TYPE_UNHANDLED_4 = 4;
    public static final int TYPE_LOOP_PIC_AD = 5;//轮播图广告
    public static final int TYPE_TEXT_LINK_AD = 6;//文中广告
    public static final int TYPE_CARD_AD = 7;
    public static final int TYPE_POP_ACTION = 8;
    public static final int TYPE_PUSH_TAGS = 9;
    public static final int TYPE_UNHANDLED_10 = 10;
    public static final int TYPE_CONTENT_SUMMARY = 11;
    public static final int TYPE_HTTPS_FAILED_URL = 12;
    public static final int TYPE_APP_POSITIONING = 13;
    public static final int TYPE_HTML_CACHE = 14;
    public static final int TYPE_ACTION_LOG = 15;
    public static final int TYPE_CHANNEL_CHANGE = 17;
    public static final int TYPE_DEVICE_INFO = 18;//设备信息
    /**
     * HTML缓存状态
     */
    public static final int CACHE_STATE_HIT = 1;
    public static final int CACHE_STATE_MISS = 2;

    /**
     * Refreshed from the current user on every start. It is 0 when there is no member id or it
     * parses to 0 or less.
     */
    private int memberId;
    // 尚未返回的上报请求数，为0时停止服务
    private int pendingCount;
    /**
     * Guards pendingCount between the start path and the response callback.
     */
    private final byte[] lock = new byte[1];

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * isSuccess is sent as https_test 0 and a failure as 1. Intents built without KEY_HTTPS_FAILED
     * send an empty https_test instead.
     */
    public static void reportHttpsFailed(Context context, String url, boolean isSuccess) {
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("field_report_type", TYPE_HTTPS_FAILED_URL);
        intent.putExtra("field_url", url);
        intent.putExtra(KEY_HTTPS_FAILED, isSuccess ? 0 : 1);
        AppUtils.startServiceSafely(context, intent);
    }

    /**
     * Load time must be positive; reportHtmlCache drops the report when it is 0 or less.
     */
    public static void reportHtmlCacheState(Context context, String url, boolean isCacheHit, long loadTime) {
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("field_report_type", TYPE_HTML_CACHE);
        intent.putExtra("field_url", url);
        intent.putExtra(KEY_HTML_CACHE_STATE, isCacheHit ? CACHE_STATE_HIT : CACHE_STATE_MISS);
        intent.putExtra(KEY_HTML_LOAD_TIME, loadTime);
        AppUtils.startServiceSafely(context, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can come with a system restart; there is nothing to report.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Read for every type, but only read duration, banner and text link reports use it.
        NewsItemModel model = intent.getParcelableExtra("field_news_item");
        String mId = AccountManager.getInstance().getUser(getApplicationContext()).getMemberId();
        // An empty id becomes "0" before parsing, e.g. "" -> 0 and "123" -> 123.
        mId = TextUtils.isEmpty(mId) ? "0" : mId;
        memberId = AppUtils.toIntSafe(mId);
        if (memberId <= 0) {
            memberId = 0;
        }
        int reportType = intent.getIntExtra("field_report_type", TYPE_DEFAULT);
        // Types without a case here start no request.
        switch (reportType) {
            case TYPE_APP_POSITIONING://位置上报
                reportPositioning(intent);
                break;
            case TYPE_CHANNEL_CHANGE:
                reportContentAction(intent);
                break;
            case TYPE_DEFAULT:
                reportDefault(intent);
                break;
            case TYPE_MEMBER_STATUS_2:
            case TYPE_MEMBER_STATUS:
                reportMemberStatus(reportType);
                break;
            case TYPE_READ_DURATION:
                reportReadDuration(intent, model);
                break;
            case TYPE_BANNER_AD:
                reportBannerAd(intent, model);
                break;
            case TYPE_LOOP_PIC_AD:
                reportLoopPicAd(intent);
                break;
            case TYPE_TEXT_LINK_AD:
                reportTextLinkAd(intent, model);
                break;
            case TYPE_CARD_AD:
                reportCardAd(intent);
                break;
            case TYPE_POP_ACTION:
                reportPopAction(intent);
                break;
            case TYPE_PUSH_TAGS:
                reportPushTags(intent);
                break;
            case TYPE_CONTENT_SUMMARY:
                reportContentSummary(intent);
                break;
            case TYPE_HTTPS_FAILED_URL:
                reportHttpsFailure(intent);
                break;
            case TYPE_HTML_CACHE:
                reportHtmlCache(intent);
                break;
            case TYPE_ACTION_LOG:
                reportCustomEvent(intent);
                break;
            case TYPE_DEVICE_INFO:
                reportDeviceInfo();
                break;
        }

        // Keeps the intent for redelivery if the process dies before the service stops.
        return START_REDELIVER_INTENT;
    }

    private void reportContentAction(Intent intent) {
        ContentReporter reporter = ContentReporter.fromIntent(intent);
        if (null != reporter && reporter.isValid()) {
            synchronized (lock) {
                // The counter is raised before the request starts, so the matching decrement in
                // onResponse never runs ahead of it and stops the service early.
                pendingCount++;
                RequestManager.fetchData(this, 44, reporter.buildParams(memberId), this);
            }
        } else {
            // Nothing was sent. Stop only if no earlier request is still waiting.
            stopIfIdle();
        }
    }

    private void reportCustomEvent(Intent intent) {
        CacheReporter cacheReporter = CacheReporter.fromIntent(intent);
        if (null != cacheReporter && cacheReporter.isValid()) {
            synchronized (lock) {
                pendingCount++;
                RequestManager.fetchData(this, 44, cacheReporter.buildParams(memberId), this);
            }
        } else {
            stopIfIdle();
        }
    }

    /**
     * 上报HTML加载耗时
     */
    private void reportHtmlCache(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int cacheState = intent.getIntExtra(KEY_HTML_CACHE_STATE, CACHE_STATE_MISS);
        long loadTime = intent.getLongExtra(KEY_HTML_LOAD_TIME, 0);
        // Needs both a url and a positive load time.
        if (TextUtils.isEmpty(url) || loadTime <= 0) {
            stopIfIdle();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportHtmlCacheLoad(url, cacheState, loadTime);
        }
    }

    /**
     * 位置上报
     *
     * @param intent
     */
    private void reportPositioning(Intent intent) {
        MapLocationModel mapLocationModel = intent.getParcelableExtra("field_app_positioning");
        if (mapLocationModel == null) {
            stopIfIdle();
        } else {
            synchronized (lock) {
                pendingCount++;
                reportLocation(mapLocationModel);
            }
        }
    }

    /**
     * https失败上报
     *
     * @param intent
     */
    private void reportHttpsFailure(Intent intent) {
        String url = intent.getStringExtra("field_url");
        int errorCode = intent.getIntExtra("field_html_code", 0);
        String description = intent.getStringExtra("field_description");
        int cdnFailedCount = intent.getIntExtra("field_cdn_failed_count", 0);
        // -1 means the extra was not set, and reportHttpsError sends it as an empty string.
        int httpsFailed = intent.getIntExtra(KEY_HTTPS_FAILED, -1);
        if (TextUtils.isEmpty(url)) {
            stopIfIdle();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportHttpsError(url, errorCode, description, cdnFailedCount, httpsFailed);
        }
    }

    private void reportContentSummary(Intent intent) {
        int contentId = intent.getIntExtra("field_content_id", 0);
        String url = intent.getStringExtra("field_url");
        String summary = intent.getStringExtra("field_summary");
        if (TextUtils.isEmpty(url)) {
            stopIfIdle();
            return;
        }
        synchronized (lock) {
            pendingCount++;
            reportContentUrl(contentId, url, summary);
        }
    }

    private void reportPushTags(Intent intent) {
        List<PushReportTagModel> mDatas = intent.getParcelableArrayListExtra("field_push_report_models");
        // rid is name:id pairs joined by commas, e.g. (a,1),(b,2) -> "a:1,b:2". The tag comes from
        // the first model only.
        if (null != mDatas && !mDatas.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mDatas.size(); i++) {
                PushReportTagModel model = mDatas.get(i);
                if (i != 0) {
                    sb.append(",");
                }
                String name = model.getsName();
                String id = model.getsId();
                sb.append(name).append(":").append(id);
            }
            synchronized (lock) {
                pendingCount++;
                reportPushTag(mDatas.get(0).getsTag(), sb.toString());
            }
        } else {
            stopIfIdle();
        }
    }

    private void reportPopAction(Intent intent) {
        int action = intent.getIntExtra("field_pop_action", 0);
        PopItemModel popItem = intent.getParcelableExtra("field_pop_item");
        // Only positive actions with an item are reported.
        if (action > 0 && popItem != null) {
            synchronized (lock) {
                pendingCount++;
                reportPopItem(popItem, action);
            }
        } else {
            stopIfIdle();
        }
    }

    /**
     * Counts and sends only when contentId is non-empty. Otherwise nothing happens, and stopIfIdle
     * is not called.
     */
    private void reportShowEvent(String contentId, String platform, boolean showState, String personalId) {
        if (!TextUtils.isEmpty(contentId)) {
            synchronized (lock) {
                pendingCount++;
                reportShowState(contentId, platform, showState, personalId);
            }
        }
    }

    private void reportPlatformActionEvent(String contentId, String action, String platform, String personalId) {
        if (!TextUtils.isEmpty(contentId)) {
            synchronized (lock) {
                pendingCount++;
                reportPlatformAction(contentId, action, platform, personalId);
            }
        }
    }

    /**
     * Returns true when nothing was sent (duration not positive or no item) and false when a
     * request started.
     */
    private boolean reportReadDuration(Intent intent, NewsItemModel model) {
        long duration = intent.getLongExtra("field_read_duration", 0);
        if (duration > 0 && model != null) {
            synchronized (lock) {
                pendingCount++;
                reportDuration(model, duration);
            }
        } else {
            stopIfIdle();
            return true;
        }
        return false;
    }

    private void reportLoopPicAd(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        // Loop picture ads carry their id in "field_url".
        String id = intent.getStringExtra("field_url");
        if (action > 0 && !TextUtils.isEmpty(id)) {
            synchronized (lock) {
                pendingCount++;
                reportAdAction(id, 9003, null, "loop_pic", action);
            }
        } else {
            stopIfIdle();
        }
    }

    private void reportTextLinkAd(Intent intent, NewsItemModel model) {
        int action = intent.getIntExtra("field_ad_action", 0);
        if (action > 0 && model != null) {
            synchronized (lock) {
                pendingCount++;
                reportAdAction(model.getId(), 9003, model.getCid(), "text_link", action);
            }
        } else {
            stopIfIdle();
        }
    }

    private void reportCardAd(Intent intent) {
        int action = intent.getIntExtra("field_ad_action", 0);
        String id = intent.getStringExtra("field_id");
        if (action > 0 && !TextUtils.isEmpty(id)) {
            synchronized (lock) {
                pendingCount++;
                reportAdAction(id, 9003, null, "card", action);
            }
        } else {
            stopIfIdle();
        }
    }

    private void reportBannerAd(Intent intent, NewsItemModel model) {
        int action = intent.getIntExtra("field_ad_action", 0);
        if (action > 0 && model != null) {
            synchronized (lock) {
                pendingCount++;
                reportAdAction(model.getId(), 9003, model.getCid(), "banner", action);
            }
        } else {
            stopIfIdle();
        }
    }

    /**
     * 上报设备信息
     */
    private void reportDeviceInfo() {
        // Always sends; there is no input to check.
        synchronized (lock) {
            pendingCount++;
            sendDeviceInfo();
        }
    }

    private void reportDefault(Intent intent) {
        AdReporter adReporter = AdReporter.fromIntent(intent);
        if (null != adReporter && adReporter.isValid()) {
            synchronized (lock) {
                pendingCount++;
                RequestManager.fetchData(this, 44, adReporter.buildParams(memberId), this);
            }
        } else {
            stopIfIdle();
        }
    }

    /**
     * Always sends, passing the report type through as the "type" parameter.
     */
    private void reportMemberStatus(int type) {
        synchronized (lock) {
            pendingCount++;
            reportMemberType(type);
        }
    }

    private void sendDeviceInfo() {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9051)
                .add("brand", Build.BRAND)
                .add("manufacturer", Build.MANUFACTURER)
                .add("model", Build.MODEL)
                .getPairs(), this);
    }

    private void reportDuration(NewsItemModel model, long duration) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 8001)
                .add("duration", duration)
                .add("userid", memberId)
                .add("content_id", model.getId())
                .getPairs(), this);
    }

    /**
     * cid is added only when non-empty. Loop picture and card ads pass null, so they never send
     * it.
     */
    private void reportAdAction(String id, int cmd, String cid, String type, int action) {
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .add("cmd", cmd)
                .add("action", action)
                .add("key", id)
                .add("member_id", memberId)
                .add("item", type);
        if (!TextUtils.isEmpty(cid)) {
            paramsBuilder.add("cid", cid);
        }
        RequestManager.fetchData(this, 44, paramsBuilder.getPairs(), this);
    }

    /**
     * 平台行为事件上报
     *
     * @param contentId
     * @param action
     * @param platform
     * @param personalId
     */
    private void reportPlatformAction(String contentId, String action, String platform, String personalId) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9005)
                .add("action", action)
                .add("platform", platform)
                .add("personal_extend", personalId)
                .add("user_id", memberId)
                .add("content_id", contentId)
                .getPairs(), this);
    }

    /**
     * 平台曝光事件上报
     *
     * @param contentId
     * @param platform
     * @param isShow
     * @param personalId
     */
    private void reportShowState(String contentId, String platform, boolean isShow, String personalId) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9026)
                .add("user_id", memberId)
                .add("platform", platform)
                .add("personal_extend", personalId)
                .add("is_show", isShow ? 1 : 0)
                .add("content_id", contentId)
                .getPairs(), this);
    }

    private void reportMemberType(int type) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9007)
                .add("member_id", memberId)
                .add("type", type)
                .getPairs(), this);
    }

    private void reportPopItem(PopItemModel model, int action) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9007)
                .add("pos", model.getPosStr())
                .add("msg_id", model.getId())
                .add("userid", memberId)
                .add("action", action)
                .getPairs(), this);
    }

    private void reportPushTag(String tag, String rid) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9024)
                .add("uid", memberId)
                .add("tag", tag)
                .add("rid", rid)
                .add("brand", Build.BRAND)
                .add("manufacture", Build.MANUFACTURER)
                .add("model", Build.MODEL)
                .getPairs(), this);
    }

    private void reportContentUrl(int contentId, String url, String pkg) {
        RequestManager.postDataSimple(this, 44, ParamsBuilder.create()
                .add("cmd", 9025)
                .add("content_id", contentId)
                .add("url", url)
                .add("package", pkg)
                .add("uid", memberId)
                .getPairs(), this);
    }

    private void reportHttpsError(String url, int errorCode, String description, int cdnFailedCount, int httpsTest) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9027)
                .add("url", url)
                .add("error_code", errorCode)
                .add("description", description)
                .add("cdn_e_count", cdnFailedCount)
                .add("https_test", httpsTest == -1 ? "" : String.valueOf(httpsTest))
                .add("user_id", memberId)
                .getPairs(), this);
    }

    /**
     * 位置上报
     *
     * @param mapLocationModel
     */
    private void reportLocation(MapLocationModel mapLocationModel) {
        // Request id 75, whose response onResponse reads as a ColdStartModel carrying member tags.
        RequestManager.postDataSimple(this, 75, ParamsBuilder.create()
                .add("data", JsonUtils.toJson(mapLocationModel.buildReportModel()))
                .add("user_id", memberId)
                .add("token", DeviceUtils.getToken(this))
                .getPairs(), this);
    }

    /**
     * 上传html界面加载时间
     *
     * @param url
     * @param isCacheHit
     * @param loadTime
     */
    private void reportHtmlCacheLoad(String url, int isCacheHit, long loadTime) {
        RequestManager.fetchData(this, 44, ParamsBuilder.create()
                .add("cmd", 9037)
                .add("url", url)
                .add("os", "android")
                .add("cache", isCacheHit)
                .add("load_time", loadTime)
                .add("user_id", memberId)
                .getPairs(), this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onResponse(boolean isSuccess, int statusCode, int requestId, String message, Object response) {
        // Every response, failed or not, releases one pending slot before the service may stop.
        synchronized (lock) {
            pendingCount--;
        }
        // Only request id 75 has a payload handled here; the others only affect the counter.
        switch (requestId) {
            case 75:
                handleMemberTags(isSuccess, statusCode, message, (ColdStartModel) response);
                break;
        }
        stopIfIdle();
    }

    private void handleMemberTags(boolean isSuccess, int statusCode, String message, ColdStartModel response) {
        // A non-empty tag list is stored as JSON, and an empty or missing list is stored as "". A
        // failed request or a non-zero status leaves the stored value unchanged.
        if (isSuccess && statusCode == 0) {
            List<String> memberTags = response.memberTags;
            if (null != memberTags && !memberTags.isEmpty()) {
                PrefsHelper.putValue(this, "key_member_tags", JsonUtils.toJson(memberTags));
            } else {
                PrefsHelper.putValue(this, "key_member_tags", "");
            }
        }
    }

    private void stopIfIdle() {
        // While requests are pending, the last onResponse reaches this check again and stops the
        // service.
        if (pendingCount <= 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
