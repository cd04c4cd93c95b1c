package com.norvarel.qukan.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norvarel.qukan.BaseApplication;

/**
 * The app's install: its channel and version, the device's id, network and location as the
 * requests report them, and the system settings pages. DeviceUtils and DeviceInfo build on it.
 */
public class AppChannel {

    /**
     * The distribution channel, from the manifest's UMENG_CHANNEL meta-data; "" when absent.
     */
    public static String getChannel() {
        return getChannel(BaseApplication.getInstance());
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isXiaomiChannel(Context context) {
        return getChannel(context).toLowerCase().contains("xiaomi");
    }

    /**
     * False only for the Google Play channel, which is distributed abroad.
     */
    public static boolean isMainlandChannel() {
        return !getChannel().toLowerCase().contains("google");
    }

    /**
     * The channel code ("dtu") the server and web pages receive.
     */
    public static String getDtu(Context context) {
        return getChannel(context);
    }

    public static String getVersionName() {
        try {
            Context context = BaseApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The time the app was first installed on this device, in milliseconds.
     */
    public static long getInstallId(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The device code ("dc"): the system's ANDROID_ID, "" when unknown.
     */
    public static String getDeviceCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getDeviceCode(context);
    }

    /**
     * The device id needs no permission (see getDeviceCode), so reading it is never disabled.
     */
    public static boolean isDeviceIdDisabled() {
        return false;
    }

    /**
     * What a push alias is made from for a guest: the device code.
     */
    public static String getAliasSource(Context context) {
        return getDeviceCode(context);
    }

    /**
     * {latitude, longitude} last saved by DeviceUtils.saveLocation; 0 for both before that.
     */
    public static double[] getLocation(Context context) {
        double latitude = (double) PrefsHelper.getValue(context, "key_latitude", 0.0);
        double longitude = (double) PrefsHelper.getValue(context, "key_longitude", 0.0);
        return new double[]{latitude, longitude};
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" for another mobile type, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" other or no SIM.
     */
    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return "1";
            case "46001":
            case "46006":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }

    /**
     * "1" portrait, "2" landscape, as Configuration.orientation.
     */
    public static String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "2" : "1";
    }

    /**
     * The fragment the app adds to its web urls: none.
     */
    public static String getUrlHash(Context context) {
        return "";
    }

    /**
     * A download may start while the device is online and can write external storage.
     */
    public static boolean canStartDownload(Context context) {
        return !"none".equals(getNetworkType(context)) && StorageUtils.isExternalStorageWritable();
    }

    /**
     * True while the debug settings point the app at a test server (key_test_host).
     */
    public static boolean isTestMode(Context context) {
        return !TextUtils.isEmpty((String) PrefsHelper.getValue(context, "key_test_host", ""));
    }

    /**
     * Reading hidden framework fields is blocked from Android 9.
     */
    public static boolean isReflectionAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * Whether the maker has its own permission manager page (see openOemPermissionSettings).
     */
    public static boolean hasRomPermissionPage() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("xiaomi") || maker.contains("oppo") || maker.contains("vivo")
                || maker.contains("huawei") || maker.contains("meizu");
    }

    /**
     * The system page of this app's details and permissions.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Oppo's permission manager; throws when the device has none.
     */
    public static void openOppoPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.PermissionManagerActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSystemSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
