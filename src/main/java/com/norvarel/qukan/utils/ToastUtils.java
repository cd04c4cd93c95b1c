/*
 * Shows short messages in custom layouts: each show method inflates a layout and fills in its text
 * on the calling thread, then builds a Toast inside a MainThreadRunner post and passes it to
 * show(). show() displays the toast directly when AndroidUtils reports notifications enabled.
 * Otherwise it wraps the toast in CompatToast, which places the same view in a window through
 * WindowManager, using the toast's own show and hide methods found by reflection or adding the
 * view itself. CompatToast entries wait in one static FIFO queue and are shown one at a time for a
 * fixed period, driven by a static Handler. showCoinView skips toasts and overlays the activity's
 * content view.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Toast工具类
 *
 */
public class ToastUtils {

    /**
     * Holds the last toast from showToast or showToastCenter; each of them cancels it before
     * posting a new one, so their messages replace each other. The other show methods use local
     * toasts and leave this field alone.
     */
    private static Toast mToast = null;

    /**
     * Only ERROR changes the layout, by revealing the warning icon; SUCCESS and WARNING both show
     * text alone.
     */
    public enum ToastType {
        SUCCESS, WARNING, ERROR
    }

    public static void showToast(Context context, String content) {
        showToast(context, content, ToastType.SUCCESS);
    }

    /**
     * A null context is logged and ignored. The Toast itself is created inside the
     * MainThreadRunner post and placed 74 dp above the bottom edge.
     */
    public static void showToast(final Context context, String content, ToastType type) {
        if (context == null) {
            Logger.e("context is null");
            return;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        ImageView img = (ImageView) view.findViewById(R.id.vtoast_img);
        TextView text = (TextView) view.findViewById(R.id.vtoast_content);
        text.setText(content);

        img.setVisibility(View.GONE);
        switch (type) {
            case WARNING:
                break;
            case ERROR:
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.icon_toast_warning);
                break;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                mToast = new Toast(context);
                mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DensityUtils.dp2px(context, 74));
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
                show(context, mToast);
            }
        });

    }

    /**
     * Works like showToast but with no icon or type and centred on screen. The context is used
     * before any null check, so it must be non-null.
     */
    public static void showToastCenter(final Context context, String content) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        ImageView img = (ImageView) view.findViewById(R.id.vtoast_img);
        TextView text = (TextView) view.findViewById(R.id.vtoast_content);
        text.setText(content);

        img.setVisibility(View.GONE);
        if (mToast != null) {
            mToast.cancel();
        }
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                mToast = new Toast(context);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
                show(context, mToast);
            }
        });

    }

    /**
     * Shows one of two guide images, chosen by isOpenDetailVersion, for LENGTH_LONG at 50 px above
     * the bottom. It uses its own Toast, so showToast calls do not cancel it.
     */
    public static void showStartSelfGui(final Context context, boolean isOpenDetailVersion) {
        if (context == null) {
            Logger.e("context is null");
            return;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.view_startself_gui_toast, null);
        RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.vsgt_rl_root);
        ImageView img_tips = (ImageView) view.findViewById(R.id.vsgt_img_tips);
        int width = AndroidUtils.getScreenWidth(context) - AndroidUtils.dpToPx(context, 40);

        if (isOpenDetailVersion) {
            img_tips.setBackgroundResource(R.mipmap.img_startself_detail);
        } else {
            img_tips.setBackgroundResource(R.mipmap.img_startself);
        }

        // Example: a 1080 px wide screen at 3x density gives width 1080 − 120 = 960, and height
        // 960 × 150 / 653 = 220 after integer division.
        int height = width * 150 / 653; //(150/653 image size)
        rl_root.getLayoutParams().height = height;
        rl_root.getLayoutParams().width = width;

        /*--------------------------- 显示toast -----------------------------*/
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = new Toast(context);
                mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setView(view);
                show(context, mToast);
            }
        });
    }

    /**
     * Empty or null content keeps the layout's own text. The sizing matches showStartSelfGui, but
     * this toast is LENGTH_SHORT.
     */
    public static void showNotifySettingGui(final Context context, String content) {
        if (context == null) {
            Logger.e("context is null");
            return;
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.view_notify_setting_gui, null);
        RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.vnsg_rl_root);
        TextView text_gui = (TextView) view.findViewById(R.id.vnsg_text_desc);
        if (!TextUtils.isEmpty(content)) {
            text_gui.setText(content);
        }
        int width = AndroidUtils.getScreenWidth(context) - AndroidUtils.dpToPx(context, 40);

        int height = width * 150 / 653; //(150/653 image size)
        rl_root.getLayoutParams().height = height;
        rl_root.getLayoutParams().width = width;

        /*--------------------------- 显示toast -----------------------------*/
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = new Toast(context);
                mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 50);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
                show(context, mToast);
            }
        });
    }

    /**
     * The context must be non-null. The text has two lines: the title, or a built-in default when
     * the title is empty, then + followed by content, so content 20 gives a second line of +20.
     */
    public static void showCoin(final Context context, String title, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_coin, null);
        ImageView img = (ImageView) view.findViewById(R.id.vtoast_img);
        TextView text = (TextView) view.findViewById(R.id.vcoin_content);

        text.setText((TextUtils.isEmpty(title) ? "恭喜你" : title) + "\n" + "+" + content);

        /*--------------------------- 显示toast -----------------------------*/
        final View finalView = view;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = new Toast(context);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(finalView);
                show(context, mToast);
            }
        });

    }

    /**
     * Uses the same award layout as showCoinView, but as a centred Toast. The amount is "+" plus
     * the number, styled by getMoenyText, and an empty title falls back to a built-in label.
     */
    public static void showTreasurebox(final Context context, String title, int content) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_read_timer_award, null);
        TextView tv_dialog_read_time_moeny = (TextView) view.findViewById(R.id.tv_dialog_read_time_moeny);
        TextView tv_award = (TextView) view.findViewById(R.id.tv_award);

        tv_dialog_read_time_moeny.setText(getMoenyText(context,"+"+content));

        tv_award.setText(TextUtils.isEmpty(title) ? "时段奖励" : title);

        /*--------------------------- 显示toast -----------------------------*/
        final View finalView = view;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = new Toast(context);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(3000);
                mToast.setView(finalView);
                show(context, mToast);
            }
        });

    }

    /**
     * Centred toast showing the given text; there is no null check on context.
     */
    public static void showNewRedbagToast(final Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.new_red_bag, null);
        TextView text = (TextView) view.findViewById(R.id.text_redbag);

        text.setText(content);

        /*--------------------------- 显示toast -----------------------------*/
        final View finalView = view;
        MainThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                Toast mToast = new Toast(context);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(3000);
                mToast.setView(finalView);
                show(context, mToast);
            }
        });
    }

    /**
     * Adds the award view to the activity's content FrameLayout instead of using a Toast, so it
     * never goes through the notification check in show(). Any context that is not an Activity, or
     * a missing content view, shows nothing. It calls addView directly, so it must run on the UI
     * thread.
     */
    public static void showCoinView(final Context context, String title, int content) {
        if (!(context instanceof Activity)) {
            return;
        }
        final FrameLayout content_ = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        if (content_ == null) {
            return;
        }
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_read_timer_award, null);
        TextView tv_dialog_read_time_moeny = (TextView) v.findViewById(R.id.tv_dialog_read_time_moeny);
        TextView tv_award = (TextView) v.findViewById(R.id.tv_award);

        tv_dialog_read_time_moeny.setText(getMoenyText(context,"+"+content));

        tv_award.setText(TextUtils.isEmpty(title) ? "时段奖励" : title);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        content_.addView(v, lp);

        // The view is removed after 2500 ms only if the activity is still alive and the view is
        // still a child of this container. A view already removed elsewhere, or an activity that
        // has gone, is left alone.
        content_.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive((Activity) context) && v != null && v.getParent() == content_) {
                    content_.removeView(v);
                }
            }
        }, 2500);
    }

    /**
     * Both paths call Toast.show(): here directly, or inside the CompatToast constructor, which
     * then reads the toast's internal fields and queues its own window-based display.
     */
    private static void show(Context context, Toast toast) {
        if (AndroidUtils.isNotificationEnabled(context)) {
            toast.show();
        } else {
            CompatToast tl = new CompatToast(toast);
            tl.gravity = toast.getGravity();
            tl.view = toast.getView();
            tl.enqueue();
        }
    }

    /**
     * Returns null for strings shorter than two characters. Otherwise the first character gets the
     * amount style and the rest the unit style; for "+35", "+" gets text_read_timer_moeny_amount
     * and "35" gets text_read_timer_moeny_unit.
     */
    public static SpannableString getMoenyText(Context context, String moeny){

        SpannableString spannableString = new SpannableString(moeny);
        if (spannableString==null||spannableString.length()<2){
            return null;
        }

        TextAppearanceSpan textAppearanceSpan_num = new TextAppearanceSpan(context, R.style.text_read_timer_moeny_amount);
        spannableString.setSpan(textAppearanceSpan_num, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan textAppearanceSpan_unit = new TextAppearanceSpan(context, R.style.text_read_timer_moeny_unit);
        spannableString.setSpan(textAppearanceSpan_unit, 1, moeny.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
    /**
     * 通知权限关闭时，直接通过WindowManager依次显示Toast
     */
    private static class CompatToast {

        /**
         * Nothing here changes duration, so every CompatToast stays up for 3000 ms whatever
         * duration its Toast had.
         */
        private static final long SHOW_DURATION = 3000;// ms
        private long duration = SHOW_DURATION;
        /**
         * Shared FIFO of waiting toasts; the head is the toast currently on screen, and it is
         * removed only when its hide runs.
         */
        private static LinkedBlockingQueue<CompatToast> pendingQueue = new LinkedBlockingQueue<>();
        /**
         * Works as a 0/1 flag meaning a poll cycle is active: enqueue raises it when it starts a
         * cycle, and processNext lowers it when it finds the queue empty.
         */
        private static AtomicInteger pendingCount = new AtomicInteger(0);
        private static final Runnable pollRunnable = new Runnable() {
            @Override
            public void run() {
                processNext();
            }
        };
        /**
         * A no-argument Handler binds to the looper of the thread that first loads CompatToast. In
         * this file that happens inside show(), which every caller reaches through
         * MainThreadRunner.post.
         */
        final static Handler handler = new Handler();
        /**
         * Uses the toast's own reflective show method once, then clears it, so any later run goes
         * through handleShow with this class's WindowManager parameters.
         */
        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {

                if (tn != null && showMethod != null) {
                    try {
                        showMethod.invoke(tn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showMethod = null;
                } else {
                    handleShow();
                }

            }
        };

        /**
         * Clearing tn and hideMethod after the reflective hide sends any later run to handleHide.
         */
        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Both paths below remove this toast from the queue head.
                if (tn != null && hideMethod != null) {
                    if (pendingQueue.peek() == CompatToast.this) {
                        pendingQueue.poll();
                    }
                    try {
                        hideMethod.invoke(tn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tn = null;
                    hideMethod = null;

                } else {
                    handleHide();
                }
            }
        };

        /**
         * The Toast's internal mTN object, read by reflection. It stays null when the read fails,
         * which makes both show and hide take the WindowManager path.
         */
        private Object tn;

        float horizontalMargin;
        float verticalMargin;

        /**
         * Both stay null unless DeviceUtils.isReflectionAllowed() is true and the lookups succeed.
         */
        private Method showMethod;
        private Method hideMethod;

        WindowManager windowManager;
        private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        int gravity;
        int posX;
        int posY;

        View view;

        /**
         * Calls toast.show() before reading the internal fields, then copies mX, mY and the
         * margins so handleShow can reproduce the position. Any exception, including a cast of a
         * null field value, stops the reads at that point and leaves the remaining fields at their
         * defaults.
         */
        @SuppressWarnings("ResultOfMethodCallIgnored")
        CompatToast(Toast toast) {

            if (toast != null) {
                toast.show();
                try {
                    tn = AppUtils.getFieldValue(toast,"mTN");
                    if (tn != null) {
                        horizontalMargin =(float) AppUtils.getFieldValue(tn,"mHorizontalMargin");
                        verticalMargin = (float)AppUtils.getFieldValue(tn,"mVerticalMargin");
                        posX = (int) AppUtils.getFieldValue(tn,"mX");
                        posY = (int) AppUtils.getFieldValue(tn,"mY");
                    }

                    if (tn != null) {
                        // The show and hide methods are looked up only when
                        // DeviceUtils.isReflectionAllowed() is true.
                        if(DeviceUtils.isReflectionAllowed()) {
                            showMethod = tn.getClass().getMethod("show");
                            hideMethod = tn.getClass().getMethod("hide");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // TYPE_PHONE windows need the overlay permission. When addView is refused,
            // handleShow's catch logs the error and nothing appears. NOT_FOCUSABLE and
            // NOT_TOUCHABLE let input pass to the window below.
            WindowManager.LayoutParams lp = layoutParams;

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.format = PixelFormat.TRANSLUCENT;

            lp.windowAnimations = R.style.CusToastAnim;
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            lp.setTitle("Toast");
            lp.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        }


        /**
         * show the view for the specified duration.
         */
        public void enqueue() {
            // Only a toast entering an idle queue starts polling; later toasts wait out the
            // earlier durations. Three toasts queued together appear at 0, 3000 and 6000 ms, and
            // the poll at 9000 ms finds the queue empty and sets pendingCount back to 0.
            pendingQueue.offer(this);
            if (pendingCount.get() == 0) {
                pendingCount.incrementAndGet();
                handler.post(pollRunnable);
            }
        }

        public void cancel() {

            if (pendingCount.get() == 0 && pendingQueue.isEmpty()) {
                return;
            }

            if (equals(pendingQueue.peek())) {
                handler.removeCallbacks(showRunnable);
                handler.post(hideRunnable);
                handler.post(pollRunnable);
            } else {
                pendingQueue.remove(this);
            }
        }


        /**
         * Peeks rather than polls, so the head stays queued while it is visible. hideRunnable and
         * pollRunnable are posted with the same delay in that order, and the handler runs
         * equal-time messages in post order, so the current toast leaves the queue before the next
         * peek.
         */
        private static void processNext() {
            CompatToast toast = pendingQueue.peek();

            if (toast == null) {
                pendingCount.decrementAndGet();
            } else {

                handler.post(toast.showRunnable);
                handler.postDelayed(toast.hideRunnable, toast.duration);
                handler.postDelayed(ToastUtils.CompatToast.pollRunnable, toast.duration);
            }
        }

        /**
         * Adds the view through the application context's WindowManager. Before API 17 the stored
         * gravity is replaced by bottom-centre; from API 17 it is resolved to absolute left or
         * right for the layout direction. A view that already has a parent is removed first,
         * because adding a parented view throws. Every failure is only logged.
         */
        void handleShow() {
            Logger.log("HANDLE SHOW: " + this + " mView=" + view);
            if (view != null) {
                try {
                    Context app = view.getContext().getApplicationContext();
                    String pkg = view.getContext().getPackageName();
                    if (app == null) {
                        app = view.getContext();
                    }
                    windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

                    WindowManager.LayoutParams lp = layoutParams;
                    final Configuration config = view.getContext().getResources().getConfiguration();
                    final int gravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            Gravity.getAbsoluteGravity(this.gravity, config.getLayoutDirection()) : Gravity.BOTTOM | Gravity.CENTER;
                    lp.gravity = gravity;
                    if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                        lp.horizontalWeight = 1.0f;
                    }
                    if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                        lp.verticalWeight = 1.0f;
                    }
                    lp.x = posX;
                    lp.y = posY;
                    lp.verticalMargin = verticalMargin;
                    lp.horizontalMargin = horizontalMargin;
                    lp.packageName = pkg;
                    if (view.getParent() != null) {
                        Logger.log("REMOVE! " + view + " in " + this);
                        windowManager.removeView(view);
                    }
                    Logger.log("ADD! " + view + " in " + this);
                    windowManager.addView(view, lp);
                } catch (Exception e) {
                    Logger.i("UQ001\n" + AppUtils.getStackTraceString(e));
                }
            }
        }

        /**
         * Dequeues itself only when it is at the head. Clearing view afterwards turns any later
         * handleShow for this toast into a no-op.
         */
        void handleHide() {

            if (pendingQueue.peek()==this){
                pendingQueue.poll();
            }

            Logger.log("HANDLE HIDE: " + this + " mView=" + view);
            if (view != null) {
                // only remove the view if it has actually been added
                if (view.getParent() != null) {
                    Logger.log("REMOVE! " + view + " in " + this);
                    windowManager.removeView(view);
                }
                view = null;

            }
        }
    }
}
