/*
 * Connects WebAddFragment's web view, back view and title text to the views with matching ids in
 * the given layout, and on unbind sets those fields back to null so the fragment keeps no views
 * after its view is destroyed.
 */
package com.norvarel.qkbase.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CustomWebView;

public class WebAddFragment_ViewBinding implements Unbinder {
  private WebAddFragment target;

  @UiThread
  public WebAddFragment_ViewBinding(WebAddFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with a message naming the field when the id is absent or
    // the view has the wrong type.
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.ft_view_custom_webview, "field 'customWebView'", CustomWebView.class);
    target.viewBack = Utils.findRequiredView(source, R.id.view_title_back, "field 'viewBack'");
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebAddFragment target = this.target;
    // A second unbind call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customWebView = null;
    target.viewBack = null;
    target.mTextTitle = null;
  }
}
