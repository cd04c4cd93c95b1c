/*
 * Shows an in-app banner for a PushInfo at the top of an Activity's decor view and slides it out
 * again after the info's duration, on a tap, or on an upward swipe. show inflates the layout and
 * adds it INVISIBLE below the status bar, or with side margins in landscape. It then wires the
 * click and touch listeners and binds the text. Images load on a single background thread and are
 * handed back to the main thread. A post there measures the view, moves it above its spot and
 * starts the slide-in. The singleton's showAnimator and hideAnimator fields are shared by all
 * tasks and gate new slide requests, and stats are reported on show, open and swipe-close.
 */
package com.norvarel.qkbase.local_push;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.router.RouteRequest;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.utils.MainThreadExecutor;
import com.norvarel.qukan.utils.UriUtils;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.widgets.flatingwindow.FloatWindowPermission;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LocalPushPoster {

    private static final String SHOW_TRACE_TAG = "LocalPushPoster::show";
    /**
     * One shared instance, so every banner shares the two executors and the two animator fields
     * below.
     */
    private static LocalPushPoster instance;
    private static final long ANIMATION_DURATION = 200;
    private static final String TAG = "LocalPushPoster";
    /**
     * A single worker thread, so image loads for successive banners run one after another, never
     * in parallel.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private Executor uiExecutor = new MainThreadExecutor();

    /**
     * Set in the animator's start callback and cleared on end or cancel; while non-null, start
     * requests for that direction are dropped rather than queued.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Created lazily under the class lock, so concurrent first calls all receive the same
     * instance.
     */
    public static synchronized LocalPushPoster getInstance() {
        if (instance == null) {
            instance = new LocalPushPoster();
        }

        return instance;
    }

    /**
     * Does nothing when either argument is null; it touches the view hierarchy, so it must run on
     * the main thread.
     */
    public void show(Activity activity, PushInfo pushInfo) {
        if (activity == null) {
            return;
        }

        if (pushInfo == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);

        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();

        // Inflating against the decor view without attaching gives the view
        // FrameLayout.LayoutParams, which addToLayout casts and edits.
        View view = inflater.inflate(R.layout.local_push_notification, decorView, false);

        // The view is attached INVISIBLE before binding so it gets laid out and has a real height
        // by the time the slide-in reads it.
        addToLayout(decorView, view);

        bindClickListeners(view, pushInfo);

        bindContent(view, pushInfo);
    }

    private void bindContent(final View view, final PushInfo pushInfo) {
        // The tag carries the PushInfo to ContentClickListener, which reads it back on click.
        view.setTag(pushInfo);

        final ImageView ivIcon = view.findViewById(R.id.iv_local_push_icon);
        final RoundCornerImageView imgNews = view.findViewById(R.id.iv_news_img);
        final TextView tvTitle = view.findViewById(R.id.tv_news_title);
        final TextView tvContent = view.findViewById(R.id.tv_content);

        // With an empty title nothing is bound, no image load runs and no show or hide is
        // scheduled, so the view stays attached and INVISIBLE.
        if (TextUtils.isEmpty(pushInfo.getTitle())) {
            return;
        }

        tvTitle.setText(pushInfo.getTitle());
        tvContent.setText(pushInfo.getDescription() == null ? "" : pushInfo.getDescription());

        // Only this visibility check validates the pic URI; the background load below checks
        // emptiness alone and sets the image only when a bitmap comes back.
        if (TextUtils.isEmpty(pushInfo.getPic()) || !UriUtils.isValidUri(pushInfo.getPic())) {
            imgNews.setVisibility(View.GONE);
        } else {
            imgNews.setVisibility(View.VISIBLE);
        }

        // getBitmap returns its result directly, so both loads run here on the worker thread and
        // only the finished bitmaps reach the UI.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap logo = null;
                Bitmap pic = null;
                if (!TextUtils.isEmpty(pushInfo.getLogo()) && UriUtils.isValidUri(pushInfo.getLogo())) {
                    //您的icon
                    logo = ImageLoader.with(view.getContext().getApplicationContext()).load(pushInfo.getLogo()).getBitmap();
                }
                // Falls back to the launcher icon when the logo is empty, not a valid URI, or the
                // load returned null.
                if (logo == null) {
                    logo = BitmapFactory.decodeResource(view.getResources(), R.mipmap.ic_launcher);
                }
                if (!TextUtils.isEmpty(pushInfo.getPic())) {
                    //您的pic
                    pic = ImageLoader.with(view.getContext().getApplicationContext()).load(pushInfo.getPic()).getBitmap();
                }

                final Bitmap finalLogo = logo;
                final Bitmap finalPic = pic;
                // Views are touched only back on the main thread; the post then defers the show by
                // one more message so the height read in the show task reflects layout.
                uiExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ivIcon.setImageBitmap(finalLogo);
                        if (finalPic != null) {
                            imgNews.setImageBitmap(finalPic);
                        }

                        view.post(createPostShowTask(view, pushInfo));
                    }
                });

            }
        });
    }

    @NonNull
    private Runnable createPostShowTask(final View view, final PushInfo pushInfo) {
        return new Runnable() {
            @Override
            public void run() {
                // Moves the banner up by exactly its own height, e.g. 120 px gives translationY
                // -120, so the animation to 0 slides it down into place.
                int height = view.getHeight();
                view.setTranslationY(-height);

                startShowAnimation(view);

                // The auto-hide timer starts when the slide-in is requested, so the 200 ms slide
                // counts toward it; a duration of 5 hides after 5000 ms.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startHideAnimation(view);
                    }
                }, pushInfo.getDuration() * 1000);
            }
        };
    }

    /**
     * A plain tap reaches the click listener because the touch listener returns false unless a
     * swipe dismissed the banner.
     */
    private void bindClickListeners(View view, PushInfo pushInfo) {
        view.setOnClickListener(new ContentClickListener());
        view.setOnTouchListener(new SwipeDismissListener());
    }

    /**
     * The check only sees an animation that has already started; a request while one runs is
     * dropped.
     */
    private void startShowAnimation(View view) {
        if (showAnimator == null) {
            view.post(new ShowAnimationTask(view));
        }
    }

    /**
     * The auto-hide timer, a click and a swipe can each call this, and the hideAnimator check
     * drops a second hide while one is running.
     */
    private void startHideAnimation(View view) {
        if (hideAnimator == null) {
            view.post(new HideAnimationTask(view));
        }
    }

    /**
     * Slides the banner up by its own height over 200 ms, then makes it INVISIBLE and removes it
     * from its parent.
     */
    class HideAnimationTask implements Runnable {
        private View view;

        public HideAnimationTask(View view) {
            if (view == null) {
                throw new RuntimeException("Local push view can't be null!!!");
            }

            this.view = view;
        }

        @Override
        public void run() {
            if (view == null) {
                return;
            }

            // Slides back to minus the current height, the same offset the slide-in started from.
            int height = view.getHeight();
            ViewPropertyAnimator animate = view.animate().translationY(-height)
                    .setDuration(ANIMATION_DURATION);
            animate.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    view.setVisibility(View.INVISIBLE);

                    hideAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    view.setVisibility(View.INVISIBLE);
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    hideAnimator = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    hideAnimator = animation;
                }
            });
            animate.start();
        }
    }

    class ShowAnimationTask implements Runnable {

        private View view;

        public ShowAnimationTask(View view) {
            if (view == null) {
                throw new RuntimeException("Local push view can't be null!!!");
            }

            this.view = view;
        }

        @Override
        public void run() {
            if (view == null) {
                return;
            }

            // Animates from the negative offset set in createPostShowTask back to the resting
            // position.
            ViewPropertyAnimator animate = view.animate().translationY(0).setDuration(ANIMATION_DURATION);
            animate.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    showAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showAnimator = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // Made VISIBLE only once the slide starts, so the banner is never seen at its
                    // resting spot before sliding in.
                    view.setVisibility(View.VISIBLE);

                    showAnimator = animation;
                }
            });
            animate.start();

            // Reported as soon as the animation is started, not when it finishes.
            reportShowStat();
        }

    }

    class ContentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            PushInfo pushInfo = (PushInfo) v.getTag();

            Logger.debug("show", "onClick: " + pushInfo.getUrl());
            // A null, empty or whitespace-only URL makes the tap do nothing at all: no route, no
            // hide and no stat.
            if (!TextUtils.isEmpty(pushInfo.getUrl())
                    && !TextUtils.isEmpty(pushInfo.getUrl().trim())) {
                // 调用路由
                String url = pushInfo.getUrl().trim();

                if (UriUtils.isValidUri(url) && url.startsWith("qkan")) {
                    RouteRequest router = Router.build(url);

                    String query = Uri.parse(url).getQueryParameter("login");

                    if ("1".equals(query)) {
                        router.setLoginFlag(1);
                    }

                    router.go(v.getContext());
                }

                startHideAnimation(v);

                reportOpenStat();
            }
        }
    }

    class SwipeDismissListener implements View.OnTouchListener {

        private static final boolean DEBUG = false;
        /**
         * Raw screen Y is used so the banner's own translation during the hide does not distort
         * the distance.
         */
        private float downY;
        /**
         * Set on the first dismissing move so the hide and close stat happen once per gesture, and
         * cleared on up or cancel.
         */
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean rs = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downY = event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float curY = event.getRawY();

                    // Negative when the finger moved up.
                    float diff = curY - downY;

                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

                    Log.d("push", "onTouch: " + "diff=" + diff + " slop = " + slop);

                    // 上滑超过 slop 才关闭
                    if (Math.abs(diff) < slop
                            || (diff >= 0)) {
                        // Downward or zero movement resets the baseline, so only upward travel
                        // from the lowest point counts; e.g. down at 500 and drag to 520 resets to
                        // 520, 505 gives -15 (under a 24 px slop, ignored), and 495 gives -25,
                        // which dismisses.
                        if (diff >= 0) {
                            downY = event.getRawY();
                        }
                        break;
                    } else if (!moved) {
                        moved = true;
                        startHideAnimation(v);
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                        reportCloseStat();
                    }
                    // Later moves in an already-dismissed gesture skip the branch above but are
                    // still consumed.
                    rs = true;
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Returning true after a swipe dismissal consumes the up event, so the click
                    // listener does not also fire. A plain tap returns false and clicks normally.
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    // Cleared so the next gesture starts from its own down event.
                    downY = 0;
                    if (moved) {
                        moved = false;
                        onSwipeEnd();
                        rs = true;
                    }

                    break;
                }
            }

            return rs;
        }
    }

    private void onSwipeEnd() {

    }

    /**
     * Chooses a system overlay window when float-window permission is granted and the Activity's
     * decor view otherwise.
     */
    private void attachView(FrameLayout decorView, View view) {
        boolean hasPermission = FloatWindowPermission.hasPermission(view.getContext()
                .getApplicationContext());
        Logger.debug(TAG, "has permission " + hasPermission);
        if (hasPermission) {
            addToWindow(view);
        } else {
            addToLayout(decorView, view);
        }
    }

    /**
     * The overlay is not focusable and watches outside touches; in landscape its width is the
     * screen minus 80 dp on each side, e.g. 2160 px minus 2 × 240 px at density 3 gives 1680 px
     * centred, while portrait is full width offset down by the status bar.
     */
    private void addToWindow(View view) {
        WindowManager windowManager = (WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;

        if (isLandscape(view)) {
            int res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, view.getResources()
                    .getDisplayMetrics());
            int maxWidth = ScreenUtils.getScreenWidth(view.getContext());

            int width = maxWidth - (res * 2);
            params.width = width;
        } else {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(view.getContext()
                    .getApplicationContext());
            params.y = statusBarHeight;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        windowManager.addView(view, params);

        Logger.debug(TAG, "has permission 添加到window");
    }

    /**
     * Requires the view to already hold FrameLayout.LayoutParams, as inflating against the decor
     * view provides. Landscape applies 80 dp side margins with no top margin, while portrait sits
     * below the status bar.
     */
    private void addToLayout(FrameLayout decorView, View view) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        params.gravity = Gravity.TOP;

        if (isLandscape(view)) {
            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, view.getResources()
                    .getDisplayMetrics());
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f,
                    view.getResources().getDisplayMetrics());
            params.topMargin = 0;
        } else {
            params.topMargin = ScreenUtils.getStatusBarHeight(view.getContext());
        }

        view.setVisibility(View.INVISIBLE);
        decorView.addView(view, params);
    }

    /**
     * 消息推送显示悬浮通知统计关闭统计
     */
    private void reportCloseStat() {
        // Called only from the first dismissing move of a swipe.
        StatReporter.reportEvent(8022, 801, 7);
    }

    /**
     * 消息推送显示悬浮通知（打开）
     */
    private void reportOpenStat() {
        // Called only after a tap on a banner whose URL is not blank.
        StatReporter.reportEvent(8022, 201, 1);
    }

    /**
     * 消息推送显示悬浮通知（展示）
     */
    private void reportShowStat() {
        StatReporter.reportEvent(8022, 601, 6);
    }

    private int getViewHeight(View view) {
        return view.getHeight();
    }

    /**
     * Clears the fields directly as well as through the cancel callbacks; a cancelled hide leaves
     * the view INVISIBLE but attached.
     */
    private void cancelAnimations() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

    private boolean isLandscape(View view) {
        return view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
