/*
 * A reusable prompt with a title, a description, a confirm button and a cancel control. Callers
 * set texts through chainable setters and register a listener. Each tap maps to CHOICE_CONFIRM or
 * CHOICE_CANCEL, goes to the listener if one is set, and then the dialog cancels itself. show
 * centres the window with a small upward shift, and the back key cannot dismiss it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;

/**
 * 公共的提示更新的dialog
 */

public class UpdateDialog extends BaseCancelDialog {

    /**
     * These are the values passed to OnUpdateChoiceListener.onChoiceMade.
     */
    public static final int CHOICE_CONFIRM = 0;
    public static final int CHOICE_CANCEL = 1;

    @BindView(R.id.view_update_title_tv)
    TextView mDcrTextTitle;
    @BindView(R.id.view_update_content_tv)
    TextView mDcrTextDesc;
    @BindView(R.id.view_update_confirm_btn)
    Button mDuBtnConfirm;
    @BindView(R.id.view_update_cancel_btn)
    TextView mDuBtnCancel;

    /**
     * Optional; when it is null, a tap only closes the dialog.
     */
    private OnUpdateChoiceListener listener;

    public void setButtonListener(OnUpdateChoiceListener listener) {
        this.listener = listener;
    }

    public UpdateDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
        // With the back key disabled, the two buttons are the way to close the dialog.
        setCancelable(false);
    }

    void initViews() {
        setContentView(R.layout.dialog_type_update);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            // A negative vertical margin moves the centred window up by about 5% of the container
            // height.
            attributes.verticalMargin = -0.05f;
            window.setAttributes(attributes);
        }
    }

    public UpdateDialog setConfirmText(String text) {
        // Confirm and cancel texts are applied as given, even when empty.
        mDuBtnConfirm.setText(text);
        return this;
    }

    public UpdateDialog setCancelText(String text) {
        mDuBtnCancel.setText(text);
        return this;
    }

    public UpdateDialog setTitleText(String text) {
        // An empty or null title keeps the text set in the layout.
        if (!TextUtils.isEmpty(text)) {
            mDcrTextTitle.setText(text);
        }
        return this;
    }

    public UpdateDialog setDescText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mDcrTextDesc.setText(text);
        }
        return this;
    }

    public interface OnUpdateChoiceListener {
        void onChoiceMade(int choice);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @OnClick({R.id.view_update_confirm_btn, R.id.view_update_cancel_btn})
    public void onClick(View view) {
        int id = view.getId();
        // Defaults to cancel, so a click from any other view id also reports cancel.
        int choice = CHOICE_CANCEL;
        if (id == R.id.view_update_confirm_btn) {
            choice = CHOICE_CONFIRM;
        } else if (id == R.id.view_update_cancel_btn) {
            choice = CHOICE_CANCEL;
        }

        // The listener runs before cancel, so the dialog is still open while the choice is
        // handled.
        if (listener != null) {
            listener.onChoiceMade(choice);
        }
        this.cancel();
    }
}
