/*
 * Wires UserFirstAgeActivity's bound fields and its onClick handler to the layout. The constructor
 * finds each of the six views by id, casts it into the activity field, and keeps its own
 * reference. It also attaches a debouncing click listener that forwards to onClick. unbind
 * reverses this: it clears the fields, detaches the listeners and drops the references. A second
 * call throws.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.OvalBorderTextView;

public class UserFirstAgeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; this is how unbind detects a second call.
   */
  private UserFirstAgeActivity target;

  /**
   * Kept so unbind can remove the listeners without looking the views up again.
   */
  private View ageOption0View;
  private View ageOption1View;
  private View ageOption2View;
  private View ageOption3View;
  private View ageOption4View;
  private View submitView;

  @UiThread
  public UserFirstAgeActivity_ViewBinding(UserFirstAgeActivity target) {
    // Uses the window's decor view as the root to search for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFirstAgeActivity_ViewBinding(final UserFirstAgeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_0, "field 'mAufaOvtv0' and method 'onClick'");
    target.mAufaOvtv0 = Utils.castView(view, R.id.aufa_ovtv_0, "field 'mAufaOvtv0'", OvalBorderTextView.class);
    ageOption0View = view;
    // The debouncing listener suppresses rapid repeat clicks before onClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_1, "field 'mAufaOvtv1' and method 'onClick'");
    target.mAufaOvtv1 = Utils.castView(view, R.id.aufa_ovtv_1, "field 'mAufaOvtv1'", OvalBorderTextView.class);
    ageOption1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_2, "field 'mAufaOvtv2' and method 'onClick'");
    target.mAufaOvtv2 = Utils.castView(view, R.id.aufa_ovtv_2, "field 'mAufaOvtv2'", OvalBorderTextView.class);
    ageOption2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_3, "field 'mAufaOvtv3' and method 'onClick'");
    target.mAufaOvtv3 = Utils.castView(view, R.id.aufa_ovtv_3, "field 'mAufaOvtv3'", OvalBorderTextView.class);
    ageOption3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_4, "field 'mAufaOvtv4' and method 'onClick'");
    target.mAufaOvtv4 = Utils.castView(view, R.id.aufa_ovtv_4, "field 'mAufaOvtv4'", OvalBorderTextView.class);
    ageOption4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The button goes through the same onClick, which tells it apart by id.
    view = Utils.findRequiredView(source, R.id.aufa_btn, "field 'mAufaBtn' and method 'onClick'");
    target.mAufaBtn = Utils.castView(view, R.id.aufa_btn, "field 'mAufaBtn'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFirstAgeActivity target = this.target;
    // Reading into a local first lets the rest of unbind work after the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAufaOvtv0 = null;
    target.mAufaOvtv1 = null;
    target.mAufaOvtv2 = null;
    target.mAufaOvtv3 = null;
    target.mAufaOvtv4 = null;
    target.mAufaBtn = null;

    // Removing the listeners stops the views from holding a reference to the activity through the
    // anonymous classes.
    ageOption0View.setOnClickListener(null);
    ageOption0View = null;
    ageOption1View.setOnClickListener(null);
    ageOption1View = null;
    ageOption2View.setOnClickListener(null);
    ageOption2View = null;
    ageOption3View.setOnClickListener(null);
    ageOption3View = null;
    ageOption4View.setOnClickListener(null);
    ageOption4View = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
