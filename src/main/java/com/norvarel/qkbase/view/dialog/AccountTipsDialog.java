/*
 * Account tips dialog with an optional title, subtitle, left and right button and a close icon,
 * filled from a TipsContent. The constructor inflates the layout, binds views, and makes the
 * dialog non-cancelable by back press or outside touch. It then calls bindContent, which shows or
 * hides each view by whether its text is empty. Clicks reach the TipsClickListener as
 * ACTION_CLOSE, ACTION_LEFT or ACTION_RIGHT; only the close icon also dismisses the dialog, so
 * closing after a button press is left to the listener.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.display.DensityUtils;

import java.io.Serializable;

public class AccountTipsDialog extends BaseDialog {

    /**
     * Builds nothing: a request for a copy of this dialog in another context gets null.
     */
    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    /**
     * Matches every page key.
     */
    @Override
    public boolean matchesTarget(PageKeys.PageKey activity) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    /**
     * 点击按钮对应的动作
     */
    public static final int ACTION_CLOSE = 0;
    public static final int ACTION_LEFT = 1;
    public static final int ACTION_RIGHT = 2;

    /**
     * Tags the int that onAction receives; it declares no members, so the values actually sent are
     * the three ACTION_ constants used by the click handlers.
     */
    @interface ButtonAction {

    }

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.tv_dialog_sub_title)
    TextView tvSubTitle;

    @BindView(R.id.btn_dialog_left)
    Button btnDlgLeft;

    @BindView(R.id.btn_dialog_right)
    Button btnDlgRight;

    /**
     * Both are set once in the constructor; listener may be null, which each click handler checks
     * before calling it.
     */
    TipsContent content;
    TipsClickListener listener;

    public AccountTipsDialog(@NonNull Context context, TipsContent msg, TipsClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_account_tips);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen width, truncated, e.g. a 1080 px screen gives 864; it is
        // written into the attributes object returned by getAttributes.
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        this.content = msg;
        this.listener = listener;
        bindContent();
    }

    /**
     * Null content dismisses the dialog straight from the constructor. Otherwise null or empty
     * text hides a view (GONE, freeing its space) and non-empty text shows it, e.g.
     * TipsContent("Hi", null, "", "OK") shows only the title and the right button.
     */
    private void bindContent() {
        if (content == null) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(content.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(content.title);
        }
        if (TextUtils.isEmpty(content.subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(content.subTitle);
        }
        if (TextUtils.isEmpty(content.leftText)) {
            btnDlgLeft.setVisibility(View.GONE);
        } else {
            btnDlgLeft.setVisibility(View.VISIBLE);
            btnDlgLeft.setText(content.leftText);
        }
        if (TextUtils.isEmpty(content.rightText)) {
            btnDlgRight.setVisibility(View.GONE);
        } else {
            btnDlgRight.setVisibility(View.VISIBLE);
            btnDlgRight.setText(content.rightText);
        }
    }

    /**
     * The listener hears ACTION_CLOSE before the dismiss, so it still sees the dialog showing; a
     * failing dismiss is printed and swallowed.
     */
    @OnClick(R.id.iv_dialog_close)
    public void onClickClose(View view) {
        if (listener != null) {
            listener.onAction(ACTION_CLOSE);
        }
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left and right clicks only notify the listener and leave the dialog open.
     */
    @OnClick(R.id.btn_dialog_left)
    public void onClickBtnLeft(View view) {
        if (listener != null) listener.onAction(ACTION_LEFT);
    }

    @OnClick(R.id.btn_dialog_right)
    public void onClickBtnRight(View view) {
        if (listener != null) listener.onAction(ACTION_RIGHT);
    }

    /**
     * Serializable holder for the four texts; any of them may be null or empty to hide its view.
     */
    public static class TipsContent implements Serializable {
        //title内容
        public String title;

        //子内容
        public String subTitle;

        //左按钮
        public String leftText;

        //右按钮
        public String rightText;

        public TipsContent(String title, String subTitle, String leftText, String rightText) {
            this.title = title;
            this.subTitle = subTitle;
            this.leftText = leftText;
            this.rightText = rightText;
        }
    }

    public interface TipsClickListener {
        /**
         * 用户点击叉叉，左右两个按钮之后的动作
         */
        void onAction(@ButtonAction int action);
    }
}
