package com.norvarel.qukan.utils.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.utils.ThreadPoolUtils;
import com.norvarel.qukan.utils.ad.device.DeviceInfo;
import com.norvarel.qukan.utils.ad.sdk.AdHostSwitch;
import com.norvarel.qukan.utils.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad server for the ad of a slot, off the main thread; the callback hears the answer on
 * the main thread. When the host does not answer, the next request goes to the other ad host.
 */
public class AdLoader {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public AdLoader(Context context, final String slotId, final AdLoadCallback callback, ADExtraParamsModel extras) {
        final String url = DeviceInfo.buildAdUrl(slotId, context.getApplicationContext(), extras);
        ThreadPoolUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = RequestManager.fetchString(url, null, true);
                JSONObject ad = null;
                String error = "no ad";
                if (body == null) {
                    AdHostSwitch.switchHost();
                } else if (!TextUtils.isEmpty(body)) {
                    try {
                        ad = new JSONObject(body);
                    } catch (JSONException e) {
                        error = "bad ad data";
                    }
                }
                final JSONObject result = ad;
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoaded(result);
                        } else {
                            callback.onFailed(message);
                        }
                    }
                });
            }
        });
    }
}
