/*
 * Persists an Oauth2AccessToken as four preference entries and rebuilds it from them. loadToken
 * reads the same keys that saveToken writes. clearToken writes back exactly the defaults loadToken
 * uses, so a cleared store loads the same as one that was never written.
 */
package com.norvarel.qukan.utils;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 新浪微博token管理
 */

public class SinaTokenStore {
    private static final String KEY_UID = "sina_uid";
    private static final String KEY_ACCESS_TOKEN = "sina_access_token";
    private static final String KEY_REFRESH_TOKEN = "sina_refresh_token";
    private static final String KEY_EXPIRES_IN = "sina_expires_in";

    /**
     * A null context or token writes nothing and leaves any earlier token in place.
     */
    public static void saveToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        PrefsHelper.putValue(context, KEY_UID, token.getUid());
        PrefsHelper.putValue(context, KEY_ACCESS_TOKEN, token.getToken());
        PrefsHelper.putValue(context, KEY_REFRESH_TOKEN, token.getRefreshToken());
        PrefsHelper.putValue(context, KEY_EXPIRES_IN, token.getExpiresTime());
    }

    /**
     * Returns null only for a null context. Otherwise it always returns a new token filled from
     * the defaults when nothing was saved, so callers must check its fields rather than test for
     * null.
     */
    public static Oauth2AccessToken loadToken(Context context) {
        Oauth2AccessToken accessToken = null;
        if (context == null) {
            return null;
        } else {
            accessToken = new Oauth2AccessToken();
            accessToken.setUid((String) PrefsHelper.getValue(context, KEY_UID, ""));
            accessToken.setToken((String) PrefsHelper.getValue(context, KEY_ACCESS_TOKEN, ""));
            accessToken.setRefreshToken((String) PrefsHelper.getValue(context, KEY_REFRESH_TOKEN, ""));
            accessToken.setExpiresTime((Long) PrefsHelper.getValue(context, KEY_EXPIRES_IN, 0L));
        }
        return accessToken;
    }

    /**
     * Overwrites the keys rather than removing them; a null context does nothing.
     */
    public static void clearToken(Context activity) {
        if (activity != null) {
            PrefsHelper.putValue(activity, KEY_UID, "");
            PrefsHelper.putValue(activity, KEY_ACCESS_TOKEN, "");
            PrefsHelper.putValue(activity, KEY_REFRESH_TOKEN, "");
            PrefsHelper.putValue(activity, KEY_EXPIRES_IN, 0L);
        }
    }

}
