/*
 * Wires BindTelephoneDialog's annotated fields and click handler to views in the dialog's window.
 * ButterKnife.bind finds this class by its _ViewBinding name suffix and calls the two-argument
 * constructor with the dialog's decor view. The constructor fills five fields and routes clicks
 * from three views to onViewClicked. unbind reverses both and can succeed only once.
 */
package com.norvarel.qkbase.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.utils.round.RoundRelativeLayout;
import com.norvarel.qukan.utils.round.RoundTextView;

public class BindTelephoneDialog_ViewBinding implements Unbinder {
  private BindTelephoneDialog target;

  /**
   * The three clickable views are held so that unbind can clear their listeners. viewImgExit is
   * the only reference to img_exit, because the dialog has no field for it.
   */
  private View viewBtnKnown;

  private View viewBtnBindTelephone;

  private View viewImgExit;

  @UiThread
  public BindTelephoneDialog_ViewBinding(BindTelephoneDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindTelephoneDialog_ViewBinding(final BindTelephoneDialog target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw IllegalStateException, quoting the field text, when the id is
    // missing or the view has the wrong type. A layout change therefore fails at bind time instead
    // of leaving a null field.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_known, "field 'btnKnown' and method 'onViewClicked'");
    target.btnKnown = Utils.castView(view, R.id.btn_known, "field 'btnKnown'", RoundTextView.class);
    viewBtnKnown = view;
    // The debouncing listener drops a second tap that arrives before its posted re-enable has run,
    // so a double tap does not call the listener or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind_telephone, "field 'btnBindTelephone' and method 'onViewClicked'");
    target.btnBindTelephone = Utils.castView(view, R.id.btn_bind_telephone, "field 'btnBindTelephone'", RoundTextView.class);
    viewBtnBindTelephone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RoundRelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_exit, "method 'onViewClicked'");
    viewImgExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindTelephoneDialog target = this.target;
    // target is cleared before anything else, so a second unbind fails fast with this exception
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.btnKnown = null;
    target.btnBindTelephone = null;
    target.llBind = null;
    target.rlContent = null;

    // Removing the listeners drops the views' references, through the anonymous classes, back to
    // the dialog.
    viewBtnKnown.setOnClickListener(null);
    viewBtnKnown = null;
    viewBtnBindTelephone.setOnClickListener(null);
    viewBtnBindTelephone = null;
    viewImgExit.setOnClickListener(null);
    viewImgExit = null;
  }
}
