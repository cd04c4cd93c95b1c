/*
 * A video control overlay sits on top of a player and drives the shared PlayerManager instance: it
 * inflates a control panel, turns clicks and seek-bar drags into play, pause, seek and fullscreen
 * calls, and reacts to player callbacks such as prepared, buffering, seek, error and completion.
 * Playback starts through startPlay. Once the player is prepared, a one-second poll of the
 * position feeds the seek bar and a thin background bar. The panel slides in on a click and slides
 * out again after a timer; the hidden "default" state shows only the thin bar. Fullscreen moves
 * this view into the activity's decor view and locks the orientation; attachTo records the size to
 * restore it to. Interaction counters build up during playback, are written into the caller's
 * statistics map by release, and are then zeroed.
 */
package com.norvarel.qukan.videoPlayer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.card.CardImageLoader;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.screen.NavigationBarUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements the VideoControl callbacks the player calls and also handles the panel's own click
 * and seek listeners, so player state and UI state meet in one place.
 */
public class VideoControllerImp extends FrameLayout implements VideoControl {

    /**
     * Spins through rotateAnimator while buffering or seeking and is hidden when the user starts
     * dragging the seek bar.
     */
    private NetworkImageView bufferingImage;
    RelativeLayout container;
    LinearLayout topContainer;
    ImageView backButton;
    TextView titleText;
    ImageView playOrPauseButton;
    LinearLayout bottomContainer;
    ImageView actionButton;
    SeekBar progressSeekBar;
    ImageButton fullscreenButton;
    private LinearLayout playProgressTips;
    private TextView currentPlayTimeText;
    TextView timeText;
    /**
     * Thin progress bar shown only in the default (panel hidden) state; it mirrors the seek bar's
     * progress, secondary progress and max.
     */
    private ProgressBar backgroundProgressBar;
    FrameLayout controlPanelContainer;
    private ImageView forwardOrBackwardIcon;
    private TextView errorStateTips;
    private Button trafficContinueButton;
    private TextView trafficTips;
    /**
     * Holds the last progress the seek bar reported, so onProgressChanged can tell whether a new
     * value moved backward or forward.
     */
    private ProgressBar tipsProgressBar;

    /**
     * Inflated only on the first error or traffic mask; after inflate() the stub has no parent,
     * which is what the getParent() checks rely on to avoid inflating twice.
     */
    private ViewStub trafficTipsStub;
    private ViewGroup tipsContainer;
    private PlayerListener playerListener;
    private ObjectAnimator rotateAnimator;
    private ImageView defaultBackground;
    /**
     * Pending two-second auto-hide timer; disposed whenever the panel is hidden or the user starts
     * dragging.
     */
    private Disposable hideTimeoutDisposable;
    /**
     * One-second position poll; stopped during seeks and on completion so stale positions don't
     * overwrite the bars.
     */
    private Disposable progressDisposable;
    private Disposable backgroundDisposable;

    /**
     * Parent and size captured in attachTo, used by reparent to put the view back after
     * fullscreen.
     */
    private ViewParent originalParent;
    private int originalWidth;
    private int originalHeight;
    private boolean fullScreen;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Total length in the same unit as positions from PlayerManager; it is the max of all three
     * progress bars.
     */
    private int duration;
    /**
     * Set by requestOrientation; when true, the landscape lock is requested again each time the
     * window or host becomes visible.
     */
    private boolean landscapeVideo;
    private int videoWidth;
    private int videoHeight;
    /**
     * When equal to SCREEN_ORIENTATION_REVERSE_LANDSCAPE, fullscreen uses reverse landscape; any
     * other value gives sensor landscape.
     */
    private int preferredLandscapeOrientation;
    /**
     * True while the user holds the seek bar; onBufferingEnd checks it so the panel is not hidden
     * mid-drag.
     */
    private boolean tracking;

    /**
     * Interaction counters written into statistics by release under keys such as
     * "full_screen_click" and "forward_num", then zeroed by resetState.
     */
    private int fullScreenClickCount;
    private int autoScreenCount;
    private int playerClickCount;
    private int trafficToastCount;
    private int trafficMaskCount;
    private int trafficContinueCount;
    private int centerActionCount;
    private int leftActionCount;
    private int forwardCount;
    private int backwardCount;

    /**
     * Map supplied through setStatistics; nothing is written to it until release.
     */
    private HashMap<String, Object> statistics;

    public VideoControllerImp(@NonNull Context context) {
        this(context, null);
    }

    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so every instance inflates and wires its panel
     * exactly once.
     */
    public VideoControllerImp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the panel's views become children of this FrameLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_control_panel, this, true);
        controlPanelContainer = findViewById(R.id.fl_control_panel_container);
        bufferingImage = findViewById(R.id.iv_buffering);
        container = findViewById(R.id.rl_container);
        topContainer = findViewById(R.id.ll_top_container);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        playOrPauseButton = findViewById(R.id.iv_play_or_pause);
        bottomContainer = findViewById(R.id.ll_bottom_container);
        actionButton = findViewById(R.id.btn_action);
        progressSeekBar = findViewById(R.id.sb_progress);
        timeText = findViewById(R.id.tv_time);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        backgroundProgressBar = (ProgressBar) findViewById(R.id.pb_background_default);
        trafficTipsStub = (ViewStub) findViewById(R.id.vs_traffic_tips);
        playProgressTips = (LinearLayout) findViewById(R.id.ll_play_progress_tips);
        forwardOrBackwardIcon = (ImageView) findViewById(R.id.iv_forward_or_backward);
        currentPlayTimeText = (TextView) findViewById(R.id.tv_current_play_time);
        tipsProgressBar = (ProgressBar) findViewById(R.id.pb_tips_progress);
        defaultBackground = (ImageView) findViewById(R.id.iv_default_background);
        setupListeners();
    }

    /**
     * A click on the panel area returns to the default state, which hides the controls with an
     * animation.
     */
    private void onContainerClick(View view) {
        setDefaultOrMaskState(true);
    }

    private void setupListeners() {
        container.setOnClickListener(this::onContainerClick);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both time labels get the same "position/duration" string, formatted by
                // TimeFormatter.
                String time = String.format("%s/%s", TimeFormatter.format(progress), TimeFormatter.format(duration));
                // Compared before tipsProgressBar is updated: if it last held 30 and the new
                // progress is 20, the icon becomes selected (backward). Timer-driven updates also
                // pass through here, so the stored value always tracks the latest position.
                forwardOrBackwardIcon.setSelected(progress < tipsProgressBar.getProgress());
                tipsProgressBar.setProgress(progress);
                timeText.setText(time);
                currentPlayTimeText.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Hides the play and buffering icons, shows the time overlay and cancels the
                // auto-hide so the panel stays up while dragging. The listener is told playback
                // stopped, but the player itself is not paused here.
                tracking = true;
                playOrPauseButton.setVisibility(GONE);
                bufferingImage.setVisibility(GONE);
                playProgressTips.setVisibility(VISIBLE);
                cancelHideTimeout();
                if (playerListener != null) {
                    playerListener.onPlayStateChanged(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                playProgressTips.setVisibility(GONE);
                // Seeking happens only on release, with the final thumb position, and the
                // direction of the last progress change decides which counter goes up.
                PlayerManager.getInstance().seekTo(seekBar.getProgress());
                // Restarts the two-second countdown so the panel hides after the drag ends.
                startHideTimeout();
                if (forwardOrBackwardIcon.isSelected()) {
                    backwardCount += 1;
                } else {
                    forwardCount += 1;
                }
            }
        });
        playOrPauseButton.setOnClickListener(this::onCenterActionClick);
        actionButton.setOnClickListener(this::onLeftActionClick);
        fullscreenButton.setOnClickListener(this::onFullscreenClick);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * A selected button shows the play icon (paused state), so passing isSelected() starts
     * playback when paused and pauses it when playing.
     */
    private void onCenterActionClick(View view) {
        centerActionCount += 1;
        updatePlayState(view.isSelected());
    }

    private void onLeftActionClick(View view) {
        leftActionCount += 1;
        updatePlayState(view.isSelected());
    }

    private void onFullscreenClick(View view) {
        // The fullscreen button's selected state reflects the current mode, so its negation asks
        // for the other mode.
        toggleFullscreen(!fullscreenButton.isSelected());
        fullScreenClickCount += 1;
    }

    private void onBackClick(View view) {
        // The back button is visible only in fullscreen, where it exits fullscreen.
        toggleFullscreen(false);
    }

    // Polls the playback position every second and shows it on the main thread.
    private void startProgressTimer() {
        // interval emits immediately and then every second; in RxJava it runs on the computation
        // scheduler, so PlayerManager is read off the main thread. Errors are swallowed. Callers
        // are onPrepared and onSeekComplete.
        progressDisposable = io.reactivex.Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                .map(VideoControllerImp::getCurrentPosition)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress,
                    throwable -> { });
    }

    /**
     * Adapter for map(); the tick count is ignored and only the current player position is
     * returned.
     */
    private static Integer getCurrentPosition(Long tick) throws Exception {
        return PlayerManager.getInstance().getCurrentPosition();
    }

    /**
     * Setting the seek bar's progress fires onProgressChanged, which also refreshes both time
     * labels and the direction reference.
     */
    private void updateProgress(Integer position) throws Exception {
        backgroundProgressBar.setProgress(position);
        progressSeekBar.setProgress(position);
    }

    @Override
    public void onHostVisibilityChanged(int visibility) {
        // Re-locks landscape when the host becomes visible again during landscape fullscreen, for
        // example after returning from another screen.
        if (landscapeVideo && visibility == VISIBLE) {
            requestOrientation(true, videoWidth, videoHeight);
        }
    }

    @Override
    public void play() {
        updatePlayState(true);
    }

    @Override
    public void pause() {
        updatePlayState(false);
    }

    @Override
    public void setTitle(String videoTitle) {
        titleText.setText(videoTitle);
    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Only stored here; toggleFullscreen does nothing while either dimension is still zero.
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onBufferingUpdate(int secondaryProgress) {
        backgroundProgressBar.setSecondaryProgress(secondaryProgress);
        progressSeekBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void onDurationChanged(int totalDuration) {
        // All three bars share one max, so a single position value means the same fraction on
        // each.
        duration = totalDuration;
        progressSeekBar.setMax(duration);
        backgroundProgressBar.setMax(duration);
        tipsProgressBar.setMax(duration);
    }

    @Override
    public void onPrepared(int totalDuration) {
        // Besides setting the max, this ends the spinner, removes the cover image and starts the
        // position poll before telling the listener.
        duration = totalDuration;
        progressSeekBar.setMax(duration);
        backgroundProgressBar.setMax(duration);
        tipsProgressBar.setMax(duration);
        showBuffering(false);
        hideDefaultBackground();
        startProgressTimer();
        if (playerListener != null) {
            playerListener.onPrepared(duration);
        }
    }

    @Override
    public void onError(int msg) {
        // Errors and play failures both show the fixed failure text; only onNetworkUnavailable
        // shows the no-network resource string.
        setUnConnectState(false);
    }

    @Override
    public void onPlayFailed() {
        setUnConnectState(false);
    }

    @Override
    public void onNetworkUnavailable() {
        setUnConnectState(true);
    }

    @Override
    public void onRecover() {
        // Hides the error and tips views and reports playing to the listener; no resume call is
        // made on the player here.
        if (errorStateTips != null) {
            errorStateTips.setVisibility(GONE);
        }

        if (tipsContainer != null) {
            tipsContainer.setVisibility(GONE);
        }

        if (playerListener != null) {
            playerListener.onPlayStateChanged(true);
        }
    }

    /**
     * Pauses, stops the spinner, inflates the tips stub on first use and hides any traffic views
     * so only the error text is visible.
     */
    private void setUnConnectState(boolean activeConnect) {
        pause();
        showBuffering(false);
        if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
            tipsContainer = (ViewGroup) trafficTipsStub.inflate();
        }
        tipsContainer.setVisibility(VISIBLE);
        if (errorStateTips == null) {
            errorStateTips = (TextView) tipsContainer.findViewById(R.id.tv_error_state_tips);
        }

        if (trafficTips != null) {
            trafficTips.setVisibility(GONE);
        }

        if (trafficContinueButton != null) {
            trafficContinueButton.setVisibility(GONE);
        }

        errorStateTips.setVisibility(VISIBLE);
        // Selected for a playback failure and unselected for the no-network case, so the two
        // states can be styled apart.
        errorStateTips.setSelected(!activeConnect);
        errorStateTips.setText(activeConnect ? getContext().getResources().getString(R.string.no_network_tips) : "播放失败");
    }

    @Override
    public void showTrafficTips(String size, boolean onlyToast) {
        // Toast-only mode never pauses: it counts the toast, shows the size (or "2MB" when size is
        // empty) and reports playing.
        if (onlyToast) {
            trafficToastCount += 1;
            String tip = String.format(" 播放将消耗%s流量", TextUtils.isEmpty(size) ? "2MB" : size);
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            if (playerListener != null) {
                playerListener.onPlayStateChanged(true);
            }
        } else {
            // The mask is built only when tips are not already showing, so repeated calls neither
            // pause again nor count again.
            if (tipsContainer == null || tipsContainer.getVisibility() != VISIBLE) {
                pause();
                trafficMaskCount += 1;
                if (trafficTipsStub != null && trafficTipsStub.getParent() != null) {
                    tipsContainer = (ViewGroup) trafficTipsStub.inflate();
                }
                tipsContainer.setVisibility(VISIBLE);
                if (trafficTips == null) {
                    trafficTips = (TextView) tipsContainer.findViewById(R.id.tv_traffic_tips);
                }

                if (errorStateTips != null) {
                    errorStateTips.setVisibility(GONE);
                }

                trafficTips.setVisibility(VISIBLE);
                // An empty size falls back to the "2M" text.
                trafficTips.setText(String.format("当前不在Wi-Fi环境\n继续播放将消耗大约%s流量", TextUtils.isEmpty(size) ? "2M" : size));
                if (trafficContinueButton == null) {
                    trafficContinueButton = (Button) tipsContainer.findViewById(R.id.btn_traffic_continue);
                }
                trafficContinueButton.setVisibility(VISIBLE);
                // Switches to the default state so the control panel is hidden while the traffic
                // mask is up.
                setDefaultOrMaskState(true);
                // Continue hides the whole tips container, marks traffic as allowed on
                // PlayerManager so later checks pass, and resumes playback.
                trafficContinueButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trafficContinueCount += 1;
                        trafficTips.setVisibility(GONE);
                        trafficContinueButton.setVisibility(GONE);
                        tipsContainer.setVisibility(GONE);
                        PlayerManager.getInstance().setTrafficAllowed(true);
                        updatePlayState(true);
                    }
                });
            }

        }
    }

    @Override
    public void onBufferingStart() {
        showBuffering(true);
    }

    @Override
    public void onBufferingEnd() {
        showBuffering(false);
        // While the user drags, the panel must stay up; otherwise ending buffering returns to the
        // default state.
        if (!tracking) {
            setDefaultOrMaskState(true);
        }
    }

    @Override
    public void onSeekStart() {
        // The poll is stopped during a seek so positions from before the seek don't move the thumb
        // back.
        cancelProgressTimer();
        showBuffering(true);
    }

    @Override
    public void onSeekComplete() {
        // Polling restarts only after the seek lands, then the panel is hidden and the listener is
        // told playback resumed.
        startProgressTimer();
        showBuffering(false);
        setDefaultOrMaskState(true);
        if (playerListener != null) {
            playerListener.onPlayStateChanged(true);
        }
    }

    @Override
    public void onCompletion(int code, long progress, int secondaryProgress) {
        cancelProgressTimer();
        // Both bars are filled to their max, so completion shows full progress whatever value the
        // poll last read.
        backgroundProgressBar.setProgress(backgroundProgressBar.getMax());
        progressSeekBar.setProgress(progressSeekBar.getMax());
        setPlayBtnState(true);
        showBuffering(false);
        // Fullscreen is left on completion before the listener hears the progress and duration.
        if (fullScreen) {
            toggleFullscreen(false);
        }
        if (playerListener != null) {
            playerListener.onCompletion(progress, duration);
        }
    }

    @Override
    public void onPlayerClick(boolean internal) {
        // internal selects which icon the panel shows; see showControlPanel.
        playerClickCount += 1;
        showControlPanel(internal);
    }

    @Override
    public void setStatistics(HashMap<String, Object> info) {
        statistics = info;
    }


    /**
     * Selected means the play icon is shown (paused); both buttons are kept in step.
     */
    private void setPlayBtnState(boolean showPlayBtn) {
        playOrPauseButton.setSelected(showPlayBtn);
        actionButton.setSelected(showPlayBtn);
    }

    /**
     * true is the default state: panel animated out and thin bar shown. false shows the bar's
     * replacement, the full panel with both buttons made visible.
     */
    private void setDefaultOrMaskState(boolean showDefault) {
        backgroundProgressBar.setVisibility(showDefault ? VISIBLE : GONE);
        if (!showDefault) {
            playOrPauseButton.setVisibility(VISIBLE);
            actionButton.setVisibility(VISIBLE);
        }
        animateControls(!showDefault);
    }

    /**
     * The animator is built once and reused: one turn every 10 s, repeating forever (-1 is
     * ValueAnimator.INFINITE). cancelAnimators nulls it, so it is rebuilt on the next call.
     */
    private void showBuffering(boolean show) {
        bufferingImage.setVisibility(show ? VISIBLE : GONE);
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(bufferingImage, "rotation", 0, 360);
            rotateAnimator.setDuration(10000);
            rotateAnimator.setRepeatCount(-1);
        }

        if (show) {
            rotateAnimator.start();
        } else {
            rotateAnimator.cancel();
        }
    }

    /**
     * Icons are set before the player call: starting unselects them (pause icon), pausing selects
     * them (play icon).
     */
    private void updatePlayState(boolean start) {
        playOrPauseButton.setSelected(!start);
        actionButton.setSelected(!start);
        if (start) {
            resumePlayer();
        } else {
            pausePlayer();
        }
        if (playerListener != null) {
            playerListener.onPlayStateChanged(start);
        }
    }

    /**
     * internal true leaves the buttons unselected (pause icon); false selects them (play icon);
     * then the panel animates in.
     */
    public void showControlPanel(boolean internal) {
        setPlayBtnState(!internal);
        setDefaultOrMaskState(false);
    }

    // Hides the control panel two seconds after it was shown.
    private void startHideTimeout() {
        cancelHideTimeout();
        hideTimeoutDisposable = io.reactivex.Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimeout,
                        throwable -> { });
    }

    private void onHideTimeout(Long timeTick) throws Exception {
        setDefaultOrMaskState(true);
    }

    public void pausePlayer() {
        PlayerManager.getInstance().pause();
    }

    public void resumePlayer() {
        PlayerManager.getInstance().resume();
    }

    @Override
    public void reset() {
        // Only resets PlayerManager's status to 0; this view's UI is not touched.
        PlayerManager.getInstance().setStatus(0);
    }

    @Override
    public void startPlay(VideoInfo info) {
        // The spinner and cover go up first so something is shown before the player reports
        // prepared.
        showBuffering(true);

        if (!TextUtils.isEmpty(info.coverUrl)) {
            setBackgroundDefault(info.coverUrl);
        }

        PlayerManager.getInstance().play(this, this, null, info);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // The view is added at the parent's current size, and that size is recorded so reparent
        // can restore it after leaving fullscreen. A null parent does nothing.
        if (parent != null) {
            parent.addView(this, parent.getWidth(), parent.getHeight());
            originalParent = getParent();
            originalWidth = ((ViewGroup) originalParent).getWidth();
            originalHeight = ((ViewGroup) originalParent).getHeight();
            getFocusForSelf();
        }

    }

    private void getFocusForSelf() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void toggleFullscreen(boolean full) {
        // Video size is needed to choose the orientation and layout, so nothing happens until
        // onVideoSizeChanged reports non-zero sizes.
        if (videoHeight == 0 || videoWidth == 0) {
            return;
        }

        // Already in the requested mode: only the orientation is asked for again, without moving
        // the view or changing flags.
        if (fullScreen == full) {
            requestOrientation(full, videoWidth, videoHeight);
        } else {
            setDefaultOrMaskState(true);
            ((Activity) getContext()).getWindow().setFlags(full ? WindowManager.LayoutParams.FLAG_FULLSCREEN : ~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The view is moved and resized before the orientation request, and fullScreen is set
            // only after all the steps.
            reparent(full, videoWidth, videoHeight);
            requestOrientation(full, videoWidth, videoHeight);
            backButton.setVisibility(full ? VISIBLE : GONE);
            fullscreenButton.setSelected(full);
            fullScreen = full;
            if (playerListener != null) {
                playerListener.onFullScreenChanged(full);
            }
        }
    }

    // Moves the view into the window's decor view for fullscreen, or back to its original parent.
    private void reparent(boolean fullscreen, int videoWidth, int videoHeight) {
        ViewParent parent = getParent();
        if (parent != null) {
            if (fullscreen) {
                ViewGroup rootView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
                ((ViewGroup) parent).removeView(this);
                // Index -1 appends the view as the last child, so it draws above the activity
                // content.
                rootView.addView(this, -1);

                int width = AndroidUtils.getScreenWidth(getContext());
                int height = NavigationBarUtils.getRealScreenHeight(getContext());
                // A zero real height falls back to the regular screen height.
                if (height == 0) {
                    height = AndroidUtils.getScreenHeight(getContext());
                }
                ViewGroup.LayoutParams lp = getLayoutParams();

                // For a wider-than-tall video, width and height are swapped to match the landscape
                // lock requested next: a 1080 by 2340 screen gives a 2340 by 1080 layout.
                if (videoWidth > videoHeight) {
                    lp.width = height;
                    lp.height = width;
                } else {
                    lp.width = width;
                    lp.height = height;
                }

                setLayoutParams(lp);
                // The player is told the new size so the video surface can scale to it.
                PlayerManager.getInstance().setDisplaySize(lp.width, lp.height);
            } else {
                ((ViewGroup) parent).removeView(this);
                ViewGroup.LayoutParams lp = getLayoutParams();

                // Restores the size recorded in attachTo before re-adding the view to its first
                // parent.
                lp.width = originalWidth;
                lp.height = originalHeight;

                setLayoutParams(lp);
                ((ViewGroup) originalParent).addView(this, -1);
                PlayerManager.getInstance().setDisplaySize(lp.width, lp.height);
            }
        }
    }

    /**
     * Only a fullscreen, wider-than-tall video gets a landscape lock; every other case is
     * portrait. landscapeVideo records the choice for the visibility callbacks.
     */
    private void requestOrientation(boolean fullscreen, int videoWidth, int videoHeight) {
        if (fullscreen) {
            if (videoWidth > videoHeight) {
                if (preferredLandscapeOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }

                landscapeVideo = true;
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                landscapeVideo = false;
            }
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscapeVideo = false;
        }
    }

    /**
     * Besides cancelling, each animator is nulled so the next use builds a fresh one.
     */
    private void cancelAnimators() {
        if (showAnimator != null) {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            showAnimator = null;
        }
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            hideAnimator = null;
        }
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            rotateAnimator = null;
        }
    }

    private void cancelHideTimeout() {
        if (hideTimeoutDisposable != null && !hideTimeoutDisposable.isDisposed()) {
            hideTimeoutDisposable.dispose();
        }
    }

    private void cancelProgressTimer() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    /**
     * Also hides and clears the cover, so a late load can't leave an image on screen.
     */
    private void cancelBackgroundLoad() {
        if (backgroundDisposable != null && !backgroundDisposable.isDisposed()) {
            backgroundDisposable.dispose();
        }
        hideDefaultBackground();
    }

    private void hideDefaultBackground() {
        if (defaultBackground != null) {
            defaultBackground.setVisibility(GONE);
            // Clearing the bitmap drops the view's reference to the cover image.
            defaultBackground.setImageBitmap(null);
        }
    }

    /**
     * Does nothing when the tips stub was never inflated.
     */
    private void hideTips() {
        if (tipsContainer != null) {
            if (errorStateTips != null) {
                errorStateTips.setVisibility(GONE);
            }

            if (trafficTips != null) {
                trafficTips.setVisibility(GONE);
                trafficContinueButton.setVisibility(GONE);
            }

            if (trafficContinueButton != null) {
                trafficContinueButton.setVisibility(GONE);
            }

            tipsContainer.setVisibility(GONE);
        }
    }

    /**
     * Called from release after the counters are written to statistics; calling it earlier would
     * report zeros.
     */
    private void resetState() {
        progressSeekBar.setProgress(0);
        backgroundProgressBar.setProgress(0);
        backgroundProgressBar.setSecondaryProgress(0);
        tipsProgressBar.setProgress(0);
        titleText.setText("");
        fullScreenClickCount = 0;
        playerClickCount = 0;
        trafficToastCount = 0;
        trafficMaskCount = 0;
        trafficContinueCount = 0;
        centerActionCount = 0;
        leftActionCount = 0;
        forwardCount = 0;
        backwardCount = 0;
        autoScreenCount = 0;
    }

    private void animateControls(boolean show) {
        if (show) {
            // Showing always restarts the two-second auto-hide, and a running hide animation is
            // cancelled so it can't finish and set the container to GONE.
            startHideTimeout();
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            container.setVisibility(VISIBLE);
            if (showAnimator == null) {
                showAnimator = new AnimatorSet();
            }
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            // Heights are read at call time; the top bar slides down from above and the bottom bar
            // up from below while the container fades in over 500 ms.
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topContainer, "translationY", -topContainer.getHeight(), 0);
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomContainer.getHeight(), 0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
            showAnimator.play(topAnimator).with(bottomAnimator).with(animator);
            showAnimator.setDuration(500L).start();
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            cancelHideTimeout();
            if (hideAnimator == null) {
                hideAnimator = new AnimatorSet();
            }
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }

            // Reverse of the show animation: the bars slide out and the container fades to
            // transparent.
            ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topContainer, "translationY", 0, -topContainer.getHeight());
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0, bottomContainer.getHeight());
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
            hideAnimator = new AnimatorSet();
            hideAnimator.play(topAnimator).with(bottomAnimator).with(animator);
            hideAnimator.setDuration(500L).start();
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The container becomes GONE only once the fade ends, so it takes no clicks
                    // until it is shown again.
                    container.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setBackgroundDefault(String url) {
        defaultBackground.setVisibility(VISIBLE);
        // The returned disposable is kept so release can cancel a load that is still running.
        backgroundDisposable = CardImageLoader.loadImage(defaultBackground, url);
    }

    @Override
    public void release() {
        // Timers, animators and the cover load are stopped before the views are hidden, so no
        // callback can show anything again afterwards.
        cancelProgressTimer();
        cancelHideTimeout();
        cancelAnimators();
        cancelBackgroundLoad();

        if (container != null) {
            container.setVisibility(GONE);
        }

        hideTips();

        // Counters are copied into the caller's map only when one was supplied; resetState then
        // zeroes them.
        if (statistics != null) {
            statistics.put("full_screen_click", fullScreenClickCount);
            statistics.put("auto_screen", autoScreenCount);
            statistics.put("player_click", playerClickCount);
            statistics.put("traffic_toast", trafficToastCount);
            statistics.put("traffic_mask", trafficMaskCount);
            statistics.put("traffic_continue", trafficContinueCount);
            statistics.put("center_action_num", centerActionCount);
            statistics.put("left_action_num", leftActionCount);
            statistics.put("forward_num", forwardCount);
            statistics.put("backward_num", backwardCount);
        }

        resetState();
        // The shared player is released before this view leaves its parent.
        PlayerManager.getInstance().release();

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onBack() {
        // Returns true when back was used to leave fullscreen, false so the host handles it
        // otherwise.
        if (fullScreen) {
            toggleFullscreen(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Same re-lock as onHostVisibilityChanged, triggered by the window's own visibility
        // change.
        if (landscapeVideo && visibility == VISIBLE) {
            requestOrientation(true, videoWidth, videoHeight);
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
