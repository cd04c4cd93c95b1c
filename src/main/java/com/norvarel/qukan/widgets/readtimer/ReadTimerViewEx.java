/*
 * Draws the floating read timer as a ring that fills as reading time elapses, with a coin image
 * that can play a frame animation. startCountDown sets the ring's range from the total time and
 * builds a ReadTimerCountDown that ticks every 50 ms. Each tick advances elapsedMillis and the
 * ring and calls the presenter's handleOneCountStepTriggered at step boundaries; finishing calls
 * handleOneRoundTripTriggered. suspend, resume, pause, cancel and resetProgress act on that timer.
 * On detach, the elapsed time is handed to the presenter together with the view type.
 */
package com.norvarel.qukan.widgets.readtimer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.widgets.RoundProgressView;

public class ReadTimerViewEx extends LinearLayout {

    public static final int VIEW_TYPE_ONE = 1;
    public static final int VIEW_TYPE_TWO = 2;

    @BindView(R.id.rpv_read_timer_progress)
    RoundProgressView m_roundProgressTime;

    @BindView(R.id.niv_read_timer_coin)
    NetworkImageView m_readTimerCoinImage;

    /**
     * Only the (Context, int) constructor sets this; views built from XML attributes keep 0.
     */
    private int viewType;

    private ReadTimerCountDown countDownTimer;
    private AnimationDrawable coinAnimation;
    /**
     * Milliseconds of the current round already counted. The value is stored with the presenter on
     * detach and reset to 0 when a round finishes.
     */
    private long elapsedMillis = 0;

    private boolean isPaused = false;
    private boolean isStoppedByUser = false;

    public ReadTimerViewEx(Context context, int viewType) {
        super(context);
        initView(context);
        this.viewType = viewType;
    }

    public ReadTimerViewEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadTimerViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_read_timer_floating, null);
        addView(view);
        ButterKnife.bind(this);
        m_roundProgressTime.setStrokeWidth(AndroidUtils.dpToPx(context, 5.0F));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The time is stored before the superclass detach, so the presenter also receives the time
        // of a round cut off partway through.
        ReadTimerPresenter.getInstance().storePassedTime(viewType, elapsedMillis);
        super.onDetachedFromWindow();
    }

    /**
     * Ignored unless both times are positive, which leaves any existing timer in place. The values
     * must fit in an int because the ring takes int progress. With totalTime 30000 and timeRemain
     * 20000, the ring spans 30000 and starts at 10000.
     */
    public void startCountDown(long totalTime, long timeRemain, int stepMillis) {
        if (totalTime > 0 && timeRemain > 0) {
            m_roundProgressTime.setMaxProgress((int) totalTime);
            elapsedMillis = totalTime - timeRemain;
            m_roundProgressTime.setProgress((int) elapsedMillis);
            // Each view keeps one timer, so the previous one is cancelled before it is replaced.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            countDownTimer = new ReadTimerCountDown(timeRemain, 50L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick counts as exactly 50 ms, matching the interval passed above, while
                    // the ring position is taken from millisUntilFinished instead.
                    elapsedMillis += 50;
                    m_roundProgressTime.setProgress((int) (m_roundProgressTime.getMaxProgress() - millisUntilFinished));
                    // Notify the presenter each time another step has passed, except at the very end
                    if (stepMillis > 0 && elapsedMillis % stepMillis == 0 && elapsedMillis != totalTime) {
                        ReadTimerPresenter.getInstance().handleOneCountStepTriggered(ReadTimerViewEx.this);
                    }
                }

                @Override
                public void onFinish() {
                    // Zeroing here means a detach after completion stores no elapsed time. Nulling
                    // the timer makes pause, resume, suspend and cancel no-ops until
                    // startCountDown builds a new one.
                    elapsedMillis = 0;
                    m_roundProgressTime.setProgress(m_roundProgressTime.getMaxProgress());
                    countDownTimer = null;
                    ReadTimerPresenter.getInstance().handleOneRoundTripTriggered(ReadTimerViewEx.this);
                }
            };
        }

    }

    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.start();
            isStoppedByUser = true;
        }
    }

    public void resume() {
        if (countDownTimer != null) {
            if (isPaused) {
                countDownTimer.resume();
                isPaused = false;
            }
        }

        if (!isStoppedByUser) {
            pause();
        }
    }

    /**
     * isPaused is what lets a later resume call the timer's own resume.
     */
    public void suspend() {
        if (countDownTimer != null) {
            countDownTimer.pause();
            isPaused = true;
        }
    }

    /**
     * Unlike resetProgress, this drops the timer reference as well as cancelling the timer.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCoinAnimation() {
        // The animation-list drawable is loaded into the image once and reused on later calls.
        if (coinAnimation == null) {
            m_readTimerCoinImage.setImageResource(R.drawable.animaton_list_read_timer);
            coinAnimation = (AnimationDrawable) m_readTimerCoinImage.getDrawable();
        }

        // AnimationDrawable.start has no effect while the animation is running, so a running
        // animation is stopped first so that it restarts from the first frame.
        if (coinAnimation.isRunning()) {
            coinAnimation.stop();
        }

        coinAnimation.start();
    }

    public void showCoinAnimation() {
        startCoinAnimation();
    }

    /**
     * Cancels the timer but keeps its reference, then shows a full ring as 100 of 100.
     */
    public void resetProgress() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (m_roundProgressTime != null) {
            m_roundProgressTime.setMaxProgress(100);
            m_roundProgressTime.setProgress(100);
        }
    }

    /**
     * Rejects a non-positive maxProgress or a negative progress. On success, elapsedMillis follows
     * progress, so a later detach stores that value.
     */
    public void setProgress(long maxProgress, long progress) {
        if (m_roundProgressTime != null && maxProgress > 0 && progress >= 0) {
            m_roundProgressTime.setMaxProgress((int) maxProgress);
            m_roundProgressTime.setProgress((int) progress);
            elapsedMillis = progress;
        }
    }

    public int getViewType() {
        return viewType;
    }
}
