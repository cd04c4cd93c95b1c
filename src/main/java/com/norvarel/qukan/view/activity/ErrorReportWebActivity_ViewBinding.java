/*
 * Adds the upload button to the WebActivity bindings. The parent binds its views first; then this
 * class stores the button and routes its debounced clicks to onUpload. unbind clears the button
 * and its listener before handing off to the parent.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class ErrorReportWebActivity_ViewBinding extends WebActivity_ViewBinding {
  private ErrorReportWebActivity target;

  private View viewAwebBtnUpload;

  @UiThread
  public ErrorReportWebActivity_ViewBinding(ErrorReportWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorReportWebActivity_ViewBinding(final ErrorReportWebActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.aweb_btn_upload, "field 'mAwebBtnUpload' and method 'onUpload'");
    target.mAwebBtnUpload = Utils.castView(view, R.id.aweb_btn_upload, "field 'mAwebBtnUpload'", Button.class);
    viewAwebBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpload();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorReportWebActivity target = this.target;
    // A second unbind throws here, before the parent's unbind can run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAwebBtnUpload = null;

    viewAwebBtnUpload.setOnClickListener(null);
    viewAwebBtnUpload = null;

    // The parent's views are released last, after this class's own fields.
    super.unbind();
  }
}
