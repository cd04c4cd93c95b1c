/*
 * Gathers device, screen, network and app facts for ad requests and builds the request URL from
 * them. buildAdUrl picks a host through AdHostSwitch, then appends the slot id, a URL-encoded
 * device JSON from buildDeviceJson, and a URL-encoded parameter URL that carries the extras as
 * JSON. buildDeviceJson calls most of the getters here. getDeviceId keeps its value through
 * AdConfigStore, and getUserAgent keeps its value in a static field. The other helpers cover
 * screen size, resource lookup, installed packages, activity state and dp/px conversion.
 */
package com.norvarel.qukan.utils.ad.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppChannel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ad.sdk.AdHostSwitch;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo extends AppChannel {

    /**
     * Filled by the WebView read on the main thread, or by the http.agent fallback after an
     * exception; a call off the main thread returns http.agent without storing it.
     */
    private static String userAgent;

    private static final String AD_URL = "http://g.ads.example/ga?slotid=";

    private static final String AD_URL_BACKUP = "http://sx.g.backup.example/ga?slotid=";

    private static final String DEVICE_ID_KEY = "adeaz-device-id";

    /**
     * A null context gives 0; any other context must be an Activity, because it is cast to reach
     * the window manager.
     */
    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * Resolves the internal dimen id by reflection and converts it to pixels; any failure is
     * printed and the result stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return 0;
        }
        try {
            // status_bar_height is only reachable through the internal dimen class
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getScreenHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        return metric.heightPixels;
    }

    public static String getManufacturer(Context context) {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * On API 23 and up, returns "" when READ_PHONE_STATE is not granted. Otherwise the first id
     * read from TelephonyManager is saved in AdConfigStore, and later calls return the saved
     * value. Below API 23 the id is read on every call, and "" is returned when there is no
     * TelephonyManager.
     */
    @SuppressLint("NewApi")
    public static String getDeviceId(Context ctx) {
        String imei = "";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int readPhoneStatePermission = ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                Logger.d("adeaz-ads", "request permission READ_PHONE_STATE failed");
                return imei;
            }
            // AdConfigStore needs init before get or put.
            AdConfigStore.init(ctx);
            if (TextUtils.isEmpty(AdConfigStore.get(DEVICE_ID_KEY))) {
                TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                AdConfigStore.put(DEVICE_ID_KEY, manager.getDeviceId());
                imei = manager.getDeviceId();
            } else {
                imei = AdConfigStore.get(DEVICE_ID_KEY);
            }
        } else {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                imei = manager.getDeviceId();
            }
        }
        return imei;
    }

    public static String getAndroidId(Context ctx) {
        return Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
    }

    public static String getUserAgent(Context ctx) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            // A WebView must be created on the main thread, so other threads get the system
            // http.agent property instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return System.getProperty("http.agent");
            }
            userAgent = new WebView(ctx).getSettings().getUserAgentString();
        } catch (Exception e1) {
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception e2) {
                e1.printStackTrace();
            }
        }
        return userAgent;
    }

    /**
     * Maps the active network to a code string: "1" for Wi-Fi, "3" for mobile with non-empty extra
     * info, and "0" for everything else, including no active network.
     */
    public static String getNetworkType(Context context) {
        String netWorkState = "0";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extra = info.getExtraInfo();
                if (!TextUtils.isEmpty(extra)) {
                    netWorkState = "3";
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netWorkState = "1";
            }
        }
        return netWorkState;
    }

    /**
     * Puts the device map, location and app package name into one JSON string. Any exception is
     * printed and stops the filling, so the returned JSON holds only the top-level keys put before
     * the failure.
     */
    public static String buildDeviceJson(Context context) {
        JSONObject deviceJson = new JSONObject();
        try {
            deviceJson.put("version", "3.0");
            deviceJson.put("app_version", 30003900);
            Map map = new HashMap();
            map.put("physical_width", AndroidUtils.getScreenWidth(context));
            map.put("physical_height", AndroidUtils.getScreenHeight(context));
            map.put("physical_density", AndroidUtils.density);
            map.put("udid", getDeviceId(context));
            map.put("vendor", getManufacturer(context));
            map.put("model", getModel());
            map.put("os_version", getOsVersion());
            map.put("os", "1");
            map.put("android_id", getAndroidId(context));
            map.put("ua", getUserAgent(context));
            map.put("identify_type", "imei");
            map.put("type", "1");
            // latlng is indexed at 0 and 1, so getLocation must return at least two values; the
            // timestamp defaults to 0 when no location time was stored.
            double[] latlng = DeviceUtils.getLocation(context);
            long time = (Long) PrefsHelper.getValue(context, "key_location_time", 0L);
            Map location = new HashMap();
            location.put("lat", latlng[0]);
            location.put("lng", latlng[1]);
            location.put("timestamp", time);
            map.put("location", location);
            // Each code string is parsed as an int, and a non-numeric value throws, which ends the
            // build through the catch below.
            if (!TextUtils.isEmpty(getNetworkType(context))) {
                map.put("network", Integer.parseInt(getNetworkType(context)));
            }
            if (!TextUtils.isEmpty(getOperator(context))) {
                map.put("operator", Integer.parseInt(getOperator(context)));
            }
            if (!TextUtils.isEmpty(getOrientation(context))) {
                map.put("oreintation", Integer.parseInt(getOrientation(context)));
            }
            deviceJson.put("device", new JSONObject(map));
            JSONObject app = new JSONObject();
            app.put("package_name", context.getPackageName());
            deviceJson.put("app", app);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return deviceJson.toString();
    }

    /**
     * With slotId "123" and the primary host, the result is AD_URL followed by "123&jdata=", the
     * encoded device JSON, "&url=" and the encoded parameter URL.
     */
    public static String buildAdUrl(String slotId, Context context, ADExtraParamsModel adExtras) {
        String url;
        if (AdHostSwitch.useBackupHost()) {
            url = AD_URL_BACKUP;
        } else {
            url = AD_URL;
        }
        return url + slotId + "&jdata=" + URLEncoder.encode(buildDeviceJson(context)) + "&url="
                + URLEncoder.encode(buildParamUrl(context, adExtras));
    }

    /**
     * The extras JSON is appended without encoding here; buildAdUrl encodes the whole parameter
     * URL afterwards.
     */
    private static String buildParamUrl(Context context, ADExtraParamsModel adExtras) {
        return "http://ad.param.example/param?v=" + JsonUtils.toJson(adExtras);
    }

    /**
     * Returns 0 when this package has no resource with that name and type.
     */
    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Returns null for a null context. A package with a null versionName counts as a system app
     * and is left out unless allApp is true.
     */
    public static ArrayList<String> getInstalledPackageNames(Context context, boolean allApp) {
        ArrayList<String> packageInfos = null;
        if (context != null) {
            packageInfos = new ArrayList<String>();
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> list = pm.getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                boolean isSysApp = (packageInfo.versionName == null);
                if (allApp || !isSysApp) {
                    packageInfos.add(packageInfo.packageName);
                }
            }
        }
        return packageInfos;
    }

    /**
     * Checks only the top activity of the most recent task, and uses contains, so a top activity
     * whose class name includes this one's name also matches.
     */
    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos.get(0).topActivity.getClassName().contains(activity.getComponentName().getClassName());
    }

    public static boolean isFullScreen(Activity activity) {
        int flag = activity.getWindow().getAttributes().flags;
        // FLAG_FULLSCREEN is 1024, so this is true exactly when that bit is set.
        return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; for example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which becomes 5.
     */
    public static int dpToPx(Activity activity, float dpValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3.
     */
    public static int pxToDp(Activity activity, float pxValue) {
        float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
