package com.norvarel.qukan.lib.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.qukan.BaseApplication;
import com.norvarel.qukan.lib.http.HttpResponse;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;

import java.util.List;

public class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    /**
     * The device and version params every API request carries.
     */
    public static List<ParamsBuilder.Param> getCommonParams() {
        Context context = BaseApplication.getInstance();
        return ParamsBuilder.create()
                .add("v", DeviceUtils.getVersionCode())
                .add("os", DeviceUtils.getPlatformCode())
                .add("osv", DeviceUtils.getOsVersion())
                .add("brand", DeviceUtils.getDeviceBrand())
                .add("model", DeviceUtils.getDeviceModel())
                .add("uuid", context == null ? "" : DeviceUtils.getUuid(context))
                .add("time", System.currentTimeMillis())
                .getPairs();
    }

    public static void closeResponse(HttpResponse response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
