/*
 * Connects HobbyMoreSetttingActivity's fields and clicks to its layout. The constructor finds each
 * required view by id, from the window's decor view or a given root, and stores it in the
 * activity's field. It also attaches a debounced listener that forwards five clickable views to
 * the activity's onClick. unbind undoes this: it nulls the fields and removes the listeners, and
 * it may be called only once.
 */
package com.norvarel.qukan.view.activity;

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

import com.norvarel.qukan.R;

public class HobbyMoreSetttingActivity_ViewBinding implements Unbinder {
  /**
   * The activity stays referenced until unbind, and null marks the bindings as cleared.
   */
  private HobbyMoreSetttingActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners.
   */
  private View viewJob;

  private View viewEducation;

  private View viewProfile;

  private View viewProfileEditTop;

  private View viewConfirm;

  @UiThread
  public HobbyMoreSetttingActivity_ViewBinding(HobbyMoreSetttingActivity target) {
    // When no root is given, the activity's whole window decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HobbyMoreSetttingActivity_ViewBinding(final HobbyMoreSetttingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // text names the field in that failure.
    target.mAhobbyTextJob = Utils.findRequiredViewAsType(source, R.id.ahobby_text_job, "field 'mAhobbyTextJob'", TextView.class);
    target.mAhobbyTextEducation = Utils.findRequiredViewAsType(source, R.id.ahobby_text_education, "field 'mAhobbyTextEducation'", TextView.class);
    target.maAhobbyTextProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_text_profile, "field 'maAhobbyTextProfile'", TextView.class);
    target.mAhobbyViewProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_view_profile_edit, "field 'mAhobbyViewProfile'", LinearLayout.class);
    target.mAhobbyEditProfile = Utils.findRequiredViewAsType(source, R.id.ahobby_edit_profile, "field 'mAhobbyEditProfile'", EditText.class);
    // The confirm button is both a field and a click target, so it is looked up once and then cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.ahobby_btn_profile_edit_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.ahobby_btn_profile_edit_confirm, "field 'btnConfirm'", Button.class);
    viewConfirm = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The job, education, profile and edit-top views are click targets only and have no field.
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
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAhobbyTextJob = null;
    target.mAhobbyTextEducation = null;
    target.maAhobbyTextProfile = null;
    target.mAhobbyViewProfile = null;
    target.mAhobbyEditProfile = null;
    target.btnConfirm = null;

    // Removing the listeners stops these views from calling into the activity once it is unbound.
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
