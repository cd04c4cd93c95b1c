/*
 * Binds WebActivity's views and clicks: the constructor looks up each required view by id, stores
 * it in the activity's field and attaches a debounced click listener that calls the activity's
 * handler. unbind reverses this once, nulling the fields and removing the listeners.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CustomWebView;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View clearView;
  private View closeView;
  private View backQkView;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or has the wrong type, so the layout must
    // contain all five views.
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.aweb_view_custom_webview, "field 'customWebView'", CustomWebView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.aweb_text_clear, "field 'mTextClear' and method 'onClearClick'");
    target.mTextClear = Utils.castView(view, R.id.aweb_text_clear, "field 'mTextClear'", TextView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aweb_text_close, "field 'awebTextClose' and method 'onCloseClick'");
    target.awebTextClose = Utils.castView(view, R.id.aweb_text_close, "field 'awebTextClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // Both the close button and the return-text button call onCloseClick.
    view = Utils.findRequiredView(source, R.id.tv_back_qk, "field 'webTextBackQK' and method 'onCloseClick'");
    target.webTextBackQK = Utils.castView(view, R.id.tv_back_qk, "field 'webTextBackQK'", TextView.class);
    backQkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customWebView = null;
    target.mTextTitle = null;
    target.mTextClear = null;
    target.awebTextClose = null;
    target.webTextBackQK = null;

    clearView.setOnClickListener(null);
    clearView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    backQkView.setOnClickListener(null);
    backQkView = null;
  }
}
