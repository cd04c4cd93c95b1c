/*
 * A general-purpose dialog with an optional title image, title and description, plus up to two
 * buttons. It reports RESULT_CONFIRM or RESULT_CANCEL to an optional listener and then cancels
 * itself. The constructor inflates and binds, so every setter can be chained before show(), and
 * each one returns this. When one button is hidden, the divider is hidden too, and the remaining
 * button gets the selector_confirm_result background. Back and outside taps are disabled, so the
 * dialog closes through the buttons or the close image.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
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
 * 通用的对话框
 */
public class ConfirmResultDialog extends BaseCancelDialog {
  public static final int RESULT_CONFIRM = 0;
  public static final int RESULT_CANCEL = 1;
  @BindView(R.id.dcr_img_title) protected ImageView mDcrImgTitle;
  @BindView(R.id.dcr_img_close) protected ImageView mDcrImgClose;
  @BindView(R.id.dcr_text_title) TextView mDcrTextTitle;
  @BindView(R.id.dcr_text_desc) protected TextView mDcrTextDesc;
  @BindView(R.id.du_btn_confirm) Button mDuBtnConfirm;
  @BindView(R.id.du_btn_cancel) Button mDuBtnCancel;
  @BindView(R.id.du_view_btn_diving) View mDuViewBtnDiving;
  @BindView(R.id.dcr_view_btn_top_diving) protected View mDuViewBtnTopDiving;
  private OnResultClickListener listener;

  public ConfirmResultDialog(Context context) {
    this(context, R.style.AlphaDialog);
  }

  public ConfirmResultDialog(Context context, int theme) {
    super(context, theme);
    initView();
    setCancelable(false);
  }

  void initView() {
    setContentView(R.layout.dialog_confirm_result);
    ButterKnife.bind(this);
  }

  @Override public void show() {
    // The attributes are changed after super.show(). With centre gravity, a verticalMargin of
    // -0.05 moves the window up by about 5% of the available height.
    super.show();
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.CENTER;
      params.verticalMargin = -0.05f;
      window.setAttributes(params);
    }
  }

  @Deprecated public ConfirmResultDialog setConfirmButtonText(String text) {
    // Empty text hides the confirm button and the divider and gives cancel the single-button
    // background. The text is set in either case.
    if (TextUtils.isEmpty(text)) {
      mDuBtnConfirm.setVisibility(View.GONE);
      mDuViewBtnDiving.setVisibility(View.GONE);
      mDuBtnCancel.setBackgroundResource(R.drawable.selector_confirm_result);
    }
    mDuBtnConfirm.setText(text);
    return this;
  }

  @Deprecated public ConfirmResultDialog setCancelButtonText(String text) {
    if (TextUtils.isEmpty(text)) {
      mDuBtnCancel.setVisibility(View.GONE);
      mDuViewBtnDiving.setVisibility(View.GONE);
      mDuBtnConfirm.setBackgroundResource(R.drawable.selector_confirm_result);
    }
    mDuBtnCancel.setText(text);
    return this;
  }

  //只显示确认按钮
  public ConfirmResultDialog showOnlyConfirm(String text) {
    // Unlike setConfirmButtonText, this hides cancel and the divider unconditionally. Empty text
    // also hides confirm, which leaves no buttons, so only dcr_img_close can close the dialog.
    mDuBtnCancel.setVisibility(View.GONE);
    mDuViewBtnDiving.setVisibility(View.GONE);
    mDuBtnConfirm.setBackgroundResource(R.drawable.selector_confirm_result);
    if (TextUtils.isEmpty(text)) {
      mDuBtnConfirm.setVisibility(View.GONE);
    }
    mDuBtnConfirm.setText(text);
    return this;
  }

  //显示取消按钮，不显示确认按钮
  public ConfirmResultDialog showOnlyCancel(String text) {
    // This mirrors showOnlyConfirm: confirm is always hidden, and empty text also hides cancel.
    mDuBtnConfirm.setVisibility(View.GONE);
    mDuViewBtnDiving.setVisibility(View.GONE);
    mDuBtnCancel.setBackgroundResource(R.drawable.selector_confirm_result);
    if (TextUtils.isEmpty(text)) {
      mDuBtnCancel.setVisibility(View.GONE);
    }
    mDuBtnCancel.setText(text);
    return this;
  }

  public ConfirmResultDialog setButtonTexts(@NonNull String cancel, @NonNull String confirm) {
    // Sets the texts only and leaves visibility alone, so it does not undo an earlier showOnly
    // call.
    mDuBtnCancel.setText(cancel);
    mDuBtnConfirm.setText(confirm);
    return this;
  }

  public ConfirmResultDialog setTitle(String text) {
    // Empty or null text sets the view to GONE, so it takes up no space in the layout.
    if (!TextUtils.isEmpty(text)) {
      mDcrTextTitle.setVisibility(View.VISIBLE);
    } else {
      mDcrTextTitle.setVisibility(View.GONE);
    }
    mDcrTextTitle.setText(text);
    return this;
  }

  public ConfirmResultDialog setTitleColor(int color) {
    mDcrTextTitle.setTextColor(color);
    return this;
  }

  public ConfirmResultDialog setTitleImage(@DrawableRes int resId) {
    mDcrImgTitle.setImageResource(resId);
    return this;
  }

  public ConfirmResultDialog setTitleImageVisible(boolean visible) {
    if (visible) {
      mDcrImgTitle.setVisibility(View.VISIBLE);
    } else {
      mDcrImgTitle.setVisibility(View.GONE);
    }
    return this;
  }

  public ConfirmResultDialog setDesc(String text) {
    if (!TextUtils.isEmpty(text)) {
      mDcrTextDesc.setVisibility(View.VISIBLE);
    } else {
      mDcrTextDesc.setVisibility(View.GONE);
    }
    mDcrTextDesc.setText(text);
    return this;
  }

  @Override public void cancel() {
    super.cancel();
  }

  @OnClick({ R.id.du_btn_confirm, R.id.du_btn_cancel, R.id.dcr_img_close }) public void onClick(
      View view) {
    // result starts as RESULT_CANCEL, so any id not listed still reports cancel. The listener runs
    // before cancel(), while the dialog is still open.
    int result = RESULT_CANCEL;
    switch (view.getId()) {
      case R.id.du_btn_confirm:
        result = RESULT_CONFIRM;
        break;
      case R.id.du_btn_cancel:
        result = RESULT_CANCEL;
        break;
      case R.id.dcr_img_close:
        result = RESULT_CANCEL;
        break;
    }
    if (listener != null) {
      listener.onResultClick(result);
    }
    cancel();
  }

  public void setButtonListener(OnResultClickListener listener) {
    this.listener = listener;
  }

  public interface OnResultClickListener {
    void onResultClick(int result);
  }
}
