/*
 * Binds seven views of the invitation layout into the activity's fields and sends clicks on three
 * of them (confirm, later, close) to onViewClicked. The clickable views are kept in private fields
 * so unbind can detach their listeners. unbind then clears every bound field, and calling it a
 * second time throws.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class InvitationActivity_ViewBinding implements Unbinder {
  private InvitationActivity target;

  private View confirmView;

  private View laterView;

  private View closeView;

  @UiThread
  public InvitationActivity_ViewBinding(InvitationActivity target) {
    // The decor view is the search root, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws if the id is missing or the view has the wrong type. The quoted
    // text appears only in that error.
    target.mIvInvitationImg = Utils.findRequiredViewAsType(source, R.id.iv_invitation_img, "field 'mIvInvitationImg'", ImageView.class);
    target.mEtInvitation = Utils.findRequiredViewAsType(source, R.id.et_invitation, "field 'mEtInvitation'", EditText.class);
    target.mTvInvitationExplanation = Utils.findRequiredViewAsType(source, R.id.tv_invitation_explanation, "field 'mTvInvitationExplanation'", TextView.class);
    // A single lookup serves both the field and the click listener, and castView checks the type
    // before the assignment.
    view = Utils.findRequiredView(source, R.id.btn_invitation_confirm, "field 'mBtnInvitationConfirm' and method 'onViewClicked'");
    target.mBtnInvitationConfirm = Utils.castView(view, R.id.btn_invitation_confirm, "field 'mBtnInvitationConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler serves all three views, and onViewClicked switches on the view id to
        // choose the action.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invitation_later, "field 'mTvInvitationLater' and method 'onViewClicked'");
    target.mTvInvitationLater = Utils.castView(view, R.id.tv_invitation_later, "field 'mTvInvitationLater'", TextView.class);
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avnd_text_close, "field 'mAvndTextClose' and method 'onViewClicked'");
    target.mAvndTextClose = Utils.castView(view, R.id.avnd_text_close, "field 'mAvndTextClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationActivity target = this.target;
    // The target is nulled first, so a repeated unbind reaches the throw instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvInvitationImg = null;
    target.mEtInvitation = null;
    target.mTvInvitationExplanation = null;
    target.mBtnInvitationConfirm = null;
    target.mTvInvitationLater = null;
    target.mTvTitle = null;
    target.mAvndTextClose = null;

    // Detaching the listeners drops the anonymous classes' references to the activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    laterView.setOnClickListener(null);
    laterView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
