/*
 * Looks up FontSizeActivity's views under a root view and routes six clickable views to the
 * activity's single onClick(View) through debounced listeners. The three size options are stored
 * in fields as well as listened to. The cancel button and the night and light rows only get a
 * listener. The web view, title, night switch and brightness bar are stored without one. unbind
 * nulls the seven fields and then detaches all six listeners, and may run only once.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CustomWebView;
import com.kyleduo.switchbutton.SwitchButton;

public class FontSizeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as released.
   */
  private FontSizeActivity target;

  /**
   * These six view fields exist only so unbind can remove the listeners set here.
   */
  private View viewTextSizeNormal;

  private View viewTextSizeBig;

  private View viewTextSizeHuge;

  private View viewBtnCancel;

  private View viewLinNight;

  private View viewLinLight;

  @UiThread
  public FontSizeActivity_ViewBinding(FontSizeActivity target) {
    // Binds against the window's decor view, so the ids must be in the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FontSizeActivity_ViewBinding(final FontSizeActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws here, naming the field in the message.
    target.afsCustomWebview = Utils.findRequiredViewAsType(source, R.id.afs_custom_webview, "field 'afsCustomWebview'", CustomWebView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vpndf_text_size_normal, "field 'vpndfTextSizeNormal' and method 'onClick'");
    target.vpndfTextSizeNormal = Utils.castView(view, R.id.vpndf_text_size_normal, "field 'vpndfTextSizeNormal'", TextView.class);
    viewTextSizeNormal = view;
    // Each listener passes the clicked view on, and onClick tells the options apart by its id.
    // Debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vpndf_text_size_big, "field 'vpndfTextSizeBig' and method 'onClick'");
    target.vpndfTextSizeBig = Utils.castView(view, R.id.vpndf_text_size_big, "field 'vpndfTextSizeBig'", TextView.class);
    viewTextSizeBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vpndf_text_size_huge, "field 'vpndfTextSizeHuge' and method 'onClick'");
    target.vpndfTextSizeHuge = Utils.castView(view, R.id.vpndf_text_size_huge, "field 'vpndfTextSizeHuge'", TextView.class);
    viewTextSizeHuge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVpndfSwitchNight = Utils.findRequiredViewAsType(source, R.id.vpndf_switch_night, "field 'mVpndfSwitchNight'", SwitchButton.class);
    target.mVpndfSeekBarLight = Utils.findRequiredViewAsType(source, R.id.vpndf_seek_bar_light, "field 'mVpndfSeekBarLight'", SeekBar.class);
    // Listener only: the description names just the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.vpndf_btn_cancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vpndf_lin_night, "method 'onClick'");
    viewLinNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.vpndf_lin_light, "method 'onClick'");
    viewLinLight = view;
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
    FontSizeActivity target = this.target;
    // Unbinding twice throws here instead of touching views already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.afsCustomWebview = null;
    target.mTextTitle = null;
    target.vpndfTextSizeNormal = null;
    target.vpndfTextSizeBig = null;
    target.vpndfTextSizeHuge = null;
    target.mVpndfSwitchNight = null;
    target.mVpndfSeekBarLight = null;

    // Detaching the listeners drops each view's reference to the activity, which the anonymous
    // classes hold.
    viewTextSizeNormal.setOnClickListener(null);
    viewTextSizeNormal = null;
    viewTextSizeBig.setOnClickListener(null);
    viewTextSizeBig = null;
    viewTextSizeHuge.setOnClickListener(null);
    viewTextSizeHuge = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewLinNight.setOnClickListener(null);
    viewLinNight = null;
    viewLinLight.setOnClickListener(null);
    viewLinLight = null;
  }
}
