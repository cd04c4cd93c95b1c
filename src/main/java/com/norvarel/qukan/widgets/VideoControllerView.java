/*
 * Draws an overlay of playback controls over a VR movie player and runs an auto-play playlist on
 * top of it. The host builds it with a news item (for the cover image), then calls setMediaPlayer,
 * setNextVideoList and setOnControlViewClickListener, and reports playback events through
 * onPlaybackStarted, onPlaybackCompleted and showNextPreview. A WeakHandler polls progress every
 * 500 ms while the player is playing: it updates the seek bar and time text, and checkNearEnd
 * decides whether to show the next title. setViewState is the one place that resets the shared
 * subviews and shows the set for each state. Clicks and the countdown's end advance
 * currentVideoIndex through nextVideoList and notify the ControlListener.
 */
package com.norvarel.qukan.widgets;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.vr.vrplayer.VrMovieView;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.event.VideoDetailActivityEvent;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.AutoPlayVideoModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.widgets.centerDrawable.CircleTextProgressbar;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 可以对视频播放进行控制
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Callbacks to the host. This view never loads a new video URL from the list itself; it
     * reports user actions and playlist steps through these methods.
     */
    public interface ControlListener {
        /**
         * 全屏状态改变
         */
        void onFullscreenToggled(boolean fullscreen);

        /**
         * This view calls it only after it has forced itself out of fullscreen because the
         * playlist is used up, so the argument it passes is false.
         */
        void onMiniModeChanged(boolean isMiniMode);

        /**
         * Fires on every user-driven progress change while the thumb is dragged, not once per
         * finished seek.
         */
        void onSeek();

        /**
         * Comes from the countdown's continue/pause button: true when the countdown was paused,
         * false when it was continued.
         */
        void onPauseStateChanged(boolean pause);

        /**
         * onPause and onResume come only from the play buttons, through togglePlayPause.
         */
        void onPause();

        void onResume();

        /**
         * 重播按钮
         */
        void onReplay();

        /**
         * 视频从头开始播放
         */
        void onVideoRestart();

        /**
         * 切换到下一个视频
         *
         * @param newsItemModel 下一个视频
         * @param userClick     true 用户主动点击下一个 false 视频自然结束后播放下一个
         */
        void onNextVideo(NewsItemModel newsItemModel, boolean userClick);

        /**
         * 非全屏下的返回按钮被点击
         */
        void onBackClicked();

        /**
         * 下一个按钮被点击
         */
        void onNextClicked();

        /**
         * 即将播放的标题被点击
         */
        void onTitleNextClicked();

        /**
         * Called in place of starting the next video when the activity is paused, so the host can
         * start playback when it resumes.
         */
        void onPlayNext();
    }

    /**
     * Message codes for the WeakHandler: MSG_HIDE hides the controls and MSG_PROGRESS runs one
     * progress tick.
     */
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;
    /**
     * Delay in ms before the controls hide again after showControlsDelayed or STATE_RESTORED shows
     * them.
     */
    private final int DEFAULT_TIMEOUT_MS = 3000;
    /**
     * Seconds before the end at which checkNearEnd shows the next title. It is also the default
     * for the countdown preference read in init.
     */
    private final int countdownSeconds = 3;     // 倒数几秒自动播放
    /**
     * The views below are injected by ButterKnife.bind in init and stay null until then. They are
     * shared by the posted runnables and by setViewState.
     */
    @BindView(R.id.fl_video_controller)
    FrameLayout flVideoController;
    @BindView(R.id.img_cover)
    NetworkImageView imgCover;
    @BindView(R.id.fl_video_controller_top)
    FrameLayout flVideoControllerTop;
    @BindView(R.id.full_screen_back)
    ImageView mFullScreenBackButton;
    @BindView(R.id.video_controller_title)
    TextView mVideoTitle;
    @BindView(R.id.video_tips)
    TextView mVideoTips;
    @BindView(R.id.iv_center_play)
    ImageView mIvCenterPlay;
    @BindView(R.id.rl_video_controller_bottom)
    RelativeLayout rlVideoControllerBottom;
    @BindView(R.id.play)
    ImageButton mPlayButton;
    @BindView(R.id.time)
    TextView progressTimeTv;
    @BindView(R.id.fullscreen)
    ImageButton mFullscreenButton;
    @BindView(R.id.progress)
    SeekBar mProgress;
    @BindView(R.id.cpb_countdown)
    CircleTextProgressbar circleTextProgressbar;
    @BindView(R.id.tv_flow_tips)
    TextView tvFlowTips;
    @BindView(R.id.tv_continue_pause)
    TextView tvContinuePause;
    @BindView(R.id.tv_replay)
    TextView tvReplay;
    @BindView(R.id.tv_video_no_more)
    TextView tvVideoNoMore;
    @BindView(R.id.video_title_next_play)
    TextView tvNextPlayTitle;
    @BindView(R.id.ll_all_video_complete_replay)
    LinearLayout llAllVideoCompleteReplay;
    /**
     * Null until setMediaPlayer. showControls, togglePlayPause, showNextPreview and the
     * all-complete replay call it without a null check, so setMediaPlayer must come first.
     */
    private VrMovieView mediaPlayer;
    private ControlListener controlListener;
    /**
     * Public mirror of the fullscreen look. setFullscreenState sets it at once; toggleFullscreen
     * and the end-of-playlist paths flip it.
     */
    public boolean fullscreen = false;
    /**
     * Set by completion and stopProgressUpdates. It makes updateProgressUi show a full bar, and
     * with auto-play on it stops hideControls and restoreControls from covering the end screens.
     */
    public boolean playbackEnded = false;
    /**
     * The playlist. currentVideoIndex is -1 before any item is played from it, and the item queued
     * next is always at currentVideoIndex + 1.
     */
    private List<NewsItemModel> nextVideoList;
    private int currentVideoIndex = -1;
    /**
     * Set on each progress tick by checkNearEnd. While it is true, STATE_VISIBLE and STATE_HIDDEN
     * keep the top bar up with the upcoming title.
     */
    private boolean nextPreviewShown = false;
    private boolean controlsVisible;
    private boolean autoPlayEnabled;
    /**
     * True only when the countdown was paused by an activity pause or by pauseCountdown. An
     * activity resume therefore never continues a countdown the user paused with the button.
     */
    private boolean countdownPaused = false;
    private boolean userSeeking;
    private boolean activityPaused = false;
    /**
     * The last state passed to setViewState, or -1 before the first call. restoreControls reads
     * it.
     */
    private int viewState = -1;
    /**
     * True only while STATE_FLOW_TIPS is current, because setViewState clears it on every call. It
     * gates setIsWifiState.
     */
    private boolean flowTipsShown;
    /**
     * Set when the user presses continue on the countdown. It decides the userClick flag when the
     * countdown ends, and setNextPlayVideoData clears it.
     */
    private boolean userResumed = false;

    /**
     * State codes for setViewState. Each call first hides the shared overlay views, then shows the
     * set for the given state.
     */
    private final int STATE_DEFAULT = 0;    //default playing state
    private final int STATE_NEXT_PREVIEW = 1;    //next preview state
    private final int STATE_FLOW_TIPS = 2;      //flow tips state
    private final int STATE_COMPLETE = 3;   //all video count down to end
    private final int STATE_ERROR_NEXT = 4; // error has more video
    private final int STATE_ERROR_BACK = 5; // error about no more video
    private final int STATE_RESTORED = 6;   // controls shown again without auto play
    private final int STATE_VISIBLE = 7;    // controls shown
    private final int STATE_HIDDEN = 8; // controls hidden

    /**
     * The handler keeps only a weak reference to this view, so delayed hide and progress messages
     * do not keep a detached view alive.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Starts the progress polling loop. It does so only while the player is playing, because the
     * handler stops re-posting once playback stops.
     */
    public void refreshProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    /**
     * Inflates the layout and shows the given item's cover at once. The player is attached later.
     */
    public VideoControllerView(@NonNull Context context, NewsItemModel newsItemModel) {
        super(context);
        init(context, newsItemModel);
    }

    private void init(Context context, NewsItemModel newsItemModel) {
        // Clears any earlier children so only one copy of the layout is ever attached.
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_video_controller, null);
        addView(view, lp);
        // Must run after addView: ButterKnife looks the ids up in this view's own tree.
        ButterKnife.bind(this);
        mProgress.setOnSeekBarChangeListener(seekBarListener);
        // Progress is kept in parts per thousand of the duration; for example, 250 means 25%.
        mProgress.setMax(1000);
        // Countdown length comes from preferences, with countdownSeconds as the default. A stored
        // 0 becomes 4, so the countdown is never zero length; for example, 0 gives
        // setTimeMillis(4000).
        int countDownSeconds = (int) PrefsHelper.getValue(context, "video_countdown_time", countdownSeconds);
        if (countDownSeconds == 0) {
            countDownSeconds = 4;
        }
        circleTextProgressbar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        circleTextProgressbar.setTimeMillis(countDownSeconds * 1000);
        // When the countdown runs out, the next episode starts. It counts as a user click only if
        // the user pressed continue during this countdown.
        circleTextProgressbar.setCountdownProgressListener(new CircleTextProgressbar.CountdownProgressListener() {
            @Override
            public void onFinished() {
                if (userResumed) {
                    playNextEpisode(true);
                } else {
                    playNextEpisode(false);
                }
            }
        });
        // Auto-play switches on the next-preview, countdown and complete screens; without it, the
        // end of a video just brings back the controls.
        autoPlayEnabled = (boolean) PrefsHelper.getValue(getContext(), "key_video_auto_play", false);
        loadCover(newsItemModel);
    }

    /**
     * Uses the first cover URL, falling back to an empty string when the model, the cover array or
     * its first entry is missing. The cover is made visible whatever the URL is.
     */
    private void loadCover(NewsItemModel newsItemModel) {
        String url = "";
        if (newsItemModel != null) {
            String[] cover = newsItemModel.getCover();
            if (cover != null && cover.length != 0) {
                url = cover[0];
            }
            if (url == null) {
                url = "";
            }
        }
        imgCover.setVisibility(VISIBLE);
        imgCover.setImage(url);
    }

    /**
     * Handles user seeking. The player is only moved when the drag ends; while dragging, only the
     * time text follows the thumb.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A timeout of 0 shows the controls with no auto-hide, so they stay up during the
            // drag. userSeeking and the removed progress message keep the polling loop from moving
            // the thumb back.
            showControls(0);
            userSeeking = true;
            handler.removeMessages(MSG_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (mediaPlayer == null || !fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = mediaPlayer.getDuration();
            // Maps per-mille progress to ms; for example, duration 90000 and progress 500 give
            // 45000, shown as 00:45/01:30.
            long newPosition = (duration * progress) / 1000L;
            if (progressTimeTv != null) {
                StringBuilder timeBuilder = new StringBuilder();
                String position = formatTime((int) newPosition);
                String duration_ = formatTime((int) duration);
                timeBuilder.append(position).append("/").append(duration_);
                progressTimeTv.setText(timeBuilder.toString());
            }
            if (controlListener != null) {
                controlListener.onSeek();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            userSeeking = false;
            updatePlayButton(mediaPlayer != null && mediaPlayer.isPlaying());
            // Restarts the 3 s auto-hide timer that onStartTrackingTouch turned off.
            showControlsDelayed();
            // Set the new position.
            long duration = mediaPlayer.getDuration();
            int progress = bar.getProgress();
            // For example, progress 250 with a duration of 120000 ms seeks to 30000 ms.
            mediaPlayer.seekTo((int) ((duration) * (progress / 1000.0f)));
            // Dragging to the very start is reported as a restart, the same as a replay.
            if (progress == 0 && controlListener != null) {
                controlListener.onVideoRestart();
            }
            // Restarts the polling loop that onStartTrackingTouch stopped.
            handler.sendEmptyMessage(MSG_PROGRESS);
        }
    };

    /**
     * Stores the player and, on the UI thread, resets the overlay to the default playing look.
     * STATE_DEFAULT queues a progress tick and a hide, and hideControls then hides the controls at
     * once.
     */
    public void setMediaPlayer(VrMovieView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (this.mediaPlayer != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    updatePlayButton(VideoControllerView.this.mediaPlayer.isPlaying());
                    setFullscreenState(fullscreen);
                    playbackEnded = false;
                    setViewState(STATE_DEFAULT);
                    hideControls();
                }
            });
        }
    }

    /**
     * Fills the parent with MATCH_PARENT on both axes.
     */
    public void attachTo(ViewGroup viewGroup) {
        viewGroup.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This method and the setters below post their work, so it runs on the UI thread after any
     * work already queued.
     */
    public void setTitle(final String title) {
        post(new Runnable() {
            @Override
            public void run() {
                mVideoTitle.setText(title);
            }
        });
    }

    public void setTitleHidden(final boolean hide) {
        post(new Runnable() {
            @Override
            public void run() {
                mVideoTitle.setVisibility(hide ? GONE : VISIBLE);
            }
        });
    }

    public void setBackHidden(final boolean hide) {
        post(new Runnable() {
            @Override
            public void run() {
                mFullScreenBackButton.setVisibility(hide ? GONE : VISIBLE);
            }
        });
    }

    /**
     * Goes through setNextPlayVideoData(null), which ends in onPlaybackCompleted and the end or
     * error screen. It also clears userResumed, and it does nothing while no player is set.
     */
    public void clearNextPlay() {
        post(new Runnable() {
            @Override
            public void run() {
                setNextPlayVideoData(null);
            }
        });
    }

    /**
     * The flag is set at once so that setNextPlayVideoData sees it. The posted runnable reads the
     * field, so it acts on the value current when it runs, not the argument.
     */
    public void setActivityStateToPauseOrResume(final boolean activityPause) {
        activityPaused = activityPause;
        post(new Runnable() {
            @Override
            public void run() {
                if (activityPaused) {
                    // Pauses only a visible countdown that is still running, and marks it so the
                    // matching resume undoes only this pause.
                    if (circleTextProgressbar.getVisibility() == VISIBLE && !circleTextProgressbar.isPaused()) {
                        circleTextProgressbar.pause();
                        countdownPaused = true;
                        setTextWithIcon(tvContinuePause, R.string.go_on, R.mipmap.bt_go_on, 5);
                    }
                } else {
                    if (circleTextProgressbar.getVisibility() == VISIBLE && countdownPaused) {
                        circleTextProgressbar.resume();
                        countdownPaused = false;
                        setTextWithIcon(tvContinuePause, R.string.pause, R.mipmap.bt_pause, 5);
                    }
                    // A visible countdown with progress 0 is taken as never started, so returning
                    // to the activity starts it.
                    if (circleTextProgressbar.getVisibility() == VISIBLE && circleTextProgressbar.getProgress() == 0) {
                        circleTextProgressbar.start();
                    }
                }
            }
        });
    }

    /**
     * Same as the activity-pause branch but not posted, so the caller must already be on the UI
     * thread.
     */
    public void pauseCountdown() {
        if (circleTextProgressbar.getVisibility() == VISIBLE && !circleTextProgressbar.isPaused()) {
            circleTextProgressbar.pause();
            countdownPaused = true;
            setTextWithIcon(tvContinuePause, R.string.go_on, R.mipmap.bt_go_on, 5);
        }
    }

    /**
     * true means the player is playing: it shows the pause icon and hides the big center play
     * button. Each call reports a stat event carrying the flag.
     */
    private void updatePlayButton(boolean showPause) {
        if (showPause) {
            mPlayButton.setBackgroundResource(R.drawable.selector_video_preview_pause);
            mIvCenterPlay.setVisibility(GONE);
            mIvCenterPlay.setBackgroundResource(R.drawable.selector_video_center_preview_play);
        } else {
            mIvCenterPlay.setVisibility(VISIBLE);
            mPlayButton.setBackgroundResource(R.drawable.selector_video_preview_play);
            mIvCenterPlay.setBackgroundResource(R.drawable.selector_video_center_preview_play);
        }
        StatReporter.reportEvent(2002, 213, showPause);
    }

    /**
     * The field is set at once; the icons are posted. The top bar's background is only changed
     * while the bar is visible.
     */
    public void setFullscreenState(final boolean isFullscreen) {
        fullscreen = isFullscreen;
        post(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {
                    mFullscreenButton.setBackgroundResource(R.drawable.selector_video_preview_restore);
                    mFullScreenBackButton.setVisibility(VISIBLE);
                    if (flVideoControllerTop.getVisibility() == VISIBLE) {
                        flVideoControllerTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_video_controller_title));
                    }
                } else {
                    mFullscreenButton.setBackgroundResource(R.drawable.selector_video_preview_fullscreen);
                    mFullScreenBackButton.setVisibility(GONE);
                    if (flVideoControllerTop.getVisibility() == VISIBLE) {
                        flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                    }
                }
            }
        });
    }

    /**
     * Runs on each progress tick. Integer division truncates the time left; for example, 3999 ms
     * left gives 3, which is within 3 and shows the preview, while 4000 ms gives 4, which does
     * not. The fixed countdownSeconds is used here, not the preference.
     */
    private void checkNearEnd() {
        if (mediaPlayer == null || !autoPlayEnabled) {
            return;
        }
        if (mediaPlayer.isPlaying() && (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 <= countdownSeconds) {
            // Shows the preview only when an item follows the current one; for example, with size
            // 3, index 1 passes (2 < 3) and index 2 does not.
            if (nextVideoList != null && nextVideoList.size() != 0 && currentVideoIndex + 1 < nextVideoList.size()) {
                // show next preview
                nextPreviewShown = true;
                setViewState(STATE_NEXT_PREVIEW);
            } else {
                nextPreviewShown = false;
            }
        } else {
            nextPreviewShown = false;
        }
    }

    /**
     * Clears the list held before, in place, then keeps the caller's list. currentVideoIndex is
     * not reset, so the playlist position carries over.
     */
    public VideoControllerView setNextVideoList(List<NewsItemModel> videoModels) {
        if (this.nextVideoList != null) {
            this.nextVideoList.clear();
        }
        nextVideoList = videoModels;
        return this;
    }

    /**
     * Plays the given model as the next video on the UI thread. A null model, or a missing player
     * for the URL branch, ends up showing the completion screen instead. With no player set,
     * nothing is posted.
     */
    public void setNextPlayVideoData(final AutoPlayVideoModel model) {
        userResumed = false;
        if (mediaPlayer != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (model != null) {
                        if (!TextUtils.isEmpty(model.getVideoTitle())) {
                            mVideoTitle.setText(model.getVideoTitle());
                        }
                        String videoUrl = model.getVideoUrl();
                        // An empty URL, one that parses to nothing, or one that is blank once
                        // trimmed is handled as if playback had ended.
                        if (TextUtils.isEmpty(videoUrl) || Uri.parse(videoUrl) == null || Uri.parse("").equals(Uri.parse(videoUrl.trim()))) {
                            onPlaybackCompleted();
                        } else {
                            videoUrl = videoUrl.trim();
                            mediaPlayer.playNextVideo(videoUrl, "");
                            // While the activity is paused the video is loaded but not started;
                            // the host is told through onPlayNext so it can start it later.
                            if (!activityPaused) {
                                mediaPlayer.start();
                            } else {
                                if (controlListener != null) {
                                    controlListener.onPlayNext();
                                }
                            }
                        }
                    } else {
                        onPlaybackCompleted();
                    }
                }
            });
        }
    }

    /**
     * Hides the cover, starts polling and reports a restart to the listener on every start,
     * including the first.
     */
    public void onPlaybackStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                imgCover.setVisibility(GONE);
                playbackEnded = false;
                handler.sendEmptyMessage(MSG_PROGRESS);
                if (controlListener != null) {
                    controlListener.onVideoRestart();
                }
            }
        });
    }

    /**
     * Removes every pending hide and progress message, so the controls stay as setViewState leaves
     * them.
     */
    public void onPlaybackCompleted() {
        post(new Runnable() {
            @Override
            public void run() {
                imgCover.setVisibility(GONE);
                playbackEnded = true;
                handler.removeCallbacksAndMessages(null);
                // video list donot has more video
                if (nextVideoList == null || nextVideoList.size() == 0 || currentVideoIndex >= nextVideoList.size() - 1) {
                    // exit from fullscreen
                    if (fullscreen && controlListener != null) {
                        // Leaves fullscreen before showing the back screen, and tells the listener
                        // through onMiniModeChanged.
                        fullscreen = !fullscreen;
                        setFullscreenState(fullscreen);
                        controlListener.onMiniModeChanged(fullscreen);
                    }
                    setViewState(STATE_ERROR_BACK);
                } else {
                    setViewState(STATE_ERROR_NEXT);
                }
            }
        });
    }

    /**
     * Toggles the controls, for example on a tap. With auto-play on it does nothing after playback
     * has ended; without auto-play it does nothing only on the back screen.
     */
    public void restoreControls() {
        post(new Runnable() {
            @Override
            public void run() {
                if (autoPlayEnabled) {
                    if (!playbackEnded) {
                        if (controlsVisible) {
                            hideControls();
                        } else {
                            showControlsDelayed();
                        }
                    }
                } else {
                    if (viewState != STATE_ERROR_BACK) {
                        if (controlsVisible) {
                            hideControls();
                        } else {
                            showControlsDelayed();
                        }
                    }
                }
            }
        });
    }

    /**
     * With auto-play on and playback ended, it leaves the overlay alone so the end screens stay
     * up.
     */
    private void hideControls() {
        if (autoPlayEnabled) {
            if (!playbackEnded) {
                setViewState(STATE_HIDDEN);
                controlsVisible = false;
            }
        } else {
            setViewState(STATE_HIDDEN);
            controlsVisible = false;
        }

    }

    private void showControlsDelayed() {
        showControls(DEFAULT_TIMEOUT_MS);
    }

    /**
     * A timeout of 0 keeps the controls up until something hides them. Even when they are already
     * visible, the play button is refreshed, polling restarts and the hide timer starts over.
     */
    private void showControls(int timeout) {
        if (!controlsVisible) {
            // The progress is set before the controls become visible, so the bar never shows stale
            // values.
            updateProgressUi();
            controlsVisible = true;
            setViewState(STATE_VISIBLE);
        }
        updatePlayButton(mediaPlayer.isPlaying());
        handler.sendEmptyMessage(MSG_PROGRESS);
        handler.removeMessages(MSG_HIDE);
        if (timeout != 0) {
            handler.sendEmptyMessageDelayed(MSG_HIDE, timeout);
        }
    }

    private void updateProgressUi() {
        // Skipped during a drag so the thumb is not pulled back to the playing position.
        if (mediaPlayer == null || userSeeking) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (playbackEnded) {
            // After playback ends the bar and text show the full duration.
            position = duration;
        }
        if (mProgress != null && duration > 0) {
            // The long math avoids int overflow: position * 1000 would pass the int range beyond
            // about 2,147,483 ms. For example, 30000 of 120000 gives 250. The duration > 0 check
            // prevents division by zero.
            long pos = 1000L * position / duration;
            mProgress.setProgress((int) pos);
        }
        if (progressTimeTv != null) {
            StringBuilder timeBuilder = new StringBuilder();
            String positionText = formatTime(position);
            String durationText = formatTime(duration);
            timeBuilder.append(positionText).append("/").append(durationText);
            progressTimeTv.setText(timeBuilder.toString());
        }
    }

    /**
     * Marks playback as ended and stops polling; with auto-play on this also stops the controls
     * from auto-hiding.
     */
    public void stopProgressUpdates() {
        playbackEnded = true;
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * Static, so it holds no hidden reference to the outer view; it reaches the view only through
     * viewRef.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<VideoControllerView> viewRef;

        WeakHandler(VideoControllerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = viewRef.get();
            // Drops messages once the view is collected or while no player is set.
            if (view == null || view.mediaPlayer == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE:
                    view.hideControls();
                    break;
                case MSG_PROGRESS:
                    view.updateProgressUi();
                    view.checkNearEnd();
                    // The loop re-posts itself every 500 ms only while playing and not seeking.
                    // Removing the pending tick first keeps at most one queued even when other
                    // code also sends MSG_PROGRESS.
                    if (!view.userSeeking && view.mediaPlayer.isPlaying()) {
                        removeMessages(MSG_PROGRESS);
                        Message progressMsg = obtainMessage(MSG_PROGRESS, 0, 0);
                        sendMessageDelayed(progressMsg, 500);
                    }
                    break;
            }
        }
    }

    /**
     * ButterKnife routes clicks on the listed ids here.
     */
    @OnClick({R.id.full_screen_back, R.id.iv_center_play, R.id.play, R.id.fullscreen, R.id.cpb_countdown, R.id.tv_replay, R.id.tv_continue_pause, R.id.video_title_next_play, R.id.ll_all_video_complete_replay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // full screen back
            case R.id.full_screen_back:
                toggleFullscreen();
                break;
            case R.id.play:
            case R.id.iv_center_play:
                togglePlayPause();
                break;
            case R.id.fullscreen:
                StatReporter.reportEvent(2002, 214);
                toggleFullscreen();
                break;
            case R.id.tv_next:
                playNextEpisode(true);
                if (controlListener != null) {
                    controlListener.onNextClicked();
                }
                break;
            // One view serves three roles, chosen by the text setViewState gave it: the next-video
            // label on the error-with-more screen, the back label on the error-no-more screen, and
            // replay otherwise.
            case R.id.tv_replay:
                if (mediaPlayer != null) {
                    String text = tvReplay.getText().toString().trim();
                    if ("下一个".equals(
                            text)) {
                        playNextEpisode(true);
                        if (controlListener != null) {
                            controlListener.onNextClicked();
                        }
                    } else if ("返回".equals(
                            text)) {
                        // Back in fullscreen only leaves fullscreen; in the small player the host
                        // handles it.
                        if (fullscreen) {
                            toggleFullscreen();
                        } else if (controlListener != null) {         // small screen back clicked
                            controlListener.onBackClicked();
                        }
                    } else {
                        // Replay resets the overlay and countdown, seeks to 0 and starts. The
                        // listener hears both onVideoRestart and onReplay.
                        setViewState(STATE_DEFAULT);
                        playbackEnded = false;
                        circleTextProgressbar.reset();
                        mediaPlayer.seekTo(0L);
                        mediaPlayer.start();
                        mPlayButton.setBackgroundResource(R.drawable.selector_video_preview_pause);
                        if (controlListener != null) {
                            controlListener.onVideoRestart();
                        }
                        if (controlListener != null) {
                            controlListener.onReplay();
                        }
                    }
                }
                break;
            // Replays the current video after the whole playlist ended. It sends an immediate
            // progress tick and an immediate hide so the normal playing look comes back.
            case R.id.ll_all_video_complete_replay:
                playbackEnded = false;
                circleTextProgressbar.reset();
                mPlayButton.setBackgroundResource(R.drawable.selector_video_preview_pause);
                setViewState(STATE_DEFAULT);
                mediaPlayer.seekTo(0L);
                mediaPlayer.start();
                EventBus.getDefault().post(new VideoDetailActivityEvent(6));
                if (controlListener != null) {
                    controlListener.onVideoRestart();
                }
                handler.removeMessages(MSG_PROGRESS);
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.removeMessages(MSG_HIDE);
                handler.sendEmptyMessage(MSG_HIDE);
                break;
            // The button's current text decides the action: when it reads the pause label, the
            // countdown is paused; otherwise it is started or resumed. The label then flips to the
            // other action.
            case R.id.tv_continue_pause:
                String pauseText = getContext().getResources().getString(R.string.pause);
                String labelText = tvContinuePause.getText().toString().trim();
                int stringRes = R.string.go_on;
                int iconRes = R.mipmap.bt_go_on;
                if (pauseText.equals(labelText)) {
                    circleTextProgressbar.pause();
                    stringRes = R.string.go_on;
                    iconRes = R.mipmap.bt_go_on;
                    if (controlListener != null) {
                        controlListener.onPauseStateChanged(true);
                    }
                } else {
                    // Makes the countdown's end count as a user click.
                    userResumed = true;
                    stringRes = R.string.pause;
                    iconRes = R.mipmap.bt_pause;
                    // Progress 0 means the countdown never ran, so it is started rather than
                    // resumed.
                    if (circleTextProgressbar.getVisibility() == VISIBLE && circleTextProgressbar.getProgress() == 0) {
                        circleTextProgressbar.start();
                    } else if (circleTextProgressbar.getVisibility() == VISIBLE && circleTextProgressbar.getProgress() != 0) {
                        circleTextProgressbar.resume();
                    }
                    if (controlListener != null) {
                        controlListener.onPauseStateChanged(false);
                    }
                }
                setTextWithIcon(tvContinuePause, stringRes, iconRes, 5);
                break;
            case R.id.video_title_next_play:
                EventBus.getDefault().post(new VideoDetailActivityEvent(7));
                playNextEpisode(true);
                if (controlListener != null) {
                    controlListener.onTitleNextClicked();
                }
                break;
        }
    }

    /**
     * Stops the current video and resets the overlay even when no list is set. It then advances
     * the index and, if an item is there, shows its cover and tells the listener, which is left to
     * play it.
     */
    private void playNextEpisode(boolean userClick) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        setViewState(STATE_DEFAULT);
        playbackEnded = false;
        circleTextProgressbar.reset();
        if (nextVideoList == null || nextVideoList.size() == 0) {
            return;
        }
        // The index moves forward before the bounds check, so at the end it passes the list; for
        // example, size 2 at index 1 becomes 2, nothing loads and no callback runs.
        currentVideoIndex++;
        if (currentVideoIndex < nextVideoList.size()) {
            imgCover.setVisibility(GONE);
            loadCover(nextVideoList.get(currentVideoIndex));
            if (controlListener != null) {
                controlListener.onNextVideo(nextVideoList.get(currentVideoIndex), userClick);
            }
        }
    }

    /**
     * The listener is told first. The icons follow through the posted update in
     * setFullscreenState.
     */
    private void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (controlListener != null) {
            controlListener.onFullscreenToggled(fullscreen);
        }
        setFullscreenState(fullscreen);
    }

    /**
     * The button shows the opposite of the state before the toggle. Resuming restarts polling and
     * hides the controls at once.
     */
    private void togglePlayPause() {
        boolean isPlaying = mediaPlayer.isPlaying();
        updatePlayButton(!(isPlaying));
        if (isPlaying) {
            mediaPlayer.pause();
            EventBus.getDefault().post(new VideoDetailActivityEvent(3));
            if (controlListener != null) {
                controlListener.onPause();
            }
        } else {
            mediaPlayer.start();
            playbackEnded = false;
            EventBus.getDefault().post(new VideoDetailActivityEvent(4));
            handler.removeMessages(MSG_PROGRESS);
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessage(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_HIDE);
            if (controlListener != null) {
                controlListener.onResume();
            }
        }
    }

    /**
     * Formats ms as mm:ss, or h:mm:ss from one hour up. For example, 90000 gives 01:30 and 3725000
     * gives 1:02:05. Digits follow the default locale.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        stringBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", (long) hours,
                (long) minutes, (long) seconds).toString().trim() : formatter.format("%02d:%02d", (long) minutes,
                (long) seconds).toString().trim();
    }

    public void setOnControlViewClickListener(ControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * Posted version of toggleFullscreen, for callers that are not on the UI thread.
     */
    public void requestToggleFullscreen() {
        post(new Runnable() {
            @Override
            public void run() {
                toggleFullscreen();
            }
        });
    }

    /**
     * Decides what shows once a video has stopped; nothing happens while the player is still
     * playing. With auto-play it shows either the all-complete screen or the next-video countdown;
     * without it, it leaves fullscreen and restores the controls.
     */
    public void showNextPreview(final boolean pause, final boolean pauseOnFullscreen) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mediaPlayer.isPlaying()) {
                    circleTextProgressbar.reset();
                    if (autoPlayEnabled) {
                        // No item follows the current one, so it leaves fullscreen and shows the
                        // all-complete replay screen.
                        if (nextVideoList == null || nextVideoList.size() == 0 || currentVideoIndex >= nextVideoList.size() - 1) {
                            // 所有的视频播放完了
                            if (fullscreen && controlListener != null) {
                                fullscreen = !(fullscreen);
                                setFullscreenState(fullscreen);
                                controlListener.onMiniModeChanged(fullscreen);
                            }
                            setViewState(STATE_COMPLETE);
                        } else {
                            // 预加载下一个视频的封面
                            NewsItemModel nextVideo = nextVideoList.get(currentVideoIndex + 1);
                            String url = "";
                            if (nextVideo != null) {
                                String[] cover = nextVideo.getCover();
                                if (cover != null && cover.length != 0) {
                                    url = cover[0];
                                }
                                if (url == null) {
                                    url = "";
                                }
                            }
                            // Preloads the next cover so it is ready when playNextEpisode shows
                            // it.
                            ImageLoader.with(getContext()).load(url).preload();
                            setViewState(STATE_FLOW_TIPS);
                            // pauseOnFullscreen applies in fullscreen and pause in the small
                            // player. A paused start shows the continue label so the button offers
                            // to resume.
                            if (fullscreen) {
                                // 显示全屏页面的倒计时
                                if (pauseOnFullscreen) {
                                    circleTextProgressbar.pause();
                                    setTextWithIcon(tvContinuePause, R.string.go_on, R.mipmap.bt_go_on, 5);
                                } else {
                                    circleTextProgressbar.start();
                                }
                            } else {
                                if (pause) {
                                    circleTextProgressbar.pause();
                                    setTextWithIcon(tvContinuePause, R.string.go_on, R.mipmap.bt_go_on, 5);
                                } else {
                                    circleTextProgressbar.start();
                                }
                            }
                        }
                    } else {
                        if (fullscreen) {
                            toggleFullscreen();
                        }
                        setViewState(STATE_RESTORED);
                    }
                }
            }

        });
    }

    /**
     * Puts an icon left of the text, with a gap given in dp. setCompoundDrawables uses the
     * drawable's own bounds, so they are set to its minimum size first.
     */
    private void setTextWithIcon(TextView textView, int stringRes, int iconRes, int dp) {
        Drawable drawableLeft = getContext().getResources().getDrawable(iconRes);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), dp));
        textView.setCompoundDrawables(drawableLeft, null, null, null);
        textView.setText(getContext().getResources().getString(stringRes));
    }

    /**
     * Acts only while the flow tips are showing. It checks the device's actual connection instead
     * of relying on the argument alone: a Wi-Fi report hides the tip only if Wi-Fi is really
     * connected, and any other report shows it only if a network is up without Wi-Fi.
     */
    public void setIsWifiState(boolean wifi) {
        if (flowTipsShown) {
            if (wifi) {
                if (DeviceUtils.isWifiConnected((ContextWrapper) getContext())) {
                    tvFlowTips.setVisibility(GONE);
                }
            } else {
                if (DeviceUtils.isNetworkAvailable(getContext()) && !DeviceUtils.isWifiConnected((ContextWrapper) getContext())) {
                    tvFlowTips.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Every state starts from the same reset: transparent background, the overlay views hidden,
     * the default labels and the refresh icon. The shared top and bottom bars are not reset and
     * keep their last visibility unless a state changes them.
     */
    private void setViewState(int state) {
        viewState = state;
        flVideoController.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
        mVideoTitle.setVisibility(GONE);
        mIvCenterPlay.setVisibility(GONE);
        circleTextProgressbar.setVisibility(GONE);
        tvReplay.setVisibility(GONE);
        tvContinuePause.setVisibility(GONE);
        tvFlowTips.setVisibility(GONE);
        tvNextPlayTitle.setVisibility(GONE);
        tvVideoNoMore.setVisibility(GONE);
        llAllVideoCompleteReplay.setVisibility(GONE);
        // The pause label is set here without an icon; states that show this button add the icon
        // again through setTextWithIcon.
        tvContinuePause.setText(getContext().getResources().getString(R.string.pause));
        // The icon for tvReplay. The error states swap it, and it is applied after the switch for
        // every state.
        Drawable drawableLeft = getContext().getResources().getDrawable(R.mipmap.bt_refresh);
        tvReplay.setText(getContext().getResources().getString(R.string.replay));
        flowTipsShown = false;
        switch (state) {
            case STATE_DEFAULT:
                flVideoControllerTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_video_controller_title));
                setTextWithIcon(tvContinuePause, R.string.pause, R.mipmap.bt_pause, 5);
                mPlayButton.setBackgroundResource(R.drawable.selector_video_preview_pause);
                rlVideoControllerBottom.setVisibility(VISIBLE);
                mVideoTitle.setVisibility(VISIBLE);
                // Restarts polling and sends an immediate hide, so the default state ends with the
                // controls hidden.
                handler.removeMessages(MSG_PROGRESS);
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.removeMessages(MSG_HIDE);
                handler.sendEmptyMessage(MSG_HIDE);
                break;
            case STATE_NEXT_PREVIEW:
                flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                // Reads the item at currentVideoIndex + 1; checkNearEnd only asks for this state
                // when that item exists.
                tvNextPlayTitle.setText(String.format("%s%s", getContext().getResources().getString(R.string.will_play), nextVideoList.get(currentVideoIndex + 1).getTitle()));
                flVideoControllerTop.setVisibility(VISIBLE);
                tvNextPlayTitle.setVisibility(VISIBLE);
                break;
            case STATE_FLOW_TIPS:
                flowTipsShown = true;
                flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                flVideoController.setBackgroundColor(getContext().getResources().getColor(R.color.black_40));
                rlVideoControllerBottom.setVisibility(GONE);
                circleTextProgressbar.setVisibility(VISIBLE);
                tvReplay.setVisibility(VISIBLE);
                tvContinuePause.setVisibility(VISIBLE);
                tvNextPlayTitle.setVisibility(VISIBLE);
                // Shows the flow tip only on a non-Wi-Fi network.
                if (DeviceUtils.isNetworkAvailable(getContext()) && !DeviceUtils.isWifiConnected((ContextWrapper) getContext())) {
                    tvFlowTips.setVisibility(VISIBLE);
                } else {
                    tvFlowTips.setVisibility(GONE);
                }
                break;
            case STATE_COMPLETE:
                flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                flVideoController.setBackgroundColor(getContext().getResources().getColor(R.color.black_40));
                rlVideoControllerBottom.setVisibility(GONE);
                llAllVideoCompleteReplay.setVisibility(VISIBLE);
                break;
            case STATE_ERROR_NEXT:
                flVideoController.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gradient_video_error));
                flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                rlVideoControllerBottom.setVisibility(GONE);
                tvVideoNoMore.setVisibility(VISIBLE);
                tvReplay.setVisibility(VISIBLE);
                tvReplay.setText(getContext().getResources().getString(R.string.next));
                tvVideoNoMore.setText(getContext().getResources().getString(R.string.video_error_has_more));
                drawableLeft = getContext().getResources().getDrawable(R.mipmap.bt_video_error_next);
                break;
            case STATE_ERROR_BACK:
                flVideoController.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.gradient_video_error));
                flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                tvReplay.setText(getContext().getResources().getString(R.string.back));
                tvVideoNoMore.setText(getContext().getResources().getString(R.string.video_error_no_more));
                drawableLeft = getContext().getResources().getDrawable(R.mipmap.bt_video_error_back);
                rlVideoControllerBottom.setVisibility(GONE);
                tvVideoNoMore.setVisibility(VISIBLE);
                tvReplay.setVisibility(VISIBLE);
                break;
            // If the controls are hidden, showControls calls setViewState(STATE_VISIBLE) inside
            // this call, so viewState ends as STATE_VISIBLE. If they are already visible, it stays
            // STATE_RESTORED.
            case STATE_RESTORED:
                flVideoControllerTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_video_controller_title));
                showControls(DEFAULT_TIMEOUT_MS);
                break;
            case STATE_VISIBLE:
                rlVideoControllerBottom.setVisibility(VISIBLE);
                // With auto-play on, the title shows only in fullscreen, and during the next
                // preview the upcoming title takes its place. Without auto-play the center play
                // button shows too.
                if (autoPlayEnabled) {
                    if (!nextPreviewShown) {
                        if (fullscreen) {
                            flVideoControllerTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_video_controller_title));
                        } else {
                            flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                        }
                        flVideoControllerTop.setVisibility(VISIBLE);
                        mVideoTitle.setVisibility(fullscreen ? VISIBLE : GONE);
                    } else {
                        flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                        flVideoControllerTop.setVisibility(VISIBLE);
                        tvNextPlayTitle.setVisibility(VISIBLE);
                        mVideoTitle.setVisibility(GONE);
                    }
                } else {
                    flVideoControllerTop.setVisibility(VISIBLE);
                    rlVideoControllerBottom.setVisibility(VISIBLE);
                    mIvCenterPlay.setVisibility(VISIBLE);
                }
                break;
            case STATE_HIDDEN:
                rlVideoControllerBottom.setVisibility(GONE);
                // Keeps the top bar with the upcoming title while the next preview is active;
                // otherwise the whole top bar is hidden.
                if (!nextPreviewShown) {
                    flVideoControllerTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_video_controller_title));
                    flVideoControllerTop.setVisibility(GONE);
                } else {
                    flVideoControllerTop.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
                    flVideoControllerTop.setVisibility(VISIBLE);
                    tvNextPlayTitle.setVisibility(VISIBLE);
                    mVideoTitle.setVisibility(GONE);
                }
                break;
        }
        // 统一设置左侧的图标和文字的间距大小
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tvReplay.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 5));
        tvReplay.setCompoundDrawables(drawableLeft, null, null, null);
    }

}
