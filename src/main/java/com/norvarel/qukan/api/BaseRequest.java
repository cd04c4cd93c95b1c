/*
 * Shared base for API requests: subclasses give the endpoint through getName, and resolve unpacks
 * the server envelope, syncs server time from currentTime, then toasts an error, forces a logout
 * on -126, or returns the data field as a string that subclasses can hand to JsonUtils.
 */
package com.norvarel.qukan.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.data.lookup.LookupSource;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements LookupSource {

    /**
     * Caller-set label kept with the request; resolve does not read it.
     */
    protected String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public Object resolve(String result) {
        // Stays null on every path but the data branch: empty input, exceptions, toasted errors
        // and -126 all return null.
        String body = null;
        if (result != null && result.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt and getString throw if code or message is missing, and the catch then
                // yields null.
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // A missing currentTime gives 0, which is still passed to syncServerTime.
                long currentTime = jsonObject.optLong("currentTime");
                ServerTimeManager.getInstance().syncServerTime(currentTime);

                // Example: code 500 is not in the allowed list, so the message is toasted and null
                // returned.
                if (isErrorCode(code)) {
                    ToastUtils.showToast(QKApp.getInstance(), message, ToastUtils.ToastType.ERROR);
                } else if(code == - 126){

                    Context context = QKApp.getInstance();
                    if (context != null) AccountManager.getInstance().logout(context);
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("unique", "logout");
                    stringMap.put("saveTime", ServerTimeManager.getInstance().currentTimeMillis()+"");
                    EventLogger.INSTANCE.report(10101, stringMap);

                    DeviceUtils.logout(context);

                    Bundle bundle = new Bundle();
                    bundle.putString("key_login_judge", "key_login_judge");
                    Intent intent = new Intent(context, V2MainLoginActivity.class);
                    intent.putExtras(bundle);
                    // Android requires NEW_TASK when the starting context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    // An object becomes its JSON text; an array is returned right here as its
                    // text.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if  (data == null) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        if (dataArray != null) return dataArray.toString();
                    }
                    // Allowed non-zero codes such as -122 also arrive here and return data.
                    // Example: data "ok" yields "ok"; no data field yields "".
                    body = data == null ? jsonObject.optString("data") : data.toString();
                }
            } catch (Exception e) {
                // The exception is swallowed, so the method returns null.
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Codes not listed here are shown to the user as an error toast.
     */
    protected boolean isErrorCode(int code) {
        // -126 must stay in this list, or it would be toasted instead of reaching the logout
        // branch.
        return !(code == 0 || code == -1204 || code == -132 || code == -1604
                || code == -1000000 || code == -122 || code == -171 || code == -105
                || code == -121 || code == -151 || code == -301 || code == -304
                || code == -126);
    }
}
