/*
 * A FrameLayout that hosts a video player and its render view, follows the player through its
 * lifecycle, and reports playback statistics. openVideo creates and prepares a player once both a
 * video URI and a ready surface exist, and whichever arrives last triggers it. Player callbacks
 * set currentState. Public calls such as start, pause, seekTo and pauseBuffering record
 * targetState or pending requests, and onPrepared replays them. Timestamps and player counters
 * collect in one PlayStats object, which is reported when a player is released. playNextVideo
 * swaps in a new render view and removes the old one after the new video renders, fails, or two
 * seconds pass.
 */
package com.baidu.vr.vrplayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import baiduvr.DetachedTexturePlayer;
import baiduvr.MediaPlayerWrapper;
import baiduvr.PlayStats;
import baiduvr.SurfaceTextureRenderView;
import baiduvr.SystemMediaPlayer;
import baiduvr.TextureRenderView;
import baiduvr.TimedText;
import baiduvr.VideoRenderView;
import baiduvr.VrLog;

import bdvr.tv.danmaku.ijk.media.player.IMediaPlayer;
import bdvr.tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds at most one IMediaPlayer at a time in mediaPlayer. initPlayer, the only place that creates
 * one, first releases the old player through releasePlayerWithState, which also reports its
 * statistics.
 */
public class BaseVrMovieView extends FrameLayout {
    public interface OnSeekStartListener {
        public void onSeekStart();
    }

    public interface OnSeekCompleteListener {
        public void onSeekComplete();
    }

    public interface OnInfoListener {
        public boolean onInfo(int what, int extra);
    }

    public interface OnSeekLoadCompleteListener {
        public void onSeekLoadComplete();
    }

    public interface OnBufferingStartListener {
        public void onBufferingStart();
    }

    public interface OnBufferingEndListener {
        public void onBufferingEnd();
    }

    public interface OnRenderStartListener {
        public void onRenderStart();
    }

    public interface OnTimedTextListener {
        public void onTimedText(String text);
    }

    public interface OnSurfaceReadyListener {
        public void onSurfaceReady();
    }

    public interface OnVideoSizeChangeListener {
        public void onVideoSizeChange(int width, int height);
    }

    public interface OnBufferingUpdateListener {
        public void onBufferingUpdate(int percent);
    }

    public interface OnPreparedListener {
        public void onPrepared();
    }

    public interface OnCompletionListener {
        public void onCompletion();
    }

    public interface OnErrorListener {
        public void onError(int what, int extra);
    }

    /**
     * These values go unchanged to VideoRenderView.setAspectRatio, through setScaleType or
     * createRenderView. ASPECT_FIT_PARENT (0) is the starting value of scaleType.
     */
    public static final int SCALE_TYPE_ASPECT_FILL_PARENT = 1;
    public static final int SCALE_TYPE_ASPECT_WRAP_CONTENT = 2;
    public static final int SCALE_TYPE_MATCH_PARENT = 3;
    public static final int SCALE_TYPE_16_9_FIT_PARENT = 4;
    public static final int SCALE_TYPE_4_3_FIT_PARENT = 5;
    public static final int SCALE_TYPE_ASPECT_FIT_PARENT = 0;
    protected static final String TAG = "VrMovieView";
    protected static final String POWERED_BY_TEXT = "Powered by Example Viewer";

    /**
     * currentState holds what the player callbacks last reported. targetState holds what the
     * caller asked for, so a start() made while PREPARING is carried out in onPrepared.
     */
    public static enum PlayerState {
        ERROR, IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED
    }

    public static interface OnClickListener {
        public void onClick(MotionEvent event);
    }

    /**
     * resumeState only shows up in the log prefix in this class, and it starts at PAUSED.
     */
    public static enum ResumeState {
        PAUSED, RESUMED,
    }

    /**
     * Receives native events from the default IJK player, which createMediaPlayer attaches it to,
     * and copies connection details into statistics. A later event overwrites an earlier one, so
     * the stats keep the most recent HTTP and TCP values.
     */
    public class PlayerEventListener implements IjkMediaPlayer.OnNativeInvokeListener {
        protected PlayerEventListener() {
        }

        @Override
        public boolean onNativeInvoke(int msg, Bundle bundle) {
            switch (msg) {
                // HTTP events
                case 1:
                case 2:
                case 3:
                case 4:
                    // All four HTTP cases read the same bundle keys. A missing key gives null for
                    // the string and 0 for the numbers, and those values are stored as they are.
                    String url = bundle.getString("url");
                    long offset = bundle.getLong("offset");
                    int error = bundle.getInt("error");
                    int httpCode = bundle.getInt("http_code");
                    statistics.setHttpUrl(url);
                    statistics.setHttpCode(httpCode);
                    statistics.setHttpError(error);
                    break;
                // TCP events
                case 131073:
                case 131074:
                    // For both TCP cases, the error, address family, IP and port go into
                    // statistics.
                    error = bundle.getInt("error");
                    int family = bundle.getInt("family");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    int fd = bundle.getInt("fd");
                    statistics.setTcpError(error);
                    statistics.setTcpFamily(family);
                    statistics.setServerIp(ip);
                    statistics.setServerPort(port);
                    break;
            }
            // Returns false for every message, handled or not; the listener only records values.
            return false;
        }
    }

    // Views
    protected View oldRenderView;
    /**
     * pendingRenderView is a new view waiting for its surface. onSurfaceCreated promotes it to
     * renderView and moves the previous view to oldRenderView, which removeOldViewTask later
     * detaches.
     */
    protected View pendingRenderView;
    protected View renderView;
    /**
     * The raw output surface used when use2D is false; isSurfaceReady, openVideo and resetPlayer
     * rely on it in that mode.
     */
    protected Surface surface;
    protected TextView watermarkView;

    // System Objects
    protected Activity activity;
    protected Context context;
    /**
     * Created in init2D. playNextVideo posts to it directly, and the error and render-start
     * callbacks post to it, so init2D must run before playNextVideo.
     */
    protected Handler mainHandler;
    /**
     * startStatsTimer creates the sampling timer, scheduleStatsTimer starts it, and
     * cancelStatsTimer throws it away, because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    protected Timer timer = null;
    protected TimerTask timerTask = null;

    // Player Parameters
    protected String cachePath;
    /**
     * Null whenever no player exists. Most getters and controls check for null, or use
     * isInPlaybackState, before touching it.
     */
    protected IMediaPlayer mediaPlayer;
    protected Map<String, String> headers;
    protected String httpProxy;
    protected Uri videoUri = null;
    protected String videoName;
    /**
     * The previous URI and name, shifted in by setDataSourceInternal, setVideoName and
     * playNextVideo, so a release can report statistics under the video that was actually playing.
     */
    protected Uri lastVideoUri = null;
    protected String lastVideoName;

    /**
     * createMediaPlayer reads this to decide whether to wrap the default IJK player in
     * DetachedTexturePlayer; a change only affects players created afterwards.
     */
    protected boolean enableDetachedSurfaceTextureView = true;
    protected boolean use2D = false;
    /**
     * 0 means unset. init2D turns it into 1, which createMediaPlayer handles in its default
     * branch.
     */
    protected int playerType = 0;
    protected boolean enableMediaCodec = true;
    /**
     * Set by reStart and used up by the next reportPlaybackStats, which clears it.
     */
    protected boolean restarting = false;
    protected PlayStats statistics = new PlayStats();
    private int scaleType = SCALE_TYPE_ASPECT_FIT_PARENT;
    protected PlayerState currentState = PlayerState.IDLE;
    protected PlayerState targetState = PlayerState.IDLE;
    protected boolean looping = false;

    /**
     * Wall-clock millisecond marks. Each cost getter subtracts a start from an end and gives 0
     * when the end is not after the start.
     */
    protected long loadStartMs = 0;
    protected long prepareEndMs = 0;
    protected long seekStartMs = 0;
    protected long seekEndMs = 0;
    protected long seekLoadEndMs = 0;
    protected long bufferStartMs = 0;
    protected long bufferEndMs = 0;
    protected long useStartMs = 0;
    protected long useEndMs = 0;
    protected long playStartMs = 0;
    protected long playEndMs = 0;
    /**
     * The sum of time spent in PLAYING, added to by setCurPlayerState and releasePlayerWithState.
     */
    protected long playingAllTime = 0;

    /**
     * The surface of the current render view. onSurfaceCreated sets it; onSurfaceDestroyed and
     * playNextVideo clear it. In 2D mode, isSurfaceReady needs it to be non-null.
     */
    protected VideoRenderView.RenderSurface renderCallback = null;
    protected ResumeState resumeState = ResumeState.PAUSED;

    /**
     * Registered on each render view in 2D mode. It keeps renderCallback matched to the surface of
     * renderView and rejects callbacks from any other view.
     */
    VideoRenderView.RenderCallback surfaceListener = new VideoRenderView.RenderCallback() {
        @Override
        public void onSurfaceDestroyed(VideoRenderView.RenderSurface renderCallback) {
            log(1, "onSurfaceDestroyed");
            // A destroy from a replaced or foreign view is only logged, so it cannot detach the
            // display of the player now drawing into the new view.
            if (renderCallback.getRenderView() != renderView) {
                VrLog.logError(TAG, "onSurfaceDestroyed: unmatched render callback\n");
            } else {
                BaseVrMovieView.this.renderCallback = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        }

        @Override
        public void onSurfaceCreated(VideoRenderView.RenderSurface renderCallback, int width, int height) {
            log(1, String.format("onSurfaceCreated w=%d,h=%d", width, height));
            // A surface from the pending view means a playNextVideo swap is finishing: the current
            // view becomes oldRenderView, to be removed later, and the pending view takes over.
            if (pendingRenderView != null && renderCallback.getRenderView() == pendingRenderView) {
                oldRenderView = renderView;
                renderView = pendingRenderView;
                pendingRenderView = null;
            } else if (renderCallback.getRenderView() != renderView) {
                VrLog.logError(TAG, "onSurfaceCreated: unmatched render callback\n");
                return;
            }
            BaseVrMovieView.this.renderCallback = renderCallback;
            // If a player already exists, for example when the surface is recreated, only the
            // display is rebound; otherwise the surface may be the last missing piece, so
            // openVideo is tried.
            if (mediaPlayer != null) {
                bindRenderCallback(mediaPlayer, renderCallback);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(VideoRenderView.RenderSurface renderCallback, int format, int width,
                                     int height) {
            log(1, String.format("onSurfaceChanged f=%d,w=%d,h=%d", format, width, height));
            // Size changes are only checked and logged; the stored callback is not replaced.
            if (renderCallback.getRenderView() != renderView) {
                VrLog.logError(TAG, "onSurfaceChanged: unmatched render callback\n");
            }
        }
    };

    // Listeners
    protected OnCompletionListener completionListener;
    /**
     * Each listener slot may be null, and every place that invokes one checks it first.
     */
    protected OnPreparedListener preparedListener;
    protected OnBufferingUpdateListener bufferingUpdateListener;
    protected OnSeekStartListener seekStartListener;
    protected OnSeekCompleteListener seekCompleteListener;
    protected OnInfoListener infoListener;
    protected OnSeekLoadCompleteListener seekLoadCompleteListener;
    protected OnBufferingStartListener bufferingStartListener;
    protected OnBufferingEndListener bufferingEndListener;
    protected OnRenderStartListener renderStartListener;
    protected OnSurfaceReadyListener surfaceReadyListener;
    protected OnTimedTextListener timedTextListener;
    protected OnVideoSizeChangeListener videoSizeChangeListener;
    protected OnErrorListener errorListener;
    protected View.OnTouchListener touchListener;
    protected OnClickListener clickListener;

    /**
     * 0 doubles as "no pending seek". seekInternal sets it, and resetPendingState and a completed
     * seekInternal clear it.
     */
    protected long pendingSeekPosition;
    /**
     * Set when pauseBuffering is called before the player can act on it. onPrepared applies it
     * only if playback was not requested.
     */
    protected boolean pauseBufferingPending;
    /**
     * interactiveMode, displayMode, playCount and sourceType are only copied into statistics and
     * the init2D log here.
     */
    protected int interactiveMode;
    protected int displayMode;
    protected int playCount;
    protected int sourceType;
    /**
     * Picks the render view in createRenderView: 3 gives TextureRenderView, 4 gives
     * SurfaceTextureRenderView, and any other value gives no view. init2D turns 0 into 3.
     */
    protected int viewType;

    /**
     * Created once by playNextVideo and then reused. Posting it more than once is harmless: after
     * the first removal oldRenderView is null, so later runs do nothing.
     */
    protected Runnable removeOldViewTask;
    protected PlayerEventListener playerEventListener;

    /**
     * In the layout editor the activity lookup is skipped, because a preview context need not wrap
     * an Activity and initContext would throw.
     */
    public BaseVrMovieView(Context context) {
        super(context);
        playerEventListener = new PlayerEventListener();
        if (!isInEditMode()) {
            initContext(context);
        }
    }

    public BaseVrMovieView(Context context, AttributeSet attrs) {
        // Unlike the one-argument constructor, this one calls initContext even in edit mode.
        super(context, attrs);
        playerEventListener = new PlayerEventListener();
        initContext(context);
    }

    public BaseVrMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        playerEventListener = new PlayerEventListener();
        initContext(context);
    }

    // True for http(s) URLs whose last extension is ".mp4"
    private boolean isCacheableUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            int firstMp4Loc = url.lastIndexOf(".");
            int lastMp4Loc = url.lastIndexOf(".mp4");
            if (firstMp4Loc != -1 && lastMp4Loc != -1 && firstMp4Loc == lastMp4Loc) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the view picked by viewType and inserts it at child index 0, below views added later
     * such as the watermark. In 2D mode it then wires the view's surface callbacks, scale type,
     * clicks and touches to this layout.
     */
    protected View createRenderView(int viewType) {
        View renderView = null;
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        if (viewType == 3) {
            renderView = new TextureRenderView(getContext());
            addView(renderView, 0, params);
        } else if (viewType == 4) {
            renderView = new SurfaceTextureRenderView(getContext());
            addView(renderView, 0, params);
        }

        if (use2D && renderView != null) {
            ((VideoRenderView) renderView).addRenderCallback(surfaceListener);
            ((VideoRenderView) renderView).setAspectRatio(scaleType);
            // The click is passed on with a null MotionEvent, so OnClickListener implementations
            // cannot rely on the event.
            renderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(null);
                    }
                }
            });
            // Touches go to the listener given to setOnTouchListener. Returning false when there
            // is none lets the render view handle the event itself, including clicks.
            renderView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchListener != null) {
                        return touchListener.onTouch(v, event);
                    }
                    return false;
                }
            });
        }

        return renderView;
    }

    /**
     * Opens the usage interval that reportPlaybackStats closes with useEndMs.
     */
    protected void recordUseStart() {
        useStartMs = System.currentTimeMillis();
        statistics.setActivity(activity);
        statistics.setUseStartTime(useStartMs);
    }

    /**
     * A zero width or height is skipped, so the render view never gets a degenerate size. The
     * sample aspect ratio lets the view correct for non-square pixels.
     */
    protected void applyVideoSize(int width, int height, int sarNum, int sarDen) {
        if (width != 0 && height != 0) {
            if (renderView != null) {
                ((VideoRenderView) renderView).setVideoSize(width, height);
                ((VideoRenderView) renderView).setVideoSampleAspectRatio(sarNum, sarDen);
            }
        }
    }

    /**
     * Prefixes each message with frames 3 and 4 of the current stack, their line numbers, this
     * view's hash and the three states. Which methods those frames name depends on call depth, so
     * calling log through another helper changes the output.
     */
    protected void log(int level, String msg) {
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        VrLog.print(
                level,
                TAG,
                String.format("%s/%d-%s/%d,[%d],[%s,%s,%s],%s", steArray[3].getMethodName(),
                        steArray[3].getLineNumber(), steArray[4].getMethodName(),
                        steArray[4].getLineNumber(), hashCode(), currentState, targetState,
                        resumeState, msg));
    }

    /**
     * seekStartMs is stamped on every call. A deferred seek runs again from onPrepared through
     * seekTo, which stamps it afresh, so seek cost is measured from the real seek.
     */
    protected void seekInternal(long msec) {
        seekStartMs = System.currentTimeMillis();
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            // Not playable yet (no player, or IDLE, PREPARING or ERROR): the position is kept for
            // onPrepared, and a later request overwrites an earlier one.
            pendingSeekPosition = msec;
        }
    }

    /**
     * Keeps the application context for system services and the Activity for statistics. A context
     * with no Activity in its wrapper chain throws RuntimeException.
     */
    protected void initContext(Context context) {
        activity = findActivity(context);
        if (activity instanceof Activity) {
            this.context = activity.getApplicationContext();
        } else {
            throw new RuntimeException("Context must be an instance of activity");
        }
    }

    /**
     * Moves the current URI into lastVideoUri before replacing it, so the release inside
     * initPlayer reports the old video. openVideo then goes ahead only if the surface is ready.
     */
    protected void setDataSourceInternal(Uri uri, Map<String, String> headers) {
        log(1, "videoURI:" + uri.toString());
        lastVideoUri = this.videoUri;
        videoUri = uri;
        this.headers = headers;
        openVideo();
    }

    /**
     * Both states become ERROR, so isInPlaybackState turns false and the getters return their
     * fallbacks until a new player is opened.
     */
    protected void notifyPlayerError(IMediaPlayer mp, int what, int extra) {
        setCurPlayerState(PlayerState.ERROR);
        targetState = PlayerState.ERROR;
        statistics.setErrorWhat(what);
        statistics.setErrorExtra(extra);

        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
    }

    /**
     * A null surface detaches the display; otherwise the render surface binds itself to the
     * player.
     */
    protected void bindRenderCallback(IMediaPlayer mediaPlayer, VideoRenderView.RenderSurface renderCallback) {
        if (mediaPlayer != null) {
            if (renderCallback == null) {
                mediaPlayer.setDisplay(null);
            } else {
                renderCallback.bindToMediaPlayer(mediaPlayer);
            }
        }
    }

    /**
     * Categories and values go to the IJK player as given. The media-codec options are added only
     * when asked for; the proxy is set only when non-empty, and the cache path only when non-null.
     */
    protected void configurePlayer(IjkMediaPlayer player, boolean enableMediaCodec) {
        if (enableMediaCodec) {
            player.setOption(4, "mediacodec", 1L);
            player.setOption(4, "mediacodec-auto-rotate", 1L);
        }
        player.setOption(4, "overlay-format", 842225234L);
        player.setOption(4, "framedrop", 60L);
        player.setOption(4, "enable-accurate-seek", 1L);
        // start-on-prepared is set to 0, so onPrepared, through targetState, decides whether
        // playback begins.
        player.setOption(4, "start-on-prepared", 0L);
        if (httpProxy != null && !httpProxy.isEmpty()) {
            player.setOption(1, "http_proxy", httpProxy);
        }
        if (cachePath != null) {
            player.setOption(1, "cache-path", cachePath);
        }
    }

    /**
     * Also resets targetState to IDLE, which drops any pending start request.
     */
    protected void releasePlayer(boolean lastVideo) {
        releasePlayerWithState(lastVideo, true);
    }

    /**
     * initPlayer passes changeResumeState false to keep targetState, so a start requested before
     * the player was rebuilt still takes effect in onPrepared.
     */
    protected void releasePlayerWithState(boolean lastVideo, boolean changeResumeState) {
        if (mediaPlayer != null) {
            cancelStatsTimer();
            // Play time is closed here, before the report. Moving playStartMs to the same instant
            // means the later setCurPlayerState(IDLE) adds only the milliseconds in between and
            // does not count the span twice. Example: PLAYING since 10000 and released at 16000
            // adds 6000 here and about 0 there.
            if (currentState == PlayerState.PLAYING) {
                playEndMs = System.currentTimeMillis();
                playingAllTime += playEndMs - playStartMs;
                playStartMs = playEndMs;
            }
            // The report runs while the player still exists and currentState is unchanged, so
            // position, duration, fps and stop type are real. After the release they would read 0,
            // -1 and stop type 2.
            reportPlaybackStats(lastVideo);
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Gives back the transient audio focus requested in initPlayer.
            am.abandonAudioFocus(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }

        setCurPlayerState(PlayerState.IDLE);
        if (changeResumeState) {
            targetState = PlayerState.IDLE;
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it finds an Activity. A null context, or one
     * that is neither an Activity nor a wrapper, gives null.
     */
    protected Activity findActivity(Context cxt) {
        if (cxt == null) {
            return null;
        } else if (cxt instanceof Activity) {
            return (Activity) cxt;
        } else if (cxt instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) cxt).getBaseContext());
        }
        return null;
    }

    /**
     * Removes any existing render view and watermark before building new ones, so repeated calls
     * leave at most one of each.
     */
    protected void initRenderView() {
        releaseViews();

        renderView = createRenderView(viewType);

        if (shouldShowWatermark()) {
            addWatermark();
        }

        log(1, String.format("rendView hashCode = %d", renderView == null ? 0 : renderView.hashCode()));

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Builds a new player with every callback attached. Any old player is released first, and its
     * stats are reported under lastVideoUri when one exists.
     */
    protected void initPlayer(int playerType) {
        releasePlayerWithState(lastVideoUri != null, false);

        try {
            mediaPlayer = createMediaPlayer(playerType);
            // Set only when a raw surface exists; in 2D mode, openVideo binds the render view's
            // surface instead.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                public void onPrepared(IMediaPlayer mp) {
                    log(1, "onPrepared");

                    // Load cost is prepareEndMs minus the loadStartMs stamped in openVideo, for
                    // example 1200 - 900 = 300 ms.
                    prepareEndMs = System.currentTimeMillis();
                    setCurPlayerState(PlayerState.PREPARED);

                    // The sampling timer restarts on every prepare, with the first sample after 1
                    // s and then one every 2 s.
                    startStatsTimer();
                    scheduleStatsTimer();
                    statistics.setLoadCost(getLoadCost());
                    statistics.setVideoDuration(getDuration());

                    mp.setLooping(looping);
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                    // Pending work is replayed in this order: the seek first, then either start or
                    // a deferred buffering pause. A start request wins over pauseBuffering.
                    if (pendingSeekPosition != 0) {
                        seekTo(pendingSeekPosition);
                    }
                    if (targetState == PlayerState.PLAYING) {
                        start();
                    } else if (pauseBufferingPending) {
                        pauseBuffering();
                    }
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                               int sarNum, int sarDen) {
                    log(1, String.format("onVideoSizeChanged,w=%d,h=%d", width, height));
                    // Zero sizes are ignored: no layout pass, no stats, no notification.
                    if (width == 0 || height == 0) {
                        return;
                    }

                    applyVideoSize(width, height, sarNum, sarDen);
                    // requestLayout lets the render view measure again with the new video size.
                    requestLayout();

                    statistics.setVideoWidth(width);
                    statistics.setVideoHeight(height);
                    if (videoSizeChangeListener != null) {
                        videoSizeChangeListener.onVideoSizeChange(width, height);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    log(1, "onCompletion");

                    // Sampling stops at completion, and targetState also becomes
                    // PLAYBACK_COMPLETED.
                    cancelStatsTimer();
                    setCurPlayerState(PlayerState.PLAYBACK_COMPLETED);
                    targetState = PlayerState.PLAYBACK_COMPLETED;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });
            mediaPlayer.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
                public void onTimedText(IMediaPlayer mp, TimedText text) {
                    if (timedTextListener != null) {
                        timedTextListener.onTimedText(text.getText());
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    log(4, String.format("onError:err=%d,detail=%d",
                            framework_err, impl_err));
                    // Network-type failures are reported with a single error code
                    if (framework_err == -10000) {
                        // Example: (-10000, -110) reaches the listener as (-10000, -20001). Other
                        // detail codes, and all other framework codes, pass through unchanged.
                        if (impl_err == 11 || impl_err == 101
                                || impl_err == -110
                                || impl_err == -5) {
                            impl_err = -20001;
                        }
                    }
                    // On error the old render view is removed at once instead of waiting for the
                    // delayed task.
                    if (removeOldViewTask != null) {
                        mainHandler.post(removeOldViewTask);
                    }
                    notifyPlayerError(mp, framework_err, impl_err);
                    // Returning true marks the error as handled by this view.
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    log(0, String.format("onInfo:what=%d,extra=%d", what, extra));
                    // The client listener sees every info event first. Its return value is
                    // ignored, and this method returns true anyway.
                    if (infoListener != null) {
                        infoListener.onInfo(what, extra);
                    }

                    // Codes are matched as this code's own log labels name them: 704 seek load
                    // complete, 701 and 702 buffering start and end, 3 render start, 705 decode
                    // error, 4 decoder init.
                    if (what == 704) {
                        log(1, "onSeekLoadComplete");
                        seekLoadEndMs = System.currentTimeMillis();
                        // Seek load cost runs from seekStartMs to now; a seek at 5000 with the
                        // event at 5450 gives 450.
                        statistics.setSeekLoadCost(getSeekLoadCompleteCost());
                        if (seekLoadCompleteListener != null) {
                            seekLoadCompleteListener.onSeekLoadComplete();
                        }
                    } else if (what == 701) {
                        log(0, "onBufferingStart");
                        bufferStartMs = System.currentTimeMillis();
                        if (bufferingStartListener != null) {
                            bufferingStartListener.onBufferingStart();
                        }
                    } else if (what == 702) {
                        log(0, "onBufferingEnd");
                        bufferEndMs = System.currentTimeMillis();
                        // Each buffering end raises the count and replaces the cost with the
                        // latest interval, measured from the most recent bufferStartMs.
                        statistics.countBuffering();
                        statistics.setBufferCost(getBufferCost());
                        if (bufferingEndListener != null) {
                            bufferingEndListener.onBufferingEnd();
                        }
                    } else if (what == 3) {
                        log(1, "onRenderStart");
                        // The new video has rendered, so the previous render view can be removed
                        // now.
                        if (removeOldViewTask != null) {
                            mainHandler.post(removeOldViewTask);
                        }
                        if (renderStartListener != null) {
                            renderStartListener.onRenderStart();
                        }
                    } else if (what == 705) {
                        log(1, "onDecodeError");
                        statistics.setDecodeError(1);
                    } else if (what == 4) {
                        log(1, "onDecoderInit extra:" + extra);
                        statistics.setDecoderInfo(extra);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    log(0, String.format("onBufferingUpdate:percent=%d", percent));
                    if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(percent);
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(IMediaPlayer mp) {
                    log(1, "onSeekComplete");
                    seekEndMs = System.currentTimeMillis();
                    statistics.setSeekCost(getSeekCost());
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete();
                    }
                }
            });
            // Audio focus is requested as transient with no change listener, so this view does not
            // respond when focus moves elsewhere.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mediaPlayer.parseWithSubtitle(true);
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught here. The view then enters ERROR with code
            // (1, 0), the same code openVideo uses.
            VrLog.logException(TAG, "Unable to init player: type=" + playerType, ex);
            notifyPlayerError(mediaPlayer, 1, 0);
        }
    }

    /**
     * Fills statistics for the session that is ending and sends them. Clearing restarting here
     * makes the restart flag apply to a single report.
     */
    protected void reportPlaybackStats(boolean lastVideo) {
        statistics.setRestart(restarting);
        restarting = false;

        useEndMs = System.currentTimeMillis();
        statistics.setDurationOfUse(getDurationOfUse());

        int curPos = getCurrentPosition();
        int duration = getDuration();
        // Progress is a percentage: 30000 ms of 120000 ms gives 25.0. With a duration of -1 or 0
        // (not playable) it is left unchanged.
        if (duration > 0) {
            statistics.setPlayProgress(curPos * 100f / duration);
        }

        // Stop type is 1 for completion, 3 for error, and 2 for anything else, such as stop() or a
        // switch to another video.
        if (currentState == PlayerState.PLAYBACK_COMPLETED) {
            statistics.setStopType(1);
        } else if (currentState == PlayerState.ERROR) {
            statistics.setStopType(3);
        } else {
            statistics.setStopType(2);
        }

        statistics.setAvgFps(getAvgFramesPerSecond());
        // With lastVideo set, the previous URI and name are reported, because the current fields
        // already point at the next video.
        if (lastVideo && lastVideoUri != null) {
            statistics.setVideoName(lastVideoName);
            statistics.setVideoUri(lastVideoUri.toString());
        } else {
            statistics.setVideoName(videoName);
            statistics.setVideoUri(videoUri.toString());
        }
        statistics.setPlayerType(playerType);
        statistics.setViewType(viewType);
        statistics.setInteractiveMode(interactiveMode);
        statistics.setDisplayMode(displayMode);
        statistics.setPlayCount(playCount);
        statistics.setSourceType(sourceType);
        statistics.setPlayingTime(getPlayingAllTime());
        statistics.report();
    }

    /**
     * Type 2 gives SystemMediaPlayer. Type 101 gives an IJK player with no media codec and no
     * native-event listener. Any other value gives an IJK player with the current media-codec
     * setting and the event listener, wrapped in DetachedTexturePlayer when that flag is on.
     */
    protected IMediaPlayer createMediaPlayer(int playerType) {
        IMediaPlayer player = null;
        switch (playerType) {
            case 2:
                player = new SystemMediaPlayer();
                break;
            case 101:
                IjkMediaPlayer ijkPlayer = new IjkMediaPlayer();
                player = ijkPlayer;
                configurePlayer(ijkPlayer, false);
                break;
            default:
                ijkPlayer = new IjkMediaPlayer();
                configurePlayer(ijkPlayer, enableMediaCodec);
                ijkPlayer.setOnNativeInvokeListener(playerEventListener);
                if (isEnableDetachedSurfaceTextureView()) {
                    player = new DetachedTexturePlayer(ijkPlayer);
                } else {
                    player = ijkPlayer;
                }
                break;
        }

        return player;
    }

    /**
     * Returns false for a fixed list of package names and true otherwise, including when context
     * is null.
     */
    protected boolean shouldShowWatermark() {
        if (context != null) {
            String channelName = context.getPackageName();
            if (channelName.equals("com.baidu.gif") || channelName.equals("com.baidu.vrbrowser")
                    || channelName.equals("com.xike.yipai") || channelName.equals("com.xike.yipai.debug")
                    || channelName.equals("com.norvarel.qukan") || channelName.equals("com.norvarel.qukan.debug")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Places the label near the bottom-left corner. At density 2 the margins are 30 px on the left
     * and 94 px at the bottom. The size, 36/density sp, comes to about 36 px at normal font scale.
     */
    protected void addWatermark() {
        float density = getContext().getResources().getDisplayMetrics().density;
        watermarkView = new TextView(getContext());
        watermarkView.setText(POWERED_BY_TEXT);
        watermarkView.setTextSize(36 / density);
        watermarkView.setTextColor(Color.parseColor("#CCFFFFFF"));
        watermarkView.setShadowLayer(4.0f, 0.0f, 2.0f, Color.parseColor("#80000000"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (15 * density), 0, 0, (int) (47 * density));
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(watermarkView, params);

        // fade in, stay, then fade out
        AnimatorSet set = new AnimatorSet();
        // Played in sequence, the fade-out's 3700 ms delay counts from the end of the 800 ms
        // fade-in. The label peaks at alpha 0.8, holds for about 3.7 s and is gone 5 s after the
        // start; the view stays attached at alpha 0.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(watermarkView, "alpha",
                0.0f, 0.8f).setDuration(800);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(watermarkView, "alpha", 0.8f, 0.0f).setDuration(500);
        fadeOut.setStartDelay(3700);
        set.playSequentially(fadeIn, fadeOut);
        set.start();
    }

    /**
     * Uses the same stack-frame and state prefix as log, without a message.
     */
    protected void logState(int logLevel) {
        StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
        VrLog.print(
                logLevel,
                TAG,
                String.format("%s/%d-%s/%d,[%d],[%s,%s,%s]", steArray[3].getMethodName(), steArray[3]
                                .getLineNumber(), steArray[4].getMethodName(), steArray[4].getLineNumber(),
                        hashCode(), currentState, targetState, resumeState));
    }

    /**
     * Teardown order: stop sampling, release the player (which reports stats), remove the views,
     * run the subclass hook, then drop the listener references. After this, init2D must run again
     * to get a render view.
     */
    public void destroy() {
        logState(1);

        cancelStatsTimer();
        releasePlayer(false);
        releaseViews();

        onDestroy();

        surface = null;
        completionListener = null;
        preparedListener = null;
        bufferingUpdateListener = null;
        seekStartListener = null;
        seekCompleteListener = null;
        infoListener = null;
        seekLoadCompleteListener = null;
        bufferingStartListener = null;
        bufferingEndListener = null;
        renderStartListener = null;
        surfaceReadyListener = null;
        videoSizeChangeListener = null;
        errorListener = null;
        clickListener = null;
        timedTextListener = null;
    }

    /**
     * Called after every player rebuild, so a seek or buffering pause requested before openVideo
     * is discarded. Only requests made while preparing reach onPrepared.
     */
    protected void resetPendingState() {
        pendingSeekPosition = 0;
        pauseBufferingPending = false;
    }

    /**
     * Affects players created after the call. It also makes setVideoPath and playNextVideo add a
     * "cache:" prefix to cacheable URLs.
     */
    public void enableCache(String path) {
        cachePath = path;
    }

    /**
     * 2D mode needs the render view's surface callback; the other mode needs the raw surface.
     */
    protected boolean isSurfaceReady() {
        return (use2D && renderCallback != null) || (!use2D && surface != null);
    }

    /**
     * Called from setDataSourceInternal and onSurfaceCreated. It returns without doing anything
     * until both a URI and a surface exist, so those two calls may come in either order.
     */
    protected void openVideo() {
        log(1, String.format("uri:%s,surfaceHolder:%s", videoUri, renderCallback));
        if (videoUri == null || !isSurfaceReady()) {
            return;
        }

        initPlayer(playerType);
        resetPendingState();

        try {
            // For rtmp URIs on a bare IJK player, extra streaming options are set; a wrapped or
            // system player skips them.
            if (videoUri.getScheme() != null && videoUri.getScheme().startsWith("rtmp")
                    && (mediaPlayer instanceof IjkMediaPlayer)) {
                IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
                ijkPlayer.setOption(4, "infbuf", 1L);
                ijkPlayer.setOption(4, "packet-buffering", 0L);
                ijkPlayer.setOption(4, "max_cached_duration", 5000L);
            }

            // Headers are passed only on API 14 and later; older versions get the URI string
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mediaPlayer.setDataSource(context, videoUri, headers);
            } else {
                mediaPlayer.setDataSource(videoUri.toString());
            }
            if (use2D) {
                bindRenderCallback(mediaPlayer, renderCallback);
            } else {
                mediaPlayer.setSurface(surface);
            }
            loadStartMs = System.currentTimeMillis();
            mediaPlayer.prepareAsync();
            // State moves to PREPARING only after prepareAsync returns; onPrepared later moves it
            // to PREPARED.
            setCurPlayerState(PlayerState.PREPARING);
        } catch (Exception e) {
            // Any failure, from setting the data source to prepare, ends in ERROR with code (1,
            // 0). Layout is still requested below.
            VrLog.logException(TAG, "Unable to open content: " + videoUri, e);
            notifyPlayerError(mediaPlayer, 1, 0);
        }
        requestLayout();
        invalidate();
    }

    /**
     * This getter and the IJK statistic getters that follow read the player only when mediaPlayer
     * is an IjkMediaPlayer itself. Otherwise they return a fallback: 0, or -1 for bit rate, TCP
     * speed and the two frame-rate getters.
     */
    public long getAudioCachedBytes() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.n();
        }
        return 0;
    }

    public long getAudioCachedDuration() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.l();
        }
        return 0;
    }

    public long getAudioCachedPackets() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.p();
        }
        return 0;
    }

    public float getAvgFramesPerSecond() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.j();
        }
        return 0.0f;
    }

    public long getBitRate() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.q();
        }
        return -1;
    }

    /**
     * Example: buffering start 1000 and end 1350 give 350; an end that is not after the start
     * gives 0.
     */
    protected long getBufferCost() {
        return bufferEndMs > bufferStartMs ? (bufferEndMs - bufferStartMs) : 0;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns -1 outside a playable state, which reportPlaybackStats treats as an unknown
     * duration.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }

        return -1;
    }

    protected long getDurationOfUse() {
        return useEndMs > useStartMs ? (useEndMs - useStartMs) : 0;
    }

    protected long getLoadCost() {
        return prepareEndMs > loadStartMs ? (prepareEndMs - loadStartMs) : 0;
    }

    /**
     * The render timing getters return 0 in this class, and those zeros still go into every stats
     * sample.
     */
    public float getMaxRenderLoopTime() {
        return 0f;
    }

    public int getPlayerType() {
        return playerType;
    }

    protected long getPlayingAllTime() {
        return playingAllTime;
    }

    public float getRenderFps() {
        return 0f;
    }

    public float getRenderLoopTime() {
        return 0f;
    }

    protected long getSeekCost() {
        return seekEndMs > seekStartMs ? (seekEndMs - seekStartMs) : 0;
    }

    protected long getSeekLoadCompleteCost() {
        return seekLoadEndMs > seekStartMs ? (seekLoadEndMs - seekStartMs) : 0;
    }

    public long getSeekLoadDuration() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.s();
        }
        return 0;
    }

    public long getTcpSpeed() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.r();
        }
        return -1;
    }

    public long getVideoCachedBytes() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.m();
        }
        return 0;
    }

    public long getVideoCachedDuration() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.k();
        }
        return 0;
    }

    public long getVideoCachedPackets() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.o();
        }
        return 0;
    }

    public float getVideoDecodeFramesPerSecond() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.i();
        }
        return -1.0f;
    }

    public int getVideoDecoder() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.g();
        }
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
            return ijkPlayer.h();
        }
        return -1.0f;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public int getViewType() {
        return viewType;
    }

    protected boolean is2DMode() {
        return use2D;
    }

    protected void onStop() {
    }

    /**
     * Entry point for 2D mode. It sets up the main-thread handler, starts the usage clock, fills
     * in defaults (player type 1, view type 3) and builds the render view. That view's surface
     * callback then opens the video once a URI is set. Always returns true.
     */
    public boolean init2D() {
        mainHandler = new Handler(Looper.getMainLooper());
        use2D = true;
        recordUseStart();
        if (playerType == 0) {
            playerType = 1;
        }
        if (viewType == 0) {
            viewType = 3;
        }
        log(1, String.format("playerType:" + playerType + " interactiveMode:" + interactiveMode
                + " displayMode:" + displayMode + " sourceType:" + sourceType
                + " viewType:" + viewType));

        initRenderView();

        return true;
    }

    /**
     * True only in 2D mode with both a render view and a player present.
     */
    public boolean isAllReady() {
        return renderView != null && mediaPlayer != null && is2DMode();
    }

    public boolean isEnableDetachedSurfaceTextureView() {
        return enableDetachedSurfaceTextureView;
    }

    public boolean isEnableMediaCodec() {
        return enableMediaCodec;
    }

    /**
     * The playable states are PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, with a live
     * player.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != PlayerState.ERROR
                && currentState != PlayerState.IDLE && currentState != PlayerState.PREPARING;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * True when a player exists but has not entered preparation, as after resetPlayer. Release
     * sets mediaPlayer to null, so this is false after stop.
     */
    public boolean isPlayerIdle() {
        return mediaPlayer != null && currentState == PlayerState.IDLE;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    protected void onStart() {
    }

    protected void onDestroy() {
    }

    /**
     * Detaches the player's display before removing the render view and watermark. The surface
     * callback is unregistered so the removed view can no longer reach this layout.
     */
    protected void releaseViews() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        if (renderView != null && use2D) {
            ((VideoRenderView) renderView).removeRenderCallback(surfaceListener);
        }
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
        }
        if (watermarkView != null) {
            removeView(watermarkView);
            watermarkView = null;
        }
    }

    /**
     * A player that is PREPARED but not yet started is paused as well. targetState becomes PAUSED
     * in every case, which cancels a pending start.
     */
    protected void pauseInternal() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying() || currentState == PlayerState.PREPARED) {
                logState(1);
                mediaPlayer.pause();
                setCurPlayerState(PlayerState.PAUSED);
                statistics.countPause();
            }
        }
        targetState = PlayerState.PAUSED;
    }

    public void mute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
    }

    /**
     * Creates the timer but does not schedule it; scheduleStatsTimer must follow. The task runs on
     * the Timer's own thread and samples TCP speed, bit rate, frame rates and render timing.
     */
    protected void startStatsTimer() {
        cancelStatsTimer();

        // timer task
        timerTask = new TimerTask() {
            @Override
            public void run() {
                statistics.addSample(getTcpSpeed(), getBitRate(), getVideoOutputFramesPerSecond(),
                        getVideoDecodeFramesPerSecond(), getRenderFps(), getRenderLoopTime());
            }
        };

        timer = new Timer();
    }

    protected void scheduleStatsTimer() {
        if (timer != null && timerTask != null) {
            // First sample after 1000 ms, then one every 2000 ms: at 1 s, 3 s, 5 s and so on after
            // prepare.
            timer.schedule(timerTask, 1000, 2000);
        }
    }

    /**
     * Only a SurfaceTextureRenderView receives this notification; any other view, or no view,
     * returns at once.
     */
    public void onRenderViewVisibilityChanged() {
        if (renderView == null || !(renderView instanceof SurfaceTextureRenderView)) {
            return;
        }
        SurfaceTextureRenderView surfaceTextureView = (SurfaceTextureRenderView) renderView;
        surfaceTextureView.handleVisibilityChanged();
    }

    protected void cancelStatsTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    public void pause() {
        logState(1);
        pauseInternal();
    }

    /**
     * Calls e() on the IJK player, whether it is used directly or wrapped in a MediaPlayerWrapper;
     * other players only log. Before the player is playable, the request is stored for onPrepared.
     */
    public void pauseBuffering() {
        logState(1);
        if (isInPlaybackState()) {
            if (mediaPlayer instanceof IjkMediaPlayer) {
                IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) mediaPlayer;
                ijkPlayer.e();
            } else if ((mediaPlayer instanceof MediaPlayerWrapper)
                    && (((MediaPlayerWrapper) mediaPlayer).getInternalPlayer() instanceof IjkMediaPlayer)) {
                IjkMediaPlayer ijkPlayer = (IjkMediaPlayer) ((MediaPlayerWrapper) mediaPlayer).getInternalPlayer();
                ijkPlayer.e();
            } else {
                Log.e(TAG, "not surpport pauseWithBufferingOff");
            }
        } else {
            pauseBufferingPending = true;
        }
    }

    /**
     * Switches to another video. It releases the current player, reporting under the previous URI,
     * schedules removal of the old view, and creates a pending view whose surface callback opens
     * the new video.
     */
    public void playNextVideo(String videoURI, String videoName) {
        log(1, "videoURI:" + videoURI + ",videoName:" + videoName);

        if (cachePath != null && isCacheableUrl(videoURI)) {
            videoURI = "cache:" + videoURI;
        }

        lastVideoUri = videoUri;
        videoUri = Uri.parse(videoURI);
        lastVideoName = this.videoName;
        this.videoName = videoName;
        // Clearing the surface makes isSurfaceReady false until the new view's onSurfaceCreated
        // sets it again, so openVideo cannot run on the outgoing view's surface.
        renderCallback = null;

        releasePlayer(true);
        if (removeOldViewTask == null) {
            removeOldViewTask = new Runnable() {
                @Override
                public void run() {
                    if (oldRenderView != null) {
                        removeView(oldRenderView);
                        oldRenderView = null;
                    }
                }
            };
        }
        // This 2-second removal is a fallback; the render-start and error callbacks post the same
        // task sooner.
        mainHandler.postDelayed(removeOldViewTask, 2000);
        // createRenderView adds the view now, at index 0, but it stays pendingRenderView until its
        // surface appears.
        pendingRenderView = createRenderView(viewType);
    }

    /**
     * Reopens the same URI. The release inside openVideo reports the previous session with the
     * restart flag set, and start() records PLAYING as the target so onPrepared starts playback.
     */
    public void reStart() {
        restarting = true;
        setVideoName(videoName);
        setVideoURI(videoUri);
        start();
    }

    /**
     * Keeps the player object but returns it to IDLE. The IJK options are applied again and the
     * raw surface reattached; a new data source and prepare are needed before playback.
     */
    public void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            if (mediaPlayer instanceof IjkMediaPlayer) {
                configurePlayer((IjkMediaPlayer) mediaPlayer, enableMediaCodec);
            }
            mediaPlayer.setSurface(surface);
        }

        setCurPlayerState(PlayerState.IDLE);
        targetState = PlayerState.IDLE;
    }

    /**
     * Counts and announces the seek, then seeks now or defers it. A deferred seek goes through
     * this method again from onPrepared, so it is counted twice.
     */
    public void seekTo(long msec) {
        logState(1);
        statistics.countSeek();
        if (seekStartListener != null) {
            seekStartListener.onSeekStart();
        }
        seekInternal(msec);
    }

    // Tracks total playing time across transitions into and out of PLAYING
    protected void setCurPlayerState(PlayerState state) {
        // Example: entering PLAYING at 2000 and leaving at 9500 adds 7500. Going from PLAYING to
        // PLAYING adds nothing and keeps the first start time.
        if (currentState != PlayerState.PLAYING && state == PlayerState.PLAYING) {
            playStartMs = System.currentTimeMillis();
        } else if (currentState == PlayerState.PLAYING && state != PlayerState.PLAYING) {
            playEndMs = System.currentTimeMillis();
            playingAllTime += playEndMs - playStartMs;
        }

        currentState = state;
    }

    public void setEnableDetachedSurfaceTextureView(boolean enabled) {
        enableDetachedSurfaceTextureView = enabled;
    }

    public void setEnableMediaCodec(boolean enabled) {
        enableMediaCodec = enabled;
    }

    public void setHttpProxy(String proxy) {
        httpProxy = proxy;
    }

    public void setLogLevel(int level) {
        VrLog.setLevel(level);
    }

    /**
     * The flag is kept so onPrepared can apply it to every new player.
     */
    public void setLooping(boolean looping) {
        if (mediaPlayer != null && currentState != PlayerState.ERROR) {
            mediaPlayer.setLooping(looping);
        }
        this.looping = looping;
    }

    public void setOnBufferingEndListener(OnBufferingEndListener listener) {
        bufferingEndListener = listener;
    }

    public void setOnBufferingStartListener(OnBufferingStartListener listener) {
        bufferingStartListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    /**
     * Overloads the View method with this class's OnClickListener, which the render view calls in
     * 2D mode.
     */
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnRenderStartListener(OnRenderStartListener listener) {
        renderStartListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnSeekLoadCompleteListener(OnSeekLoadCompleteListener listener) {
        seekLoadCompleteListener = listener;
    }

    public void setOnSeekStartListener(OnSeekStartListener listener) {
        seekStartListener = listener;
    }

    public void setOnSurfaceReadyListener(OnSurfaceReadyListener listener) {
        surfaceReadyListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        timedTextListener = listener;
    }

    /**
     * Registers the listener on this layout itself and also keeps it for the render view to
     * forward touches to.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        super.setOnTouchListener(listener);
        touchListener = listener;
    }

    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }

    /**
     * Affects the next player that openVideo creates.
     */
    public void setPlayerType(int type) {
        playerType = type;
    }

    /**
     * Applied to the current view now and stored for render views created later.
     */
    public void setScaleType(int type) {
        if (renderView != null && renderView instanceof VideoRenderView) {
            VideoRenderView renderViewBase = (VideoRenderView) renderView;
            renderViewBase.setAspectRatio(type);
        }
        scaleType = type;
    }

    /**
     * Moves the current name into lastVideoName, the same way setDataSourceInternal moves URIs.
     */
    public void setVideoName(String videoName) {
        log(1, "videoName:" + videoName);
        lastVideoName = this.videoName;
        this.videoName = videoName;
    }

    public void setVideoPath(String videoPath) {
        if (cachePath != null && isCacheableUrl(videoPath)) {
            videoPath = "cache:" + videoPath;
        }
        setVideoURI(Uri.parse(videoPath));
    }

    /**
     * URIs set this way are opened with no headers.
     */
    public void setVideoURI(Uri videoUri) {
        setDataSourceInternal(videoUri, null);
    }

    public void setViewType(int type) {
        viewType = type;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        logState(1);
        startPlayer();
        onStart();
    }

    /**
     * targetState becomes PLAYING even when the player is not yet playable, so onPrepared starts
     * it later.
     */
    public void startPlayer() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setCurPlayerState(PlayerState.PLAYING);
        }
        targetState = PlayerState.PLAYING;
        logState(1);
    }

    /**
     * Releases the player and resets targetState to IDLE; a new data source is needed to play
     * again.
     */
    public void stop() {
        logState(1);
        releasePlayer(false);
        onStop();
    }

    /**
     * Restores full volume, 1.0 on both channels, whatever setVolume set before.
     */
    public void unMute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }
}
