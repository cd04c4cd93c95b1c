/*
 * Launch hand-off screen that routes each start to MainActivity and finishes itself in onCreate on
 * both paths. It stamps the intent with a start time and a cold or warm mode, restarts the startup
 * manager and records whether the launch came from a push. If the app was paused for less than the
 * stored restart window and a MainActivity is still alive, the launch extras go straight to it.
 * Otherwise it updates first-start and open-count preferences, starts MainActivity with the intent
 * data and extras, and records a wake.
 */
package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.lib.report.EventLogger;
import com.norvarel.qukan.media.StartupManager;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 作为启动的中转页面
 */

public class JumpActivity extends Activity {
    private static final String TAG = JumpActivity.class.getSimpleName();
    /**
     * Static, so it lives as long as the process: only the first launch after the process starts
     * is tagged "cold".
     */
    private static boolean isColdStart = true;
    private void reportContentView(String contentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", 11005);
        params.put("content_id", contentId);
        EventLogger.INSTANCE.report(11005, params);
    }

    Bundle extras;
    public static final String IS_FIRST_START_EXTRA = "field_is_first_start";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            getIntent().putExtra("start_timestamp", SystemClock.elapsedRealtime());
            getIntent().putExtra("start_mode", isColdStart ? "cold" : "warm");
            isColdStart = false;
            extras = getIntent().getExtras();
        }
        // Falls back to an empty bundle so the checks and putBoolean below never see null.
        if (extras == null) {
            extras = new Bundle();
        }
        setContentView(R.layout.activity_jump);
        StartupManager.getInstance().resetState();
        StartupManager.getInstance().restart();
        boolean isStartAppFromPush;
        // A launch counts as coming from a push only when the push extra key is present; both
        // preferences store that same flag.
        if (extras != null && extras.containsKey("com.norvarel.qukan.EXTRA_EXTRA")) {
            isStartAppFromPush = true;
        } else {
            isStartAppFromPush = false;
        }

        PrefsHelper.putValue(this, "key_is_start_app_from_push", isStartAppFromPush);
        PrefsHelper.putValue(this, "key_push_is_show_splash_ad", isStartAppFromPush);
        // With no stored pause time the default is now, which gives 0 minutes. The default window
        // is 60.
        long pauseTime = (Long) PrefsHelper.getValue(this, "key_app_pause_time", SystemClock.elapsedRealtime());
        // 有效后台时长，超过有效后台时长以后自动重启
        int availableTime = (int) PrefsHelper.getValue(this, "key_app_restart_time", 60);

        // Minutes come from integer division. Example: paused 125 s ago gives 2 minutes, under the
        // window of 60, so the short path runs if a MainActivity exists.
        if ((SystemClock.elapsedRealtime() - pauseTime) / 1000 / 60 < availableTime && QKApp.getInstance() != null && QKApp.getInstance().hasActivity(MainActivity.class)) {
            // Uses the launch intent's extras, falling back to the raw extras when it has none.
            // This path does not record a wake.
            Bundle launchExtras = StartPage.buildLaunchIntent(getIntent(), extras).getExtras();
            Bundle mainExtras = launchExtras == null ? extras : launchExtras;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtras(mainExtras);
            startActivity(intent);
            finish();
        } else {
            // The first-login flag and first start time are written only on the first start.
            // key_is_first_start is cleared after the open counter is bumped, so later launches
            // read false.
            boolean isFirstStart = (boolean) PrefsHelper.getValue(this, "key_is_first_start", true);
            if (isFirstStart) {
                PrefsHelper.putValue(this, "key_is_first_start_login", isFirstStart);
                PrefsHelper.putValue(this, "key_first_start_time", System.currentTimeMillis());
            }
            int count = (int) PrefsHelper.getValue(this, "key_opean_app", 0);
            PrefsHelper.putValue(this, "key_opean_app", count + 1);
            if (isFirstStart) {
                PrefsHelper.putValue(this, "key_is_first_start", false);
            }
            // True only on the launch that cleared the first-start preference.
            extras.putBoolean(IS_FIRST_START_EXTRA, isFirstStart);
            PrefsHelper.putValue(this, "key_little_video_flow_is_play", true);
            Intent intent = new Intent(this, MainActivity.class);
            // a qtt:// link goes on to the main screen, whose start page hands it on as _destination
            intent.setData(getIntent().getData());
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            int sourceType = isStartAppFromPush ? 1 : 0;
            // A push launch is recorded with source 1 and the push extra as id. Any other launch
            // on this path uses source 0 and the current time in ms as id.
            String id = isStartAppFromPush ? extras.getString("com.norvarel.qukan.EXTRA_EXTRA") : System.currentTimeMillis() + "";
            WakeRecord.getInstance().recordWake(sourceType, id);
            finish();
        }
    }
}
