/*
 * Shows a permission notice in a dialog that cannot be cancelled. A null or empty text falls back
 * to the app_uses_permission string, and the quit button exits the whole app through AppContext.
 */
package com.norvarel.qukan.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppContext;

public class UsesPermissionDialog extends CustomDialog {
    @BindView(R.id.tv_permission_content)
    TextView tvPermissionContent;

    private String permissionText;

    public UsesPermissionDialog(Context context, String permissionText) {
        this(context, R.style.UsesPermissionDialog, permissionText);
    }

    private UsesPermissionDialog(Context context, int themeResId, String permissionText) {
        super(context, themeResId);
        setCancelable(false);
        this.permissionText = permissionText;
        // TextUtils.isEmpty treats null and an empty string alike, so either one gets the default
        // text.
        if (TextUtils.isEmpty(this.permissionText)) {
            this.permissionText = context.getResources().getString(R.string.app_uses_permission);
        }
        // Runs after the text is settled, because initViews() copies permissionText into the bound
        // TextView only once.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_uses_permission);
        ButterKnife.bind(this);
        tvPermissionContent.setText(permissionText);
    }

    @OnClick(R.id.tv_quit)
    public void onViewClicked() {
        AppContext.getInstance().exitApp();
    }

}
