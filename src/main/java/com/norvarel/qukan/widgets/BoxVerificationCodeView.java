package com.norvarel.qukan.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.widgets.login.roundPwdView.RoundPwdView;

/**
 * Boxed input of an image verification code, the characters shown as typed.
 */
public class BoxVerificationCodeView extends RoundPwdView {

    public interface OnInputActionListener {
        void onInputComplete(String text);

        /**
         * @param position the number of characters now typed
         */
        void onInputChanged(int position);
    }

    public BoxVerificationCodeView(Context context) {
        this(context, null);
    }

    public BoxVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPasswordVisibility(true);
    }

    public void setInputActionListener(final OnInputActionListener listener) {
        setOnPasswordChangedListener(new OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String input) {
                listener.onInputChanged(input.length());
            }

            @Override
            public void onInputFinish(String input) {
                listener.onInputComplete(input);
            }
        });
    }

    public void clearInput() {
        clearPassword();
    }

    public void focusInput() {
        AndroidUtils.showKeyboard(this);
    }
}
