/*
 * Resolves page URLs by type. Each UrlType maps to a preference key, and getUrl reads the URL that
 * saveUrl stored there, falling back to getDefaultUrl when none is stored. getUrlFor also appends
 * the invite share-warning flag and the common device query. buildUrlWithParams appends the
 * caller's fields plus version, location, network, device, channel and brand values, ending with a
 * # fragment. isAboutUrl checks whether a path contains the resolved ABOUT URL.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;

import java.util.Locale;

public class UrlConfig {

    private static final String KEY_URL_INVITE = "key_url_invite";
    private static final String KEY_URL_MISSION = "key_url_mission";
    private static final String KEY_URL_HOT_TO_RICH = "key_url_hot_to_rich";
    private static final String KEY_URL_REGISTER_INVITE_CODE = "key_url_register_invite_code";
    private static final String KEY_URL_ABOUT = "key_url_about";
    private static final String KEY_URL_MALL = "key_url_mall";
    private static final String KEY_URL_HELP = "key_url_help";
    private static final String KEY_URL_MESSAGE = "key_url_message";
    private static final String KEY_URL_REPORT = "key_url_report";
    private static final String KEY_URL_GAME = "key_url_game";
    private static final String KEY_URL_COIN_DETAILS = "key_url_coin_details";
    private static final String KEY_URL_BALANCE_DETAILS = "key_url_balance_details";
    private static final String KEY_URL_WEMEDIA_TOP_LIST = "key_url_wemedia_top_list";

    private static final String KEY_URL_DEFAULT_PROTOCOL = "key_url_protocol";

    private static final String KEY_URL_SHOP = "key_url_shop";

    private static final String KEY_URL_FSDEMO = "key_url_fsdemo";
    /**
     * Query parameter name added to invite URLs when the share-warn preference is true.
     */
    private static final String KEY_URL_SHOW_DENY_DOMAIN_TIP = "show_deny_domain_tip";
    /**
     * Boolean preference that turns on the share-warn parameter; it reads as false when unset.
     */
    private static final String KEY_IS_SHARE_WARN = "key_is_share_warn";

    public enum UrlType {
        PROTOCOL, INVITE/*邀请好友*/, MISSION, HOW_TO_RICH, REGISTER_INVITE_CODE, ABOUT, MALL, FEEDBACK/*意见反馈*/,
        MESSAGE/*我的消息*/, REPORT , FSDEMO, GANME, SHOP, COINDETAILS, BALANCEDETAILS, WEMEDIA_TOP_LIST
    }

    public static String getUrl(Context context, @NonNull UrlType urlType, boolean appendCommonParams) {
        String defaultUrl;
        String historyUrl;
        String key;
        // Each type selects the preference key that saveUrl writes for that type; this table and
        // the one in saveUrl must stay in step, or a saved URL is never read back.
        switch (urlType) {
            case INVITE:
                key = KEY_URL_INVITE;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case MALL:
                key = KEY_URL_MALL;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case ABOUT:
                key = KEY_URL_ABOUT;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case PROTOCOL:
                key = KEY_URL_DEFAULT_PROTOCOL;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case MISSION:
                key = KEY_URL_MISSION;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case HOW_TO_RICH:
                key = KEY_URL_HOT_TO_RICH;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case REGISTER_INVITE_CODE:
                key = KEY_URL_REGISTER_INVITE_CODE;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case FEEDBACK:
                key = KEY_URL_HELP;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case MESSAGE:
                key = KEY_URL_MESSAGE;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case REPORT:
                key = KEY_URL_REPORT;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case FSDEMO:
                key = KEY_URL_FSDEMO;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case GANME:
                key = KEY_URL_GAME;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case SHOP:
                key = KEY_URL_SHOP;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case BALANCEDETAILS:
                key = KEY_URL_BALANCE_DETAILS;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case COINDETAILS:
                key = KEY_URL_COIN_DETAILS;
                defaultUrl = getDefaultUrl(urlType);
                break;
            case WEMEDIA_TOP_LIST:
                key = KEY_URL_WEMEDIA_TOP_LIST;
                defaultUrl = getDefaultUrl(urlType);
                break;
            default:
                key = "";
                defaultUrl = getDefaultUrl(urlType);
                break;
        }
        // A stored URL takes priority; an empty or missing value falls back to the default for the
        // type.
        historyUrl = (String) PrefsHelper.getValue(context, key, "");
        if (TextUtils.isEmpty(historyUrl)) {
            historyUrl = defaultUrl;
        }
        String url = historyUrl;
        // The share-warn flag is added before the common parameters, which end with a # fragment,
        // so the flag lands in the query and not after the #.
        if (appendCommonParams) {
            return appendCommonParams(context, appendShareWarnParam(context, key, historyUrl));
        }
        return url;
    }

    public static String appendShareWarnParam(Context context, String key, String originUrl) {
        boolean isDomainProgramWarn = ((Boolean) PrefsHelper.getValue(context, KEY_IS_SHARE_WARN, false)).booleanValue();
        // Any key other than the invite key returns the URL unchanged.
        if (KEY_URL_INVITE.equals(key) && isDomainProgramWarn) {
            // Example: page gives page?show_deny_domain_tip=true, and page?a=1 gives
            // page?a=1&show_deny_domain_tip=true.
            if (originUrl.contains("?")) {
                originUrl = originUrl + "&" + KEY_URL_SHOW_DENY_DOMAIN_TIP + "=true";
            } else {
                originUrl = originUrl + "?" + KEY_URL_SHOW_DENY_DOMAIN_TIP + "=true";
            }
        }
        return originUrl;
    }

    public static String getUrlFor(Context context, @NonNull UrlType urlType) {
        return getUrl(context, urlType, true);
    }

    public static boolean isAboutUrl(Context ctx, String path) {
        String aboutUrl = getUrl(ctx, UrlType.ABOUT, false);
        // Both the path and the resolved about URL must be non-empty; the match is a substring
        // test, so a path that contains the about URL plus extra query text still counts.
        return !(TextUtils.isEmpty(path) || TextUtils.isEmpty(aboutUrl)) && path.contains(aboutUrl);
    }

    public static String appendCommonParams(Context context, String url) {
        return buildUrlWithParams(context, url, null, null);
    }

    public static String buildUrlWithParams(Context context, String url, String[] fields, String[] values) {
        // A null or empty URL is returned as is, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        // The separator depends on whether the URL already has a query.
        urlBuilder.append(url.contains("?") ? "&" : "?");
        // The result must hold at least two entries: latitude at index 0 and longitude at index 1.
        double[] latlon = DeviceUtils.getLocation(context);
        String params = "";
        // fields and values are paired by index, so values must be at least as long as fields;
        // each pair ends with &, so the fixed parameters follow directly, and values are appended
        // without encoding.
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {
                params = params + fields[i] + "=" + values[i] + "&";
            }
        }
        // The ten %s slots match the ten arguments below in order, and the last one fills the #
        // fragment after brand.
        String field = params + "v=%s&lat=%s&lon=%s&" + "network=%s&" + "dc=%s&" + "dtu=%s&" + "uuid=%s&" + "vn=%s&" + "brand=%s" + "#%s";
        urlBuilder.append(String.format(Locale.getDefault(), field,
                DeviceUtils.getVersionCode(),
                latlon[0],
                latlon[1],
                DeviceUtils.getNetworkType(QKApp.getInstance()),
                DeviceUtils.getDeviceCode(QKApp.getInstance()),
                DeviceUtils.getDtu(context),
                DeviceUtils.getUuid(context),
                AppChannel.getVersionName(),
                android.os.Build.BRAND,
                DeviceUtils.getUrlHash(context)
        ));
        return urlBuilder.toString();
    }

    public static void saveUrl(Context context, UrlType urlType, String jsonObject) {
        // A null type or an empty value is ignored, so an existing stored URL cannot be cleared
        // through this method.
        if (urlType == null || TextUtils.isEmpty(jsonObject)) {
            return;
        }
        String key = "";
        switch (urlType) {
            case INVITE:
                key = KEY_URL_INVITE;
                break;
            case MALL:
                key = KEY_URL_MALL;
                break;
            case ABOUT:
                key = KEY_URL_ABOUT;
                break;
            case PROTOCOL:
                key = KEY_URL_DEFAULT_PROTOCOL;
                break;
            case MISSION:
                key = KEY_URL_MISSION;
                break;
            case HOW_TO_RICH:
                key = KEY_URL_HOT_TO_RICH;
                break;
            case REGISTER_INVITE_CODE:
                key = KEY_URL_REGISTER_INVITE_CODE;
                break;
            case FEEDBACK:
                key = KEY_URL_HELP;
                break;
            case MESSAGE:
                key = KEY_URL_MESSAGE;
                break;
            case REPORT:
                key = KEY_URL_REPORT;
                break;
            case FSDEMO:
                key = KEY_URL_FSDEMO;
                break;
            case GANME:
                key = KEY_URL_GAME;
                break;
            case SHOP:
                key = KEY_URL_SHOP;
                break;
            case BALANCEDETAILS:
                key = KEY_URL_BALANCE_DETAILS;
                break;
            case COINDETAILS:
                key = KEY_URL_COIN_DETAILS;
                break;
            case WEMEDIA_TOP_LIST:
                key = KEY_URL_WEMEDIA_TOP_LIST;
                break;
        }
        PrefsHelper.putValue(context, key, jsonObject);
    }

    private static String getDefaultUrl(@NonNull UrlType urlType) {
        // No type has its own case, so every type shares the single default result.
        switch (urlType) {
            default:
                return "";
        }
    }
}
