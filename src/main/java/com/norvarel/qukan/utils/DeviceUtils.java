/*
 * Static helpers that read device, network, package and process state, keep a few user values in
 * preferences through PrefsHelper, and open system screens or other apps through intents. Most
 * lookups catch their own exceptions and return a neutral value such as "", false, 0 or an empty
 * list, so callers rarely see a throw; openMeizuSecurity, openAppDetailSettings, captureActivity
 * and captureWebView have no such guard. Several package queries share one filter, which drops
 * packages with FLAG_SYSTEM set, and one output form: a PackageInfoModel list turned into JSON and
 * then passed through AppUtils.base64Encode. Account state lives in AccountManager: getToken reads
 * it, isLoggedIn is derived from getToken, and logout clears it and posts a LoginOrLogoutEvent.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.JumpActivity;
import com.norvarel.qukan.BuildConfig;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.model.WifiInfoModel;
import com.norvarel.qukan.model.json.PackageInfoModel;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备相关的工具类
 */

public class DeviceUtils extends AppChannel {

    /**
     * @return [brand=xxx,model=xxx,ratio=1080.0*1920.0]
     */
    public static String getDeviceInfo(Activity context) {
        // Width and height come from getScreenWidth and getScreenHeight, which format floats, so a
        // 1080 by 1920 screen gives "[brand=...,model=...,ratio=1080.0*1920.0]".
        return "[" + "brand" + "=" + Build.MANUFACTURER + ","
                + "model" + "=" + Build.MODEL + ","
                + "ratio" + "=" + getScreenWidth(context) + "*" + getScreenHeight(context)
                + "]";
    }

    public static String getScreenWidth(Activity context) {
        Display currentDisplay = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        // widthPixels is an int widened to float, so 1080 becomes "1080.0" rather than "1080";
        // anything parsing this string must accept the decimal part.
        float width = dm.widthPixels;
        return Float.toString(width);
    }

    public static String getMacAddress(ContextWrapper context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Returns whatever WifiInfo reports, with no null check on the manager or the connection
        // info; getLocalMacAddress reads the address from the file system and network interfaces
        // instead.
        return wifiInfo.getMacAddress();
    }

    public static String getLocalMacAddress() {
        String mac = "";
        try {
            // First source: the sysfs address file for wlan0, read through a shell cat; only the
            // first line is kept, trimmed, and then the loop breaks.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String line = "";
            try {
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        mac = line.trim();
                        break;
                    }
                }
            } finally {
                // Closing in finally releases the reader and ends the child process even when
                // readLine throws.
                input.close();
                pp.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start or read the process resets mac to "", so the eth0 fallback
            // below runs.
            mac = "";
        }
        if (mac == null || "".equals(mac)) {
            try {
                // Second source: eth0's file, upper-cased and cut to 17 characters, the length of
                // six hex pairs joined by five colons. A shorter string makes substring throw,
                // which, like a missing file, drops into the interface scan in the catch.
                mac = readMacFromFile("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Third source: walk every interface and return the formatted hardware address
                    // of the one named wlan0, compared ignoring case; if no interface has that
                    // name the loop ends and mac stays "".
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface iF = interfaces.nextElement();
                        byte[] addr = iF.getHardwareAddress();
                        if (addr == null || addr.length == 0) {
                            continue;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // Each byte becomes two upper-case hex digits plus a colon, so bytes
                            // 0x0A and 0x1B build "0A:1B:", and the trailing colon is removed
                            // below to give "0A:1B".
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        String mMac = buf.toString();
                        if (iF.getName().equalsIgnoreCase("wlan0")) {
                            return mMac;
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return mac;
    }

    public static String getIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces are
            // enumerated, so with several active interfaces the result depends on that order;
            // IPv6-only devices and a SocketException both give "".
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readMacFromFile(String filePath) throws Exception {
        FileReader fileReader = new FileReader(filePath);
        String mac = readAll(fileReader);
        fileReader.close();
        // If the file is empty, the same wlan0 interface scan as in getLocalMacAddress runs, and
        // without a wlan0 interface the empty string is still returned. Nonempty file contents are
        // returned untrimmed and may keep a trailing newline.
        if (mac.isEmpty()) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iF = interfaces.nextElement();
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String mMac = buf.toString();
                    if (iF.getName().equalsIgnoreCase("wlan0")) {
                        return mMac;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    public static String readAll(Reader rdr) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int len = rdr.read(buffer);
        // read returns -1 at end of stream, which ends the loop. The reader is not closed here;
        // the caller owns it.
        while (len >= 0) {
            sb.append(buffer, 0, len);
            len = rdr.read(buffer);
        }
        return sb.toString();
    }

    public static String getScreenHeight(Activity context) {
        Display currentDisplay = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        float height = dm.heightPixels;
        return Float.toString(height);
    }

    public static String getToken(Context context) {
        if (context == null) {
            return "";
        }
        // A null context and a missing user both give ""; a stored user's token is passed through
        // as is, and isLoggedIn treats a null or empty token as logged out through
        // TextUtils.isEmpty.
        UserModel userModel = AccountManager.getInstance().getUser(context);
        if(userModel == null) {
            return "";
        }else{
            return userModel.getToken();
        }
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void logout(Context context) {
        if (context == null) {
            return;
        }
        // The login-related preferences are reset and the stored user cleared before the event is
        // posted, so subscribers run after these calls have been made.
        PrefsHelper.putValue(context, "key_opean_app", 0);
        PrefsHelper.putValue(context, "key_wx_openid", "");
        PrefsHelper.putValue(context, "key_wx_unionid", "");
        AccountManager.getInstance().saveUser(context, (UserModel) null);
        // 登出
        EventBus.getDefault().post(new LoginOrLogoutEvent(1));
    }

    /**
     * @return 版本号
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }


    public static String getPlatformCode() {
        return "2"; // 平台号
    }

    /**
     * 系统版本号
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 系统型号
     */
    public static String getDeviceModel() {
        String model = android.os.Build.MODEL;
        // A null or empty model becomes "", so callers never receive null here.
        return (TextUtils.isEmpty(model)) ? "" : model;
    }

    /**
     * 系统厂商
     */
    public static String getDeviceBrand() {
        String brand = android.os.Build.MANUFACTURER;
        return (TextUtils.isEmpty(brand)) ? "" : brand;
    }

    public static Boolean isFirstLaunch(Context context) {
        // The stored flag defaults to true when absent, so the first call returns true and writes
        // false; every later call returns false until the preference is cleared.
        boolean isNewer = (Boolean) PrefsHelper.getValue(context, "key_is_first", true);
        if (isNewer) {
            PrefsHelper.putValue(context, "key_is_first", false);
        }
        return isNewer;
    }

    /**
     * 保存当前的城市
     */
    public static void saveMemberCity(Context context, String city) {
        PrefsHelper.putValue(context, "key_member_city", city);
    }

    /**
     * 获取当前的用户城市
     */
    public static String getMemberCity(Context context) {
        // Returns "" when no city has been saved.
        return (String) PrefsHelper.getValue(context, "key_member_city", "");
    }

    /**
     * 获取定位城市
     */
    public static String getLocationCity(Context context) {
        return (String) PrefsHelper.getValue(context, "key_location_city", "");
    }

    /**
     * 保存用户地理位置
     */
    public static void saveLocation(Context context, double latitude, double longitude, String city) {
        // Four separate writes; the stored time is wall-clock milliseconds taken at the moment of
        // saving.
        PrefsHelper.putValue(context, "key_latitude", latitude);
        PrefsHelper.putValue(context, "key_longitude", longitude);
        PrefsHelper.putValue(context, "key_location_time", System.currentTimeMillis());
        PrefsHelper.putValue(context, "key_location_city", city);
    }

    public static List<WifiInfoModel> getWifiList(ContextWrapper context) {
        List<WifiInfoModel> wifiModels = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Uses the scan results the system already holds; no new scan is started here.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null && !scanResults.isEmpty()) {
                    for (int i = 0; i < scanResults.size(); i++) {
                        String capabilities = scanResults.get(i).capabilities;
                        // Only secured networks are kept: capabilities must contain "WPA", "WEP"
                        // or "WAPI" (case-sensitive), so an open network whose capabilities read
                        // "[ESS]" is skipped. Because the catch sits outside the loop, an
                        // exception returns the list as filled up to that point.
                        if (capabilities.contains("WPA") || capabilities.contains("WEP") || capabilities.contains("WAPI")) {
                            WifiInfoModel model = new WifiInfoModel();
                            model.setMac(scanResults.get(i).BSSID);
                            model.setSsid(scanResults.get(i).SSID);
                            wifiModels.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiModels;
    }

    public static boolean isWifiConnected(ContextWrapper context) {
        ConnectivityManager connectManager =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectManager .getActiveNetworkInfo();
        // True whenever the active network's type is Wi-Fi, without checking availability or
        // connection state, unlike isMobileConnected and isNetworkAvailable.
        return activeNetInfo != null && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType();
    }

    public static boolean isMobileConnected(ContextWrapper context){
        boolean ret = false;
        if(context==null){
            return ret;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager==null){
                return ret;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Here "mobile" means any available, connected or connecting active network whose type
            // is not Wi-Fi, so an Ethernet connection also gives true.
            ret = networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnectedOrConnecting()
                    && networkInfo.getType() != ConnectivityManager.TYPE_WIFI;
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;
        if(context==null){
            return ret;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager==null){
                return ret;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as available; a null context, null
            // manager, null active network or any exception gives false.
            ret = (info != null && info.isAvailable() && info.isConnectedOrConnecting());
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取中国专用运营商代码
     */
    public static String getOperatorCode(ContextWrapper context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iNumeric = tManager.getSimOperator();
        if (iNumeric != null) {
            // Listed SIM operator codes are mapped to another code, and several inputs share one
            // output: "46002" becomes "10086", while an unlisted value such as "46011" is returned
            // unchanged.
            switch (iNumeric) {
                case "46001":
                    iNumeric = "10010";
                    break;
                case "46000":
                case "46002":
                case "46007":
                    iNumeric = "10086";
                    break;
                case "46003":
                    iNumeric = "10000";
                    break;
            }
        }
        return iNumeric;
    }

    /**
     * 判断应用是否在后台运行
     */
    @Deprecated public static boolean isAppInForeground(Context context) {
        // Only the single most recent task is inspected, and any exception leaves the result
        // false.
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
            if (!taskInfos.isEmpty()) {
                if (!taskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断APP是否是运行状态
     */
    public static boolean isAppRunning(Context context, String packagename) {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at up to 100 recent tasks and needs both the top and the base activity of a
            // single task to belong to packagename; a task where only one of the two matches does
            // not count.
            List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : taskInfos) {
                if (info.topActivity.getPackageName().equals(packagename) &&
                        info.baseActivity.getPackageName().equals(packagename)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 打开一个应用
     */
    public static boolean launchApp(Context context, String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
            // getLaunchIntentForPackage returns null for a package that is missing or has no
            // launcher activity; getAction on that null throws NullPointerException, which routes
            // to the catch and its toast instead of starting anything.
            intent.getAction();
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // The toast text is picked by package name: two specific packages get their own
            // wording and every other package gets a shared one, after which the method reports
            // false.
            ToastUtils.showToast(context, "com.tencent.mm".equals(packagename)
                    ? "\u624b\u673a\u6ca1\u6709\u5b89\u88c5" + "\u5fae\u4fe1"
                    : "com.tencent.mobileqq".equals(packagename)
                    ? "\u624b\u673a\u6ca1\u6709\u5b89\u88c5" + "QQ"
                    : "\u624b\u673a\u6ca1\u6709\u5b89\u88c5" + "\u8be5\u5e94\u7528", ToastUtils.ToastType.ERROR);
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean result = false;
        if (!TextUtils.isEmpty(packagename)) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, and the empty
                // catch turns that into false; an empty or null name never reaches the lookup.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packagename, 0);
                if (pInfo != null) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 判断这个包是否安装,并且versionCoe大于等于参数versionCode
     */
    public static boolean isPackageVersionAtLeast(Context context, String packagename, String versionCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(packagename)) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(packagename, 0);
                if (pInfo != null) {
                    // Compared as integers after AppUtils.toIntSafe, so an installed versionCode
                    // of 120 gives true against "100" and false against "130".
                    if (pInfo.versionCode >= AppUtils.toIntSafe(versionCode)) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-activity context start the installer; a failure to start it is only
        // printed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入包名,判断是否已经安装,获取最后更新时间和首次安装时间
     */
    public static String getInstalledAppsInfo(Context context, List<String> needScanAppsList) {
        String result = "";
        List<PackageInfoModel> needPackageNameList = new ArrayList<>();
        if (needScanAppsList != null && !needScanAppsList.isEmpty()) {
            for (int i = 0; i < needScanAppsList.size(); i++) {
                PackageInfoModel packageModel = new PackageInfoModel();
                long firstInstallTime = 0;
                long lastUpdateTime = 0;
                String apkname = needScanAppsList.get(i);
                // Installation is checked first and the times are read by a second lookup; a
                // package enters the list only when isPackageInstalled returned true, with both
                // times in milliseconds from its PackageInfo.
                boolean isInstalled = isPackageInstalled(context, apkname);
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(apkname, 0);
                    if (pInfo != null) {
                        firstInstallTime = pInfo.firstInstallTime;
                        lastUpdateTime = pInfo.lastUpdateTime;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("package \"" + apkname + "\" not found");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isInstalled) {
                    packageModel.setFirstInstallTime(firstInstallTime);
                    packageModel.setLastUpdateTime(lastUpdateTime);
                    packageModel.setPackageName(apkname);
                    needPackageNameList.add(packageModel);
                }
            }

            if (!needPackageNameList.isEmpty() && needPackageNameList.size() > 0) {
                // The JSON of the installed subset is passed through AppUtils.base64Encode; ""
                // means the input was null or empty or none of the packages is installed.
                result = AppUtils.base64Encode(JsonUtils.toJson(needPackageNameList));
            }
        }
        return result;
    }

    /**
     * 判断app在前端还是后台
     */
    public static boolean isActivityShowing() {
        if (QKApp.getInstance() != null) {
            // The top activity decides: a BaseActivity reports its own shown flag, any other
            // activity falls back to the process-level foreground check from AndroidProcesses, and
            // no app instance or no top activity gives false.
            Activity activity = QKApp.getInstance().getTopActivity();
            if (activity != null) {
                if (activity instanceof BaseActivity) {
                    return ((BaseActivity) activity).getActivityShow();
                } else {
                    return AndroidProcesses.isMyProcessInTheForeground();
                }
            }
            return false;
        }
        return false;
    }

    public static void openPermissionSettings(Context context) {
        // The isXiaomi brand check picks the vendor permission editor; every other device gets the
        // generic app settings screen.
        if (isXiaomi()) {
            openMiuiPermissionEditor(context);
        } else {
            openAppSettings(context);
        }
    }

    /**
     * Oppo手机系列
     *
     * @return isOppo
     */
    public static boolean isOppo() {
        // isOppo and isVivo compare Build.BRAND ignoring case and isHuawei accepts either of two
        // manufacturer strings ignoring case, while isXiaomi and isSamsung need an exact-case
        // match on Build.MANUFACTURER, so a manufacturer string that differs only in case fails
        // them.
        return "OPPO".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Vivo手机
     *
     * @return isVivo
     */
    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Huawei手机
     *
     * @return isHuawei
     */
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getUuid(Context context) {
        // A fresh id is generated on every call but stored only when none exists yet, so the first
        // stored value is returned from then on. The random UUID's 36 characters lose their four
        // hyphens, leaving 32 hex digits.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String current_uid = (String) PrefsHelper.getValue(context, "key_uuid", "");
        if (TextUtils.isEmpty(current_uid)) {
            PrefsHelper.putValue(context, "key_uuid", uuid);
            current_uid = uuid;
        }

        return current_uid;
    }

    /**
     * Xiaomi手机
     *
     * @return isXiaomi
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * Samsung手机
     *
     * @return isSamsung
     */
    public static boolean isSamsung() {
        return "samsung".equals(Build.MANUFACTURER);
    }

    /**
     * Oppo -> 跳转手机管家
     */
    @Deprecated
    public static void openOemPermissionSettings(Context context) {
        // The vendor screen is tried only when isOppo is true; if opening it throws, the generic
        // app settings screen opens instead.
        if (isOppo()) {
            try {
                openOppoPermissionSettings(context);
            } catch (Exception e) {
                openAppSettings(context);
            }
        } else {
            openAppSettings(context);
        }
    }

    public static void openNotificationSettings(Context context) {
        // From Lollipop on, the notification settings action is tried first, with the package name
        // and uid as extras; if it throws, the same fallback as openOemPermissionSettings runs.
        // Earlier releases go straight to that fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(localIntent);
            } catch (Exception e) {
                if (isOppo()) {
                    try {
                        openOppoPermissionSettings(context);
                    } catch (Exception e1) {
                        openAppSettings(context);
                    }
                } else {
                    openAppSettings(context);
                }
            }
        } else {
            if (isOppo()) {
                try {
                    openOppoPermissionSettings(context);
                } catch (Exception e) {
                    openAppSettings(context);
                }
            } else {
                openAppSettings(context);
            }
        }
    }

    /**
     * 跳转MIUI的应用权限编辑页面，失败时打开应用设置
     */
    private static void openMiuiPermissionEditor(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(intent);
            // The toast shows only after startActivity returns, so when the security app's
            // activity cannot be started the toast is skipped and generic app settings open
            // instead.
            ToastUtils.showToast(context.getApplicationContext(), "\u8bf7\u5c06\u6253\u7ea2\u8272\u53c9\u7684\u6743\u9650\u6253\u5f00!", ToastUtils.ToastType.WARNING);
        } catch (Exception e) {
            openAppSettings(context);
        }
    }

    public static void openMeizuSecurity(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        // Nothing is caught here: when no activity handles this action, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    /**
     * 判断包权限
     *
     * @return true boolean.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true, and a
        // null array throws NullPointerException from the loop.
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(String permission){
        QKApp app = QKApp.getInstance();
        if(app!=null){
            // Uses the application instance as context, so no caller context is needed, but the
            // method returns false while that instance is null.
            return ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static boolean isCameraAvailable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open returns null on a device without a back-facing camera, which makes
            // getParameters throw and yields false; an open failure, such as a camera held
            // elsewhere, also yields false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            // Released whenever it was opened, including after a failed parameter call, so the
            // camera is not left held by this process.
            mCamera.release();
        }
        return canUse;
    }

    public static long getPackageLastUpdateTime(Context context, String packageName) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pInfo != null) {
                // Milliseconds since the epoch; any failure, including an unknown package, gives
                // 0.
                return pInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取最近安装或者更新的应用
     */
    public static String getRecentUpdatedApps(Context context, long time) {
        String result = "";
        // time is in seconds, because lastUpdateTime in milliseconds is divided by 1000 before the
        // subtraction below; a time of 0 returns "".
        if (time == 0) {
            return result;
        }
        List<PackageInfoModel> packageInfoModels = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return result;
        }
        List<PackageInfo> packageInfoList = new ArrayList<>();
        try {
            packageInfoList = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (PackageInfo packageInfo : packageInfoList) {
                // Packages with FLAG_SYSTEM set are skipped, including preinstalled apps that were
                // later updated, since those keep the flag.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Example: a lastUpdateTime of 1700000500000 ms becomes 1700000500 s; with
                    // time 1700000000 the difference is 500, so the package is included, and an
                    // update at exactly time gives 0 and is included too.
                    long diff = packageInfo.lastUpdateTime / 1000 - time;
                    if (diff >= 0) {
                        PackageInfoModel packageInfoModel = new PackageInfoModel();
                        packageInfoModel.setFirstInstallTime(packageInfo.firstInstallTime);
                        packageInfoModel.setLastUpdateTime(packageInfo.lastUpdateTime);
                        packageInfoModel.setPackageName(packageInfo.packageName);
                        packageInfoModel.setVersionCode(packageInfo.versionCode);
                        packageInfoModel.setVersionName(packageInfo.versionName);
                        packageInfoModels.add(packageInfoModel);
                    }
                }
            }
            if (!packageInfoModels.isEmpty()) {
                // Same encoding as getInstalledAppsInfo; "" when nothing matched or the package
                // list could not be read.
                result = AppUtils.base64Encode(JsonUtils.toJson(packageInfoModels));
            }
        }
        return result;
    }

    /**
     * 获取用户安装的包信息
     *
     * @return List<PackageInfo> .
     */
    public static List<PackageInfo> getUserInstalledPackages(Context context) {
        List<PackageInfo> userPackageInfoList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return userPackageInfoList;
        }

        List<PackageInfo> packageInfoList = new ArrayList<>();
        try {
            // A failing getInstalledPackages is printed and leaves the empty list, so callers get
            // an empty result instead of an exception.
            packageInfoList = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (PackageInfo packageInfo : packageInfoList) {
                // Same non-system filter as getRecentUpdatedApps.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    userPackageInfoList.add(packageInfo);
                }
            }
        }
        return userPackageInfoList;
    }

    public static void openNotificationFilter(Context context) {
        try {
            // The lookup of the app's own package only gates the launch; the target is a fixed
            // activity inside the system settings package, and any failure, including a device
            // without that activity, is printed and ignored.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$NotificationFilterActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否ROOT
     *
     * @return true boolean.
     */
    public static boolean isRooted() {
        boolean isRootSystem = false;
        try {
            // True when su exists at either of two fixed system paths; no other locations are
            // checked.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                isRootSystem = false;
            } else {
                isRootSystem = true;
            }
        } catch (Exception e) {
            //... do nothing
        }
        return isRootSystem;
    }

    public static boolean canOpenUrl(Context context, String url) {
        // Always true, so the result of openUrl depends only on whether the intent resolves.
        return true;
    }

    public static boolean openUrl(Context context, String url) {
        boolean handled = false;
        if (canOpenUrl(context, url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Resolving first means a URL that no activity can handle returns false instead of
                // throwing ActivityNotFoundException; a failure while starting the activity also
                // leaves false.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    handled = true;
                } else {
                    handled = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }

    /**
     * 获取剪贴板文字信息
     *
     * @return clipboard text.
     */
    public static String getClipboardText(Context context) {
        if (context == null) {
            // A null context returns null, while every other miss returns "", so callers must
            // handle both.
            return null;
        }
        String clipboardText = "";
        ClipboardManager clipboardMgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardMgr.hasPrimaryClip()) {
            return clipboardText;
        }
        // Only plain-text or HTML clips are read, and only the text of their first item is used.
        if (!(clipboardMgr.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                clipboardMgr.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            return clipboardText;
        }
        ClipData.Item item = clipboardMgr.getPrimaryClip().getItemAt(0);
        if (item == null || TextUtils.isEmpty(item.getText())) {
            return clipboardText;
        }
        clipboardText = item.getText().toString();
        return clipboardText;
    }

    public static String execCommand(String tag, String cmd) {
        StringBuilder result = null;
        BufferedReader bufferedReader = null;
        try {
            Logger.debug(tag, "=======cmd begin========");
            // Each output line is appended with a trailing newline and logged under tag; only
            // standard output is read.
            Process process = Runtime.getRuntime().exec(cmd);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String szline;
            result = new StringBuilder();
            while ((szline = bufferedReader.readLine()) != null) {
                result.append(szline + "\n");
                Logger.debug(tag, szline);
            }
            Logger.debug(tag, "cmd result:" + result.toString());
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // 命令未能启动时还没有输出
            String output = result == null ? "" : result.toString();
            Logger.debug(tag, "cmd result:" + output);
            // When reading fails partway, the lines gathered before the failure are returned.
            return output;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void captureActivity(Activity mActivity) {
        final View rootView = mActivity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException. ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 view
        // needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rootView.draw(canvas);
        String path = AppConstants.STORAGE_PATH + "/capture/";
        if (bitmap != null) {
            // Saved under the fixed name "test" in the capture folder below
            // AppConstants.STORAGE_PATH.
            ImageSaver.saveToFile(path, "test", bitmap);
        }
        // The bitmap is recycled right after saving and must not be used afterwards.
        bitmap.recycle();
    }

    public static void captureWebView(WebView mwebview) {
        Picture picture = mwebview.capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(),
                picture.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        String path = AppConstants.STORAGE_PATH + "/capture/";
        if (bitmap != null) {
            ImageSaver.saveToFile(path, "test", bitmap);
        }
        bitmap.recycle();
    }

    public static void openAppDetailSettings(Context context, String pkgname) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a "package:" URI from pkgname; nothing is caught, so an unhandled intent throws
        // to the caller.
        intent.setData(Uri.fromParts("package", pkgname, null));
        context.startActivity(intent);
    }

    public static List<PackageInfoModel> getRunningApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> packageInfoList = getUserInstalledPackages(context);

        Map<String, RunningAppProcessInfo> runningAppsMap = new HashMap<>();
        List<RunningAppProcessInfo> runningAppProcesses = AndroidProcesses.getRunningAppProcessInfo(context);
        // Each package of each running process is keyed to that process, and a process without a
        // package list is keyed by its process name; when two processes list the same package, the
        // later one overwrites the earlier.
        for (RunningAppProcessInfo appProcess : runningAppProcesses) {
            int pid = appProcess.pid;
            String processName = appProcess.processName;
            String[] pkgList = appProcess.pkgList;
            if (pkgList != null && pkgList.length > 0) {
                for (int i = 0; i < pkgList.length; i++) {
                    String pkgStr = pkgList[i];
                    Logger.info("QuKan","packageName " + pkgStr + " at index " + i + " in process " + pid);
                    runningAppsMap.put(pkgStr, appProcess);
                }
            } else {
                runningAppsMap.put(processName, appProcess);
            }
        }

        List<PackageInfoModel> packageInfoModels = new ArrayList<>();
        for (PackageInfo packageInfo : packageInfoList) {
            // Only user-installed packages found in that map are reported, so running packages
            // with FLAG_SYSTEM set are left out.
            if (runningAppsMap.containsKey(packageInfo.packageName)) {
                RunningAppProcessInfo appProcess = runningAppsMap.get(packageInfo.packageName);
                int pid = appProcess.pid;
                PackageInfoModel packageInfoModel = new PackageInfoModel();
                packageInfoModel.setLabel(packageInfo.applicationInfo.name);
                packageInfoModel.setPackageName(packageInfo.packageName);
                packageInfoModel.setProcessName(packageInfo.applicationInfo.processName);
                packageInfoModel.setVersionCode(packageInfo.versionCode);
                packageInfoModel.setVersionName(packageInfo.versionName);
                packageInfoModels.add(packageInfoModel);
            }
        }
        return packageInfoModels;

    }

    public static void startMainActivity(Context context, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtras(extras);
        // Targets JumpActivity in this package as a launcher intent that carries the given extras.
        intent.setComponent(new ComponentName(context.getPackageName(), JumpActivity.class.getName()));

        // Except on isSamsung devices, from Lollipop on the current top activity starts the
        // intent, so it joins that activity's task; with no top activity, the passed context
        // starts it with CLEAR_TOP and NEW_TASK.
        if (!isSamsung() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (QKApp.getInstance() != null && QKApp.getInstance().getTopActivity() != null) {
                context = QKApp.getInstance().getTopActivity();
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // Older releases and isSamsung devices always start from the application context with
            // NEW_TASK, since that context has no task of its own.
            context.getApplicationContext().startActivity(intent);
        }
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        // A null name from getProcessName, such as from an unreadable cmdline file, counts as the
        // main process; otherwise the name must equal the package name, so a process named with a
        // ":" suffix gives false.
        String processName = getProcessName(android.os.Process.myPid());
        if (processName == null || processName.equals(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            // cmdline separates its parts with NUL and contains no newline, so readLine returns
            // its whole content; trim then strips the leading and trailing NULs, since it drops
            // every character at or below the space code.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static void openTaskPage(Context context) {
        // The stored flag picks the route: true opens the main screen on the task tab, false opens
        // the web route with the mission URL, which is URL-encoded so it fits inside the field_url
        // query value.
        boolean isTabTaskShow = (boolean) PrefsHelper.getValue(context, "key_tabtask_isshow", false);
        if (isTabTaskShow) {
            Router.build("/main?field_target_tab=" + MainTabManager.TASK_INDEX).go(context);
        } else {
            Router.build("/web?field_url=" + URLEncoder.encode(UrlConfig.getUrlFor(context, UrlConfig.UrlType.MISSION))).go(context);
        }
    }
}
