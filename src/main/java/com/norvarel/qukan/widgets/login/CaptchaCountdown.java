/*
 * Runs the resend button's countdown. startCountdown can first save the server-clock send time in
 * preferences under the phone key. It then marks the view selected and runs a CountDownTimer with
 * one-second ticks that write the remaining seconds into the view. Finishing or cancelling
 * unselects the view and restores its label, but only finishing calls the listener. The view's
 * selected state acts as the running flag.
 */
package com.norvarel.qukan.widgets.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.media.ServerTimeManager;

/**
 * Manages the countdown timer for captcha/verification code resend button.
 */
public class CaptchaCountdown {

    public interface CountdownListener {
        void onCountdownFinished();
    }

    private TextView resendView;
    private CountDownTimer countDownTimer;
    private BaseActivity activity;
    private String phone;
    private CountdownListener listener;

    public CaptchaCountdown(BaseActivity activity, TextView resendView,
                            String phone, CountdownListener listener) {
        this.activity = activity;
        this.resendView = resendView;
        this.phone = phone;
        this.listener = listener;
    }

    /**
     * Start the countdown if not already active.
     *
     * @param millis how many milliseconds to count down
     * @param recordSendTime whether to record the current time as code send time
     */
    public void startCountdown(long millis, boolean recordSendTime) {
        // The send time is saved before the guard below, so it is stored even when the view is
        // null or a countdown is already running.
        if (recordSendTime) {
            PrefsHelper.putValue(activity.getApplicationContext(),
                    phone, ServerTimeManager.getInstance().currentTimeMillis());
        }

        // While selected, a second start call is ignored rather than restarting the timer, and the
        // new millis is dropped.
        if (resendView == null || resendView.isSelected()) {
            return;
        }

        resendView.setSelected(true);

        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,999 ms left shows as 59.
                long seconds = millisUntilFinished / 1000;
                // While the activity is not shown the label is left as it is, but the timer keeps
                // running.
                if (activity.getActivityShow()) {
                    resendView.setText(seconds + "s后重发");
                }
            }

            @Override
            public void onFinish() {
                resendView.setSelected(false);
                resendView.setText(R.string.v2_login_get_captcha);
                if (listener != null) {
                    listener.onCountdownFinished();
                }
                // Clearing the field lets cancelCountdown treat the finished countdown as
                // inactive.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancel any active countdown.
     */
    public void cancelCountdown() {
        // A null timer means nothing is running, so the view is left alone. Cancelling never calls
        // the listener.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            resendView.setSelected(false);
            resendView.setText(R.string.v2_login_get_captcha);
        }
    }
}
