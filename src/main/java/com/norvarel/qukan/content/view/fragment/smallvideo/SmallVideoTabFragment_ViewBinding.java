/*
 * Fills the five @BindView fields of SmallVideoTabFragment by id from the given root view when
 * constructed, and nulls them again in unbind.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmallVideoTabFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind uses a null here to detect a repeated call.
   */
  private SmallVideoTabFragment target;

  @UiThread
  public SmallVideoTabFragment_ViewBinding(SmallVideoTabFragment target, View source) {
    this.target = target;

    // Each required lookup fails when the id is missing or the view has another type, naming the
    // quoted field in the error.
    target.rcvSmallVideo = Utils.findRequiredViewAsType(source, R.id.rcv_small_video, "field 'rcvSmallVideo'", RecyclerView.class);
    target.refreshContent = Utils.findRequiredViewAsType(source, R.id.refresh_content, "field 'refreshContent'", SmartRefreshLayout.class);
    // These two fields are plain View, so no type check is made.
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.llLoadContent = Utils.findRequiredViewAsType(source, R.id.ll_load_content, "field 'llLoadContent'", LinearLayout.class);
    target.viewNnoNet = Utils.findRequiredView(source, R.id.view_no_net, "field 'viewNnoNet'");
  }

  /**
   * Overrides must call this. Nulling the fields drops the fragment's references to the bound
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SmallVideoTabFragment target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches any later call.
    this.target = null;

    target.rcvSmallVideo = null;
    target.refreshContent = null;
    target.viewEmpty = null;
    target.llLoadContent = null;
    target.viewNnoNet = null;
  }
}
