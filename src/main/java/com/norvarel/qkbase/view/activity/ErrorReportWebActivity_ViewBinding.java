/*
 * Connects the upload button in the inflated layout to ErrorReportWebActivity. The superclass
 * binding runs first; this class then stores the button in the activity's field and routes its
 * clicks to onUpload. unbind undoes both steps and then delegates upward.
 */
package com.norvarel.qkbase.view.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qkbase.R;

public class ErrorReportWebActivity_ViewBinding extends WebActivity_ViewBinding {
    private ErrorReportWebActivity target;

    private View uploadButtonView;

    @UiThread
    public ErrorReportWebActivity_ViewBinding(ErrorReportWebActivity target) {
        // The window's decor view is used as the search root, so the whole view hierarchy is
        // searched for the button.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ErrorReportWebActivity_ViewBinding(final ErrorReportWebActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.aweb_btn_upload, "field 'mAwebBtnUpload' and method 'onUpload'");
        target.mAwebBtnUpload = Utils.castView(view, R.id.aweb_btn_upload, "field 'mAwebBtnUpload'", Button.class);
        uploadButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpload();
            }
        });
    }

    @Override
    public void unbind() {
        ErrorReportWebActivity target = this.target;
        if (target == null) {
            // A second unbind fails loudly instead of touching references that were already
            // cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAwebBtnUpload = null;

        uploadButtonView.setOnClickListener(null);
        uploadButtonView = null;

        super.unbind();
    }
}
