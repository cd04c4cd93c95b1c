/*
 * Shows a dialog that cannot be cancelled, with a title and description taken from a
 * QuPwdCheckModel's detail, and reports statistics when it is shown and on each button. Tapping
 * the main button reports the link and, when the detail has a non-empty link, opens it in
 * WebActivity before cancelling. Tapping close reports and cancels. createCopy builds a new dialog
 * from the same model for another context.
 */
package com.norvarel.qukan.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.view.activity.WebActivity;

public class TokenUrlDialog extends CommonDialog {

  @BindView(R.id.dtr_text_activity_title)
  TextView mDtrTextActivityTitle;
  @BindView(R.id.dtr_text_activity_desc)
  TextView mDtrTextActivityDesc;
  @BindView(R.id.dtr_button_main)
  Button mDtrButtonMain;

  private QuPwdCheckModel model;

  public TokenUrlDialog(Context context, @NonNull QuPwdCheckModel model) {
    super(context, R.style.AlphaDialog);
    this.model = model;
    // initViews() reads model.detail directly, so the model must be assigned first and must carry
    // a detail.
    initViews();
    setCancelable(false);
    setCanceledOnTouchOutside(false);
  }

  private void initViews() {
    setContentView(R.layout.dialog_token_result);
    ButterKnife.bind(this);
    QuPwdCheckModel.DetailEntity detailEntity = model.detail;
    mDtrTextActivityTitle.setText(detailEntity.urlTitle);
    mDtrTextActivityDesc.setText(detailEntity.urlDescp);
    mDtrButtonMain.setText("查看详情");
  }

  @Override
  public void cancel() {
    super.cancel();
  }

  @Override
  public void show() {
    super.show();
    StatsReporter.reportShow(8009, 601,
            String.valueOf(model.type), String.valueOf(model.id), null);
  }

  @OnClick({R.id.dtr_button_main, R.id.dtr_img_close})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.dtr_button_main:
        // An absent detail is reported as an empty link, matching the null check in
        // openUrlAndDismiss().
        String url = model.detail == null ? "" : model.detail.urlHref;
        StatsReporter.reportWithExtra(8009, 5999, String.valueOf(model.type), String.valueOf(model.id), url);
        openUrlAndDismiss();
        break;
      case R.id.dtr_img_close:
        StatsReporter.report(8009, 211,
                String.valueOf(model.type), String.valueOf(model.id));
        cancel();
        break;
    }
  }

  private void openUrlAndDismiss() {
    Context context = getContext();
    // The link is passed through UrlBuilder before it opens; with no detail or an empty link
    // nothing opens, and the dialog still cancels.
    if (model.detail != null && !TextUtils.isEmpty(model.detail.urlHref))
      WebActivity.start(context, UrlBuilder.buildUrl(context, model.detail.urlHref));
    cancel();
  }

  @Override
  public int getDialogType() {
    return 4098;
  }

  @Override
  public boolean isAllowed(BottomBarHelper.PlayerEventListener listener) {
    return true;
  }

  @Override
  public DialogHolder createCopy(Context context) {
    // The copy shares this dialog's model object rather than a duplicate.
    TokenUrlDialog dialog = new TokenUrlDialog(context, model);
    copyTo(dialog);
    return dialog;
  }

}
