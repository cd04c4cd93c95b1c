/*
 * Binds VideosFragment's pager, tab strip and search view by id and sends clicks on the
 * video_search view to target.onClick through a DebouncingOnClickListener. unbind sets those
 * fields back to null and removes that click listener, and may be called only once.
 */
package com.norvarel.qukan.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class VideosFragment_ViewBinding implements Unbinder {
  private VideosFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View videoSearchView;

  @UiThread
  public VideosFragment_ViewBinding(final VideosFragment target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fvideos_viewPager, "field 'viewPager'", MainTabViewPager.class);
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.fvideos_smarttab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.fvideosLlSearch = Utils.findRequiredView(source, R.id.fvideos_img_search, "field 'fvideosLlSearch'");
    view = Utils.findRequiredView(source, R.id.video_search, "method 'onClick'");
    videoSearchView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another within the same
    // frame, so a double tap opens search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerTab = null;
    target.fvideosLlSearch = null;

    videoSearchView.setOnClickListener(null);
    videoSearchView = null;
  }
}
