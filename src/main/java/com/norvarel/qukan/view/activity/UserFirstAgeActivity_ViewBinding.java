/*
 * Connects UserFirstAgeActivity's six views to its fields and to its single onClick handler, and
 * later undoes that. For each view, the constructor finds the required view in source, casts it
 * into the matching field and keeps the view in a listener field. It then installs a debouncing
 * click listener that forwards to target.onClick. unbind nulls the target's fields, detaches each
 * stored view's listener and drops the reference. It can run only once, because the cleared target
 * field makes a second call throw.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.OvalBorderTextView;

public class UserFirstAgeActivity_ViewBinding implements Unbinder {
  private UserFirstAgeActivity target;

  /**
   * The ...Listener fields hold the clickable views themselves, so unbind can still remove their
   * listeners after the target's fields are nulled.
   */
  private View ovtv0Listener;

  private View ovtv1Listener;

  private View ovtv2Listener;

  private View ovtv3Listener;

  private View ovtv4Listener;

  private View btnListener;

  @UiThread
  public UserFirstAgeActivity_ViewBinding(UserFirstAgeActivity target) {
    // The one-argument form searches the window's whole decor view, so the content layout must
    // already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFirstAgeActivity_ViewBinding(final UserFirstAgeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the quoted text names both the field and the method
    // in that error.
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_0, "field 'mAufaOvtv0' and method 'onClick'");
    // castView throws if the view it finds is not an OvalBorderTextView.
    target.mAufaOvtv0 = Utils.castView(view, R.id.aufa_ovtv_0, "field 'mAufaOvtv0'", OvalBorderTextView.class);
    ovtv0Listener = view;
    // DebouncingOnClickListener drops a click on any such listener that arrives before the
    // re-enable posted by the previous click has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views share the activity's onClick, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_1, "field 'mAufaOvtv1' and method 'onClick'");
    target.mAufaOvtv1 = Utils.castView(view, R.id.aufa_ovtv_1, "field 'mAufaOvtv1'", OvalBorderTextView.class);
    ovtv1Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_2, "field 'mAufaOvtv2' and method 'onClick'");
    target.mAufaOvtv2 = Utils.castView(view, R.id.aufa_ovtv_2, "field 'mAufaOvtv2'", OvalBorderTextView.class);
    ovtv2Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_3, "field 'mAufaOvtv3' and method 'onClick'");
    target.mAufaOvtv3 = Utils.castView(view, R.id.aufa_ovtv_3, "field 'mAufaOvtv3'", OvalBorderTextView.class);
    ovtv3Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_ovtv_4, "field 'mAufaOvtv4' and method 'onClick'");
    target.mAufaOvtv4 = Utils.castView(view, R.id.aufa_ovtv_4, "field 'mAufaOvtv4'", OvalBorderTextView.class);
    ovtv4Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aufa_btn, "field 'mAufaBtn' and method 'onClick'");
    target.mAufaBtn = Utils.castView(view, R.id.aufa_btn, "field 'mAufaBtn'", Button.class);
    btnListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    UserFirstAgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind fails at the guard above.
    this.target = null;

    target.mAufaOvtv0 = null;
    target.mAufaOvtv1 = null;
    target.mAufaOvtv2 = null;
    target.mAufaOvtv3 = null;
    target.mAufaOvtv4 = null;
    target.mAufaBtn = null;

    // Removing the listeners means the views no longer keep the anonymous listeners, and through
    // them the activity, reachable.
    ovtv0Listener.setOnClickListener(null);
    ovtv0Listener = null;
    ovtv1Listener.setOnClickListener(null);
    ovtv1Listener = null;
    ovtv2Listener.setOnClickListener(null);
    ovtv2Listener = null;
    ovtv3Listener.setOnClickListener(null);
    ovtv3Listener = null;
    ovtv4Listener.setOnClickListener(null);
    ovtv4Listener = null;
    btnListener.setOnClickListener(null);
    btnListener = null;
  }
}
