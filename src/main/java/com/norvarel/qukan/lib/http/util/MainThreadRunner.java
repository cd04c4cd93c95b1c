package com.norvarel.qukan.lib.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvarel.qukan.BaseApplication;
import com.norvarel.qukan.lib.http.HttpResponse;
import com.norvarel.qukan.utils.DeviceUtils2;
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
                .add("v", DeviceUtils2.getVersionCode())
                .add("os", DeviceUtils2.getPlatformCode())
                .add("osv", DeviceUtils2.getOsVersion())
                .add("brand", DeviceUtils2.getDeviceBrand())
                .add("model", DeviceUtils2.getDeviceModel())
                .add("uuid", context == null ? "" : DeviceUtils2.getUuid(context))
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
