package com.norvarel.qukan.widgets.login;

import android.content.Context;

import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.utils.PrefsHelper;

/**
 * Rate limiter for SMS/captcha sending.
 * <p>
 * Reads the last send time from PrefsHelper with a given key,
 * and checks whether the cooldown period is still running.
 */
public class SendCodeLimiter {

    /** 60-second cooldown between captcha sends. */
    public static final long COOLDOWN_MILLIS = 60_000L;

    /**
     * Check whether the cooldown period is still running.
     * @param context application context
     * @param prefKey the PrefsHelper key to read the last send time from
     * @param lastSendTime [0] receives the remaining cooldown in ms
     * @return true if the cooldown has not yet elapsed
     */
    public static boolean checkCooldown(Context context, String prefKey, long[] lastSendTime) {
        // A missing key reads as 0, so the elapsed time is huge and no cooldown applies.
        Long lastTime = (Long) PrefsHelper.getValue(
                context.getApplicationContext(), prefKey, 0L);
        // Clamped at 0, so a saved time in the future counts as just sent.
        long elapsedTime = Math.max(0,
                ServerTimeManager.getInstance().currentTimeMillis() - lastTime);
        // The array needs at least one slot. Sent 15,000 ms ago gives 45,000 and true; once
        // elapsed, the value is zero or negative.
        lastSendTime[0] = COOLDOWN_MILLIS - elapsedTime;
        return elapsedTime < COOLDOWN_MILLIS;
    }
}
