/*
 * Shows a full-screen, cancelable dialog listing a run of daily sign-in coin rewards, and animates
 * it out from an anchor point and back into it. onCreate inflates the layout and binds the views.
 * It then builds one StepView per day from the model's reward array, and finally builds the show
 * and dismiss animators. show() runs only after the dialog is created, so the animators exist by
 * then. dismiss() does not close the window itself: it plays a shrink animation, and the animator
 * listener calls the real Dialog dismiss when that animation ends or is cancelled.
 */
package com.norvarel.qkbase.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.model.PassiveSignInModel;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.FontUtils;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.stats.StatReporter;

import java.util.Arrays;

class PassiveSignInDialog extends BaseDialog implements View.OnClickListener {

    @BindView(android.R.id.content)
    View root;

    @BindView(R.id.ll_sign_content)
    LinearLayout llSignContent;
    @BindView(R.id.ll_steps)
    LinearLayout llSteps;
    @BindView(R.id.tv_forward)
    TextView tvForward;
    @BindView(R.id.tv_sign_coin)
    TextView tvSignCoin;

    /**
     * Point the dialog grows from on show and shrinks back to on dismiss. It is compared against
     * half the screen size, so it must be in the same pixel space.
     */
    private float anchorX = 0;
    private float anchorY = 0;

    /**
     * Field initializers run after the Dialog constructor, so getContext() is already set here;
     * the window is sized to the whole screen.
     */
    private final int dialogWidth = ScreenUtils.getScreenWidth(getContext());
    private final int dialogHeight = ScreenUtils.getScreenHeight(getContext());

    private AnimatorSet showAnimator;
    private AnimatorSet dismissAnimator;

    private PassiveSignInModel signModel;

    public PassiveSignInDialog(@NonNull Context context, PassiveSignInModel signModel, float anchorX, float anchorY) {
        super(context, R.style.AlphaDialog);
        this.signModel = signModel;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_passive_sign_in);
        ButterKnife.bind(this);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bindSignSteps();

        initAnimators();
    }

    /**
     * Fills the step row and the coin headline from the model, where continuation is the 1-based
     * position of today in the reward array. Nothing changes when the model is null, continuation
     * is zero or less, the array is null or empty, or continuation is past the array's end.
     * Example: seven rewards with continuation 3 give days 1 and 2 as received, day 3 as today and
     * days 4 to 7 as future, and the headline shows the third reward.
     */
    private void bindSignSteps() {
        if(null == signModel || signModel.continuation <= 0) return;
        int[] signModels = signModel.getSignModelArray();
        if (signModels == null || signModels.length <= 0 || signModel.continuation > signModels.length)
            return;

        // Cleared first so that binding again replaces the steps instead of appending a second
        // set.
        llSteps.removeAllViews();
        // Negative rewards are shown as zero, here and in each step's top label.
        tvSignCoin.setText(String.format("获得%d金币", Math.max(0, signModels[signModel.continuation - 1])));
        // 绑定步骤数据
        FontUtils.applyTypeface(tvSignCoin);
        FontUtils.applyTypeface(tvForward);
        // One params object with weight 1 is shared by every step except the last, so those steps
        // split the space equally; the last step keeps its natural size and also hides its right
        // connector icon.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        for (int i = 1; i <= signModels.length; i++) {
            StepView stepView = new StepView(getContext());
            int iState = i < signModel.continuation ? StepView.STATE_RECEIVED : i == signModel.continuation ? StepView.STATE_TODAY : StepView.STATE_FUTURE;
            boolean isLastStep = i == signModels.length;
            String top = String.format("+%d", Math.max(0, signModels[i - 1]));
            // The bottom label reads "received" before today, "today" at continuation, and "day N"
            // after it.
            String bot = iState == StepView.STATE_RECEIVED ? "已领" : iState == StepView.STATE_TODAY ? "今天" : String.format("%d天", i);
            stepView.bindStep(iState, top, bot, isLastStep);

            llSteps.addView(stepView, isLastStep ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : llp);
        }
        // 偏移中心点高度
        llSignContent.setPadding(0, (int)(0.2 * dialogHeight), 0, 0);
    }

    /**
     * Builds each animator only once, so calling this again keeps the existing ones.
     */
    private void initAnimators() {
        // The offset that moves the root's center onto the anchor. For example, a 1080-pixel width
        // with anchorX 900 gives 900 − 540 = 360.
        float translationX = anchorX - dialogWidth / 2;
        float translationY = anchorY - dialogHeight / 2;
        if (null == showAnimator) {
            AnimatorSet locationSet = new AnimatorSet();
            // In 16 ms this snaps the root to the anchor offset at scale zero; the single-value
            // translations start from the root's current position.
            locationSet.setDuration(16).setInterpolator(new LinearInterpolator());
            locationSet.playTogether(
                    ObjectAnimator.ofFloat(root, "translationX", translationX),
                    ObjectAnimator.ofFloat(root, "translationY", translationY),
                    ObjectAnimator.ofFloat(root, "scaleX", 1.0f, 0),
                    ObjectAnimator.ofFloat(root, "scaleY", 1.0f, 0)
            );
            AnimatorSet windowSet = new AnimatorSet();
            // Over 500 ms the root then moves back to its centered position while growing to full
            // size, on a curve that starts slowly and speeds up.
            windowSet.setDuration(500).setInterpolator(new AccelerateInterpolator(2.0f));
            windowSet.playTogether(
                    ObjectAnimator.ofFloat(root, "translationX", 0.0f),
                    ObjectAnimator.ofFloat(root, "translationY", 0.0f),
                    ObjectAnimator.ofFloat(root, "scaleX", 0, 1.0f),
                    ObjectAnimator.ofFloat(root, "scaleY", 0, 1.0f)
            );
            showAnimator = new AnimatorSet();
            showAnimator.playSequentially(Arrays.<Animator>asList(locationSet, windowSet));
        }
        if (null == dismissAnimator) {
            dismissAnimator = new AnimatorSet();
            dismissAnimator.setDuration(300).setInterpolator(new LinearInterpolator());
            // The window is closed only here, after the 300 ms shrink toward the anchor ends or is
            // cancelled, so the dialog stays visible for the whole animation.
            dismissAnimator.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    PassiveSignInDialog.super.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    PassiveSignInDialog.super.dismiss();
                }

                @Override public void onAnimationRepeat(Animator animation) {}
            });
            dismissAnimator.playTogether(
                    ObjectAnimator.ofFloat(root, "translationX", translationX),
                    ObjectAnimator.ofFloat(root, "translationY", translationY),
                    ObjectAnimator.ofFloat(root, "scaleX", 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(root, "scaleY", 1.0f, 0.0f)
            );
        }
    }

    @Override
    public void show() {
        // On its first call super.show() creates the dialog, and that is what builds the animators
        // checked below.
        super.show();
        if (null != showAnimator && isShowing()) {
            if (showAnimator.isStarted()) {
                // A show animation already in progress is restarted from its first step rather
                // than run twice.
                showAnimator.cancel();
            }
            showAnimator.start();

            // The shown state and the stat are recorded on every call that passes the check,
            // including repeated calls while the dialog is already showing.
            reportShown();
        }
    }

    @Override
    public void dismiss() {
        // When the dialog is not showing or the animator reference is gone, the call does nothing.
        // A second dismiss during the shrink cancels it, and the cancel callback then closes the
        // window at once.
        if (null != dismissAnimator && isShowing()) {
            if (dismissAnimator.isStarted()) {
                dismissAnimator.cancel();
            } else {
                dismissAnimator.start();
            }
        }
    }

    /**
     * Reports the tap, opens the "mission" menu, then animates the dialog away.
     */
    @OnClick(R.id.tv_forward) public void onClickForward() {
        StatReporter.reportEvent3(8023, 5006);
        PersonMenuUtils.navigateToMenu(getContext(), "mission");
        dismiss();
    }

    @OnClick(R.id.iv_close) public void onClickClose() {
        StatReporter.reportEvent(8023, 208);
        dismiss();
    }

    /**
     * A tap on ll_sign_content closes the dialog; a tap on ll_sign_top does nothing.
     */
    @OnClick({ R.id.ll_sign_content, R.id.ll_sign_top }) @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign_content:
                dismiss();
                break;
            case R.id.ll_sign_top: //阻止冒泡
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running dismiss animator here also fires its cancel callback, which calls
        // the base dismiss. Once the references are cleared, later dismiss() calls do nothing.
        if (null != showAnimator && showAnimator.isRunning()) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (null != dismissAnimator && dismissAnimator.isRunning()) {
            dismissAnimator.cancel();
            dismissAnimator = null;
        }
    }

    @Override
    public int getDialogType() {
        return 4;
    }

    @Override public DialogPresenter buildDialog(Context context) {return null;}

    /**
     * Returns true only for a page key whose key is "content"; null yields false.
     */
    @Override public boolean matchesTarget(PageKeys.PageKey targetInfo) {
        if (null != targetInfo) {
            // targetInfo.key() must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (targetInfo.key()) {
                case "content":
                    return true;
            }
        }
        return false;
    }

    /**
     * Records through ActionClickFactory that the dialog was shown, then sends the show stat.
     */
    private void reportShown() {
        ActionClickFactory.markShown(getContext());
        ActionClickFactory.saveShownState(getContext());
        StatReporter.reportEvent4(8023,601);
    }

}
