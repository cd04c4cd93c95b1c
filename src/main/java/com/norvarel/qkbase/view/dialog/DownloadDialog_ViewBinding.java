/*
 * Connects the dialog's layout views to its fields by id and routes clicks on the download button
 * to the dialog's onClick. unbind undoes both. The one-argument constructor searches the dialog
 * window's decor view, so the content view must already be set. Each binding can be unbound once.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class DownloadDialog_ViewBinding implements Unbinder {
  private DownloadDialog target;

  private View btnDownloadView;

  @UiThread
  public DownloadDialog_ViewBinding(DownloadDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadDialog_ViewBinding(final DownloadDialog target, View source) {
    this.target = target;

    View view;
    target.mDuTextTitle = Utils.findRequiredViewAsType(source, R.id.du_text_title, "field 'mDuTextTitle'", TextView.class);
    target.mDuPbProgress = Utils.findRequiredViewAsType(source, R.id.du_pb_progress, "field 'mDuPbProgress'", ProgressBar.class);
    // The clicked view is kept in btnDownloadView so that unbind can detach its listener after the
    // field has been nulled.
    view = Utils.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload' and method 'onClick'");
    target.mBtnDownload = Utils.castView(view, R.id.btn_download, "field 'mBtnDownload'", Button.class);
    btnDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the no-argument onClick, so the clicked view is not passed on.
        target.onClick();
      }
    });
    target.mDuTextPercent = Utils.findRequiredViewAsType(source, R.id.du_text_percent, "field 'mDuTextPercent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadDialog target = this.target;
    // target is cleared before the fields, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDuTextTitle = null;
    target.mDuPbProgress = null;
    target.mBtnDownload = null;
    target.mDuTextPercent = null;

    btnDownloadView.setOnClickListener(null);
    btnDownloadView = null;
  }
}
