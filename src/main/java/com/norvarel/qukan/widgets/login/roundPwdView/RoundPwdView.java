package com.norvarel.qukan.widgets.login.roundPwdView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.widgets.login.roundPwdView.imebugfixer.ImeDelBugFixedEditText;

/**
 * Code input of four round-cornered boxes, one character each. Typing goes to a hidden edit text;
 * the boxes show the characters, or dots while the password is hidden.
 */
public class RoundPwdView extends LinearLayout {

    private static final int LENGTH = 4;

    public interface OnPasswordChangedListener {
        void onTextChanged(String input);

        /**
         * All boxes are filled.
         */
        void onInputFinish(String input);
    }

    private final TextView[] boxes = new TextView[LENGTH];
    private final ImeDelBugFixedEditText input;
    private boolean passwordVisible;
    private OnPasswordChangedListener listener;

    public RoundPwdView(Context context) {
        this(context, null);
    }

    public RoundPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        input = new ImeDelBugFixedEditText(context) {
            @Override
            public boolean checkInputConnectionProxy(View view) {
                return view == RoundPwdView.this || super.checkInputConnectionProxy(view);
            }
        };
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setAlpha(0f);
        addView(input, new LayoutParams(1, 1));
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.BLACK);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(6 * density);
            background.setStroke(Math.max(1, (int) density), 0xFFCCCCCC);
            box.setBackgroundDrawable(background);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = params.rightMargin = (int) (5 * density);
            addView(box, params);
            boxes[i] = box;
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showInput();
                String text = s.toString();
                if (listener != null) {
                    listener.onTextChanged(text);
                    if (text.length() == LENGTH) {
                        listener.onInputFinish(text);
                    }
                }
            }
        });
        input.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyEventListener() {
            @Override
            public void onDelKeyPressed() {
                Editable text = input.getText();
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.requestFocus();
            }
        });
    }

    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        showInput();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        input.setText("");
    }

    private void showInput() {
        String text = input.getText().toString();
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < text.length() ? (passwordVisible ? String.valueOf(text.charAt(i)) : "●") : "");
        }
    }
}
