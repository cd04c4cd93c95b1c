/*
 * Reads process and device statistics for the perf samples: PSS and memory class through
 * ActivityManager, CPU tick sums from /proc/stat and this process's stat file, plus carrier and
 * network-type codes. Methods taking an ActivityManager accept null and then fetch one from the
 * BaseApplication instance. Each call reads fresh values with no caching, and several failure
 * paths return fallback values (0, -1, 1, "unknow", "9", "non") instead of throwing.
 */
package com.norvarel.qukan.sherlock.perf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norvarel.qukan.BaseApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class SystemStats {
    /**
     * Get total PSS of this process.
     */
    public static int getPss(ActivityManager activityManager) {
        long start = SystemClock.elapsedRealtime();
        ActivityManager manager = activityManager;
        // A null argument falls back to the application's ActivityManager. getProcessName and
        // getMemoryClass do the same.
        if (manager == null) {
            manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningAppProcessInfo> appInfos = manager.getRunningAppProcesses();
        // A null process list is treated as nothing to measure and returns 0 before any memory
        // info is requested.
        if (appInfos == null) {
            return 0;
        }
        int pid = android.os.Process.myPid();
        Debug.MemoryInfo[] mi = manager.getProcessMemoryInfo(new int[] { pid });
        if (mi != null && mi.length > 0 && mi[0] != null) {
            // getTotalPss reports kilobytes, which is the unit PerfSample stores in pssKb.
            int totalPss = mi[0].getTotalPss();
            // The time spent is logged only on this successful path.
            Log.d("Sherlock", "getPss cost " + (SystemClock.elapsedRealtime() - start));
            return totalPss;
        } else {
            return 0;
        }

    }

    public static String getProcessName(ActivityManager activityManager) {
        ActivityManager manager = activityManager;
        if (manager == null) {
            manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        }
        int pid = android.os.Process.myPid();
        // Returns the name of the entry whose pid equals this process's, or the literal "unknow"
        // when no entry matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "unknow";
    }

    /**
     * The -1 sentinel that getTotalCpuTime returns when /proc/stat cannot be read.
     */
    public static int getNoValue() {
        return -1;
    }

    public static int getMemoryClass(ActivityManager activityManager) {
        ActivityManager manager = activityManager;
        if (manager == null) {
            manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        }
        // The per-app heap limit in megabytes, read straight from the manager each call.
        return manager.getMemoryClass();
    }

    public static long getTotalCpuTime() {
        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 2048);
            // Only the first line of /proc/stat is read, which is the aggregate cpu line summing
            // all cores.
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
            return getNoValue();
        }
        // The cpu line has two spaces after its label, so split(" ") puts an empty string at index
        // 1 and the counters at 2 onward; indices 2 to 8 are user, nice, system, idle, iowait, irq
        // and softirq. For "cpu  100 5 50 800 10 2 3 0" the sum is 970.
        long totalCpu = Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        return totalCpu;
    }

    /**
     * Indices 13 to 16 of the split line are this process's user and system ticks plus those of
     * its waited-for children, in the same tick unit as getTotalCpuTime.
     */
    public static long getProcessCpuTime() { //根据/proc/pid/stat

        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/"
                    + android.os.Process.myPid() + "/stat")), 2048);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Starts at 1 and stays 1 if reading or parsing fails, since any Throwable is caught,
        // including the one from a null array after a failed read.
        long appCpu = 1;
        try {
            appCpu = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                    + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appCpu;
    }

    /**
     * 获取运营商信息
     */
    public static String getMobileOperator() {
        // "9" is returned when there is no telephony service or the SIM operator string matches
        // none of the listed codes.
        String operator = "9";

        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication
                .getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            String imsi = telephonyManager.getSimOperator();

            // getSimOperator returns the MCC followed by the MNC, compared here as exact strings,
            // so each listed string maps to one of the codes "1" to "4".
            if ("46000".equals(imsi) || "46002".equals(imsi)
                    || "46007".equals(imsi)) {
                operator = "1";
            } else if ("46001".equals(imsi) || "46006".equals(imsi)) {
                operator = "2";
            } else if ("46003".equals(imsi) || "46005".equals(imsi)) {
                operator = "3";
            } else if ("46020".equals(imsi)) {
                operator = "4";
            }
        }

        return operator;
    }

    /**
     * 取当前网络类型
     *
     * @return 网络类型：2G、3G、4G、wifi 或 non
     */
    public static String getNetworkType() {
        // An exception while getting the service or the active network returns "non" straight
        // away.
        String network = "non";
        NetworkInfo networkInfo;

        try {
            ConnectivityManager connectivity = (ConnectivityManager) BaseApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return network;
            }

            networkInfo = connectivity.getActiveNetworkInfo();

        } catch (Exception e) {
            return network;
        }

        // A failure while classifying returns whatever value was set before it, which is still
        // "non" unless a branch already assigned.
        try {
            if ((networkInfo == null) || !networkInfo.isAvailable()) {
                network = "non";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();

                // A mobile subtype not in any of the three lists leaves "non", even though a
                // network is active.
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    network = "2G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == 14 || subType == 15) {
                    network = "3G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    network = "4G";
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Any connection type other than mobile or wifi also falls through and returns
                // "non".
                network = "wifi";
            }
        } catch (Exception ex) {
            return network;
        }
        return network;
    }
}
