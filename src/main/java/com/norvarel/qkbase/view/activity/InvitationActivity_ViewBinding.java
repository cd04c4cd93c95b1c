/*
 * Butter Knife view binding for the invitation screen. Seven views are found by id in the given
 * root, or the window's decor view, and stored in the activity's fields. The confirm, later and
 * close views also get a debouncing click listener that calls onViewClicked. unbind nulls the
 * fields and removes those three listeners.
 */
package com.norvarel.qkbase.view.activity;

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

import com.norvarel.qkbase.R;

public class InvitationActivity_ViewBinding implements Unbinder {
    private InvitationActivity target;

    /**
     * Kept only so that unbind can detach the click listeners from these three views.
     */
    private View confirmButtonView;
    private View laterView;
    private View closeView;

    @UiThread
    public InvitationActivity_ViewBinding(InvitationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
        this.target = target;

        // A required lookup fails with an exception that uses the quoted description if the id is
        // missing or the view has the wrong type.
        target.mIvInvitationImg = Utils.findRequiredViewAsType(source, R.id.iv_invitation_img, "field 'mIvInvitationImg'", ImageView.class);
        target.mEtInvitation = Utils.findRequiredViewAsType(source, R.id.et_invitation, "field 'mEtInvitation'", EditText.class);
        target.mTvInvitationExplanation = Utils.findRequiredViewAsType(source, R.id.tv_invitation_explanation, "field 'mTvInvitationExplanation'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_invitation_confirm, "field 'mBtnInvitationConfirm' and method 'onViewClicked'");
        target.mBtnInvitationConfirm = Utils.castView(view, R.id.btn_invitation_confirm, "field 'mBtnInvitationConfirm'", Button.class);
        confirmButtonView = view;
        // Butter Knife's debouncing listener filters rapid repeat clicks before passing the view
        // to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_invitation_later, "field 'mTvInvitationLater' and method 'onViewClicked'");
        target.mTvInvitationLater = Utils.castView(view, R.id.tv_invitation_later, "field 'mTvInvitationLater'", TextView.class);
        laterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The title view is bound as a field only; it gets no click handler.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.avnd_text_close, "field 'mAvndTextClose' and method 'onViewClicked'");
        target.mAvndTextClose = Utils.castView(view, R.id.avnd_text_close, "field 'mAvndTextClose'", TextView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvitationActivity target = this.target;
        // Guards against a second unbind, which would otherwise hit the already-cleared click
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvInvitationImg = null;
        target.mEtInvitation = null;
        target.mTvInvitationExplanation = null;
        target.mBtnInvitationConfirm = null;
        target.mTvInvitationLater = null;
        target.mTvTitle = null;
        target.mAvndTextClose = null;

        // Detaching the listeners drops their reference to the activity, since each listener calls
        // target.onViewClicked.
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
        laterView.setOnClickListener(null);
        laterView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
