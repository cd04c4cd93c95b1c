/*
 * Shows a rising number in a TextView, revealing each number when its countdown ends.
 * setState(STATE_TIMING) resets the counters and starts the chain. Each timer's onFinish posts the
 * text update to the view, increments tickCount and calls scheduleNext, which picks the next
 * number and decides whether another timer starts. The first number, startValue, appears after
 * firstDuration seconds. Each later number, raised by step, appears after laterDuration seconds,
 * until stepLimit later rounds have run. The mode set by setState is read again at every finish to
 * decide whether the view is shown.
 */
package com.norvarel.qukan.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 按规则进行倒计时，并用控件显示当前数字
 */
public class CountDownHelper {
    /**
     * 初始值
     */
    private int startValue;
    /**
     * 第一次倒计时时间持续时间，单位为秒
     */
    private long firstDuration;
    /**
     * 后面几次倒计时时间持续时间，单位为秒
     */
    private long laterDuration;
    /**
     * 递增的数字节点
     */
    private int step;
    /**
     * 将倒计时进行显示的控件
     */
    private TextView textView;
    /**
     * Only one timer is kept at a time: startTimer cancels any earlier one before replacing it,
     * and cancel() drops it.
     */
    private CountDownTimer timer;
    /**
     * 当前状态
     */
    private int mode;
    /**
     * 定时器进行了几次
     */
    private int tickCount = 0;
    /**
     * 倒计时的递增步数
     */
    private int stepLimit = 0;
    /**
     * 当前的数字
     */
    private int currentValue;


    /**
     * @param firstDuration [long] 第一次倒计时时间持续时间，单位为秒
     * @param startValue    [int] 初始值
     * @param laterDuration [long] 后面几次倒计时时间持续时间，单位为秒
     * @param step          [int] 递增的数字节点
     * @param textView      [TextView] 将倒计时进行显示的控件
     */
    public CountDownHelper(long firstDuration, int startValue, long laterDuration, int step, TextView textView) {
        this.firstDuration = firstDuration;
        this.startValue = startValue;
        this.laterDuration = laterDuration;
        this.step = step;
        this.textView = textView;
        // The default of 2 allows two later rounds, so together with the first round three numbers
        // are shown in all.
        this.stepLimit = 2;
    }

    public CountDownHelper(long firstDuration, int startValue, long laterDuration, int step, TextView textView, int stepLimit) {
        this.firstDuration = firstDuration;
        this.startValue = startValue;
        this.laterDuration = laterDuration;
        this.step = step;
        this.textView = textView;
        this.stepLimit = stepLimit;
    }

    public static final int STATE_GONE = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_TIMING = 2;

    /**
     * 切换状态
     *
     * @param state
     */
    public void setState(int state) {
        // mode is read again when each timer finishes, so switching to STATE_GONE mid-run keeps
        // later numbers hidden without stopping the chain.
        this.mode = state;
        if (mode == STATE_GONE) {
            /*
             * 如果变为这个状态，则隐藏显示控件
             * */
            if (textView != null)
                textView.setVisibility(View.GONE);
        } else if (mode == STATE_VISIBLE) {
            /**
             * 如果变为这个状态，则控件有内容时显示
             */
            if (textView != null && !TextUtils.isEmpty(textView.getText()))
                textView.setVisibility(View.VISIBLE);
        } else if (mode == STATE_TIMING) {
            /**
             * 如果变为这个状态，则隐藏并清空控件，重新开启倒计时
             */
            if (textView != null) {
                // Clearing the text means a later STATE_VISIBLE call will not show the view until
                // the first round has written a number.
                textView.setVisibility(View.GONE);
                textView.setText("");
            }

            //把各项重置为0
            tickCount = 0;
            // Resetting tickCount to 0 makes scheduleNext begin again with the firstDuration
            // round.
            currentValue = 0;
            scheduleNext();
        }
    }

    /**
     * 设置一下倒计时
     */
    private void scheduleNext() {
        // Example with startValue 10, step 5, stepLimit 2, firstDuration 3 and laterDuration 2: at
        // tickCount 0, 10 shows after 3 s; at tickCount 1 and 2, 15 and 20 show after 2 s each; at
        // tickCount 3 the last branch runs and no timer starts.
        if (tickCount == 0) {
            /**
             * 这是第一个倒计时，持续时间为firstDuration
             */
            currentValue = startValue;
            startTimer(firstDuration, currentValue);
        } else if (tickCount <= stepLimit) {
            /**
             * 这是第2到第stepLimit+1个倒计时，持续时间为laterDuration
             */
            currentValue = startValue + tickCount * step;
            startTimer(laterDuration, currentValue);
        } else {
            /***超过stepLimit后只更新当前数字，不再启动倒计时*/
            currentValue = startValue + tickCount * stepLimit;
            long duration = laterDuration;
        }
    }

    /**
     * @param duration [long] 倒计时持续时间，单位为秒
     * @param value    [int] 当前进行倒计时的数字
     */
    private void startTimer(long duration, final int value) {
        // Cancelling first stops two timers from both finishing and each advancing tickCount.
        if (this.timer != null) {
            this.timer.cancel();
            timer = null;
        }
        // CountDownTimer takes milliseconds, so the seconds are multiplied by 1000; the one-second
        // tick interval has no effect because onTick does nothing.
        this.timer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // value is captured per timer, so the posted update shows the number this round
                // started with, even if currentValue has moved on by the time it runs.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (textView == null) {
                            //如果被释放掉了那么控件就不存在了
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        } else {
                            textView.setText(String.valueOf(value));
                            if (mode == STATE_GONE)
                                textView.setVisibility(View.GONE);
                            else
                                textView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The next round is scheduled directly in onFinish, not inside the posted
                // runnable, so the next timer may start before this round's text update runs.
                tickCount++;
                scheduleNext();
            }
        };
        timer.start();
    }

    /**
     * Stops only the current round; tickCount and currentValue are kept, and a fresh run needs
     * setState(STATE_TIMING).
     */
    public void cancel() {
        if (this.timer != null) {
            this.timer.cancel();
            timer = null;
        }
    }
}
