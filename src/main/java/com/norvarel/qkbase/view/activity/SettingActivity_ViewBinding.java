/*
 * Looks up the settings screen's views by id under a source view, stores each one in a matching
 * field of a SettingActivity, and routes taps on the clickable ones to that activity's handler
 * methods. The constructor does all the lookups and listener wiring in one pass. Views that get a
 * listener are also kept in this object's own fields, so that unbind can later detach those
 * listeners. unbind reverses the work: it clears the activity's view fields and then the
 * listeners. It can run only once per binding, because a second call throws.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind, so it also marks whether the bindings
   * are still live; unbind uses the null value to reject a repeated call.
   */
  private SettingActivity target;

  /**
   * Each of these fields holds a view that was given a click listener, whether or not the activity
   * also keeps it in a field. unbind needs these references to detach the listeners afterwards.
   */
  private View linPwdView;
  private View linCleanView;
  private View linMarkView;
  private View linHelpView;
  private View linProtocolView;
  private View linCheckUpdateView;
  private View linAboutView;
  private View btnExitView;
  private View linHobbyView;
  private View linFontsizeView;
  private View linStartselfView;
  private View linNotifysettingView;
  private View linReportView;
  private View titleView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window's decor view. The activity's content must already be set when this
    // runs, or the required ids are not found and the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the id is absent under source, and castView
    // fails if the view is not a LinearLayout. The quoted description names the field and handler,
    // so either error message points at the binding that broke. The same local variable is reused
    // for every clickable view below.
    view = Utils.findRequiredView(source, R.id.asetting_lin_pwd, "field 'mAsettingLinPwd' and method 'onChangePwdClick'");
    target.mAsettingLinPwd = Utils.castView(view, R.id.asetting_lin_pwd, "field 'mAsettingLinPwd'", LinearLayout.class);
    linPwdView = view;
    // The anonymous listener captures the final target parameter, so the view keeps the activity
    // reachable until unbind removes the listener. ButterKnife's debouncing listener filters rapid
    // repeat taps before doClick reaches the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePwdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_clean, "field 'mAsettingLinClean' and method 'onCleanClick'");
    target.mAsettingLinClean = Utils.castView(view, R.id.asetting_lin_clean, "field 'mAsettingLinClean'", LinearLayout.class);
    linCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_mark, "field 'mAsettingLinMark' and method 'onMarkClick'");
    target.mAsettingLinMark = Utils.castView(view, R.id.asetting_lin_mark, "field 'mAsettingLinMark'", LinearLayout.class);
    linMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_feedback, "field 'mAsettingLinHelp' and method 'onHelpClick'");
    target.mAsettingLinHelp = Utils.castView(view, R.id.asetting_lin_feedback, "field 'mAsettingLinHelp'", LinearLayout.class);
    linHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_protocol, "field 'mAsettingLinProtocol' and method 'onProtocolClick'");
    target.mAsettingLinProtocol = Utils.castView(view, R.id.asetting_lin_protocol, "field 'mAsettingLinProtocol'", LinearLayout.class);
    linProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProtocolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_checkupdate, "field 'mAsettingLinCheckUpdate' and method 'onCheckUpdateClick'");
    target.mAsettingLinCheckUpdate = Utils.castView(view, R.id.asetting_lin_checkupdate, "field 'mAsettingLinCheckUpdate'", LinearLayout.class);
    linCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_about, "field 'mAsettingLinAbout' and method 'onAboutClick'");
    target.mAsettingLinAbout = Utils.castView(view, R.id.asetting_lin_about, "field 'mAsettingLinAbout'", LinearLayout.class);
    linAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_btn_exit, "field 'mAsettingBtnExit' and method 'onExitClick'");
    target.mAsettingBtnExit = Utils.castView(view, R.id.asetting_btn_exit, "field 'mAsettingBtnExit'", Button.class);
    btnExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExitClick();
      }
    });
    // Display-only view. It is fetched and cast in one call, with no listener, so no reference is
    // kept here and unbind only nulls the activity's field.
    target.mAsettingTextCache = Utils.findRequiredViewAsType(source, R.id.asetting_text_cache, "field 'mAsettingTextCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.asetting_lin_hobby, "field 'mAsettingLinHobby' and method 'onHobbyClick'");
    target.mAsettingLinHobby = Utils.castView(view, R.id.asetting_lin_hobby, "field 'mAsettingLinHobby'", LinearLayout.class);
    linHobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHobbyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_fontsize, "field 'asettingLinFontsize' and method 'onFontSizeClick'");
    target.asettingLinFontsize = Utils.castView(view, R.id.asetting_lin_fontsize, "field 'asettingLinFontsize'", LinearLayout.class);
    linFontsizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFontSizeClick();
      }
    });
    // Taps on this row go to onViewClicked, not to a row-specific handler like the other rows.
    view = Utils.findRequiredView(source, R.id.asetting_lin_startself, "field 'asettingLinStartself' and method 'onViewClicked'");
    target.asettingLinStartself = Utils.castView(view, R.id.asetting_lin_startself, "field 'asettingLinStartself'", LinearLayout.class);
    linStartselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_notifysetting, "field 'asettingLinNotifysetting' and method 'onNotifySettingClick'");
    target.asettingLinNotifysetting = Utils.castView(view, R.id.asetting_lin_notifysetting, "field 'asettingLinNotifysetting'", LinearLayout.class);
    linNotifysettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotifySettingClick();
      }
    });
    // These five views are only assigned to activity fields for display and are not clickable
    // through this binding. They still must exist in the layout, or construction throws.
    target.asettingLinLabel = Utils.findRequiredViewAsType(source, R.id.asetting_lin_label, "field 'asettingLinLabel'", LinearLayout.class);
    target.asettingTextLabel = Utils.findRequiredViewAsType(source, R.id.asetting_text_label, "field 'asettingTextLabel'", TextView.class);
    target.asettingTextStartselfName = Utils.findRequiredViewAsType(source, R.id.asetting_text_startself_name, "field 'asettingTextStartselfName'", TextView.class);
    target.asettingTextStartselfDesc = Utils.findRequiredViewAsType(source, R.id.asetting_text_startself_desc, "field 'asettingTextStartselfDesc'", TextView.class);
    target.asettingTextNotifysettingName = Utils.findRequiredViewAsType(source, R.id.asetting_text_notifysetting_name, "field 'asettingTextNotifysettingName'", TextView.class);
    // This row, like the title below, is bound only for its click handler. The activity has no
    // field for it, which is why unbind detaches its listener but nulls no target field for it.
    view = Utils.findRequiredView(source, R.id.asetting_lin_report, "method 'onReportClick'");
    linReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_title, "method 'onTitleClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied locally and this.target is cleared before any other work. A second unbind
    // call, or a call after partial clearing, then sees null and throws instead of touching views
    // again.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views, so it no longer
    // points into the old view hierarchy.
    target.mAsettingLinPwd = null;
    target.mAsettingLinClean = null;
    target.mAsettingLinMark = null;
    target.mAsettingLinHelp = null;
    target.mAsettingLinProtocol = null;
    target.mAsettingLinCheckUpdate = null;
    target.mAsettingLinAbout = null;
    target.mAsettingBtnExit = null;
    target.mAsettingTextCache = null;
    target.mAsettingLinHobby = null;
    target.asettingLinFontsize = null;
    target.asettingLinStartself = null;
    target.asettingLinNotifysetting = null;
    target.asettingLinLabel = null;
    target.asettingTextLabel = null;
    target.asettingTextStartselfName = null;
    target.asettingTextStartselfDesc = null;
    target.asettingTextNotifysettingName = null;

    // Removing each listener breaks the link from view to activity that the anonymous listeners
    // hold. Each stored view reference is then dropped. These fields are never null while target
    // is set, so the calls cannot fail after the check above.
    linPwdView.setOnClickListener(null);
    linPwdView = null;
    linCleanView.setOnClickListener(null);
    linCleanView = null;
    linMarkView.setOnClickListener(null);
    linMarkView = null;
    linHelpView.setOnClickListener(null);
    linHelpView = null;
    linProtocolView.setOnClickListener(null);
    linProtocolView = null;
    linCheckUpdateView.setOnClickListener(null);
    linCheckUpdateView = null;
    linAboutView.setOnClickListener(null);
    linAboutView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    linHobbyView.setOnClickListener(null);
    linHobbyView = null;
    linFontsizeView.setOnClickListener(null);
    linFontsizeView = null;
    linStartselfView.setOnClickListener(null);
    linStartselfView = null;
    linNotifysettingView.setOnClickListener(null);
    linNotifysettingView = null;
    linReportView.setOnClickListener(null);
    linReportView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
