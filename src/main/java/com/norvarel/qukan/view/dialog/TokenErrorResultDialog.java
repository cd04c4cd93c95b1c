/*
 * Shows the failed outcome of opening a token envelope. The dialog cannot be cancelled, hides its
 * title, centres the model's error message and labels the main button with the model's button
 * text. Showing it reports a show event. The main button reports a click detail, opens the model's
 * buttonUrl in WebActivity when that URL is not empty, and then closes the dialog. The close image
 * reports a click and closes. createDialog builds a copy from the same model.
 */
package com.norvarel.qukan.view.dialog;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.view.activity.WebActivity;

public class TokenErrorResultDialog extends CommonDialog {

    private QuPwdOpenModel model;

    /**
     * initViews reads the model at once, so the model must be set first; back presses and outside
     * taps cannot dismiss the dialog.
     */
    public TokenErrorResultDialog(Context context, @NonNull QuPwdOpenModel model) {
        super(context, R.style.AlphaDialog);
        this.model = model;
        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @BindView(R.id.dtr_text_activity_desc)
    TextView mDtrTextActivityDesc;
    @BindView(R.id.dtr_text_activity_title)
    TextView mDtrTextActivityTitle;

    @BindView(R.id.dtr_button_main)
    Button mDtrButtonMain;

    private void initViews() {
        // The content view must be set before ButterKnife.bind, or the required view lookups fail.
        setContentView(R.layout.dialog_token_result);
        ButterKnife.bind(this);
        mDtrTextActivityTitle.setVisibility(View.GONE);
        mDtrButtonMain.setText(model.getButtonText());
        mDtrTextActivityDesc.setText(model.errorMsg);
        mDtrTextActivityDesc.setGravity(Gravity.CENTER);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
        // model.type is the reported type; TokenRedDialog sets it to -2 before it shows this
        // dialog.
        StatsReporter.reportShow(8009, 601, String.valueOf(model.type), null, null);
    }

    @OnClick({R.id.dtr_button_main, R.id.dtr_img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dtr_button_main:
                // The detail is the button URL, or "url is null" when that URL is empty.
                StatsReporter.reportClickDetail(8009, 5999, String.valueOf(model.type), "error",
                        model == null ? "result is null" : TextUtils.isEmpty(model.buttonUrl) ? "url is null" : model.buttonUrl);
                openButtonUrlAndClose();
                break;
            case R.id.dtr_img_close:
                StatsReporter.reportClick(8009, 211, String.valueOf(model.type), null);
                cancel();
                break;
        }
    }

    private void openButtonUrlAndClose() {
        final Context context = getContext();
        // With an empty URL no page opens, but the dialog still closes.
        if (!TextUtils.isEmpty(model.buttonUrl)) {
            WebActivity.start(context, UrlBuilder.build(context, model.buttonUrl));
        }
        cancel();
    }

    @Override
    public DialogHolder createDialog(Context context) {
        // The copy reuses the same model, and initCopy is then applied to it.
        TokenErrorResultDialog dialog = new TokenErrorResultDialog(context, this.model);
        initCopy(dialog);
        return dialog;
    }

    @Override
    public boolean isAvailable(BottomBarHelper.PlayerEventListener playerEventListener) {
        return true;
    }

    @Override
    public int getDialogType() {
        // Returns the same type code as TokenRedDialog.
        return 4098;
    }
}
