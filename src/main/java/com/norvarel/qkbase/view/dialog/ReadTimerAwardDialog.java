/*
 * Shows a reward amount that flies from a given view to the middle of the screen. The constructor
 * inflates the layout and sets the default text "+25", and updateMoney replaces that text.
 * showFromView shows the dialog, stretches the window over the whole screen, places the 120x155dp
 * box at the source view and animates it to the centre. A tap anywhere on the content dismisses
 * it, and buildDialog returns null, so no copy is built.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.utils.AndroidUtils;

/**
 * 阅读计时奖励弹窗
 */

public class ReadTimerAwardDialog extends BaseDialog {

    View contentView;
    RelativeLayout bgView;
    Window window;
    TextView moneyText;

    public ReadTimerAwardDialog(@NonNull Context context) {
        super(context, R.style.TransDialog);
        initView(context);
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey target) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    private void initView(Context context) {
        window = getWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_read_timer_award, null);
        setContentView(contentView);
        bgView = (RelativeLayout) findViewById(R.id.relative_bg_view);
        moneyText = (TextView) findViewById(R.id.tv_dialog_read_time_moeny);
        // buildMoneySpan gives the first character (the sign) the amount style and the rest the
        // unit style.
        moneyText.setText(buildMoneySpan(context, "+25"));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 更新奖励数额
     */
    public void updateMoney(Context context, String num) {
        if (moneyText != null) {
            // An empty num yields "+" alone, for which buildMoneySpan returns null, so the text is
            // set to null.
            moneyText.setText(buildMoneySpan(context, "+" + num));
        }
    }

    /**
     * 从指定的view坐标展示出来
     */
    public void showFromView(Context context, View fromView) {
        // show() runs first, and the window is then set to fill the screen from x=0, y=0 at the
        // top-left. That is why margins inside the content match the screen positions computed
        // below.
        show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = AndroidUtils.getScreenWidth(getContext());
        layoutParams.height = AndroidUtils.getScreenHeight(getContext());
        window.setAttributes(layoutParams);


        final int contentWidth = AndroidUtils.dpToPx(context, 120.0f);
        final int contentHeight = AndroidUtils.dpToPx(context, 155.0f);

        final int fromLocationX;
        final int fromLocationY;
        final int toLocationX;
        final int toLocationY;

        int[] fromLoaction = new int[2];
        fromView.getLocationInWindow(fromLoaction);
        // The start point is the horizontal centre and top edge of fromView in window coordinates,
        // and the box's top-left corner is placed there.
        fromLocationX = fromLoaction[0] + fromView.getWidth() / 2;
        fromLocationY = fromLoaction[1];
        // The box's top-left corner is placed so the box sits centred; e.g. with a 1080x1920
        // screen and a 360x465px box, the target is (540-180, 960-232) = (360, 728).
        toLocationX = (AndroidUtils.getScreenWidth(getContext()) / 2) - contentWidth / 2;
        toLocationY = (AndroidUtils.getScreenHeight(getContext()) / 2) - contentHeight / 2;
        final LinearLayout.LayoutParams bgParams = ((LinearLayout.LayoutParams) bgView.getLayoutParams());
        bgParams.width = contentWidth;
        bgParams.height = contentHeight;
        bgParams.setMargins(fromLocationX, fromLocationY, 0, 0);
        setCanceledOnTouchOutside(true);

        // The translation is the distance from start to target, so at the end the box is drawn at
        // the target while its layout is still at the start. The scale grows from 0 around its
        // top-left corner (the default pivot) and alpha rises from 0.3 to 1, all over 300ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, toLocationX - fromLocationX, 0, toLocationY - fromLocationY);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and moving the margins to the target keeps the box where
                // the translation left it, instead of snapping back to the start.
                bgView.clearAnimation();
                bgParams.setMargins(toLocationX, toLocationY, 0, 0);
                bgParams.width = contentWidth;
                bgParams.height = contentHeight;
                bgView.setLayoutParams(bgParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bgView.setAnimation(animationSet);
    }


    public SpannableString buildMoneySpan(Context mContext, String num) {
        SpannableString spanString = new SpannableString(num);
        // Text shorter than two characters returns null. Otherwise the first character gets the
        // amount style and the rest gets the unit style.
        if (spanString != null && spanString.length() >= 2) {
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.text_read_timer_moeny_amount), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new TextAppearanceSpan(mContext, R.style.text_read_timer_moeny_unit), 1, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanString = null;
        }
        return spanString;
    }
}
