/*
 * Shows a full-screen splash ad over an Activity's content, with a countdown skip button and click
 * handling. show() attaches this view to the activity's content container and calls loadAd().
 * loadAd() reads a cached ad model, ad id, countdown and image file name from stored preferences.
 * When the model and image file exist, it displays the image, starts the countdown and wires click
 * tracking; otherwise it dismisses at once. Skip taps, the countdown reaching zero, image load
 * failure and ad clicks all go through dismiss(), which restores the window, clears queued handler
 * messages, removes the view and notifies the listener. The context must be an Activity, as show()
 * and dismiss() cast it.
 */
package com.norvarel.qukan.view.splashad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.lib.imageloader.listener.ImageLoadCallback;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.ADSADModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.ad.feeds.FeedsAdModel;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashAdView extends FrameLayout implements View.OnClickListener {

    /**
     * Message codes for SkipHandler: COUNTDOWN ticks once per second; CLOSE ends the ad as clicked
     * after a click the ad model did not handle itself.
     */
    private static final int MSG_COUNTDOWN = 0;
    private static final int MSG_CLOSE = 1;

    NetworkImageView splashImage;
    TextView skipText;
    private SkipHandler handler;
    private String skipTextTemplate;
    private Context context;
    private ViewGroup contentContainer;
    private View adView;
    private SplashAdListener listener;
    private String adId;
    private String adCacheName;
    private FeedsAdModel feedAdController;
    /**
     * Seconds left on the skip label; SkipHandler shows it, then decrements it on each tick.
     */
    private int countdownSeconds;

    public SplashAdView(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdView(@NonNull Context context, @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The handler holds this view only weakly, so a delayed tick does not keep it alive.
        handler = new SkipHandler(this);
        this.context = context;
    }

    public SplashAdView setListener(SplashAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does work only when the content container has no view with id rl_content.
     */
    public void show() {
        contentContainer = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (contentContainer.findViewById(R.id.rl_content) == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated without a parent, then added to this frame; the frame is what the container
            // holds and what dismiss removes.
            adView = mInflater.inflate(R.layout.activity_splash_ad, null);
            addView(adView);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Added last to the content container so it draws above the activity's views; the
            // window is then made full screen, and dismiss undoes that.
            contentContainer.addView(this, params);
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            splashImage = (NetworkImageView) adView.findViewById(R.id.img_splash_ad);
            skipText = (TextView) adView.findViewById(R.id.tv_splash_ad_skip);
            skipText.setOnClickListener(this);
            setId(R.id.splashAdView);
            // Runs after splashImage and skipText are assigned, because loadAd and dismiss both
            // use them.
            loadAd();
        }
    }


    private void loadAd() {
        final ADSADModel adsadModel = JsonUtils.fromJson((String) SpUtils.get(context, "key_splash_ad_model", ""), ADSADModel.class);
        // A null model closes the overlay immediately as skipped, and no preload thread is started
        // on this path.
        if (null == adsadModel) {
            dismiss(false);
            return;
        }
        adId = (String) SpUtils.get(context, "key_open_ad_id", "1017944");
        feedAdController = new FeedsAdModel(adId, 1, new EmptyAdListener());
        feedAdController.bindAdModel(adsadModel);
        // With the default 5, the label shows 5, 4, 3, 2, 1 and 0 at one-second steps and closes
        // on 0, so the ad stays about five seconds.
        countdownSeconds = (Integer) SpUtils.get(context, "key_open_ad_countdown", 5);
        SplashAdHelper.report(context, adId, 3, null);
        String cacheFileName = (String) SpUtils.get(context, "key_splash_ad_cache_file_name", "");
        File imageFile = new File(SplashAdHelper.getCacheFilePath(context, cacheFileName));
        // Only an image already on disk is shown; SplashAdPreloadThread is started in both
        // branches.
        if (imageFile.exists()) {
            if (listener != null)
                listener.onAdShown();
            splashImage.setPlaceholder(R.mipmap.bg_open_screen).setImageLoadCallback(new ImageLoadCallback() {
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailed(String uri) {
                    // A failed image load ends the ad as skipped.
                    dismiss(false);
                }
            }).setImage(imageFile);
            skipTextTemplate = getResources().getString(R.string.splash_skip_ad);
            // The first tick runs immediately, so the full count appears at once.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            ClickTracker clickTracker = new ClickTracker();
            splashImage.setOnClickListener(clickTracker);
            // TouchTracker records the raw down and up coordinates before the click fires, so
            // ClickTracker can pass the real tap points to performAdClick.
            splashImage.setOnTouchListener(new TouchTracker(clickTracker));
            feedAdController.bindAdContainer((ViewGroup) splashImage.getParent());
            new SplashAdPreloadThread().start();
        } else {
            new SplashAdPreloadThread().start();
            dismiss(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_splash_ad_skip:
                dismiss(false);
                break;
        }
    }

    /**
     * isAd picks the callback: true gives onAdClicked, false gives onAdSkipped. setFlags with mask
     * FLAG_FULLSCREEN and value ~FLAG_FULLSCREEN, whose fullscreen bit is 0, clears only that
     * flag.
     */
    private void dismiss(boolean isAd) {
        ((Activity) context).getWindow().setFlags(
                ~(WindowManager.LayoutParams.FLAG_FULLSCREEN), WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler.removeMessages(MSG_COUNTDOWN);
        // Passing null removes every queued message, including a pending CLOSE, so no tick runs
        // against the removed view.
        handler.removeCallbacksAndMessages(null);
        splashImage.setImageDrawable(null);
        // adView is set only inside show(), so the overlay is removed only when it was actually
        // inflated and added.
        if (contentContainer != null && adView != null) {
            contentContainer.removeView(this);
        }
        if (listener != null) {
            if (isAd) {
                listener.onAdClicked();
            } else {
                listener.onAdSkipped();
            }
        }
    }

    public interface SplashAdListener {

        void onAdShown();

        void onAdSkipped();

        void onAdClicked();
    }

    /**
     * 跳过按钮倒计时
     */
    private static class SkipHandler extends Handler {
        private final WeakReference<SplashAdView> viewRef;

        public SkipHandler(SplashAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the view has been collected, queued messages do nothing.
            SplashAdView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_COUNTDOWN:
                        view.skipText.setText(String.format(view.skipTextTemplate, view.countdownSeconds));
                        // The zero is shown before dismissing.
                        if (view.countdownSeconds == 0) {
                            view.dismiss(false);
                        } else {
                            --view.countdownSeconds;
                            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }
                        break;
                    case MSG_CLOSE:
                        view.dismiss(true);
                        break;
                }
            }
        }
    }

    /**
     * Satisfies FeedsAdModel's callback interface with empty bodies; this view learns about the ad
     * only through performAdClick and isClickHandled.
     */
    class EmptyAdListener implements FeedsAdModel.AdListener {

        @Override
        public void onAdFailed(String type) {

        }

        @Override
        public void onAdShown(String type) {

        }

        @Override
        public void onAdClicked(String type) {

        }

        @Override
        public void onAdLoaded(FeedsAdModel feedsAdModel) {

        }

        @Override
        public void onAdModelLoaded(ADSADModel ad) {

        }
    }

    /**
     * Holds the last down and up points reported by TouchTracker; they stay 0 if no touch was
     * recorded.
     */
    private class ClickTracker implements OnClickListener {
        float downX, downY, upX, upY;

        void setDownPoint(float x, float y) {
            this.downX = x;
            this.downY = y;
        }

        void setUpPoint(float x, float y) {
            this.upX = x;
            this.upY = y;
        }

        @Override
        public void onClick(View v) {
            if (feedAdController != null) {
                feedAdController.performAdClick(v, true, downX, downY, upX, upY);
                SplashAdHelper.report(AppContext.getInstance(), adId, 5, null);
                // If the ad model handled the click, the overlay closes at once through the
                // skipped path; otherwise MSG_CLOSE closes it 500 ms later through the clicked
                // path.
                if (feedAdController.isClickHandled()) {
                    dismiss(false);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_CLOSE, 500);
                }
            }
        }
    }

    private class TouchTracker implements View.OnTouchListener {
        ClickTracker clickTracker;

        TouchTracker(ClickTracker clickTracker) {
            this.clickTracker = clickTracker;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (clickTracker != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickTracker.setDownPoint(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                        clickTracker.setUpPoint(event.getRawX(), event.getRawY());
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the image's normal click handling
            // still runs and reaches ClickTracker.
            return false;
        }
    }
}
