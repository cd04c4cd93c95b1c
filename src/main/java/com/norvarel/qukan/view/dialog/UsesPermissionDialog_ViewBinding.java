/*
 * Binds UsesPermissionDialog's permission text view and wires its quit view to onViewClicked(),
 * with unbind() undoing both once.
 */
package com.norvarel.qukan.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class UsesPermissionDialog_ViewBinding implements Unbinder {
  private UsesPermissionDialog target;

  private View quitView;

  @UiThread
  public UsesPermissionDialog_ViewBinding(UsesPermissionDialog target) {
    // Searches the decor view, so the dialog's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsesPermissionDialog_ViewBinding(final UsesPermissionDialog target, View source) {
    this.target = target;

    View view;
    target.tvPermissionContent = Utils.findRequiredViewAsType(source, R.id.tv_permission_content, "field 'tvPermissionContent'", TextView.class);
    // The quit view has no field on the dialog, so quitView holds it for unbind(). The listener
    // ignores the clicked view because onViewClicked() takes no argument.
    view = Utils.findRequiredView(source, R.id.tv_quit, "method 'onViewClicked'");
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsesPermissionDialog target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPermissionContent = null;

    quitView.setOnClickListener(null);
    quitView = null;
  }
}
