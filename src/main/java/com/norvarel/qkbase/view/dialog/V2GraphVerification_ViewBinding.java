/*
 * Butter Knife binding for V2GraphVerification. The constructor looks up each bound view under a
 * root, casts it into the dialog's field and attaches debounced click handlers for close, image
 * and refresh. unbind nulls those fields and detaches the handlers. The three clickable views are
 * held here so unbind can still reach them after the dialog's fields are cleared.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.login.roundPwdView.RoundPwdView;

public class V2GraphVerification_ViewBinding implements Unbinder {
  private V2GraphVerification target;

  private View closeView;

  private View codeView;

  private View refreshView;

  @UiThread
  public V2GraphVerification_ViewBinding(V2GraphVerification target) {
    // Without a root, the search starts at the dialog window's decor view, so setContentView must
    // already have run, as it does before ButterKnife.bind in the dialog's constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public V2GraphVerification_ViewBinding(final V2GraphVerification target, View source) {
    this.target = target;

    View view;
    // If the view is missing, findRequiredView throws, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_verify_close, "field 'ivVerifyClose' and method 'onViewClicked'");
    target.ivVerifyClose = Utils.castView(view, R.id.iv_verify_close, "field 'ivVerifyClose'", ImageView.class);
    closeView = view;
    // Debouncing lets rapid repeated taps reach the close handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rlViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_view_container, "field 'rlViewContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The image and the refresh frame below both call getImageCode, so tapping either one loads a
    // new captcha.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'getImageCode'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    codeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImageCode();
      }
    });
    target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.iv_refresh, "field 'ivRefresh'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_refresh, "field 'rlRefresh' and method 'getImageCode'");
    target.rlRefresh = Utils.castView(view, R.id.rl_refresh, "field 'rlRefresh'", FrameLayout.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImageCode();
      }
    });
    target.llGraphVerification = Utils.findRequiredViewAsType(source, R.id.ll_graph_verification, "field 'llGraphVerification'", LinearLayout.class);
    target.rpvNormal = Utils.findRequiredViewAsType(source, R.id.rpv_normal, "field 'rpvNormal'", RoundPwdView.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    target.svRoot = Utils.findRequiredViewAsType(source, R.id.sv_root, "field 'svRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    V2GraphVerification target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVerifyClose = null;
    target.rlViewContainer = null;
    target.tvTitle = null;
    target.ivCode = null;
    target.ivRefresh = null;
    target.rlRefresh = null;
    target.llGraphVerification = null;
    target.rpvNormal = null;
    target.tvPrompt = null;
    target.svRoot = null;

    // Removing the listeners drops the views' references to the dialog held by the anonymous
    // handlers.
    closeView.setOnClickListener(null);
    closeView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
