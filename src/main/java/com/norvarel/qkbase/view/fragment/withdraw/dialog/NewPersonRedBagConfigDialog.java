/*
 * Presents a new-user red packet in two faces: an unopened face filled from a
 * WelfareRedBagConfigModel by bindConfig, and an opened face showing the amount as styled text and
 * as digit images. Tapping the packet reports a stat and runs a login check. When the check
 * returns false, the open listener is notified and the dialog closes. Otherwise revealRedBag
 * switches faces, either at once or through playOpenAnimation, playCloseAnimation and
 * collapseLayout, each started from the end callback of the one before. The opened flag, set by
 * revealRedBag, stops the switch from running twice and silences the listener in toStroll. show
 * and dismiss post an EnhancedInviteDialogEvent with true before showing and false after
 * dismissing.
 */
package com.norvarel.qkbase.view.fragment.withdraw.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.card.NewsTabPolicy;
import com.norvarel.qukan.event.EnhancedInviteDialogEvent;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.model.WelfareRedBagConfigModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.widgets.tasktips.TaskTipsPresenter;

public class NewPersonRedBagConfigDialog extends BaseDialog {

    /**
     * Stored by bindConfig even when binding stops early. revealRedBag reads it later, and a null
     * value means the faces switch without animation.
     */
    WelfareRedBagConfigModel welfareConfig;
    @BindView(R.id.img_btn_opean_red)
    ImageView mImgBtnOpeanRed;
    @BindView(R.id.rdbag_config_title)
    TextView mTvRdbagConfigTitle;
    @BindView(R.id.rdbag_config_sub_title)
    TextView mTvRdbagConfigSubTitle;
    @BindView(R.id.rdbag_config_seconDesc_view)
    TextView mTvRdbagConfigSeconDesc;
    @BindView(R.id.rdbag_config_priDesc_view)
    TextView mTvRdbagConfigPriDesc;
    @BindView(R.id.linear_new_person_view)
    LinearLayout mLinearNewPersonView;
    @BindView(R.id.layout_View)
    View mLayoutView;
    @BindView(R.id.linear_opean_view)
    LinearLayout mLinearOpeanView;
    @BindView(R.id.rdbag_config_opean_title)
    TextView mTvRdbagConfigOpeanTitle;
    @BindView(R.id.rdbag_config_opean_amount)
    TextView mTvRdbagConfigOpeanAmount;
    @BindView(R.id.liner_new_person_meony)
    LinearLayout mLinerNewPersonMeony;
    @BindView(R.id.img_new_perison_opean_bg)
    ImageView mTvNewPerisonOpeanBg;
    @BindView(R.id.tv_new_person_confirm)
    TextView mTvNewPersonConfirm;
    @BindView(R.id.img_btn_glint)
    ImageView mImgBtnGlint;
    @BindView(R.id.tv_new_person_red_stroll)
    TextView mTvNewPersonRedStroll;

    @BindView(R.id.tv_new_person_red_under_des)
    TextView tvNewPersonRedUnderDes;

    /**
     * show() casts this to Activity, so the dialog must be constructed with an Activity context.
     */
    private Context mContext;

    /**
     * Set through setButtonListener. It is notified only on the exits that leave the packet
     * unopened: a false login check, or the stroll link tapped before opening.
     */
    RedBagOpenListener openListener;

    /**
     * Set to true by revealRedBag and never set back to false, so the face switch happens at most
     * once per dialog.
     */
    Boolean opened = false;

    //红包打开动画时间
    int openDuration = 460;
    //红包结束动画时间
    int closeDuration = 270;
    //红包展开时间
    int expandDuration = 270;

    /**
     * Callback for the cases where the user leaves without the packet being opened here.
     */
    public interface RedBagOpenListener {
        void onRedBagOpened();
    }

    /**
     * The layout must be set before ButterKnife.bind so the annotated fields find their views.
     * Because of setCancelable(false), the back key does not close the dialog.
     */
    public NewPersonRedBagConfigDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        mContext = context;
        setContentView(R.layout.layout_new_persion_dialog);
        ButterKnife.bind(this);
        setCancelable(false);
        // Dims the confirm button to 0.7 alpha while it is pressed and restores full alpha on up
        // or cancel. Returning false leaves the event unconsumed, so the click bound to jumpBtn
        // still fires.
        mTvNewPersonConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTvNewPersonConfirm.setAlpha(0.7f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTvNewPersonConfirm.setAlpha(1f);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Dialog-queue hooks: no presenter, every target page key is accepted, and the type code is
     * fixed.
     */
    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey targetKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 4100;
    }

    /**
     * Confirm button on the opened face: it routes to the main screen, shows the success toast,
     * then closes the dialog.
     */
    @OnClick(R.id.tv_new_person_confirm)
    public void jumpBtn() {
        navigateToMain();
        ToastUtils.showNewRedbagToast(getContext(), "领取成功,请留意钱包收益变化");
        dismiss();
    }

    private void navigateToMain() {
        // The target tab is the news index when the news tab is shown and the video index
        // otherwise, giving for example "/main?field_target_tab=" followed by NEWS_INDEX.
        Router.build("/main?field_target_tab=" + (NewsTabPolicy.getInstance().isNewsTabShown() ? MainTabManager.NEWS_INDEX : MainTabManager.VIDEO_INDEX)).go(getContext());
    }

    @OnClick(R.id.img_btn_opean_red)
    public void opeanRedPacked() {
        StatReporter.reportEvent(4055, 201);
        Bundle bundle = new Bundle();
        bundle.putString("from", "newUserDialog");
        boolean loginDialog = false;
        // A visible login dialog is requested unless auto-login is possible and not disabled.
        if (LoginChecker.canAutoLogin(getContext()) && !LoginChecker.isAutoLoginDisabled()) {
            loginDialog = false;
        } else {
            loginDialog = true;
        }
        // The bundle marks the request as coming from newUserDialog. A false result notifies the
        // listener and closes without revealing anything; a true result opens the packet in place.
        if (!AppUtils.checkLogin(getContext(), loginDialog, bundle)) {
            if (openListener != null) {
                openListener.onRedBagOpened();
            }
            dismiss();
        } else {
            revealRedBag();
        }
    }

    @OnClick(R.id.tv_new_person_red_stroll)
    public void toStroll() {
        // The stat is reported on every tap. The listener is called only if the packet has not
        // been opened, and the dialog closes in both cases.
        StatReporter.reportEvent(4055, 202);
        if (!opened) {
            if (openListener != null) {
                openListener.onRedBagOpened();
            }
        }
        dismiss();
    }

    private void revealRedBag() {
        // The guard keeps a second tap from restarting the switch. Because opened is set as soon
        // as the animation starts, a tap during the animation is ignored as well.
        if (!opened) {
            // Only the config value 1 selects the animated path. A null config or any other value
            // takes the instant branch.
            if (welfareConfig != null && welfareConfig.getOpen_redbag_animation() == 1) {
                playOpenAnimation();
            } else {
                // The instant path fixes the container at 50dp, whereas the animated path
                // collapses it to a quarter of its width.
                setViewHeight(mLayoutView, AndroidUtils.dpToPx(getContext(), 50f));
                mImgBtnOpeanRed.setVisibility(View.GONE);
                mLinearNewPersonView.clearAnimation();
                mLinearNewPersonView.setVisibility(View.GONE);
                mLinearOpeanView.setVisibility(View.VISIBLE);
                mTvNewPerisonOpeanBg.setVisibility(View.VISIBLE);
                mTvNewPerisonOpeanBg.setImageResource(R.mipmap.redbag_meony_bj_decorate);
                startGlintAnimation();
            }
            // INVISIBLE rather than GONE keeps the stroll link's space, so the views around it do
            // not shift.
            mTvNewPersonRedStroll.setVisibility(View.INVISIBLE);
            opened = true;
        }
    }

    /**
     * 打开动画
     */
    public void playOpenAnimation() {
        // Pulses the packet image from 1 to 0.68 and back to 1 in scaleX, scaleY and alpha
        // together over openDuration (460 ms). Its end callback starts the close step.
        ObjectAnimator mjObjectAnimatorX = new ObjectAnimator();
        mjObjectAnimatorX = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "scaleX", 1f, 0.68f, 1);
        ObjectAnimator mjObjectAnimatorY = new ObjectAnimator();
        mjObjectAnimatorY = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "scaleY", 1f, 0.68f, 1);
        ObjectAnimator mjObjectAnimatorAlpha = new ObjectAnimator();
        mjObjectAnimatorAlpha = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "alpha", 1f, 0.68f, 1);
        AnimatorSet mjAnimatorSet = new AnimatorSet();
        mjAnimatorSet.play(mjObjectAnimatorX).with(mjObjectAnimatorY).with(mjObjectAnimatorAlpha);
        mjAnimatorSet.setDuration(openDuration);
        mjAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImgBtnOpeanRed.clearAnimation();
                playCloseAnimation();

            }
        });
        mjAnimatorSet.start();
    }

    /**
     * 红包关闭动画
     */
    public void playCloseAnimation() {
        // The packet image and the unopened text block both shrink and fade from 1 to 0 together
        // over closeDuration (270 ms). On end both become GONE so they take no space, and then the
        // container is collapsed.
        ObjectAnimator mjObjectAnimatorX1 = new ObjectAnimator();
        mjObjectAnimatorX1 = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "scaleX", 1f, 0);
        ObjectAnimator mjObjectAnimatorY1 = new ObjectAnimator();
        mjObjectAnimatorY1 = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "scaleY", 1f, 0);
        ObjectAnimator mjObjectAnimatorAlpha1 = new ObjectAnimator();
        mjObjectAnimatorAlpha1 = ObjectAnimator.ofFloat(mImgBtnOpeanRed, "alpha", 1f, 0);
        ObjectAnimator mjObjectAnimatorX2 = new ObjectAnimator();
        mjObjectAnimatorX2 = ObjectAnimator.ofFloat(mLinearNewPersonView, "scaleX", 1f, 0);
        ObjectAnimator mjObjectAnimatorY2 = new ObjectAnimator();
        mjObjectAnimatorY2 = ObjectAnimator.ofFloat(mLinearNewPersonView, "scaleY", 1f, 0);
        ObjectAnimator mjObjectAnimatorAlpha2 = new ObjectAnimator();
        mjObjectAnimatorAlpha2 = ObjectAnimator.ofFloat(mLinearNewPersonView, "alpha", 1f, 0);
        AnimatorSet mjAnimatorSet = new AnimatorSet();
        mjAnimatorSet.play(mjObjectAnimatorX1).with(mjObjectAnimatorY1).with(mjObjectAnimatorAlpha1)
                .with(mjObjectAnimatorX2).with(mjObjectAnimatorY2).with(mjObjectAnimatorAlpha2);
        mjAnimatorSet.setDuration(closeDuration);
        mjAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImgBtnOpeanRed.clearAnimation();
                mImgBtnOpeanRed.setVisibility(View.GONE);
                mLinearNewPersonView.clearAnimation();
                mLinearNewPersonView.setVisibility(View.GONE);
                collapseLayout(mLayoutView);
            }
        });
        mjAnimatorSet.start();
    }

    public void collapseLayout(final View view) {

        // Animates the height from the current height to a quarter of the width, truncated to int.
        // For example, a view 801 px wide and 1000 px high goes from 1000 to 200.
        ValueAnimator anim = ValueAnimator.ofFloat(view.getHeight(), (int) (view.getWidth() * 0.25));
        anim.setDuration(expandDuration);
        // Each frame rounds the animated float and writes it into the view's layout params.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // get the float value of the animated height, convert to int
                int value = Math.round((Float) animation.getAnimatedValue());
                // layout the view
                setViewHeight(view, value);
            }
        });
        // Only once the collapse finishes does the opened face, its background and the glint
        // appear, so they never show at the old height.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLinearOpeanView.setVisibility(View.VISIBLE);
                mTvNewPerisonOpeanBg.setVisibility(View.VISIBLE);
                mTvNewPerisonOpeanBg.setImageResource(R.mipmap.redbag_meony_bj_decorate);
                startGlintAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

            }
        });
        anim.start();
    }

    public void startGlintAnimation() {
        // Runs 500 ms later on the glint view's message queue, so the confirm button has a
        // measured width by then. The glint slides from width/6 to width minus width/3, repeating
        // forever every 600 ms; a 300 px button gives 50 to 200. The glint is made visible only
        // after its animation starts.
        mImgBtnGlint.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translate = new TranslateAnimation(mTvNewPersonConfirm.getWidth() / 6, mTvNewPersonConfirm.getWidth() - mTvNewPersonConfirm.getWidth() / 3, 0, 0);
                translate.setDuration(600);
                translate.setRepeatCount(Animation.INFINITE);
                mImgBtnGlint.startAnimation(translate);
                mImgBtnGlint.setVisibility(View.VISIBLE);
            }
        }, 500);
    }


    // 设置控件高度的方法
    private void setViewHeight(View view, int height) {
        // Changes the view's existing layout params in place, so the view must already have
        // params. requestLayout makes the new height take effect.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.requestLayout();
    }

    public void bindConfig(WelfareRedBagConfigModel config, boolean autoOpen) {
        this.welfareConfig = config;
        // When config, unopen or its title is null, nothing is bound and autoOpen is ignored, but
        // the config has already been stored.
        if (welfareConfig == null || welfareConfig.getUnopen() == null || welfareConfig.getUnopen().getTitle() == null) {
            return;
        }
        mTvRdbagConfigTitle.setText(welfareConfig.getUnopen().getTitle());
        mTvRdbagConfigSubTitle.setText(welfareConfig.getUnopen().getSubtitle());
        // An empty or null secondary description hides its view instead of showing blank text.
        if (TextUtils.isEmpty(welfareConfig.getUnopen().getSecon_desc())) {
            mTvRdbagConfigSeconDesc.setVisibility(View.GONE);
        } else {
            mTvRdbagConfigSeconDesc.setText(welfareConfig.getUnopen().getSecon_desc());
            mTvRdbagConfigSeconDesc.setVisibility(View.VISIBLE);
        }
        mTvRdbagConfigPriDesc.setText(welfareConfig.getUnopen().getPri_desc());
        mTvRdbagConfigOpeanTitle.setText(welfareConfig.getOpen().getTitle());
        mTvNewPersonConfirm.setText(welfareConfig.getOpen().getBtn_text());
        tvNewPersonRedUnderDes.setText(welfareConfig.getUnopen().getUnder_desc());
        // 元 is appended so buildAmountSpan can style it as the unit; for example "1.5" becomes
        // "1.5元".
        mTvRdbagConfigOpeanAmount.setText(buildAmountSpan(getContext(), welfareConfig.getOpen().getAmount() + "元"));
        // One image per character of the amount: a digit 0 to 9 maps to its digit image, and any
        // other character, such as '.', maps to the dot image. So "1.5" yields the images 1, dot,
        // 5.
        for (int i = 0; i < welfareConfig.getOpen().getAmount().length(); i++) {
            ImageView image = new ImageView(getContext());
            String numberI = String.valueOf(welfareConfig.getOpen().getAmount().charAt(i));
            if (numberI.equals("0")) {
                image.setImageResource(R.mipmap.redbag_meony_0);
            } else if (numberI.equals("1")) {
                image.setImageResource(R.mipmap.redbag_meony_1);
            } else if (numberI.equals("2")) {
                image.setImageResource(R.mipmap.redbag_meony_2);
            } else if (numberI.equals("3")) {
                image.setImageResource(R.mipmap.redbag_meony_3);
            } else if (numberI.equals("4")) {
                image.setImageResource(R.mipmap.redbag_meony_4);
            } else if (numberI.equals("5")) {
                image.setImageResource(R.mipmap.redbag_meony_5);
            } else if (numberI.equals("6")) {
                image.setImageResource(R.mipmap.redbag_meony_6);
            } else if (numberI.equals("7")) {
                image.setImageResource(R.mipmap.redbag_meony_7);
            } else if (numberI.equals("8")) {
                image.setImageResource(R.mipmap.redbag_meony_8);
            } else if (numberI.equals("9")) {
                image.setImageResource(R.mipmap.redbag_meony_9);
            } else {
                image.setImageResource(R.mipmap.redbag_meony_dot);
            }
            mLinerNewPersonMeony.addView(image);
        }
        // The unit image always comes after the digit images.
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.mipmap.redbag_meony);
        mLinerNewPersonMeony.addView(image);
        // Auto-opening runs last, after every view has been filled.
        revealIfRequested(autoOpen);
    }

    // 自动拆红包
    public void revealIfRequested(boolean autoOpen) {
        // An automatic reveal calls revealRedBag directly and skips the stat and login check that
        // a tap performs.
        if (autoOpen) {
            revealRedBag();
        }
    }

    /**
     * Styles every character except the last with the amount style and the last character with the
     * unit style; "12元" gives "12" and "元". An empty string would make the end index −1, so the
     * input needs at least one character.
     */
    public static SpannableString buildAmountSpan(Context context, String amoutStr) {
        SpannableString span = new SpannableString(amoutStr);
        if (span == null) {
            return null;
        }
        span.setSpan(new TextAppearanceSpan(context, R.style.text_moeny_amount), 0, amoutStr.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new TextAppearanceSpan(context, R.style.text_moeny_unit),
                amoutStr.length() - 1, amoutStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Replaces any earlier listener. This is separate from the inherited buttonListener that the
     * other dialogs use.
     */
    public void setButtonListener(RedBagOpenListener listener) {
        this.openListener = listener;
    }

    @Override
    public void show() {
        // Registers the hosting Activity with TaskTipsPresenter and announces the dialog before it
        // becomes visible.
        TaskTipsPresenter.getInstance().register((Activity)mContext);
        org.greenrobot.eventbus.EventBus.getDefault().post(new EnhancedInviteDialogEvent(true, true));
        super.show();
    }

    @Override
    public void dismiss() {
        // The closing event is posted after the base dismiss, and it also fires on every close
        // path in this class.
        super.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EnhancedInviteDialogEvent(false, true));
    }
}
