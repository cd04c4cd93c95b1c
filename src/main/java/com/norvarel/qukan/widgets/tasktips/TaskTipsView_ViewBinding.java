/*
 * Wires TaskTipsView's icon and title fields to the views with matching ids, found under a source
 * view, and unbind sets both fields back to null. Each binding object can be unbound only once.
 */
package com.norvarel.qukan.widgets.tasktips;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class TaskTipsView_ViewBinding implements Unbinder {
  private TaskTipsView target;

  @UiThread
  public TaskTipsView_ViewBinding(TaskTipsView target) {
    // With one argument, the target itself is the view that gets searched.
    this(target, target);
  }

  @UiThread
  public TaskTipsView_ViewBinding(TaskTipsView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // field name appears in its message.
    target.m_ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_tips_icon, "field 'm_ivIcon'", ImageView.class);
    target.m_tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_tips_title, "field 'm_tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskTipsView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_ivIcon = null;
    target.m_tvTitle = null;
  }
}
