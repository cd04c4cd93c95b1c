/*
 * Looks up CommentItemActivity's views under a root view and stores them in the activity's fields.
 * Four of them get debounced click listeners that call the activity's handlers: the comment field
 * opens the keyboard, the send button sends, and the text-comment and overlay views both go to
 * onClick. unbind reverses this once, nulling the fields and detaching the listeners. The view
 * references kept here exist so those listeners can be removed.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

import my.lee.android.l.AdvancedRecyclerView;

public class CommentItemActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private CommentItemActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener after the activity fields are
   * nulled.
   */
  private View viewAciEdtComment;

  private View viewAciBtnSend;

  private View viewAciTextComment;

  private View viewAciViewRl;

  @UiThread
  public CommentItemActivity_ViewBinding(CommentItemActivity target) {
    // Uses the window's decor view as root, so every bound id must be in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentItemActivity_ViewBinding(final CommentItemActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The
    // description string names the field in that error.
    target.mAciRecyclerView = Utils.findRequiredViewAsType(source, R.id.aci_recycler_view, "field 'mAciRecyclerView'", AdvancedRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.aci_edt_comment, "field 'mAciEdtComment' and method 'onOpenKeyboardClick'");
    target.mAciEdtComment = Utils.castView(view, R.id.aci_edt_comment, "field 'mAciEdtComment'", EditText.class);
    viewAciEdtComment = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenKeyboardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aci_btn_send, "field 'mAciBtnSend' and method 'onCommentSend'");
    target.mAciBtnSend = Utils.castView(view, R.id.aci_btn_send, "field 'mAciBtnSend'", Button.class);
    viewAciBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSend();
      }
    });
    target.mAciLinEdt = Utils.findRequiredViewAsType(source, R.id.aci_lin_edt, "field 'mAciLinEdt'", LinearLayout.class);
    // This view and aciViewRl share onClick(View). It receives the clicked view so it can branch
    // on its id.
    view = Utils.findRequiredView(source, R.id.aci_text_comment, "field 'aciTextComment' and method 'onClick'");
    target.aciTextComment = Utils.castView(view, R.id.aci_text_comment, "field 'aciTextComment'", TextView.class);
    viewAciTextComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.aciRelBottom = Utils.findRequiredViewAsType(source, R.id.aci_rel_bottom, "field 'aciRelBottom'", RelativeLayout.class);
    target.aciLinBottom = Utils.findRequiredViewAsType(source, R.id.aci_lin_bottom, "field 'aciLinBottom'", LinearLayout.class);
    target.aciViewContent = Utils.findRequiredViewAsType(source, R.id.aci_view_content, "field 'aciViewContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.aci_view_rl, "field 'aciViewRl' and method 'onClick'");
    target.aciViewRl = Utils.castView(view, R.id.aci_view_rl, "field 'aciViewRl'", RelativeLayout.class);
    viewAciViewRl = view;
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
    CommentItemActivity target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAciRecyclerView = null;
    target.mAciEdtComment = null;
    target.mAciBtnSend = null;
    target.mAciLinEdt = null;
    target.aciTextComment = null;
    target.aciRelBottom = null;
    target.aciLinBottom = null;
    target.aciViewContent = null;
    target.aciViewRl = null;

    // Removing the listeners drops each view's reference to the activity, which the anonymous
    // listeners hold.
    viewAciEdtComment.setOnClickListener(null);
    viewAciEdtComment = null;
    viewAciBtnSend.setOnClickListener(null);
    viewAciBtnSend = null;
    viewAciTextComment.setOnClickListener(null);
    viewAciTextComment = null;
    viewAciViewRl.setOnClickListener(null);
    viewAciViewRl = null;
  }
}
