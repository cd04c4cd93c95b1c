/*
 * Connects UserFirstInterestActivity's three view fields and its button click handler to views in
 * a layout, and clears them again on unbind. The constructor must run once the layout is in place,
 * because each lookup requires its view to exist. unbind can succeed only once per binding.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class UserFirstInterestActivity_ViewBinding implements Unbinder {
  private UserFirstInterestActivity target;

  private View aufiBtnView;

  @UiThread
  public UserFirstInterestActivity_ViewBinding(UserFirstInterestActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFirstInterestActivity_ViewBinding(final UserFirstInterestActivity target,
                                               View source) {
    this.target = target;

    View view;
    target.mAufiBtn =
        Utils.castView(view = Utils.findRequiredView(source, R.id.aufi_btn, "field 'mAufiBtn' and method 'onClick'")
            , R.id.aufi_btn,
            "field 'mAufiBtn'", Button.class);
    // Kept so that unbind can detach the click listener later.
    this.aufiBtnView = view;
    // The debouncing listener forwards button taps to the activity's onClick, which dispatches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mAufiTextTip = Utils.findRequiredViewAsType(source, R.id.aufi_text_tip, "field "
        + "'mAufiTextTip'", TextView.class);
    target.mAufiRecyclerView = Utils.findRequiredViewAsType(source, R.id.aufi_recycler_view,
        "field 'mAufiRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFirstInterestActivity target = this.target;
    if (target == null) {
      // The first unbind nulls target, so a second call fails here instead of clearing fields
      // twice.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mAufiBtn = null;
    target.mAufiTextTip = null;
    target.mAufiRecyclerView = null;

    this.aufiBtnView.setOnClickListener(null);
    this.aufiBtnView = null;
  }
}
