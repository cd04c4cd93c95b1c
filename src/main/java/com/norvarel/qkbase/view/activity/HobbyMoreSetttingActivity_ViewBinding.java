/*
 * Binds the views of the more-settings layout to the activity's fields and routes clicks on five
 * views to its onClick, which tells them apart by view id. The constructor looks the views up, so
 * it must run after the layout is set. unbind must run once, when the views are no longer used, to
 * clear both the fields and the listeners.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class HobbyMoreSetttingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private HobbyMoreSetttingActivity target;

  private View viewJob;

  private View viewEducation;

  private View viewConfirm;

  private View viewProfile;

  private View viewProfileEditTop;

  @UiThread
  public HobbyMoreSetttingActivity_ViewBinding(HobbyMoreSetttingActivity target) {
    // Uses the window's decor view as the lookup root, so every bound id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HobbyMoreSetttingActivity_ViewBinding(final HobbyMoreSetttingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.mAhobbyTextJob = Utils.findRequiredViewAsType(source, R.id.ahobby_text_job, "field 'mAhobbyTextJob'", TextView.class);
    target.mAhobbyTextEducation = Utils.findRequiredViewAsType(source, R.id.ahobby_text_education, "field 'mAhobbyTextEducation'", TextView.class);
    target.maAhobbyTextProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_text_profile, "field 'maAhobbyTextProfile'", TextView.class);
    target.mAhobbyViewProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_view_profile_edit, "field 'mAhobbyViewProfile'", LinearLayout.class);
    target.mAhobbyEditProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_edit_profile, "field 'mAhobbyEditProfile'", EditText.class);
    // The confirm button is both a field and a click target. It is found once, then cast for the
    // field and kept in viewConfirm for unbind.
    view = Utils.findRequiredView(source, R.id.ahobby_btn_profile_edit_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.ahobby_btn_profile_edit_confirm, "field 'btnConfirm'", Button.class);
    viewConfirm = view;
    // The debouncing listener drops a click that comes in before the previous one has been
    // handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views are click targets only; they are kept in fields solely so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.ahobby_view_job, "method 'onClick'");
    viewJob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ahobby_view_education, "method 'onClick'");
    viewEducation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ahobby_view_profile, "method 'onClick'");
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ahobby_view_profile_edit_top, "method 'onClick'");
    viewProfileEditTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HobbyMoreSetttingActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAhobbyTextJob = null;
    target.mAhobbyTextEducation = null;
    target.maAhobbyTextProfile = null;
    target.mAhobbyViewProfile = null;
    target.mAhobbyEditProfile = null;
    target.btnConfirm = null;

    // Listeners are removed as well as references, so a late click cannot reach the released
    // activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewJob.setOnClickListener(null);
    viewJob = null;
    viewEducation.setOnClickListener(null);
    viewEducation = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
    viewProfileEditTop.setOnClickListener(null);
    viewProfileEditTop = null;
  }
}
