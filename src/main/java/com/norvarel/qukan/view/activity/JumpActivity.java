/*
 * Launch screen used for push taps that always forwards to MainActivity and finishes. It stamps
 * the intent with a start time and a cold or warm mode, then handles a JSON push payload directly
 * when the extras carry the oppo flag. Next it prepares and starts AppManager. If the app resumes
 * within the stored restart interval while MainActivity is alive, it turns off the splash ad and
 * forwards the extras through StartPage. Otherwise it records the first-start flag and opens
 * MainActivity with the extras.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.lib.event.EventDispatcher;
import com.norvarel.qukan.manager.AppManager;
import com.norvarel.qukan.push.helper.PushHelper;
import com.norvarel.qukan.push.model.JPushModel;
import com.norvarel.qukan.push.receiver.QKPushReceiver;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.view.splashad.SplashAdState;

import java.util.HashMap;
import java.util.Map;

/**
 * push跳转activity
 */
public class JumpActivity extends Activity {

    public final static String KEY_IS_FIRST_START = "key_is_first_start";
    public final static String FIELD_IS_FIRST_START = "field_is_first_start";
    private final static String TAG = JumpActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance in the process. Only the first JumpActivity
     * created after the process starts reports "cold".
     */
    private static boolean isColdStart = true;

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Both values are put before getExtras is read below, so extras carries
            // start_timestamp and start_mode on to MainActivity.
            getIntent().putExtra("start_timestamp", SystemClock.elapsedRealtime());
            getIntent().putExtra("start_mode", isColdStart ? "cold" : "warm");

            isColdStart = false;

            extras = getIntent().getExtras();
        }

        if (extras != null) {
            boolean isFromOppo = extras.getBoolean("field_push_from_oppo_xuanfu", false);

            int platform = extras.getInt("field_push_platform", 0);

            String extraJson = extras.getString("com.norvarel.qukan.EXTRA_EXTRA");

            JPushModel pushModel = null;

            // The payload is parsed and reported here only when the oppo flag is set. Otherwise it
            // just travels on in extras.
            if (isFromOppo) {
                if (!TextUtils.isEmpty(extraJson))
                    pushModel = JsonUtils.fromJson(extraJson, JPushModel.class);


                if (pushModel != null) {

                    PushHelper.handlePush(this, pushModel, platform, "");
                    QKPushReceiver.reportPush(pushModel);

                    // The content id falls back to "0" when the push has none.
                    String extra = !TextUtils.isEmpty(pushModel.getContentId()) ? pushModel.getContentId() : "0";
                    reportPushContent(extra);
                }
            }
        }

        // Guarantees a non-null bundle, because putBoolean below and both forwarding paths use it.
        if (extras == null)
            extras = new Bundle();

        setContentView(R.layout.activity_jump);

        AppManager.getInstance().prepare();
        AppManager.getInstance().start();

        // Records whether this launch carried the push payload key.
        SpUtils.setParam(this, "key_is_start_app_from_push", extras != null && extras.containsKey("com.norvarel.qukan.EXTRA_EXTRA"));
        // With no stored pause time the default is the current time, so the elapsed time is 0 and
        // the interval counts as short.
        long time = (long) SpUtils.getParam(this, "key_app_pause_time", SystemClock.elapsedRealtime());

        // The restart interval in minutes defaults to 60.
        int restartMinute = (int) SpUtils.getParam(this, "key_app_restart_time", 60);

        // resumed within the restart interval while MainActivity is still alive
        boolean isShortInterval = (SystemClock.elapsedRealtime() - time) / 1000 / 60 < restartMinute;

        // Integer division truncates. For example, a pause 3599 seconds ago gives 59 minutes,
        // which is under 60 and so short, while 3600 seconds gives 60, which is not.
        if (isShortInterval && AppContext.getInstance() != null && AppContext.getInstance().hasActivity(MainActivity.class)) {
            // Turns the splash ad off for this quick return to a MainActivity that is still alive.
            SplashAdState.enabled = false;
            Intent startIntent = StartPage.attachStartExtras(getIntent(), extras);
            Bundle startExtras = startIntent.getExtras();
            // Falls back to the plain extras when the intent from StartPage carries none.
            startExtras = startExtras == null ? extras : startExtras;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(startExtras);
            startActivity(intent);
            finish();
        } else {
            // Defaults to true, then is stored as false. Only the first launch with no stored
            // value passes true in field_is_first_start.
            boolean isFirstStart = (Boolean) SpUtils.getParam(this, KEY_IS_FIRST_START, true);
            if (isFirstStart) {
                SpUtils.setParam(this, KEY_IS_FIRST_START, false);
            }
            extras.putBoolean(FIELD_IS_FIRST_START, isFirstStart);
            SpUtils.setParam(this, "key_little_video_flow_is_play", true);


            Intent intent = new Intent(this, MainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);

            finish();
        }


    }

    /**
     * Sends the push's content id through the event dispatcher under code 11005.
     */
    private void reportPushContent(String extra) {
        Map<String, Object> data = new HashMap<>();
        data.put("cmd", 11005);
        data.put("content_id", extra);
        EventDispatcher.INSTANCE.dispatch(11005, data);
    }

    /**
     * Starts EmptyActivity from the application context, which is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    private void openEmptyActivity() {
        AppContext appContext = AppContext.getInstance();
        Intent intent = new Intent();
        intent.setClass(appContext, EmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

}
