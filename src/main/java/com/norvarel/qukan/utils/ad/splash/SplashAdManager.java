/*
 * Shows a splash ad in a container view and tells one listener how it ended. loadAd arms a timeout
 * and asks AdLoader for the ad. SplashLoadCallback parses it and, on the main thread, either
 * starts the SDK's SplashAd or shows an image ad. All outcomes pass through a main-looper Handler.
 * Once the ad shows, a skip button counts down once per second and ends with onSkip. If the
 * timeout fires first, it sets forceFinished, calls onSkip and stops later failure reports. Build
 * the manager, then call loadAd; the container's context must be an Activity.
 */
package com.norvarel.qukan.utils.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.ADExtraParamsModel;
import com.norvarel.qukan.model.json.ADSADModel;
import com.norvarel.qukan.utils.ad.loader.AdLoadCallback;
import com.norvarel.qukan.utils.ad.loader.AdLoader;
import com.norvarel.qukan.utils.ad.AdReportData;
import com.norvarel.qukan.utils.ad.AdType;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.util.Locale;

import org.json.JSONObject;

public class SplashAdManager {
    /**
     * Message codes for the handler; MSG_FORCE_FINISH is the load timeout, and every path that
     * shows or fails an ad removes it.
     */
    private static final int MSG_SHOW_SKIP = 0x01;
    private static final int MSG_TICK = 0x02;
    private static final int MSG_FORCE_FINISH = 0x03;
    private static final int MSG_FAIL = 0x04;

    private static final String SKIP_TEXT_FORMAT = "跳过广告 %ds";
    /**
     * Seconds shown on the skip button; replaced by the constructor value and lowered by one on
     * each tick.
     */
    private int countdown = 5;
    private final int timeoutSeconds;
    /**
     * Bound to the main looper so listener calls and view changes run on the UI thread, whatever
     * thread the loader or SDK calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_FAIL:
                    // After a timeout the listener has already had onSkip, so failures that arrive
                    // later are dropped.
                    if (!forceFinished) {
                        listener.onAdFailed((String) msg.obj);
                    }
                    break;
                case MSG_SHOW_SKIP:
                    showSkipButton();
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                    break;
                case MSG_TICK:
                    // Example with countdown 3: the button shows "3s", the ticks show 2 and then
                    // 1, and the third tick sees countdown <= 1 and calls onSkip, about three
                    // seconds after the button appeared.
                    if (null == skipView) {
                        listener.onSkip();
                    } else if (countdown <= 1) {
                        listener.onSkip();
                    } else {
                        countdown--;
                        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                        skipView.setText(String.format(Locale.getDefault(), SKIP_TEXT_FORMAT, countdown));
                    }
                    break;
                case MSG_FORCE_FINISH:
                    // The flag stops later failure reports, showImageAd and the SDK present
                    // callback from reaching the listener.
                    forceFinished = true;
                    listener.onSkip();
                    Logger.log("has been force finish");
                    break;
            }
        }
    };

    private ViewGroup container;
    private String slotId;
    private ADSADModel adModel;
    private AdReportData reportModel;
    private boolean forceFinished = false;
    private SplashFinishListener listener;
    private TextView skipView;

    /**
     * onSkip is the single end signal for a finished countdown, a tap on skip and the load
     * timeout.
     */
    public interface SplashFinishListener extends SplashAdListener {
        void onSkip();
    }

    private class BaiduSplashListener implements SplashAdListener {
        @Override
        public void onAdPresent() {
            // A present that arrives after the timeout is ignored, because the listener was
            // already told to move on.
            if (!forceFinished) {
                handler.removeMessages(MSG_FORCE_FINISH);
                listener.onAdPresent();
                handler.sendEmptyMessage(MSG_SHOW_SKIP);
                // reportModel is set by SplashLoadCallback before the SDK is started, so the
                // "show" event can carry it.
                if (null != reportModel && null != container) {
                    AdFeedCallback.reportEvent(container.getContext(), reportModel, "show");
                }
            }
        }

        @Override
        public void onAdDismissed() {
            // Each ending callback cancels the pending timeout and countdown so the listener hears
            // one outcome.
            handler.removeMessages(MSG_FORCE_FINISH);
            handler.removeMessages(MSG_TICK);
            listener.onAdDismissed();
        }

        @Override
        public void onAdFailed(final String reason) {
            handler.removeMessages(MSG_FORCE_FINISH);
            // Routed through the handler so the forceFinished check in MSG_FAIL also applies to
            // SDK failures.
            Message.obtain(handler, MSG_FAIL, reason).sendToTarget();
        }

        @Override
        public void onAdClick() {
            listener.onAdClick();
            if (null != reportModel && null != container) {
                AdFeedCallback.reportEvent(container.getContext(), reportModel, "click");
            }
        }
    }

    /**
     * Stores the arguments only; nothing loads until loadAd. A timeout of zero or less becomes 3
     * seconds there, and a null listener is replaced with a no-op.
     */
    public SplashAdManager(final ViewGroup container, final String slotId, final int timeout,
                           final int countdown, final SplashFinishListener listener) {
        this.container = container;
        this.slotId = slotId;
        this.countdown = countdown;
        this.listener = listener;
        this.timeoutSeconds = timeout;
    }

    /**
     * One unit is 10dp, so the button sits 30dp from the top and 20dp from the right with 10dp by
     * 5dp padding. The alignment rule applies only when the container is a RelativeLayout.
     */
    private void showSkipButton() {
        final int px = AndroidUtils.dpToPx(container.getContext(), 10.0F);

        skipView = new TextView(container.getContext());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = px * 3;
        layoutParams.rightMargin = px * 2;
        skipView.setPadding(px, px / 2, px, px / 2);
        skipView.setBackgroundResource(R.drawable.bg_splash_skip);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        skipView.setTextColor(0xFFFFFFFF);
        skipView.setText(String.format(Locale.getDefault(), SKIP_TEXT_FORMAT, countdown));
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stopping the ticks keeps the countdown from calling onSkip a second time.
                handler.removeMessages(MSG_TICK);
                listener.onSkip();
            }
        });

        container.addView(skipView, layoutParams);
    }

    public void loadAd() {
        if (null == listener) {
            // A no-op listener lets the handler and callbacks call listener without null checks.
            listener = new EmptySplashListener();
        }

        if (null == container || TextUtils.isEmpty(slotId)) {
            // Invalid arguments are still reported on the handler, so the listener always hears
            // back asynchronously.
            Message.obtain(handler, MSG_FAIL, "invalid args").sendToTarget();
            return;
        }

        // Example: a timeout of 0 becomes 3, so MSG_FORCE_FINISH fires after 3000 ms unless an ad
        // shows or fails first.
        final int finishTimeout = timeoutSeconds <= 0 ? 3 : timeoutSeconds;
        handler.sendEmptyMessageDelayed(MSG_FORCE_FINISH, finishTimeout * 1000);

        new AdLoader((Activity) container.getContext(), slotId, new SplashLoadCallback(),
                new ADExtraParamsModel("", false));
    }

    /**
     * Receives the model's ad id as appID and its slot id as adId; the app sid is set only when it
     * is non-empty before the SDK call starts the splash.
     */
    private void showBaiduSplash(final String appID, final String adId) {
        Context context = container.getContext();
        if (!TextUtils.isEmpty(appID)) {
            AdView.setAppSid(context, appID);
        }
        new SplashAd(context,
                container,
                new BaiduSplashListener(),
                adId, true);
    }

    public String getAdSource() {
        // Returns "non" until SplashLoadCallback has parsed a model.
        return (null == adModel) ? "non" : adModel.getAdSource();
    }

    /**
     * Returns at once if the timeout has already fired. Otherwise the timeout is removed and an
     * empty image URL fails straight away. The ad counts as present only when the image loads,
     * which then shows the skip button and records the impression.
     */
    private void showImageAd(final ADSADModel adModel) {
        Logger.log("adForceFinish:" + forceFinished);
        if (forceFinished) {
            return;
        }
        handler.removeMessages(MSG_FORCE_FINISH);
        if (TextUtils.isEmpty(adModel.getImage())) {
            // 图片地址空
            Message.obtain(handler, MSG_FAIL, "null").sendToTarget();
        } else {
            Context context = container.getContext();
            final NetworkImageView imageView = new NetworkImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView);
            imageView.setLoadListener(new ImageLoadListener() {
                @Override
                public void onSuccess() {
                    listener.onAdPresent();
                    handler.sendEmptyMessage(MSG_SHOW_SKIP);
                    adModel.recordImpression(imageView);
                }

                @Override
                public void onFailed(final String reason) {
                    Message.obtain(handler, MSG_FAIL, "load image error").sendToTarget();
                }
            }).setPlaceholder(R.mipmap.bg_open_screen).setImage(adModel.getImage());
            // The touch tracker records coordinates before the click fires, so the click handler
            // can pass where the press started and ended.
            final SplashClickHandler clickHandler = new SplashClickHandler();
            container.setOnClickListener(clickHandler);
            container.setOnTouchListener(new SplashTouchTracker(clickHandler));
        }
    }

    private class SplashTouchTracker implements View.OnTouchListener {
        SplashClickHandler clickHandler;

        SplashTouchTracker(final SplashClickHandler clickHandler) {
            this.clickHandler = clickHandler;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (null != clickHandler)
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickHandler.setDownPosition(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        clickHandler.setUpPosition(event.getRawX(), event.getRawY());
                        break;
                }
            // Returning false lets the view keep handling the event, so the click listener still
            // fires.
            return false;
        }
    }

    private class SplashClickHandler implements View.OnClickListener {

        float downX;
        float downY;
        float upX;
        float upY;

        void setDownPosition(final float x, final float y) {
            downX = x;
            downY = y;
        }

        void setUpPosition(final float x, final float y) {
            upX = x;
            upY = y;
        }

        @Override
        public void onClick(final View v) {
            // Passes the raw screen coordinates of the last press and release with the click.
            adModel.handleClick(v, true, downX, downY, upX, upY);
            listener.onAdClick();
        }
    }

    /**
     * Ignores every callback; loadAd uses it when the caller gives no listener.
     */
    private class EmptySplashListener implements SplashFinishListener {
        @Override
        public void onSkip() {
        }

        @Override
        public void onAdPresent() {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(final String reason) {
        }

        @Override
        public void onAdClick() {
        }
    }

    private class SplashLoadCallback implements AdLoadCallback {
        @Override
        public void onLoaded(final JSONObject jsonObject) {
            // A null parse result cancels the timeout and fails. Otherwise the choice of ad path
            // is posted to the main thread, because both paths create views.
            adModel = ADSADModel.parseJSON(jsonObject);
            if (null == adModel) {
                handler.removeMessages(MSG_FORCE_FINISH);
                Message.obtain(handler, MSG_FAIL, "null").sendToTarget();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set before either path starts so the SDK listener can report show and
                        // click events.
                        reportModel = adModel.getAdsReportModel();
                        switch (AdType.parseByType(adModel.getAdType())) {
                            case BaiDu:
                                showBaiduSplash(adModel.getAdid(), adModel.getSlotid());
                                break;
                            default:
                                showImageAd(adModel);
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(final String reason) {
            // Cancels the timeout before failing, so the listener hears the load failure rather
            // than onSkip.
            handler.removeMessages(MSG_FORCE_FINISH);
            Message.obtain(handler, MSG_FAIL, reason).sendToTarget();
        }
    }
}
