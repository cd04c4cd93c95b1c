/*
 * Shows a permission notice that cannot be cancelled; its text is the given message or, when that
 * is null or empty, a string resource, and its single button hands control to the app instance's
 * handleUsesPermission.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.app.QKApp;

public class UsesPermissionDialog extends BaseCancelDialog {

    @BindView(R.id.tv_permission_content)
    TextView tvPermissionContent;

    private String message;

    public UsesPermissionDialog(Context context, String message) {
        this(context, R.style.UsesPermissionDialog, message);
    }

    private UsesPermissionDialog(Context context, int theme, String message) {
        super(context, theme);
        setCancelable(false);
        this.message = message;
        // The fallback is chosen before setupView runs, because setupView writes message into the
        // text view.
        if (TextUtils.isEmpty(this.message)) {
            this.message = context.getResources().getString(R.string.app_uses_permission);
        }
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.dialog_uses_permission);
        ButterKnife.bind(this);
        tvPermissionContent.setText(message);
    }

    @OnClick(R.id.tv_permission_btn)
    public void onViewClicked() {
        QKApp.getInstance().handleUsesPermission();
    }
}
