/*
 * Shows a link recommendation from a QuPwdCheckModel in the shared result layout. Its detail
 * supplies the title and description, and the button carries a fixed details label. Showing it
 * logs an impression with type and id, and the close icon logs a close event and cancels. The main
 * button logs the detail URL, opens it in WebActivity with common parameters when present, then
 * cancels. The back key and outside taps do not close it.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.UrlConfig;

/**
 * 链接推荐界面
 */
public class TokenUrlDialog extends BaseDialog{
    @BindView(R.id.dtr_text_activity_title)
    TextView mDtrTextActivityTitle;
    @BindView(R.id.dtr_text_activity_desc)
    TextView mDtrTextActivityDesc;
    @BindView(R.id.dtr_button_main)
    Button mDtrButtonMain;
    private QuPwdCheckModel checkModel;

    public TokenUrlDialog(Context context, @NonNull QuPwdCheckModel checkModel) {
        super(context, R.style.AlphaDialog);
        this.checkModel = checkModel;
        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.dialog_token_result);
        ButterKnife.bind(this);
        // Requires a non-null detail here; the click path separately allows for a missing detail.
        QuPwdCheckModel.DetailEntity detail = checkModel.detail;
        mDtrTextActivityTitle.setText(detail.urlTitle);
        mDtrTextActivityDesc.setText(detail.urlDescp);
        mDtrButtonMain.setText("查看详情");
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
        StatReporter.reportEvent4(8009, 601, String.valueOf(checkModel.type), String.valueOf(checkModel.id), null);
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        // The copy shares the same checkModel and then takes the base dialog state.
        TokenUrlDialog dialog = new TokenUrlDialog(context, checkModel);
        copyStateTo(dialog);
        return dialog;
    }

    @Override
    public int getDialogType() {
        return 4098;
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        // Accepted on every page.
        return true;
    }

    @OnClick({R.id.dtr_img_close, R.id.dtr_button_main})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dtr_img_close://关闭
                StatReporter.reportEvent(8009, 211, String.valueOf(checkModel.type), String.valueOf(checkModel.id));
                cancel();
                break;
            case R.id.dtr_button_main://点击详情
                // An empty string is logged when the model has no detail.
                String detail = checkModel.detail == null ? "" : checkModel.detail.urlHref;
                StatReporter.reportEvent5(8009, 5999, String.valueOf(checkModel.type), String.valueOf(checkModel.id), detail);
                openDetailUrl();
                break;
        }
    }

    private void openDetailUrl() {
        Context context = getContext();
        if (checkModel.detail != null && !TextUtils.isEmpty(checkModel.detail.urlHref)) {
            WebActivity.start(context, UrlConfig.appendCommonParams(context, checkModel.detail.urlHref));
        }
        // Cancels whether or not a URL was opened.
        cancel();
    }
}
