/*
 * Shows a small image ad in the top end corner of a given FrameLayout and removes it after a set
 * time, or on close, click or failure. show stores the parent, model and feed callback, adds the
 * view, loads the image and wires click handling. A successful load starts a one-second tick that
 * CountdownHandler repeats until the elapsed count reaches the model's show time length. hide is
 * the single exit: it drops pending ticks, resets the count and detaches the view from the parent.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.R2;
import com.norvarel.qukan.lib.imageloader.util.ImageLoadListener;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.VideoSmallAdModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.utils.ad.click.AdClickHandler;
import com.norvarel.qukan.utils.ad.click.AdTouchListener;
import com.norvarel.qukan.utils.ad.feeds.AdFeedCallback;

import java.lang.ref.WeakReference;

public class VideoSmallAdView extends FrameLayout {

    @BindView(R2.id.img_video_ad)
    NetworkImageView imgVideoAd;
    @BindView(R2.id.img_ad_close)
    ImageView imgAdClose;
    /**
     * Set by show; the countdown reads it to know when to hide.
     */
    private VideoSmallAdModel adModel;
    /**
     * Container passed to show; hide does nothing while it is null.
     */
    private FrameLayout parentLayout;
    private Context context;
    private static final int MSG_COUNTDOWN = 1002;
    private CountdownHandler countdownHandler;
    private AdFeedCallback feedCallback;
    /**
     * Seconds counted since the first tick; only hide resets it to 0.
     */
    private int elapsedSeconds = 0;

    public VideoSmallAdView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with a null root drops the layout params declared on the layout's root element;
     * the inflated tree is then added as a child before ButterKnife binds the views.
     */
    public VideoSmallAdView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        countdownHandler = new CountdownHandler(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_video_detail_ad_small, null);
        addView(view);
        ButterKnife.bind(this);
    }

    /**
     * Stores all three arguments first, even when it then returns early. A null parent, a null
     * model or an empty image URL leaves the view unattached; otherwise the view is placed at
     * wrap-content size with end gravity and a 10 dp top and end margin.
     */
    public void show(FrameLayout parent, VideoSmallAdModel adModel, AdFeedCallback feedCallback) {
        this.parentLayout = parent;
        this.adModel = adModel;
        this.feedCallback = feedCallback;
        if (this.parentLayout == null || this.adModel == null || TextUtils.isEmpty(this.adModel.getAdImageUrl())) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        int margin = DensityUtils.dp2px(getContext(), 10.0F);
        params.setMargins(0, margin, margin, 0);

        this.parentLayout.addView(this, params);

        if (this.adModel == null) {
            return;
        }
        // A value of 1 shows the close button and 0 hides it; any other value leaves its
        // visibility as it was.
        if (this.adModel.getIsShowClose() == 1) {
            imgAdClose.setVisibility(VISIBLE);
        } else if (this.adModel.getIsShowClose() == 0) {
            imgAdClose.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(this.adModel.getAdImageUrl())) {
            hide();
            return;
        }
        ImageLoadListener imageLoadListener = new ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (VideoSmallAdView.this.adModel.getStartShowTime() > 0) {
                }
                // The countdown starts only after the image has loaded; a failed load hides the
                // view instead.
                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }

            @Override
            public void onFailed(String url) {
                hide();
            }
        };
        imgVideoAd.setLoadListener(imageLoadListener).setImage(this.adModel.getAdImageUrl());

        // Reported as shown right after the image load starts, not after it succeeds.
        if (this.feedCallback != null) {
            this.feedCallback.onAdShown(this);
        }
        setupClickActions();

    }

    /**
     * The close button reports a stat event before hiding.
     */
    @OnClick(R2.id.img_ad_close)
    public void onViewClicked(View view) {

        if (view.getId() == R.id.img_ad_close) {
            StatReporter.reportEvent(2002, "ad");
            hide();
        }
    }

    /**
     * With no feed callback the ad is hidden at once. Otherwise one AdClickHandler serves as both
     * the click and the touch handler of the image, and its click callback hides the ad.
     */
    private void setupClickActions() {
        if (getContext() == null)
            return;
        if (feedCallback == null) {
            hide();
            return;
        }
        AdClickHandler clickHandler = new AdClickHandler(feedCallback, 1);
        clickHandler.setClickCallback(new AdClickHandler.ClickCallback() {
            @Override
            public void onViewClicked(View v) {
                hide();
            }
        });
        imgVideoAd.setOnClickListener(clickHandler);
        imgVideoAd.setOnTouchListener(new AdTouchListener(clickHandler));

    }


    /**
     * Does nothing until show has set a parent. It clears every pending message on the handler,
     * resets the count so a later countdown starts from zero, and detaches the view.
     */
    public void hide() {
        if (parentLayout == null)
            return;
        if (countdownHandler != null) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
            countdownHandler.removeCallbacksAndMessages(null);
        }
        elapsedSeconds = 0;
        parentLayout.removeView(this);
    }


    /**
     * Changing visibility alone does not stop the countdown; pending ticks are removed only when
     * autoStart is true.
     */
    public void updateVisibility(boolean visiable, boolean autoStart) {
        VideoSmallAdView.this.setVisibility(visiable ? View.VISIBLE : View.GONE);
        if (countdownHandler != null && autoStart) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
            countdownHandler.removeCallbacksAndMessages(MSG_COUNTDOWN);
        }
    }

    /**
     * Does not reset elapsedSeconds, so the countdown continues from the count already reached
     * unless hide ran in between.
     */
    public void startCountdown() {
        setVisibility(View.VISIBLE);
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }


    /**
     * Holds the view weakly, so a queued tick does not keep a detached view alive and does nothing
     * once the view has been collected.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<VideoSmallAdView> viewRef;

        public CountdownHandler(VideoSmallAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoSmallAdView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    view.elapsedSeconds++;
                    // Hides when the count equals the show time length: a length of 5 hides on the
                    // fifth tick, about five seconds after the image loads. A length below 1 never
                    // matches, so ticks continue until hide is called.
                    if (view.adModel != null && view.elapsedSeconds == view.adModel.getShowTimeLength()) {
                        view.hide();

                    } else {
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;


            }
        }
    }
}
