/*
 * Binds the image-detail layout's views into the activity's fields and sends clicks from six views
 * to the activity's single onClick. The constructor looks up every view under the given root and
 * keeps the six clickable views in private fields. unbind later uses those fields to remove the
 * listeners and clears the activity's view fields. Bindings are made once per instance, and a
 * second unbind throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CustomDragParentView;
import com.norvarel.qukan.widgets.photoview.HackyViewPager;

/**
 * Holds the activity and the clicked views between construction and unbind. Each listener refers
 * to the activity, so the views keep it reachable until unbind clears them.
 */
public class ImageNewsDetailActivity_ViewBinding implements Unbinder {
  private ImageNewsDetailActivity target;

  /**
   * These view fields exist only so unbind can reach the same views again to detach their
   * listeners.
   */
  private View imgMsgView;

  private View imgShareView;

  private View btnSendView;

  private View linBottomView;

  private View imgStarView;

  private View imgMoreView;

  @UiThread
  public ImageNewsDetailActivity_ViewBinding(ImageNewsDetailActivity target) {
    // Uses the window's decor view as the search root, so any view anywhere in the activity's
    // window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageNewsDetailActivity_ViewBinding(final ImageNewsDetailActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookup throws if the id is absent under source or the view is not of
    // the given class. The quoted text only feeds that error message.
    target.mAipViewpager = Utils.findRequiredViewAsType(source, R.id.aip_viewpager, "field 'mAipViewpager'", HackyViewPager.class);
    target.mAipViewCdpv = Utils.findRequiredViewAsType(source, R.id.aip_view_cdpv, "field 'mAipViewCdpv'", CustomDragParentView.class);
    target.mAipTextDescription = Utils.findRequiredViewAsType(source, R.id.aip_text_description, "field 'mAipTextDescription'", TextView.class);
    target.mAipTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mAipTextTitle'", TextView.class);
    target.mAipViewDescription = Utils.findRequiredViewAsType(source, R.id.aip_view_description, "field 'mAipViewDescription'", RelativeLayout.class);
    target.mAipTextPosition = Utils.findRequiredViewAsType(source, R.id.aip_text_position, "field 'mAipTextPosition'", TextView.class);
    target.mAipViewBottomBar = Utils.findRequiredViewAsType(source, R.id.aip_view_bottom_bar, "field 'mAipViewBottomBar'", LinearLayout.class);
    // These two are kept as plain View, so no cast is checked.
    target.mAipViewTopBar = Utils.findRequiredView(source, R.id.aip_view_top_bar, "field 'mAipViewTopBar'");
    target.mAipViewCommentBar = Utils.findRequiredView(source, R.id.aip_lin_comment, "field 'mAipViewCommentBar'");
    // The listener is set on the view itself and no field is assigned. The text "method 'onClick'"
    // is used only in an error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.aip_img_msg, "method 'onClick'");
    imgMsgView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has processed
    // its re-enable post. A fast double tap across any bound views therefore reaches the activity
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views call the same method with the tapped view, so onClick must tell them apart
        // by the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aip_img_share, "method 'onClick'");
    imgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aip_btn_send, "method 'onClick'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aip_lin_bottom, "method 'onClick'");
    linBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aip_img_star, "method 'onClick'");
    imgStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aip_img_more, "method 'onClick'");
    imgMoreView = view;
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
    // The field is copied and nulled before any cleanup. A second call then finds null and throws
    // instead of running twice.
    ImageNewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAipViewpager = null;
    target.mAipViewCdpv = null;
    target.mAipTextDescription = null;
    target.mAipTextTitle = null;
    target.mAipViewDescription = null;
    target.mAipTextPosition = null;
    target.mAipViewBottomBar = null;
    target.mAipViewTopBar = null;
    target.mAipViewCommentBar = null;

    // Detaching each listener removes the anonymous class's reference to the activity, so the
    // views can no longer call into a destroyed screen.
    imgMsgView.setOnClickListener(null);
    imgMsgView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    linBottomView.setOnClickListener(null);
    linBottomView = null;
    imgStarView.setOnClickListener(null);
    imgStarView = null;
    imgMoreView.setOnClickListener(null);
    imgMoreView = null;
  }
}
