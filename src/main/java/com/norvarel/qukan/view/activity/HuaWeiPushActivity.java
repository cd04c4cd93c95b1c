/*
 * Handles a tap on a push notification: onCreate makes an empty extras bundle, and
 * handleNotificationIntent parses the intent's data string as JSON and logs its fields. It copies
 * n_extras into the bundle, then tells NotifyGuideManager and passes the bundle to QKPushReceiver
 * through forwardToReceiver. The activity finishes right after, so it shows no lasting screen.
 * Missing, empty or non-JSON data means nothing is forwarded.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.push.R;
import com.norvarel.qukan.push.notify.NotifyGuideManager;
import com.norvarel.qukan.push.helper.GsonHelper;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.push.receiver.QKPushReceiver;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPushActivity extends Activity {
    private static final String TAG = "HuaWeiPushActivity";
    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_ROM_TYPE = "rom_type";
    private static final String KEY_N_TITLE = "n_title";
    private static final String KEY_N_CONTENT = "n_content";
    private static final String KEY_N_EXTRAS = "n_extras";
    /**
     * A new bundle is made in each onCreate, so it never carries extras from an earlier launch.
     */
    private Bundle mExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mExtras = new Bundle();
        handleNotificationIntent();
        // finish runs after handling returns, whether or not the intent could be parsed.
        finish();
    }

    private void handleNotificationIntent(){
        Log.d(TAG, "用户点击打开了通知");
        // The payload is the intent data's string form and must be a JSON object; anything else
        // throws JSONException, which is only logged.
        if (getIntent().getData() != null) {
            String data = getIntent().getData().toString();
            Log.w(TAG, "msg content is " + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // optString and optInt give an empty string or 0 for absent keys instead of
                    // throwing, so an object missing these fields still reaches forwarding.
                    String msgId = jsonObject.optString(KEY_MSG_ID);
                    // The cast keeps only the low 8 bits, so a rom_type of 258 becomes 2; a
                    // missing key gives 0.
                    byte romType = (byte) jsonObject.optInt(KEY_ROM_TYPE);
                    String title = jsonObject.optString(KEY_N_TITLE);
                    String content = jsonObject.optString(KEY_N_CONTENT);
                    String extras = jsonObject.optString(KEY_N_EXTRAS);

                    String msgIdStr = String.valueOf(msgId);
                    String titleStr = String.valueOf(title); //通知栏标题
                    String contentStr = String.valueOf(content); //通知栏内容
                    String extrasStr = String.valueOf(extras); //通知栏附加字段
                    String platformStr = getPlatformName(romType);
                    Log.e(TAG, "极光推送消息内容：" + ("msgId:" + msgIdStr + "\n"
                            + "title:" + titleStr + "\n" + "content:"
                            + contentStr + "\n" + "extras:" + extrasStr + "\n"
                            + "platform:" + platformStr));
                    // With empty n_extras the bundle stays empty but is still forwarded; otherwise
                    // the raw JSON string, not the parsed model, is what the receiver gets.
                    if (!TextUtils.isEmpty(extras)) {
                        JPushModel model = GsonHelper.fromJson(extras, JPushModel.class);
                        mExtras.putString("com.norvarel.qukan.EXTRA_EXTRA", extras);
                    }

                    NotifyGuideManager.onNotificationOpened(this);
                    forwardToReceiver(this, mExtras);
                } catch (JSONException e) {
                    Log.w(TAG, "parse notification error");
                }
            }
        }
    }

    /**
     * Maps the rom_type code to a name used only in the log above; codes outside the switch, such
     * as 5, keep the initial name, the same as code 0.
     */
    private String getPlatformName(byte platform) {
        String platformStr = "jpush";
        switch (platform) {
            case 0:
                platformStr = "jpush";
                break;
            case 1:
                platformStr = "xiaomi";
                break;
            case 2:
                platformStr = "huawei";
                break;
            case 3:
                platformStr = "meizu";
                break;
            case 8:
                platformStr = "fcm";
                break;
        }

        return platformStr;
    }

    private void forwardToReceiver(Context context, Bundle extraBundle) {
        Logger.log(TAG, "is App on foreground:" + DeviceUtils.isAppOnForeground());
        // The foreground check is only logged and does not change the dispatch.
        QKPushReceiver.dispatchNotification(context, extraBundle, 4);
    }
}
