/*
 * Binds RedEnvelopeDialog's views. It looks up thirteen views (images, layouts, texts and a
 * button) under the source view and stores them in the dialog's fields. Three of them also get
 * click listeners: the middle image calls onOpenClick, the confirm button calls onConfirmClick and
 * the close image calls onCloseClick. None of these handlers receives the clicked view. The
 * binding holds the target and the three clickable views until unbind clears the fields and
 * listeners, and unbind may be called only once.
 */
package com.norvarel.qukan.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class RedEnvelopeDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private RedEnvelopeDialog target;

    /**
     * These three views are kept only so that unbind can remove their click listeners.
     */
    private View imgButtonView;
    private View confirmButtonView;
    private View closeButtonView;

    @UiThread
    public RedEnvelopeDialog_ViewBinding(RedEnvelopeDialog target) {
        // The decor view is the lookup root, so the dialog's content view must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RedEnvelopeDialog_ViewBinding(final RedEnvelopeDialog target, View source) {
        this.target = target;

        target.mDialogreImgTop = Utils.findRequiredViewAsType(source, R.id.dialogre_img_top, "field 'mDialogreImgTop'", ImageView.class);
        target.mDialogreImgBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_img_bottom, "field 'mDialogreImgBottom'", ImageView.class);
        // Throws if the id is not in the layout, and the description names both the field and the
        // handler in that error message.
        View view = Utils.findRequiredView(source, R.id.dialogre_img_button, "field 'mDialogreImgButton' and method 'onOpenClick'");
        // Checks that the view found is an ImageView and fails with the field name otherwise.
        target.mDialogreImgButton = Utils.castView(view, R.id.dialogre_img_button, "field 'mDialogreImgButton'", ImageView.class);
        imgButtonView = view;
        // Each clickable view gets its own listener that calls a dedicated handler, instead of one
        // shared handler that switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenClick();
            }
        });
        target.mDialogreLinBg = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bg, "field 'mDialogreLinBg'", LinearLayout.class);
        target.mDialogreLinBottom = Utils.findRequiredViewAsType(source, R.id.dialogre_lin_bottom, "field 'mDialogreLinBottom'", LinearLayout.class);
        target.mDialogreTextMoney = Utils.findRequiredViewAsType(source, R.id.dialogre_text_money, "field 'mDialogreTextMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm' and method 'onConfirmClick'");
        target.mDialogreBtnConfirm = Utils.castView(view, R.id.dialogre_btn_confirm, "field 'mDialogreBtnConfirm'", Button.class);
        confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
        target.mDialogreTextRemark = Utils.findRequiredViewAsType(source, R.id.dialogre_text_remark, "field 'mDialogreTextRemark'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialogre_img_close, "field 'mDialogreImgClose' and method 'onCloseClick'");
        target.mDialogreImgClose = Utils.castView(view, R.id.dialogre_img_close, "field 'mDialogreImgClose'", ImageView.class);
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        target.mDialogreTextTitle = Utils.findRequiredViewAsType(source, R.id.dialogre_text_title, "field 'mDialogreTextTitle'", TextView.class);
        target.mDialogreTextAmount = Utils.findRequiredViewAsType(source, R.id.dialogre_text_amount, "field 'mDialogreTextAmount'", TextView.class);
        target.mDialogreTextGxnhd = Utils.findRequiredViewAsType(source, R.id.dialogre_text_gxnhd, "field 'mDialogreTextGxnhd'", TextView.class);
        target.mDialogreTextQkfldhb = Utils.findRequiredViewAsType(source, R.id.dialogre_text_qkfldhb, "field 'mDialogreTextQkfldhb'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RedEnvelopeDialog target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the dialog from holding views after unbind.
        target.mDialogreImgTop = null;
        target.mDialogreImgBottom = null;
        target.mDialogreImgButton = null;
        target.mDialogreLinBg = null;
        target.mDialogreLinBottom = null;
        target.mDialogreTextMoney = null;
        target.mDialogreBtnConfirm = null;
        target.mDialogreTextRemark = null;
        target.mDialogreImgClose = null;
        target.mDialogreTextTitle = null;
        target.mDialogreTextAmount = null;
        target.mDialogreTextGxnhd = null;
        target.mDialogreTextQkfldhb = null;

        // Detaching the listeners drops the references they hold back to the dialog.
        imgButtonView.setOnClickListener(null);
        imgButtonView = null;
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
