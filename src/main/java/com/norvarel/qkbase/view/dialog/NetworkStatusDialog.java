/*
 * Shows a connection status line that either cycles a "connecting" text animation or shows a fixed
 * network error message. state is kept so that show() restarts the animation while connecting, and
 * dismiss, cancel and detach from the window each stop and clear the animator so it no longer
 * writes to the text. setState also switches outside-touch cancelling, off while connecting and on
 * after an error. The context given at creation is kept so callers can ask isContextChanged
 * whether a context is a different one.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.utils.DebugUtils;

public class NetworkStatusDialog extends BaseDialog {
    private TextView contentText;

    private ValueAnimator animator;

    public static final int STATE_CONNECTING = 0x0;
    public static final int STATE_NETWORK_ERROR = 0x1;

    private int state = STATE_CONNECTING;

    private String[] connectingFrames = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};

    private Context context;

    public NetworkStatusDialog(Context context, int style) {
        // initView runs before this.context is set, so nothing called from the super constructor
        // or initView may read that field.
        super(context, style);
        initView();

        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    public NetworkStatusDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public Context getDialogContext () {
        return context;
    }

    public void setState (int state) {
        this.state = state;
        // Values other than the two STATE constants are stored but change neither the text nor the
        // animation.
        if (state == STATE_CONNECTING) {
            setCanceledOnTouchOutside(false);
            contentText.setText("努力连接中...");
            this.startConnectingAnimation();
        } else if (state == STATE_NETWORK_ERROR) {
            setCanceledOnTouchOutside(true);
            this.stopAnimation();
            contentText.setText("网络不给力哦...");
        }
    }

    private void startConnectingAnimation() {
        // Cancels any running animator first, so repeated calls never leave two animators writing
        // the same text.
        this.stopAnimation();

        // Counts 0 to 4 over 1000ms, repeating forever; each update shows connectingFrames[value %
        // 4], so the text steps through zero to three dots, and the end value 4 wraps to frame 0.
        animator = ValueAnimator.ofInt(0, 4);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int index = (int)valueAnimator.getAnimatedValue();
                contentText.setText(connectingFrames[index %4]);

            }
        });
        animator.setDuration(1000);
        animator.start();
    }

    private void stopAnimation () {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_net_notice);
        contentText = (TextView) findViewById(R.id.dialognn_text_content);
    }

    /***
     * 判断传入的context是否与创建此Dialog时的context不同
     */
    public boolean isContextChanged (Context context) {
        // Uses equals against the construction context; a null argument gives false from equals,
        // so this returns true.
        return !this.context.equals(context);
    }

    @Override
    public void show() {
        // In error state the fixed message is shown without animation; in connecting state the
        // animator, cleared by an earlier dismiss or cancel, is started again.
        if (state == STATE_CONNECTING) {
            this.startConnectingAnimation();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        this.stopAnimation();
        super.dismiss();
    }

    @Override
    public void cancel() {
        this.stopAnimation();
        super.cancel();
    }

    @Override
    public void cancelDialog() {
        this.cancel();
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1;
    }

    @Override
    public void onDetachedFromWindow() {
        DebugUtils.Logger.log("onDetachedFromWindow");
        this.stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        DebugUtils.Logger.log("onPanelClosed");
        super.onPanelClosed(featureId, menu);
    }

}
