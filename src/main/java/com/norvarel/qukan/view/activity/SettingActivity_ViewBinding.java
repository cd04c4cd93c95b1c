/*
 * Connects SettingActivity to its layout by looking up each view by id, storing it in the
 * activity's field after a type check, and attaching a debounced click listener that calls the
 * matching handler. Views that get a handler are also kept in this object's own fields so unbind
 * can detach their listeners later. unbind clears the activity's view fields and those listeners,
 * and may run only once per binding. The report row and the title are bound for clicks only and
 * never stored in the activity.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class SettingActivity_ViewBinding implements Unbinder
{
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private SettingActivity target;
  /**
   * Each of these holds a view that received a click listener and is kept only so unbind can
   * remove that listener.
   */
  private View pwdView;
  private View cleanView;
  private View markView;
  private View helpView;
  private View protocolView;
  private View checkUpdateView;
  private View aboutView;
  private View exitView;
  private View hobbyView;
  private View fontSizeView;
  private View startSelfView;
  private View notifySettingView;
  private View reportView;
  private View titleView;
  
  /**
   * Binds against the activity window's decor view, so every id is searched across the whole
   * window content.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity activity)
  {
    this(activity, activity.getWindow().getDecorView());
  }
  
  /**
   * Every view must exist. findRequiredView and findRequiredViewAsType throw IllegalStateException
   * naming the field or method from the description string when an id is missing, and castView
   * fails the same way when the view's type differs from the field's.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity activity, View source)
  {
    target = activity;
    // For a view with both a field and a handler, the view is found once, cast into the field,
    // remembered here, and then wired to the handler.
    View view = Utils.findRequiredView(source, R.id.asetting_lin_pwd, "field 'mAsettingLinPwd' and method 'onChangePwdClick'");
    activity.mAsettingLinPwd = Utils.castView(view, R.id.asetting_lin_pwd, "field 'mAsettingLinPwd'", LinearLayout.class);
    pwdView = view;
    // DebouncingOnClickListener drops clicks that arrive after an accepted click until the main
    // thread runs again, and this holds across all such listeners, so a quick double tap starts
    // only one handler.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onChangePwdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_clean, "field 'mAsettingLinClean' and method 'onCleanClick'");
    activity.mAsettingLinClean = Utils.castView(view, R.id.asetting_lin_clean, "field 'mAsettingLinClean'", LinearLayout.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onCleanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_mark, "field 'mAsettingLinMark' and method 'onMarkClick'");
    activity.mAsettingLinMark = Utils.castView(view, R.id.asetting_lin_mark, "field 'mAsettingLinMark'", LinearLayout.class);
    markView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onMarkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_feedback, "field 'mAsettingLinHelp' and method 'onHelpClick'");
    activity.mAsettingLinHelp = Utils.castView(view, R.id.asetting_lin_feedback, "field 'mAsettingLinHelp'", LinearLayout.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_protocol, "field 'mAsettingLinProtocol' and method 'onProtocolClick'");
    activity.mAsettingLinProtocol = Utils.castView(view, R.id.asetting_lin_protocol, "field 'mAsettingLinProtocol'", LinearLayout.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onProtocolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_checkupdate, "field 'mAsettingLinCheckUpdate' and method 'onCheckUpdateClick'");
    activity.mAsettingLinCheckUpdate = Utils.castView(view, R.id.asetting_lin_checkupdate, "field 'mAsettingLinCheckUpdate'", LinearLayout.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onCheckUpdateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_about, "field 'mAsettingLinAbout' and method 'onAboutClick'");
    activity.mAsettingLinAbout = Utils.castView(view, R.id.asetting_lin_about, "field 'mAsettingLinAbout'", LinearLayout.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_btn_exit, "field 'mAsettingBtnExit' and method 'onExitClick'");
    activity.mAsettingBtnExit = Utils.castView(view, R.id.asetting_btn_exit, "field 'mAsettingBtnExit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onExitClick();
      }
    });
    // Display-only view: a typed lookup goes straight into the field, with no listener and no
    // entry in this object's fields.
    activity.mAsettingTextCache = Utils.findRequiredViewAsType(source, R.id.asetting_text_cache, "field 'mAsettingTextCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.asetting_lin_hobby, "field 'mAsettingLinHobby' and method 'onHobbyClick'");
    activity.mAsettingLinHobby = Utils.castView(view, R.id.asetting_lin_hobby, "field 'mAsettingLinHobby'", LinearLayout.class);
    hobbyView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onHobbyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_fontsize, "field 'asettingLinFontsize' and method 'onFontSizeClick'");
    activity.asettingLinFontsize = Utils.castView(view, R.id.asetting_lin_fontsize, "field 'asettingLinFontsize'", LinearLayout.class);
    fontSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onFontSizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_startself, "field 'asettingLinStartself' and method 'onViewClicked'");
    activity.asettingLinStartself = Utils.castView(view, R.id.asetting_lin_startself, "field 'asettingLinStartself'", LinearLayout.class);
    startSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.asetting_lin_notifysetting, "field 'asettingLinNotifysetting' and method 'onNotifySettingClick'");
    activity.asettingLinNotifysetting = Utils.castView(view, R.id.asetting_lin_notifysetting, "field 'asettingLinNotifysetting'", LinearLayout.class);
    notifySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onNotifySettingClick();
      }
    });
    // The label row and text views are read and updated by the activity but are not clickable, so
    // they are only looked up.
    activity.asettingLinLabel = Utils.findRequiredViewAsType(source, R.id.asetting_lin_label, "field 'asettingLinLabel'", LinearLayout.class);
    activity.asettingTextLabel = Utils.findRequiredViewAsType(source, R.id.asetting_text_label, "field 'asettingTextLabel'", TextView.class);
    activity.asettingTextStartselfName = Utils.findRequiredViewAsType(source, R.id.asetting_text_startself_name, "field 'asettingTextStartselfName'", TextView.class);
    activity.asettingTextStartselfDesc = Utils.findRequiredViewAsType(source, R.id.asetting_text_startself_desc, "field 'asettingTextStartselfDesc'", TextView.class);
    activity.asettingTextNotifysettingName = Utils.findRequiredViewAsType(source, R.id.asetting_text_notifysetting_name, "field 'asettingTextNotifysettingName'", TextView.class);
    // The report row and the title have handlers but no activity field, so the description names
    // only the method.
    view = Utils.findRequiredView(source, R.id.asetting_lin_report, "method 'onReportClick'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onReportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_title, "method 'onTitleClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        activity.onTitleClick();
      }
    });
  }
  
  /**
   * Reverses the binding: fails if already unbound, clears target first, nulls every activity view
   * field the constructor set, then removes each stored listener and drops the view reference.
   */
  @Override
  @CallSuper
  public void unbind()
  {
    SettingActivity activity = target;
    // A second call throws instead of acting on references that were already cleared.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;
    activity.mAsettingLinPwd = null;
    activity.mAsettingLinClean = null;
    activity.mAsettingLinMark = null;
    activity.mAsettingLinHelp = null;
    activity.mAsettingLinProtocol = null;
    activity.mAsettingLinCheckUpdate = null;
    activity.mAsettingLinAbout = null;
    activity.mAsettingBtnExit = null;
    activity.mAsettingTextCache = null;
    activity.mAsettingLinHobby = null;
    activity.asettingLinFontsize = null;
    activity.asettingLinStartself = null;
    activity.asettingLinNotifysetting = null;
    activity.asettingLinLabel = null;
    activity.asettingTextLabel = null;
    activity.asettingTextStartselfName = null;
    activity.asettingTextStartselfDesc = null;
    activity.asettingTextNotifysettingName = null;
    // Removing the listeners means the views no longer hold the anonymous listeners, each of which
    // references the activity.
    pwdView.setOnClickListener(null);
    pwdView = null;
    cleanView.setOnClickListener(null);
    cleanView = null;
    markView.setOnClickListener(null);
    markView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    hobbyView.setOnClickListener(null);
    hobbyView = null;
    fontSizeView.setOnClickListener(null);
    fontSizeView = null;
    startSelfView.setOnClickListener(null);
    startSelfView = null;
    notifySettingView.setOnClickListener(null);
    notifySettingView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
