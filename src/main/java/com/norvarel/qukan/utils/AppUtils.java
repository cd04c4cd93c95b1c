package com.norvarel.qukan.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.model.json.HeartModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.sherlock.perf.ReflectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 应用级工具类：登录检查、url参数、配置保存等
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    private static final String KEY_WX_KEYS = "key_weixin_keys";
    private static final String KEY_WX_APPID_LOGIN = "key_wx_appid_login";
    private static final String KEY_SYS_SHARE_WAY = "key_sys_share_way";

    /**
     * True when a user is signed in; otherwise the login page is opened.
     */
    public static boolean checkLogin(Context context) {
        return checkLogin(context, true);
    }

    public static boolean checkLogin(Context context, boolean showLogin) {
        return checkLogin(context, showLogin, null);
    }

    /**
     * True when a user is signed in. Otherwise, with showLogin, the login page is opened with the
     * given extras.
     */
    public static boolean checkLogin(Context context, boolean showLogin, Bundle extras) {
        if (DeviceUtils.isLoggedIn(context)) {
            return true;
        }
        if (showLogin && context != null) {
            Intent intent = new Intent(context, V2MainLoginActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * The signed-in user when its member id is memberId, else an empty model.
     */
    public static UserModel getUserModel(Context context, String memberId) {
        UserModel user = AccountManager.getInstance().getUser(context);
        if (user != null && !TextUtils.isEmpty(memberId) && memberId.equals(user.getMemberId())) {
            return user;
        }
        return new UserModel();
    }

    public static String getDetailPath(NewsItemModel item) {
        if (item != null && item.getContentType() == 3) {
            return "/detail_video";
        }
        if (item != null && item.getContentType() == 2) {
            return "/detail_img";
        }
        return "/detail_news";
    }

    /**
     * List text size in dp for the font level: 1 normal, 2 middle, 3 large.
     */
    public static float getFontSizeForLevel(int level) {
        if (level <= 1) {
            return 17f;
        }
        if (level >= 3) {
            return 21f;
        }
        return 19f;
    }

    /**
     * Nickname color in comment lists; admins stand out.
     */
    public static int getThemeColor(boolean isAdmin) {
        return isAdmin ? Color.parseColor("#FF5F5F") : Color.parseColor("#4A6A9C");
    }

    public static String getPvId(String url) {
        return getPvAndContentIds(url)[0];
    }

    /**
     * {pv_id, content_id} from the url's query, "" for a missing one.
     */
    public static String[] getPvAndContentIds(String url) {
        Map<String, String> params = parseQueryParams(url);
        String pvId = params.get("pv_id");
        String contentId = params.get("content_id");
        return new String[]{pvId == null ? "" : pvId, contentId == null ? "" : contentId};
    }

    /**
     * A whole number is raised by one, e.g. "9" gives "10"; any other text is returned as it is.
     */
    public static String incrementNumericString(String count) {
        if (!isInteger(count)) {
            return count;
        }
        return String.valueOf(Long.parseLong(count.trim()) + 1);
    }

    /**
     * The query of url as name/value pairs in order, values still encoded.
     */
    public static List<ParamsBuilder.Param> parseQueryList(String url) {
        List<ParamsBuilder.Param> params = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        int start = url.indexOf('?');
        String query = start < 0 ? "" : url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.add(new ParamsBuilder.Param(pair, ""));
            } else {
                params.add(new ParamsBuilder.Param(pair.substring(0, eq), pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /**
     * As parseQueryList, with the values decoded; a later name replaces an earlier one.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> map = new HashMap<>();
        for (ParamsBuilder.Param param : parseQueryList(url)) {
            map.put(param.getName(), urlDecode(param.getValue()));
        }
        return map;
    }

    /**
     * The part after scheme up to the first '/' or '?', e.g. "view" for "qukan://view?target=x".
     */
    public static String extractPath(String url, String scheme) {
        if (TextUtils.isEmpty(url) || !url.startsWith(scheme)) {
            return "";
        }
        String rest = url.substring(scheme.length());
        int end = rest.length();
        int slash = rest.indexOf('/');
        int question = rest.indexOf('?');
        if (slash >= 0) {
            end = slash;
        }
        if (question >= 0 && question < end) {
            end = question;
        }
        return rest.substring(0, end);
    }

    /**
     * UTF-8 decode; text that cannot be decoded is returned as it is.
     */
    public static String urlDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * URL-safe, so the result can also serve as a file name.
     */
    public static String base64Encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static int toIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLongSafe(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isInteger(String value) {
        return !TextUtils.isEmpty(value) && value.trim().matches("-?\\d+");
    }

    /**
     * dividend / divisor rounded half up to scale decimals; 0 for a zero divisor.
     */
    public static double divideScaled(int dividend, int divisor, int scale) {
        if (divisor == 0) {
            return 0;
        }
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The trimmed text of the view, "" for none.
     */
    public static String getTextViewContent(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static Object getFieldValue(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        return ReflectionUtils.getFieldValue(target.getClass(), target, fieldName);
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean copyFile(File source, String targetPath) {
        return FileUtils.copyFile(source, new File(targetPath), true);
    }

    /**
     * A service that may not be started now (e.g. from the background) is skipped and logged.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startService failed: " + e);
        }
    }

    public static void downloadApk(Context context, String url, String fileName) {
        download(context, url, fileName, "application/vnd.android.package-archive");
    }

    public static void downloadFile(Context context, String url, String fileName) {
        download(context, url, fileName, null);
    }

    /**
     * Downloads into the public download directory, where the next request for the same file
     * finds it.
     */
    private static void download(Context context, String url, String fileName, String mimeType) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || TextUtils.isEmpty(url)) {
            return;
        }
        File existing = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (existing.exists()) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        if (mimeType != null) {
            request.setMimeType(mimeType);
        }
        manager.enqueue(request);
    }

    /**
     * The system share sheet with text, and the image when one is given.
     */
    public static void shareContent(Context context, String chooserTitle, String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static boolean isSysShareWay() {
        return (boolean) PrefsHelper.getValue(QKApp.getInstance(), KEY_SYS_SHARE_WAY, false);
    }

    public static void saveWxKeys(Context context, WeiXinKeyModel keys) {
        if (keys != null) {
            PrefsHelper.putValue(context, KEY_WX_KEYS, JsonUtils.toJson(keys));
        }
    }

    /**
     * {app id, app secret} of the stored WeChat keys; "" for each when none are stored.
     */
    public static String[] getWxAppIdAndSecret(Context context) {
        String json = (String) PrefsHelper.getValue(context, KEY_WX_KEYS, "");
        WeiXinKeyModel keys = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, WeiXinKeyModel.class);
        if (keys == null) {
            return new String[]{"", ""};
        }
        return new String[]{keys.getAppId(), keys.getAppSecret()};
    }

    public static void saveWxAppidLogin(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            PrefsHelper.putValue(context, KEY_WX_APPID_LOGIN, appId);
        }
    }

    /**
     * The app id for WeChat login, else the one of the stored WeChat keys.
     */
    public static String getWechatAppId(Context context) {
        String appId = (String) PrefsHelper.getValue(context, KEY_WX_APPID_LOGIN, "");
        return TextUtils.isEmpty(appId) ? getWxAppIdAndSecret(context)[0] : appId;
    }

    /**
     * The WeChat share packages that ShareTool and ShareToolFragment read.
     */
    public static void saveShareConfig(Context context, List<ShareInfoModel> shareContent) {
        if (shareContent != null) {
            PrefsHelper.putValue(context, "key_wx_share_info_list", JsonUtils.toJson(shareContent));
        }
    }

    public static NotifySettingConfigModel getNotifySettingConfig(Context context) {
        String json = (String) PrefsHelper.getValue(context, "key_notify_setting_config", "");
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, NotifySettingConfigModel.class);
    }

    public static void saveNotifyTimeConfig(Context context, int recentDays, int longDays) {
        PrefsHelper.putValue(context, "key_nr_time_recent", recentDays);
        PrefsHelper.putValue(context, "key_nr_time_long", longDays);
    }

    /**
     * Each page url of the configuration goes to UrlConfig under the page's name in lower case,
     * e.g. "invite" or "wemedia_top_list".
     */
    public static void saveH5Urls(Context context, Map<String, String> h5Urls) {
        for (UrlConfig.UrlType type : UrlConfig.UrlType.values()) {
            String url = h5Urls.get(type.name().toLowerCase(Locale.US));
            if (!TextUtils.isEmpty(url)) {
                UrlConfig.saveUrl(context, type, url);
            }
        }
    }

    /**
     * As saveH5Urls(Context, Map), for the urls given as a JSON object.
     */
    public static void saveH5Urls(Context context, String h5UrlsJson) {
        Map<String, String> urls = new HashMap<>();
        try {
            JSONObject json = new JSONObject(h5UrlsJson);
            Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                urls.put(name, json.optString(name));
            }
        } catch (JSONException e) {
            Log.e(TAG, "saveH5Urls: " + e);
        }
        saveH5Urls(context, urls);
    }

    public static void saveSwitchPushInfo(Context context, Map<String, String> switchPushInfo) {
        PrefsHelper.putValue(context, "key_switch_push_info", JsonUtils.toJson(switchPushInfo));
    }

    public static void saveAdConfig(Context context, Map<String, String> adConfig) {
        if (adConfig != null) {
            PrefsHelper.putValue(context, "key_ad_config", JsonUtils.toJson(adConfig));
        }
    }

    public static void saveOpenScreenAdConfig(Context context, Map<String, String> adConfig) {
        PrefsHelper.putValue(context, "key_open_screen_ad_config", JsonUtils.toJson(adConfig));
    }

    /**
     * What counts a gallery as read, as ImageNewsDetailActivity reads it.
     */
    public static void saveGalleryConfig(Context context, HeartModel.GalleryCfg galleryConfig) {
        PrefsHelper.putValue(context, "key_gallery_cfg_percent", galleryConfig.percent);
        PrefsHelper.putValue(context, "key_gallery_cfg_duration", galleryConfig.duration);
    }
}
