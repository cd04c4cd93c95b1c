/*
 * A prompt with a description, a confirm button and a cancel image, built from the open layout.
 * Texts are set through chainable setters. A tap maps to CHOICE_CONFIRM or CHOICE_CANCEL, goes to
 * the listener when one is set, and then the dialog cancels itself. show centres the window with a
 * small upward shift, and the back key does not dismiss it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;

/**
 * 公共的提示更新的dialog
 */

public class UpdateOpenDialog extends BaseCancelDialog {

    /**
     * These are the values passed to OnOpenChoiceListener.onChoiceMade.
     */
    public static final int CHOICE_CONFIRM = 0;
    public static final int CHOICE_CANCEL = 1;

    @BindView(R.id.view_update_content_tv)
    TextView mDcrTextDesc;
    @BindView(R.id.view_update_confirm_btn)
    Button mDuBtnConfirm;
    /**
     * The cancel control is an image, so there is no setter for its text.
     */
    @BindView(R.id.view_update_cancel_btn)
    ImageView mDuBtnCancel;

    /**
     * Optional; when it is null, a tap only closes the dialog.
     */
    private OnOpenChoiceListener listener;

    public void setButtonListener(OnOpenChoiceListener listener) {
        this.listener = listener;
    }

    public UpdateOpenDialog(Context context) {
        this(context, R.style.AlphaDialog);
    }

    public UpdateOpenDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
        setCancelable(false);
    }

    void initViews() {
        setContentView(R.layout.dialog_type_open);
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

    public UpdateOpenDialog setConfirmText(String text) {
        // Applied as given, even when empty, unlike setDescText.
        mDuBtnConfirm.setText(text);
        return this;
    }

    public UpdateOpenDialog setDescText(String text) {
        // An empty or null text keeps the description from the layout.
        if (!TextUtils.isEmpty(text)) {
            mDcrTextDesc.setText(text);
        }
        return this;
    }

    public interface OnOpenChoiceListener {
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

        if (listener != null) {
            listener.onChoiceMade(choice);
        }
        // Closes after the listener has run, whatever choice was made.
        this.cancel();
    }
}
