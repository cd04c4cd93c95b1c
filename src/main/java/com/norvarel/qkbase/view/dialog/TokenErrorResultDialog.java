/*
 * Shows a non-dismissable error dialog built from a QuPwdOpenModel. The constructor inflates the
 * shared result layout, hides its title, and fills in the model's error message and button text.
 * Showing it logs an impression tagged with the model's type. The close icon logs a close event
 * and cancels. The main button logs the button URL or a marker, opens that URL in WebActivity with
 * common parameters appended when it is non-empty, and then cancels. buildDialog makes a fresh
 * instance over the same model and copies the base dialog state onto it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.UrlConfig;

public class TokenErrorResultDialog extends BaseDialog {
    @BindView(R.id.dtr_text_activity_title)
    TextView mDtrTextActivityTitle;
    @BindView(R.id.dtr_text_activity_desc)
    TextView mDtrTextActivityDesc;
    @BindView(R.id.dtr_button_main)
    Button mDtrButtonMain;
    private QuPwdOpenModel openModel;

    public TokenErrorResultDialog(Context context, @NonNull QuPwdOpenModel openModel) {
        super(context, R.style.AlphaDialog);
        this.openModel = openModel;
        initViews();
        // The back key and outside taps cannot dismiss it, so it closes through the click
        // handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.dialog_token_result);
        ButterKnife.bind(this);
        // The shared layout's title row is unused here; the centred description alone carries the
        // error text.
        mDtrTextActivityTitle.setVisibility(View.GONE);
        mDtrButtonMain.setText(openModel.getButtonText());
        mDtrTextActivityDesc.setText(openModel.errorMsg);
        mDtrTextActivityDesc.setGravity(Gravity.CENTER);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
        StatReporter.reportEvent4(8009, 601, String.valueOf(openModel.type), null, null);
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        // The copy shares the same openModel instance, and copyStateTo then carries over the
        // BaseDialog state.
        TokenErrorResultDialog dialog = new TokenErrorResultDialog(context, openModel);
        copyStateTo(dialog);
        return dialog;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        // Accepted on every page.
        return true;
    }

    @Override
    public int getDialogType() {
        return 4098;
    }

    @OnClick({R.id.dtr_img_close, R.id.dtr_button_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //关闭
            case R.id.dtr_img_close:
                StatReporter.reportEvent(8009, 211, String.valueOf(openModel.type), null);
                cancel();
                break;
            //按钮
            case R.id.dtr_button_main:
                // Chooses the text logged with the click: the button URL itself, or a fixed marker
                // string when the URL is empty.
                String detail = openModel == null ? "result is null" : TextUtils.isEmpty(openModel.buttonUrl) ? "url is null" : openModel.buttonUrl;
                StatReporter.reportEvent5(8009, 5999, String.valueOf(openModel.type), "error", detail);
                openButtonUrl();
                break;
        }
    }

    private void openButtonUrl() {
        Context context = getContext();
        if (!TextUtils.isEmpty(openModel.buttonUrl)) {
            WebActivity.start(context, UrlConfig.appendCommonParams(context, openModel.buttonUrl));
        }
        // Cancels whether or not a URL was opened, so an empty URL still closes the dialog.
        cancel();
    }
}
