/*
 * Connects FontSizeActivity's views to its fields and its click handler. The constructor looks up
 * each required view under the given root and stores seven of them in the activity's fields. For
 * six clickable ids it installs a debouncing listener that forwards to the activity's single
 * onClick, which tells the views apart by id. References to the clickable views are kept here so
 * unbind can detach their listeners after clearing the activity's fields, and a binding can be
 * unbound only once.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.CustomWebView;
import com.kyleduo.switchbutton.SwitchButton;

public class FontSizeActivity_ViewBinding implements Unbinder {
    private FontSizeActivity target;

    /**
     * Clickable views are held here because the cancel, night and light rows have no field in the
     * activity, yet their listeners still have to be removed on unbind.
     */
    private View textSizeNormalView;
    private View textSizeBigView;
    private View textSizeHugeView;
    private View cancelButtonView;
    private View nightLayoutView;
    private View lightLayoutView;

    @UiThread
    public FontSizeActivity_ViewBinding(FontSizeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FontSizeActivity_ViewBinding(final FontSizeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted description when the id is missing or the
        // view has another type, so a layout change that drops or retypes a view shows up at bind
        // time.
        target.afsCustomWebview = Utils.findRequiredViewAsType(source, R.id.afs_custom_webview, "field 'afsCustomWebview'", CustomWebView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
        // A view that is both a field and a click target is found once, cast for the field, then
        // given its listener.
        view = Utils.findRequiredView(source, R.id.vpndf_text_size_normal, "field 'vpndfTextSizeNormal' and method 'onClick'");
        target.vpndfTextSizeNormal = Utils.castView(view, R.id.vpndf_text_size_normal, "field 'vpndfTextSizeNormal'", TextView.class);
        textSizeNormalView = view;
        // Butter Knife's debouncing listener drops clicks that arrive before the previous one has
        // been handled, which collapses fast repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vpndf_text_size_big, "field 'vpndfTextSizeBig' and method 'onClick'");
        target.vpndfTextSizeBig = Utils.castView(view, R.id.vpndf_text_size_big, "field 'vpndfTextSizeBig'", TextView.class);
        textSizeBigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vpndf_text_size_huge, "field 'vpndfTextSizeHuge' and method 'onClick'");
        target.vpndfTextSizeHuge = Utils.castView(view, R.id.vpndf_text_size_huge, "field 'vpndfTextSizeHuge'", TextView.class);
        textSizeHugeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVpndfSwitchNight = Utils.findRequiredViewAsType(source, R.id.vpndf_switch_night, "field 'mVpndfSwitchNight'", SwitchButton.class);
        target.mVpndfSeekBarLight = Utils.findRequiredViewAsType(source, R.id.vpndf_seek_bar_light, "field 'mVpndfSeekBarLight'", SeekBar.class);
        // These rows are only click targets, so no field of the activity is set for them.
        view = Utils.findRequiredView(source, R.id.vpndf_btn_cancel, "method 'onClick'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vpndf_lin_night, "method 'onClick'");
        nightLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.vpndf_lin_light, "method 'onClick'");
        lightLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Any subclass that overrides unbind must call this version so the activity's fields and
     * listeners are still cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        FontSizeActivity target = this.target;
        // A second unbind throws, because the view references below are already null after the
        // first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields lets the activity's own null checks detect that the views are gone.
        target.afsCustomWebview = null;
        target.mTextTitle = null;
        target.vpndfTextSizeNormal = null;
        target.vpndfTextSizeBig = null;
        target.vpndfTextSizeHuge = null;
        target.mVpndfSwitchNight = null;
        target.mVpndfSeekBarLight = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // handlers.
        textSizeNormalView.setOnClickListener(null);
        textSizeNormalView = null;
        textSizeBigView.setOnClickListener(null);
        textSizeBigView = null;
        textSizeHugeView.setOnClickListener(null);
        textSizeHugeView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        nightLayoutView.setOnClickListener(null);
        nightLayoutView = null;
        lightLayoutView.setOnClickListener(null);
        lightLayoutView = null;
    }
}
