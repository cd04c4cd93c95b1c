/*
 * Connects StartPage's views after inflation: the constructor looks up the required ad container
 * and open-screen image by id, stores them in the page's fields, and sends debounced clicks on the
 * image to onViewClicked. unbind reverses this, clearing the fields and the click listener, and
 * throws if called a second time.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class StartPage_ViewBinding implements Unbinder {
  private StartPage target;

  private View viewOpenScreen;

  @UiThread
  public StartPage_ViewBinding(final StartPage target, View source) {
    this.target = target;

    View view;
    target.mAstartRelatAd = Utils.findRequiredViewAsType(source, R.id.astart_ad_parent, "field 'mAstartRelatAd'", RelativeLayout.class);
    // Kept in viewOpenScreen so unbind can remove the click listener later.
    view = Utils.findRequiredView(source, R.id.iv_open_screen, "field 'mIvOpenScreen' and method 'onViewClicked'");
    target.mIvOpenScreen = Utils.castView(view, R.id.iv_open_screen, "field 'mIvOpenScreen'", ImageView.class);
    viewOpenScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAstartRelatAd = null;
    target.mIvOpenScreen = null;

    viewOpenScreen.setOnClickListener(null);
    viewOpenScreen = null;
  }
}
