/*
 * Connects a news detail screen's views to its NewsDetailActivity. The constructor searches a root
 * view for ten ids, stores three views in the activity's fields and gives seven of them debounced
 * click listeners that all call the activity's onClick. It keeps its own references to the seven
 * clickable views so that unbind can detach their listeners and null the activity's fields. The
 * layout must already be in the root view before construction, since every lookup is required, and
 * unbind may run only once.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.widgets.CustomWebView;

/**
 * Binds the detail screen's three fields and routes clicks on seven views to
 * NewsDetailActivity.onClick. The message, share, send, star and more views are only kept here for
 * their listeners; the activity looks them up itself in bindViews.
 */
public class NewsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark the bindings as cleared.
     */
    private NewsDetailActivity target;

    /**
     * Held only so unbind can remove the listener, because these views are not all kept in
     * activity fields.
     */
    private View closeView;
    private View bottomView;
    private View msgView;
    private View shareView;
    private View sendView;
    private View starView;
    private View moreView;

    @UiThread
    public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
        // The decor view covers the whole window, so this form works only once the activity's
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
        this.target = target;

        View view;

        // A missing id throws IllegalStateException with this description.
        view = Utils.findRequiredView(source, R.id.and_text_close, "field 'mAndTextClose' and method 'onClick'");
        // The lookup is repeated with the expected type, so a view under this id that is not a
        // TextView fails here rather than later in the activity.
        target.mAndTextClose = Utils.castView(view, R.id.and_text_close, "field 'mAndTextClose'", TextView.class);
        closeView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on, so the single onClick must tell the seven sources
                // apart itself.
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.and_rel_bottom, "field 'mAndViewBottom' and method 'onClick'");
        // Stored as a plain View, so no type check is made for this id.
        target.mAndViewBottom = view;
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Only a field is set and no listener is added, so no separate reference is needed for
        // unbind.
        target.mAndViewCustomWebview = Utils.findRequiredViewAsType(source, R.id.and_view_custom_webview, "field 'mAndViewCustomWebview'", CustomWebView.class);

        // The description names just the method because this view gets no activity field.
        view = Utils.findRequiredView(source, R.id.and_img_msg, "method 'onClick'");
        msgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.and_img_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.and_btn_send, "method 'onClick'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.and_img_star, "method 'onClick'");
        starView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.and_img_more, "method 'onClick'");
        moreView = view;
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
        // Read into a local because the field is nulled before the activity's fields are cleared
        // through it.
        NewsDetailActivity target = this.target;
        // A second unbind() throws instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field bound in the constructor is cleared, so the activity holds no view from this
        // binding afterwards.
        target.mAndTextClose = null;
        target.mAndViewBottom = null;
        target.mAndViewCustomWebview = null;

        // Listeners are removed so the views no longer reach the activity through target.
        closeView.setOnClickListener(null);
        closeView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
        msgView.setOnClickListener(null);
        msgView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        starView.setOnClickListener(null);
        starView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
