/*
 * Shows a prompt with a tips text and two buttons, and reports which button was tapped to
 * buttonListener before closing. The constructor inflates the layout and binds the view fields, so
 * setContent can be chained right after construction and before show(). setContent sets text sizes
 * in sp and resets margins and padding in dp. The three BaseDialog hooks return fixed values: no
 * presenter, a match for any page, and a constant type code.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.round.RoundRelativeLayout;
import com.norvarel.qukan.utils.round.RoundTextView;

public class BindTelephoneDialog extends BaseDialog {
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.btn_known)
    RoundTextView btnKnown;
    @BindView(R.id.btn_bind_telephone)
    RoundTextView btnBindTelephone;
    @BindView(R.id.ll_bind)
    LinearLayout llBind;
    @BindView(R.id.rl_content)
    RoundRelativeLayout rlContent;

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey page) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    public BindTelephoneDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        initView();
    }

    /**
     * Overwrites the layout's spacing on each call: llBind gets 15dp side margins and a 30dp top
     * margin, and rlContent gets 20dp bottom padding. The cast needs llBind's parent to be a
     * RelativeLayout, or a ClassCastException follows. Returns this so calls can be chained.
     */
    public BindTelephoneDialog setContent(@NonNull String tipsStr, @NonNull final float tipsSize, @NonNull String knownStr, @NonNull String bindStr, @NonNull final float buttonSize) {
        tvTips.setText(tipsStr);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipsSize);
        btnKnown.setText(knownStr);
        btnKnown.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        btnBindTelephone.setText(bindStr);
        btnBindTelephone.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonSize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBind.getLayoutParams();
        layoutParams.setMargins(AndroidUtils.dpToPx(getContext(), 15.0F), AndroidUtils.dpToPx(getContext(), 30.0F),
                AndroidUtils.dpToPx(getContext(), 15.0F), 0);
        rlContent.setPadding(0, 0, 0, AndroidUtils.dpToPx(getContext(), 20.0F));
        return this;
    }

    private void initView() {
        // An empty ColorDrawable is transparent, so the theme's window background is replaced and
        // only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_bind_telephone);
        // Binding must come after setContentView, because the binding looks views up in the
        // window's decor view.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.btn_known, R.id.btn_bind_telephone, R.id.img_exit})
    public void onViewClicked(View view) {
        // Each button calls the listener, if one is set, before dismissing. The exit image
        // dismisses without any callback.
        if (view.getId() == R.id.btn_known) {
            if (buttonListener != null) {
                buttonListener.onNegative();
            }
            dismiss();
        } else if (view.getId() == R.id.btn_bind_telephone) {
            if (buttonListener != null) {
                buttonListener.onPositive();
            }
            dismiss();
        } else if (view.getId() == R.id.img_exit) {
            dismiss();
        }
    }
}
